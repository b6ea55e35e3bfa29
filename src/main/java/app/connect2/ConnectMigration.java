/*
 * Applies one Room schema migration step chosen by variant when migrate runs. Variant 0 creates
 * the connect_messengers table and adds name and chat_title to connect_events. Variant 1 adds
 * messenger chat id and time columns to connect_tasks. Any other value adds messenger_msg_id to
 * connect_tasks.
 */
package app.connect2;

public final class ConnectMigration extends androidx.room.migration.Migration {
    public final int variant;

    public ConnectMigration(int startVersion, int endVersion, int variant) {
        super(startVersion, endVersion);
        this.variant = variant;
    }

    @Override
    public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        switch (variant) {
            case 0: {
                db.execSQL("CREATE TABLE IF NOT EXISTS `connect_messengers` (`kind` TEXT NOT NULL, `account_id` TEXT NOT NULL, `name` TEXT, `phone` TEXT, `logged_in` INTEGER NOT NULL DEFAULT 1, `id_device` INTEGER, `linked` INTEGER NOT NULL DEFAULT 0, `code` TEXT, `dop_name` TEXT, `pause_sec` INTEGER NOT NULL DEFAULT 0, `limit_value` INTEGER, `limit_period` TEXT, `limit_used` INTEGER, `limit_reached` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`kind`, `account_id`))");
                // The added columns are nullable with no default, so existing event rows read NULL
                // for them.
                db.execSQL("ALTER TABLE `connect_events` ADD COLUMN `name` TEXT");
                db.execSQL("ALTER TABLE `connect_events` ADD COLUMN `chat_title` TEXT");
                return;
            }
            case 1: {
                db.execSQL("ALTER TABLE `connect_tasks` ADD COLUMN `messenger_chat_id` TEXT");
                db.execSQL("ALTER TABLE `connect_tasks` ADD COLUMN `messenger_time` INTEGER");
                return;
            }
            default: {
                db.execSQL("ALTER TABLE `connect_tasks` ADD COLUMN `messenger_msg_id` TEXT");
                return;
            }
        }
    }
}
