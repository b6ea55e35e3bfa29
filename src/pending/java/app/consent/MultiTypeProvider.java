/*
 * Bundles unrelated small helpers behind several interfaces, with kind choosing which flag
 * getValue reads. Static helpers build a navigation back-stack entry with a random UUID id, and
 * build ByteData from hex, UTF-8 text or a byte array. transform turns a settings JSON response
 * into AppSettings, filling in defaults for missing keys. The media methods wrap a ByteBuffer as
 * the data source of a metadata retriever or an extractor.
 */
package app.consent;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.measurement.a7_2;
import com.google.android.gms.internal.measurement.b7_2;
import com.google.android.gms.internal.measurement.c7_2;
import com.google.android.gms.internal.measurement.e8_2;
import com.google.android.gms.internal.measurement.g8_2;
import com.google.android.gms.internal.measurement.l7_2;
import com.google.android.gms.internal.measurement.m7_2;
import com.google.android.gms.internal.measurement.n7_2;
import com.google.android.gms.internal.measurement.o7_2;
import com.google.android.gms.internal.measurement.q8_2;
import com.google.android.gms.internal.measurement.s8_2;
import com.google.android.gms.internal.measurement.z6_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.arrays.ArrayUtils;
import app.bridge.AppSettings;
import app.bridge.SettingsTransform;
import app.bytes.Bounds;
import app.bytes.ByteData;
import app.features.FeatureFlags;
import app.hex.HexDigits;
import app.media.BufferDataSource;
import app.media.MediaSourceBinder;
import app.navigation.BackStackEntry;
import app.navigation.Destination;
import app.navigation.StoreProvider;
import app.pool.Resetter;
import app.regex.Charsets;
import app.runtime.Intrinsics;
import app.session.SessionSettings;
import app.time.TimeSource;
import app.values.ValueSource;

public class MultiTypeProvider implements Dispatchers,
                                           MediaSourceBinder,
                                           Resetter,
                                           SettingsTransform,
                                           ValueSource,
                                           TimeSource {

   /**
    * Selects the branch in getValue: 0 to 8 each pick a specific flag, and any other value falls
    * to the default branch. That includes the 15 set by the View constructor.
    */
   public final int kind;

   public MultiTypeProvider(int kind)
    {
        this.kind = kind;
    }

    
    public static BackStackEntry createNavEntry(
            Context context,
            Destination destination,
            Bundle arguments,
            androidx.lifecycle.n_2 hostLifecycleState,
            StoreProvider viewModelStoreProvider) {
        // Each call gets its own random id, so two entries for the same destination and arguments
        // are still distinct.
        String id = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(id, "randomUUID().toString()");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Intrinsics.checkNotNullParameter(hostLifecycleState, "hostLifecycleState");
        return new BackStackEntry(context, destination, arguments, hostLifecycleState, viewModelStoreProvider, id, null);
    }

    public static ByteData fromHex(String string) {
          // An odd length cannot be split into two-digit pairs, so it is rejected before anything
          // is allocated. An empty string passes and gives an empty ByteData.
          if (string.length() % 2 != 0) {
            String str = "Unexpected hex string: ".concat(string);
            throw new IllegalArgumentException(str);
          }

          int resultLengthBytes = string.length() / 2;
          byte[] result = new byte[resultLengthBytes];
          for (int i = 0; i < resultLengthBytes; i++) {
            // The first digit of each pair is the high nibble. For example, digit values 7 and 15
            // give 7*16+15 = 127, and 15 and 15 give 255, which the byte cast stores as -1.
            int d1 = HexDigits.decodeDigit(string.charAt(i * 2)) << 4;
            int d2 = HexDigits.decodeDigit(string.charAt(i * 2 + 1));
            result[i] = (byte) (d1 + d2);
          }

          return new ByteData(result);
    
    }

    public static ByteData fromUtf8(String string) {

      Intrinsics.checkNotNullParameter(string, "<this>");
        // Characters outside ASCII take several bytes, so the byte length can exceed the string
        // length.
        byte[] bytes = string.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        ByteData result = new ByteData(bytes);
        // cache the source text so it need not be decoded again
        result.utf8 = string;
        return result;
    }

    
    public static ByteData fromBytes(byte[] array) {
           ByteData empty = ByteData.EMPTY;
          int length = array.length;
          Bounds.checkRange(array.length, 0, length);
          return new ByteData(ArrayUtils.copyOfRange(array, 0, length));
    }

    /**
     * Each branch first calls get on a holder's q and then returns one flag's value cast to that
     * branch's type. Kinds 3 and 6 narrow a Long to int, so values outside int range wrap.
     */
    @Override
    public Object getValue()   {
        // each kind reads a different measurement flag
        switch (kind) {

            case 0 :
                z6_2.q.get();
                return (String) b7_2.S.a();

            case 1 :
                z6_2.q.get();
                return (String) b7_2.o0.a();

            case 2 :
                z6_2.q.get();
                return (Long) b7_2.R.a();

            case 3 :
                z6_2.q.get();
                return (int) ((Long) b7_2.t.a()).longValue();

            case 4 :
                e8_2.q.get();
                return (Boolean) g8_2.a.a();

            case 5 :
                m7_2.q.get();
                return (Boolean) o7_2.c.a();

            case 6 :
                a7_2.q.get();
                return (int) ((Long) c7_2.a.a()).longValue();

            case 7 :
                l7_2.q.get();
                return (Boolean) n7_2.b.a();

            case 8 :
                q8_2.q.get();
                return (Boolean) s8_2.e.a();

            default:
                q8_2.q.get();
                return (Boolean) s8_2.a.a();
        }
    }

  /**
   * The argument must be a List, or the cast throws ClassCastException.
   */
  @Override
  public void clearList(Object list) {
      ((List) list).clear();
  }

  @Override
  public long currentTimeMillis() {
      return System.currentTimeMillis();
  }
  
  @Override
  public AppSettings transform(SettingsSource appInstance, JSONObject response) throws org.json.JSONException {

      // Missing keys fall back to defaults: version 0, a cache of 3600 seconds (one hour), 10
      // on-demand uploads per minute, and a backoff base of 1.2 with 60-second steps.
      int settingsVersion = response.optInt("settings_version", 0);
      int cacheDuration = response.optInt("cache_duration", 3600);
      double onDemandUploadRatePerMinute = response.optDouble("on_demand_upload_rate_per_minute", 10.0);
      double onDemandBackoffBase = response.optDouble("on_demand_backoff_base", 1.2);
      int onDemandBackoffStepDurationSeconds = response.optInt("on_demand_backoff_step_duration_seconds", 60);

      SessionSettings sessionData;
      // With no session object, reading from an empty JSONObject yields the default limit of 8
      // custom exception events.
      if (response.has("session")) {
          JSONObject sessionJson = response.getJSONObject("session");
          sessionData = new SessionSettings(sessionJson.optInt("max_custom_exception_events", 8));
      } else {
          sessionData = new SessionSettings(new JSONObject().optInt("max_custom_exception_events", 8));
      }

      // Unlike the optional keys above, features is required: getJSONObject throws JSONException
      // if it is absent. Inside it, reports default to collected, while ANRs and build ids default
      // to off.
      JSONObject featuresJson = response.getJSONObject("features");
      FeatureFlags featuresData = new FeatureFlags(
              featuresJson.optBoolean("collect_reports", true),
              featuresJson.optBoolean("collect_anrs", false),
              featuresJson.optBoolean("collect_build_ids", false));

      long expiresAtMillis;
      // An explicit expires_at is used as is. Otherwise the expiry is now plus the cache duration,
      // so a cache_duration of 3600 gives now + 3,600,000 ms. Multiplying by 1000L keeps the
      // product in long range.
      if (response.has("expires_at")) {
          expiresAtMillis = response.optLong("expires_at");
      } else {
          // cache_duration is in seconds
          expiresAtMillis = (cacheDuration * 1000L) + System.currentTimeMillis();
      }

      return new AppSettings(expiresAtMillis, sessionData, featuresData, 
                                   onDemandUploadRatePerMinute, onDemandBackoffBase, onDemandBackoffStepDurationSeconds);
  }

  /**
   * Returns 1 whatever the inputs are.
   */
  public float unitScale(float sdkV, float f) {
      return 1f;
   }

    @Override
   public void attachBufferToRetriever(MediaMetadataRetriever retriever, Object buffer) {
      // The buffer must be a ByteBuffer, or the cast throws ClassCastException.
      retriever.setDataSource(new BufferDataSource((ByteBuffer) buffer));
    }

    @Override
    public void attachBufferToExtractor(MediaExtractor extractor, Object buffer) throws IOException {
    extractor.setDataSource(new BufferDataSource((ByteBuffer) buffer));
  }

    /**
     * The view is ignored, and kind is fixed at 15, which getValue serves from its default branch.
     */
    public MultiTypeProvider(View view)
    {
         kind = 15;
    }


}
