// Left out of src/main/java/app/callfilter/ActionFunction.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 103
                return obj == ((m9.d) obj2) ? "(this Collection)" : String.valueOf(obj);
            case 5:
                i5.a2_2 callable = (i5.a2_2) obj2;
                aa.h.e((c2.a_2) obj, "it");
                /**
                 * The argument is only checked for null; the result comes from the callable alone.
                 */
                return callable.call();
            case 6:
                c0.i_2 databaseHolder = (c0.i_2) obj2;
                d2.a_2 db = (d2.a_2) obj;
                aa.h.e(db, "db");
                /**
                 * The database is stored in the holder's field g before returning.
                 */
                databaseHolder.g = db;
                return l9.m_2.a;
            case 7:
                u1.s_2 s_2Var = (u1.s_2) obj2;
                u1.a_2 config = (u1.a_2) obj;
                aa.h.e(config, "config");
                /**
                 * The config is passed to g unchanged and g's result is returned as it is.
                 */
                return s_2Var.g(config);
