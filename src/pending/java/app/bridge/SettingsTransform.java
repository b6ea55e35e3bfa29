/*
 * Builds AppSettings from a SettingsContext and a JSON object, possibly throwing JSONException.
 */
package app.bridge;

import settings.SettingsContext;

import org.json.JSONException;
import org.json.JSONObject;

public interface SettingsTransform {
    AppSettings transform(SettingsContext context, JSONObject json) throws JSONException;
}
