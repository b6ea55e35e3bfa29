/*
 * Keeps each activity in step with the app language. When an activity is created it records
 * Strings.version, and when it resumes it compares that number with the current one and recreates
 * the activity if they differ. The shared static WeakHashMap holds one entry per live activity,
 * and the entry is removed on destroy. Its weak keys also let an entry vanish once its activity is
 * garbage collected.
 */
package app.calls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.WeakHashMap;

public final class ActivityLocaleWatcher implements Application.ActivityLifecycleCallbacks {
    public static final ActivityLocaleWatcher INSTANCE = new ActivityLocaleWatcher();
    public static final WeakHashMap<Activity, Integer> activityVersions = new WeakHashMap<>();

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        activityVersions.put(activity, Integer.valueOf(Strings.getInstance().version));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        activityVersions.remove(activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        // Recreate the activity if the language changed while it was in the background
        WeakHashMap<Activity, Integer> weakHashMap = activityVersions;
        // Activities created before this callback saw them have no entry, so they are never
        // recreated here.
        Integer num = weakHashMap.get(activity);
        if (num != null) {
            int intValue = num.intValue();
            int i = Strings.getInstance().version;
            if (intValue != i) {
                // Storing the new version before recreate means a repeated resume of this same
                // instance will not recreate it again.
                weakHashMap.put(activity, Integer.valueOf(i));
                activity.recreate();
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
    }
}
