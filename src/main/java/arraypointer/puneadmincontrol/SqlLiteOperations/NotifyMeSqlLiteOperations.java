/*
 * Wraps reads and writes on the notifications table. open() builds the helper and obtains a
 * writable database, which insert, fetch and deleteNotification then use, so open() has to be
 * called first. insert and fetch log and swallow database errors, while deleteNotification lets
 * them propagate to the caller.
 */
package arraypointer.puneadmincontrol.SqlLiteOperations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import arraypointer.puneadmincontrol.SqlHelperClass.NotificatifyMeHelperClass;

public class NotifyMeSqlLiteOperations {


    private Context context;
    private NotificatifyMeHelperClass notifications_helper;
    private SQLiteDatabase database;

    public NotifyMeSqlLiteOperations(Context c) {
        context = c;
    }

    /**
     * getWritableDatabase creates the table or runs the upgrade on first use. Each call builds a
     * fresh helper, and the method returns this for chaining.
     */
    public NotifyMeSqlLiteOperations open() throws SQLException {

        notifications_helper = new NotificatifyMeHelperClass(context);

        database = notifications_helper.getWritableDatabase();
        return this;

    }

    /**
     * Values are stored exactly as given: -1 ids stay -1, and null text or image become SQL NULL.
     */
    public void insert(String notification_text, String notification_image, int category_id_1, int redirect_category_id_1, Long timestamp_notifications, int provider_id,int is_details,String category_name) {

        ContentValues contentValue = new ContentValues();
        contentValue.put(NotificatifyMeHelperClass.NOTIFICATION_TEXT, notification_text);
        contentValue.put(NotificatifyMeHelperClass.NOTIFICATION_IMAGE, notification_image);
        contentValue.put(NotificatifyMeHelperClass.CATEGORY_ID_1, category_id_1);
        contentValue.put(NotificatifyMeHelperClass.REDIRECT_CATEGORY_ID_1, redirect_category_id_1);
        contentValue.put(NotificatifyMeHelperClass.TIMESTAMP_NOTIFICATIONS, timestamp_notifications);
        contentValue.put(NotificatifyMeHelperClass.PROVIDER_ID, provider_id);
        contentValue.put(NotificatifyMeHelperClass.IS_DETAILS, is_details);
        contentValue.put(NotificatifyMeHelperClass.CATEGORY_NAME, category_name);

        Log.e("content value",""+contentValue);
        Log.e("content value2",""+notification_text);

        try {
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
            // failed row shows up only in this log.
            Long k = database.insert(NotificatifyMeHelperClass.TABLE_NAME, null, contentValue);
            Log.e("long resut", k + "");
        }catch(Exception e){
            Log.e("excep in insert sqlite",e.getMessage());
        }


    }

    public Cursor fetch() {
        Cursor cursor=null;
        try {
            Log.e("in fetch func","in fetch");
            // Returns every column of every row; with no orderBy, the row order is unspecified.
            cursor  = database.query(NotificatifyMeHelperClass.TABLE_NAME, null, null, null, null, null, null);
            Log.e("in fetch data",cursor.toString());
            // On an empty table moveToFirst returns false, but the cursor is still returned. The
            // caller must close it, and null comes back only when the query throws.
            if (cursor != null) {
                cursor.moveToFirst();
            }
        }
        catch(Exception e){
            Log.e("Exceptionin cursor ",e.getMessage());
            cursor = null;
        }

        return cursor;
    }

    public boolean deleteNotification(String id) {
        // a null id matches no row
        if (id == null) {
            return false;
        }
        // The id is bound as a string parameter. The result is true when at least one row was
        // deleted, so an unknown id gives false.
        return database.delete(NotificatifyMeHelperClass.TABLE_NAME, NotificatifyMeHelperClass._ID + "=?", new String[]{id}) > 0;
    }
}
