/*
 * Saves a boolean contact-display choice and then refreshes the settings screen. Type 0 stores
 * whether contacts sort by last name; any other type stores whether the last name is shown first.
 * It suits a Converter callback such as GenericDialogClickListener type 0, which passes false or
 * true.
 */
package app.tasks;

import app.calls.ConfigStore;

import kotlin.Unit;

import net.quanotor.messages.settings.MessageSettingsActivity;

import functions.Converter;

public final class SortPrefToggleCallback implements Converter {
   public final int type;
   public final MessageSettingsActivity activity;

   public SortPrefToggleCallback(MessageSettingsActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final Object convert(Object value) {
      int type = this.type;
      Unit unit = Unit.INSTANCE;
      MessageSettingsActivity activity = this.activity;
      // The value must be a non-null Boolean; unboxing anything else throws.
      boolean enabled = (Boolean)value;
      switch (type) {
         case 0:
            ConfigStore.getInstance();
            ConfigStore.putBoolean("contacts_sort_by_last_name", enabled);
            activity.refreshContactsOptions();
            return unit;
         default:
            ConfigStore.getInstance();
            // Every type other than 0 writes this key.
            ConfigStore.putBoolean("contacts_last_name_first", enabled);
            activity.refreshContactsOptions();
            return unit;
      }
   }
}
