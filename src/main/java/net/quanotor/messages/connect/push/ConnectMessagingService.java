/*
 * Handles Firebase Cloud Messaging callbacks for Connect, and both callbacks do nothing while
 * Connect is disabled. For a push, it reads the message's intent extras and settles on high or
 * normal priority. It then collects the non-transport string extras into a data map and logs that
 * map's "type" value with a priority label. It then schedules a poll and, when Connect is also
 * active, launches a CoroutineTask on the poll scheduler's scope. For a token that differs from
 * the "fcm_token" preference, it logs the change and passes a WorkManager Data with action "token"
 * and the token to Tokens.save under "connect_token".
 */
package net.quanotor.messages.connect.push;

import android.content.Context;
import android.os.BaseBundle;

import app.calls.Strings;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.connect.ConnectLog;
import app.connect.ConnectSettings;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.google.firebase.messaging.RemoteMessage;

import net.quanotor.messages.R;

import kotlin.Pair;
import java.util.Map;

import app.connect.poll.PollScheduler;

import app.tasks.CoroutineTask;

import androidx.work.Data;

import work.Tokens;

// Receives FCM pushes and token changes. A push is logged with its type and
// priority and schedules a poll; a new token is handed on to background work.
public final class ConnectMessagingService extends FirebaseMessagingService {

    ////////////////////////////////////////
    @Override
    public final void onMessageReceived(RemoteMessage msg) {
        // The extras bundle is read before the enabled check, so it is fetched even when the
        // method then returns.
        BaseBundle raw = msg.toIntent().getExtras();
        Map<String, String> msgData = null;
        if (!ConnectSettings.isEnabled())
            return;

        boolean highPriority = false;
        // The priority the message was actually delivered at takes precedence; the requested
        // priority is used only when that key is absent.
        String delivered = raw.getString("google.delivered_priority");

        if (delivered == null) {
            // A reduced priority forces "0", which matches neither "high" nor "normal" below, so
            // the push is treated as normal.
            if ("1".equals(raw.getString("google.priority_reduced")))
                delivered = "0";
            else
                delivered = raw.getString("google.priority");
        }

        // Only the exact string "high" sets high priority; "normal", null or any other value, such
        // as the "0" above, leaves it false.
        if ("high".equals(delivered)) {
            highPriority = true;
        } else if ("normal".equals(delivered)) {
            highPriority = false;
        } else {
            highPriority = false;
        }

        // Data map: the bundle's string extras without the transport's own keys
        if (msgData == null) {
            ArrayMap<String, String> data = new ArrayMap<>(0);
            // Only String values are kept, so numeric or other extras are dropped. For example,
            // {"type": "sync", "google.priority": "high", "from": "x"} yields {"type": "sync"}.
            for (String key : raw.keySet()) {
                Object value = raw.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        data.put(key, text);
                    }
                }
            }
            msgData = data;
        }
        // A missing "type" key gives null, which the log call turns into an empty string.
        String type = msgData.get("type");

        ConnectLog.INSTANCE.log(
                Strings.getFormatted("connect_log_push",
                        R.string.connect_log_push,
                        type == null ? "" : type,
                        Strings.getString(highPriority ? "connect_push_priority_high" : "connect_push_priority_normal",
                                highPriority ? R.string.connect_push_priority_high : R.string.connect_push_priority_normal)),

                0);

        Context context = getApplicationContext();
        // A poll is scheduled for every enabled push, but the immediate coroutine run happens only
        // when Connect is active.
        PollScheduler.schedulePoll(context);
        if (ConnectSettings.isActive())
            BuildersKt.launch(PollScheduler.INSTANCE.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(this, null, 3));
    }

    ////////////////////////////////////////
    @Override
    public final void onNewToken(String token) {
        if (!ConnectSettings.isEnabled())
            return;

        // An unchanged token returns without logging or scheduling work. Because the comparison is
        // token.equals(...), a missing preference, read as null, never matches.
        if (token.equals(ConnectSettings.getPrefs().getString("fcm_token", null)))
            return;

        ConnectLog.INSTANCE.log(Strings.getString("connect_log_token", R.string.connect_log_token), 0);
        Context context = getApplicationContext();
        // The key/value pairs for the work data match the loop bound of 2 below.
        Pair[] pairs = {new Pair("action", "token"), new Pair("token", token)};
        Data.Builder builder = new Data.Builder();
        for (int i = 0; i < 2; i++) {
            Pair pair = pairs[i];
            String key = (String) pair.getFirst();
            // The key goes in as the first argument and the value as the second.
            builder.putString(key, (String) pair.getSecond());
        }
        // The built Data carries "action"="token" and "token"=<new token>.
        Tokens.save(context, "connect_token", builder.build());
    }
}
