// Parts of src/pending/java/app/callfilter/ActionFunction.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 103
                return obj == ((m9.d) obj2) ? "(this Collection)" : String.valueOf(obj);
            case 5:
                i5.a2_2 callable = (i5.a2_2) obj2;
                aa.h.e((c2.a_2) obj, "it");
                return callable.call();
            case 6:
                c0.i_2 databaseHolder = (c0.i_2) obj2;
                d2.a_2 db = (d2.a_2) obj;
                aa.h.e(db, "db");
                databaseHolder.g = db;
                return l9.m_2.a;
            case 7:
                u1.s_2 s_2Var = (u1.s_2) obj2;
                u1.a_2 config = (u1.a_2) obj;
                aa.h.e(config, "config");
                return s_2Var.g(config);
