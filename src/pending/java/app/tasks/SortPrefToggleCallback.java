package app.tasks;

import app.calls.ConfigStore;

import l9.m_2;

import net.quanotor.messages.settings.MessageSettingsActivity;

import functions.l_2;

/**
 * Callback for the two contact-name toggles in settings: type 0 stores
 * "contacts_sort_by_last_name", any other type stores "contacts_last_name_first". The argument
 * must be a Boolean, or the cast throws.
 */
public final class SortPrefToggleCallback implements l_2 {
   public final int type;
   public final MessageSettingsActivity activity;

   public SortPrefToggleCallback(MessageSettingsActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final Object j(Object value) {
      int type = this.type;
      m_2 unit = m_2.a;
      MessageSettingsActivity activity = this.activity;
      boolean enabled = (Boolean)value;
      switch (type) {
         case 0:
            type = MessageSettingsActivity.NO_VALUE;
            ConfigStore.getInstance();
            ConfigStore.putBoolean("contacts_sort_by_last_name", enabled);
            // The options are refreshed after every write so the screen shows the new value.
            activity.refreshContactsOptions();
            return unit;
         default:
            type = MessageSettingsActivity.NO_VALUE;
            ConfigStore.getInstance();
            ConfigStore.putBoolean("contacts_last_name_first", enabled);
            activity.refreshContactsOptions();
            return unit;
      }
   }
}
