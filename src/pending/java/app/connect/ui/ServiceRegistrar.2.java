// Left out of src/main/java/app/connect/ui/ServiceRegistrar.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 10

import com.google.android.gms.tasks.Task;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;


// first-commit line 20
import callbacks.RegistrarCallback;
import components.ComponentProvider;
import components.QualifiedKey;
import logging.CrashLogger;
import reports.QueuedReport;
import subscribers.DefaultSubscriber;
import subscribers.SessionSubscriber;
import subscribers.SubscriberRegistry;
import transport.TaskConverter;

// first-commit line 45
    }

    @Override
    public Object create(final CallLogRow container) {
        switch (klassMajor) {
            case 11: {
                final Set subscribers = container.setOf(QualifiedKey.unqualified(SessionSubscriber.class));
                DefaultSubscriber instance = DefaultSubscriber.instance;
                if (instance == null) {
                    // Double-checked creation gives DefaultSubscriber a single shared instance
                    // even when several threads ask at once.
                    synchronized (DefaultSubscriber.class) {
                        instance = DefaultSubscriber.instance;
                        if (instance == null) {
                            instance = new DefaultSubscriber(0);
                            DefaultSubscriber.instance = instance;
                        }
                    }
                }
                return new SubscriberRegistry(subscribers, instance);
            }
            case 20:
                return FirebaseSessionsRegistrar.f(container);
            case 21:
                return FirebaseSessionsRegistrar.e(container);
            case 22:
                return FirebaseSessionsRegistrar.d(container);
            case 23:
                return FirebaseSessionsRegistrar.c(container);
            case 24:
                return FirebaseSessionsRegistrar.a(container);
            case 25:
                return FirebaseSessionsRegistrar.b(container);
            default:
                return TransportRegistrar.c(container);
        }
    }

    @Override
    public Object then(final Task<Object> task) throws IOException {
        switch (klassMajor) {
            case 1: {
                boolean enqueued;
                // The result is true only when the report was enqueued; a failed delete of the
                // report file is logged but still counts as enqueued.
                if (task.isSuccessful()) {
                    QueuedReport report = (QueuedReport) task.getResult();
                    CrashLogger logger = CrashLogger.INSTANCE;
                    logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId);
                    File reportFile = report.reportFile;
                    boolean deleted = reportFile.delete();
                    enqueued = true;
                    if (deleted) {
                        logger.debug("Deleted report file: " + reportFile.getPath());
                    } else {
                        logger.warn("Crashlytics could not delete report file: " + reportFile.getPath(), null);
                    }
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                            task.getException());
                    enqueued = false;
                }
                return enqueued;
            }
            case 4:
                return 403;
            case 5:
                return -1;
            default: {
                // A missing bundle and a response without a token, an unregistration or an error
                // both end as SERVICE_NOT_AVAILABLE.
                Bundle bundle = (Bundle) task.getResult(IOException.class);
                if (bundle == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                String token = bundle.getString("registration_id");
                // When registration_id is absent, the unregistered value is returned in its place.
                if (token == null) {
                    token = bundle.getString("unregistered");
                    if (token == null) {
                        String error = bundle.getString("error");
                        // An RST error is reported as INSTANCE_ID_RESET; any other error text
                        // becomes the exception message as it stands.
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (error != null) {
                            throw new IOException(error);
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                }
                return token;
            }
        }
