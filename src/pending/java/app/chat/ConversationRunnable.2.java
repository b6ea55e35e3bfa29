// Left out of src/main/java/app/chat/ConversationRunnable.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 26
    public ConversationRunnable(final Context context, final boolean flag, final m5.g completionSource) {
        // The completion source is kept in the untyped payload field; the run branch casts payload
        // back to m5.g, so payload must hold an m5.g whenever that branch runs.
        this.kind = 2;
        this.context = context;
        this.flag = flag;
        this.payload = completionSource;
    }


// first-commit line 79
            {
                // The cast happens before the try block, so if it fails the finally never runs and
                // the source is not completed.
                final m5.g completionSource = (m5.g) payload;
                try {
                    // Only runs when called from this app's own uid; otherwise it logs and
                    // returns, and the finally still completes the source.
                    if (Binder.getCallingUid() != context.getApplicationInfo().uid) {
                        final StringBuilder sb = new StringBuilder();
                        sb.append("error configuring notification delegate for package ");
                        sb.append(context.getPackageName());
                        Log.e("FirebaseMessaging", sb.toString());

// first-commit line 90
                    }
                    // The uid branch above only logs and does not return, so the preference write
                    // and the delegate change run whichever way the check goes.
                    final SharedPreferences.Editor edit = a.a_2.p(context).edit();
                    // The flag is written before the delegate is changed.
                    edit.putBoolean("proxy_notification_initialized", true);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so there is no result to check here.
                    edit.apply();
                    final NotificationManager obj2 = context.getSystemService(NotificationManager.class);
                    // With flag true the Play services package is set as delegate; with flag false
                    // it is only removed, never set.
                    if (flag) {
                        SystemCompat.setGmsNotificationDelegate(obj2);
                        return;
                    }
                    else {
                        // The delegate is cleared only when it is currently the Play services
                        // package, leaving any other delegate in place.
                        if ("com.google.android.gms".equals(obj2.getNotificationDelegate())) {
                            SystemCompat.clearNotificationDelegate(obj2);
                        }
                        return;
                    }
                }
                finally {
                    // Completes the source on every path, including early return and exceptions,
                    // so waiters are never left hanging.
                    completionSource.c(null);
                }
            }
