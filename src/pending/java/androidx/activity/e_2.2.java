// Left out of src/main/java/androidx/activity/e_2.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 20
import app.connect2.ConnectDao;
import app.connect2.ConnectMessenger;
import app.regex.ConnectUi;
import connectviews.EntryViewHolder;
import connectviews.MaxConnectBinding;
import connectviews.WaConnectBinding;

// first-commit line 41
import net.quanotor.messages.App;
import net.quanotor.messages.MainActivity;
import net.quanotor.messages.connect.data.ConnectDatabase_Impl;
import net.quanotor.messages.connect.ui.ConnectConsentActivity;
import net.quanotor.messages.connect.ui.MaxConnectActivity;
import net.quanotor.messages.connect.ui.WaConnectActivity;
import net.quanotor.messages.db.AppDatabase_Impl;
import net.quanotor.messages.dialer.DialerActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

// first-commit line 105
                return l9.m_2.a;
            case 3:
                String str2 = (String) this.q;

// first-commit line 122
                return l9.m_2.a;
            case 5:
                /**
                 * Builds the SQLiteOpenHelper from frameworkHelper's fields: p is the context, q
                 * the name, r the callback, t the data-loss flag passed to e2.g, and v the
                 * write-ahead logging flag.
                 */
                e2.h frameworkHelper = (e2.h) this.q;
                String str3 = frameworkHelper.q;
                SQLiteOpenHelper helper;
                // A named database goes under the no-backup directory only when s is set. A null
                // name falls to the else branch and is passed on as null, which SQLiteOpenHelper
                // treats as an in-memory database.
                if (str3 != null && frameworkHelper.s) {
                    Context context2 = frameworkHelper.p;
                    aa.h.e(context2, "context");
                    // Files under getNoBackupFilesDir are left out of Android's automatic backup.
                    File noBackupFilesDir = context2.getNoBackupFilesDir();
                    aa.h.d(noBackupFilesDir, "getNoBackupFilesDir(...)");
                    // The absolute path is passed as the database name, so SQLiteOpenHelper opens
                    // the file at that path rather than under the default databases directory.
                    File file = new File(noBackupFilesDir, str3);
                    Context helperContext = frameworkHelper.p;
                    String absolutePath = file.getAbsolutePath();
                    p8.c_2 holder = new p8.c_2(18);
                    d2.b_2 callback = frameworkHelper.r;
                    boolean allowDataLoss = frameworkHelper.t;
                    helper = new e2.g(helperContext, absolutePath, holder, callback, allowDataLoss);
                } else {
                    Context helperContext = frameworkHelper.p;
                    String name = frameworkHelper.q;
                    p8.c_2 holder = new p8.c_2(18);
                    d2.b_2 callback = frameworkHelper.r;
                    boolean allowDataLoss = frameworkHelper.t;
                    helper = new e2.g(helperContext, name, holder, callback, allowDataLoss);
                }
                // Both branches get the same write-ahead logging setting before the helper is
                // returned.
                helper.setWriteAheadLoggingEnabled(frameworkHelper.v);
                /**
                 * The helper is returned unopened; SQLiteOpenHelper touches no file until a
                 * database is first requested from it.
                 */
                return helper;

// first-commit line 238
                return l9.m_2.a;
            case 15:
                /**
                 * impl supplies the database c, the configuration b and e, which are all used
                 * below.
                 */
                n2.n_2 continuation = (n2.n_2) this.q;
                String str4 = w2.b_2.a;
                n2.q_2 impl = continuation.a;
                /**
                 * hashSet is a copy of the continuation's own ids from e, so the removeAll below
                 * changes only the copy.
                 */
                HashSet hashSet = new HashSet<>();
                hashSet.addAll(continuation.e);
                HashSet prerequisites = n2.n_2.x(continuation);
                // Any of the continuation's own ids found among its prerequisites sets i2 and
                // stops the scan.
                Iterator it = hashSet.iterator();
                // A continuation must not depend on its own work ids
                while (true) {
                    if (!it.hasNext()) {
                        hashSet.removeAll(continuation.e);
                        break;
                    }
                    if (prerequisites.contains((String) it.next())) {
                        i2 = 1;
                        break;
                    }
                }
                if (i2 != 0) {
                    // For example, with own ids a and b and with a among the prerequisites, the
                    // scan stops at a and the enqueue fails before any database write.
                    throw new IllegalStateException("WorkContinuation has cycles (" + continuation + ")");
                }
                WorkDatabase workDatabase = impl.c;
                m2.a_2 configuration = impl.b;
                // c() opens the transaction, v() runs only when both calls return normally, and
                // q() runs in every case.
                workDatabase.c();
                boolean needsScheduling;
                try {
                    // If either call throws, v() is skipped and the exception propagates after
                    // q(), so the scheduling step below is never reached.
                    w2.g.b(workDatabase, configuration, continuation);
                    needsScheduling = w2.b_2.a(continuation);
                    workDatabase.v();
                } finally {
                    workDatabase.q();
                }
                // Scheduling happens after q(), outside the transaction, and only when a()
                // reported it is needed.
                if (needsScheduling) {
                    n2.h.b(configuration, impl.c, impl.e);
                }
                return l9.m_2.a;
            case 16:
                /**
                 * this.q is the manager whose jobs are cleared; its context a, database c,
                 * configuration b and e are all read below.
                 */
                n2.q_2 workManager = (n2.q_2) this.q;
                WorkDatabase workDatabase2 = workManager.c;
                int i3 = Build.VERSION.SDK_INT;
                Context context3 = workManager.a;
                String str5 = q2.d.u;
                // On API 34 and above an extra cancelAll is issued before the job scan.
                if (i3 >= 34) {
                    q2.a_2.b(context3).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context3.getSystemService("jobscheduler");
                /**
                 * q2.d.e lists the jobs for this context, and each is then cancelled by its id.
                 */
                ArrayList jobs = q2.d.e(context3, jobScheduler);
                // A null or empty job list skips cancelling.
                if (jobs != null && !jobs.isEmpty()) {
                    int size = jobs.size();
                    while (i2 < size) {
                        // Cancels one job through q2.d.b using the JobInfo id.
                        q2.d.b(jobScheduler, ((JobInfo) jobs.get(i2)).getId());
                        i2++;
                    }
                }
                /**
                 * Statement m of the work-spec DAO runs inside its own transaction on the DAO's
                 * database.
                 */
                v2.p_2 workSpecDao = workDatabase2.C();
                u1.s_2 database = workSpecDao.a_3;
                /**
                 * b() is called on the database before the statement is acquired.
                 */
                database.b();
                u1.v_2 statement = workSpecDao.m;
                /**
                 * a() on the statement yields the compiled form, and d() at the end hands it back.
                 */
                e2.j_2 compiled = statement.a();
                try {
                    // The inner finally ends the transaction. The outer finally hands the compiled
                    // statement back even if the transaction throws.
                    database.c();
                    try {
                        // Executes the compiled statement; v() runs only if this returns normally.
                        compiled.a();
                        database.v();
                    } finally {
                        database.q();
                    }
                } finally {
                    statement.d(compiled);
                }
                // Runs after the jobs are cancelled and the statement has executed.
                n2.h.b(workManager.b, workDatabase2, workManager.e);
                return l9.m_2.a;
