/*
 * Defines the schema of the notifications table and creates it in the notifications_db SQLite
 * database through Android's open-helper lifecycle. NotifyMeSqlLiteOperations uses the public
 * column-name constants to build its inserts and deletes.
 */
package arraypointer.puneadmincontrol.SqlHelperClass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificatifyMeHelperClass extends SQLiteOpenHelper {


    private static final String DB_NAME = "notifications_db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * notification.
     */
    private static final int DB_VERSION = 2;

    public static final String TABLE_NAME = "notifications_helper";
    public static final String _ID = "_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_ID_1 = "category_id_1";
    public static final String REDIRECT_CATEGORY_ID_1 = "redirect_category_id_1";
    public static final String PROVIDER_ID = "provider_id";

    public static final String IS_DETAILS = "is_details";
    public static final String NOTIFICATION_IMAGE = "notification_image";
    public static final String NOTIFICATION_TEXT = "notification_text";
    public static final String TIMESTAMP_NOTIFICATIONS = "timestamp_notifications";

    /**
     * The autoincrement _id is the key that deleteNotification matches. The timestamp column is
     * declared LONG, which SQLite gives numeric affinity, so the values in seconds are stored as
     * integers.
     */
    private static final String CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + NOTIFICATION_TEXT + " TEXT ," + NOTIFICATION_IMAGE + " TEXT ," + CATEGORY_ID_1 + " INTEGER "
            + " ," + REDIRECT_CATEGORY_ID_1 + " INTEGER "
            + " ," + TIMESTAMP_NOTIFICATIONS + " LONG "
            + " ," + PROVIDER_ID + " INTEGER "
            + " ," + IS_DETAILS + " INTEGER "
            + " ," + CATEGORY_NAME + " TEXT "
            + " ) ";

    public NotificatifyMeHelperClass(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
Log.e("table created","table created");
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("onUpgrade","onUpgrade");
        // No data is migrated: the table and all its rows are dropped, then the current schema is
        // rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
