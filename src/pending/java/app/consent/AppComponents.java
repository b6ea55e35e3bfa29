/*
 * Gives access to the shared context, logger, tracker, scheduler and config.
 */
package app.consent;

import android.content.Context;

import app.config.Config;
import app.logging.Logger;

public interface AppComponents {

Context getContext();

public Logger getLogger();

Tracker getTracker();

Scheduler getScheduler();

Config getConfig();

}
