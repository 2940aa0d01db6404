/*
 * Receives Firebase push messages, stores each one in the local notifications table, then shows it
 * as a system notification. onMessageReceived parses a JSON "result" string from the data payload
 * into instance fields, inserts a row through NotifyMeSqlLiteOperations, and passes the parsed
 * object on to sendNotification. sendNotification reads auth_token and selection_type, which
 * onMessageReceived has just loaded from preferences, to choose which activity the notification
 * opens. It downloads an optional logo and picture through getBitmapfromUrl, and it posts under
 * one fixed id. Any parse, storage or posting failure is logged and swallowed.
 */
package arraypointer.puneadmincontrol;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import arraypointer.puneadmincontrol.SqlLiteOperations.NotifyMeSqlLiteOperations;
import arraypointer.puneadmincontrol.activity.DharmicSansthaActivity;
import arraypointer.puneadmincontrol.activity.EmergencyServicesActivity;
import arraypointer.puneadmincontrol.activity.HallBookingActivity;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.activity.V2ShopActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FCMCallbackService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Loaded from default preferences on each message; an empty value or the text "null" sends the
     * tap to the login screen.
     */
    String auth_token;

    Long  timestamp_notification;
    NotifyMeSqlLiteOperations notifications_db_class;
    String category_name, selection_type;
    /**
     * Each id is set to -1 when its key is absent from the payload, and that -1 is what gets
     * stored.
     */
    int category_id, redirect_category_id,provider_id, is_details;
    int sum = 0;
    String image;
    SharedPreferences sharedPref;
    String notif;
    Bitmap bitmap1, bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());

        }

        try {
            // The data map must hold a "result" key whose value is itself a JSON string; if it is
            // missing, getString throws and the catch skips both storing and notifying.
            JSONObject dataObject = new JSONObject(remoteMessage.getData());
            // Both preference values default to "", so a fresh install counts as logged out.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            auth_token = sharedPref.getString("auth_token", "");
            selection_type = sharedPref.getString("selection_type","");
            Log.e("check a2", "" + dataObject);
            JSONObject result_object = new JSONObject(dataObject.getString("result"));

            Log.e("check ", result_object.toString());
            // The fields live as long as the service instance, so each one is reset here to keep a
            // previous push's value out of this row.
            if(result_object.has("image")&& !result_object.getString("image").equals("")){

                 image = result_object.getString("image");
            }else{
                image = null;
            }
            // A push without "message" is stored with no text, not with the previous push's text.
            if(result_object.has("message")) notif = result_object.getString("message");
            else notif = null;
            // getInt throws on a non-numeric value, which aborts the whole push before anything is
            // stored.
            if (result_object.has("redirect_category_id")) {
                redirect_category_id = result_object.getInt("redirect_category_id");
            } else redirect_category_id = -1;
            if (result_object.has("category_id")) {
                category_id = result_object.getInt("category_id");
            } else category_id = -1;
            if (result_object.has("provider_id")) {
                provider_id = result_object.getInt("provider_id");
            } else provider_id = -1;
            if (result_object.has("is_details")) {
                is_details = result_object.getInt("is_details");
            } else is_details = -1;
            if (result_object.has("category_name")) {
                category_name = result_object.getString("category_name");
            } else category_name = "";
            // Stored in whole seconds: for example, 12345678 ms becomes 12345.
            timestamp_notification = (System.currentTimeMillis() / 1000);

            Log.e("check ts", timestamp_notification.toString());
            // open() must run before insert, because insert writes through the database that
            // open() obtains.
            notifications_db_class = new NotifyMeSqlLiteOperations(this);
            notifications_db_class.open();

            notifications_db_class.insert(notif, image, category_id, redirect_category_id, timestamp_notification, provider_id, is_details, category_name);
            Log.e("Call to notif", "Call to notid");
            // The inner result object is serialised again, so sendNotification reads the same keys
            // that were stored.
            sendNotification(result_object.toString());



        } catch (Exception e) {
            Log.e(TAG, "abovesend " + e.getMessage());
            e.printStackTrace();
        }


    }


    private void sendNotification(String messageBody) {

        try {
            Intent intent = null;

            JSONObject messageObject = new JSONObject(messageBody);
            // This relies on onMessageReceived having set auth_token first.
            if (auth_token.equals("" )|| auth_token.equals("null")) {

                intent = new Intent(this, LoginActivity.class);

            } else {
                // Values "0" to "4" each map to an activity, and "2" and "3" both open
                // DharmicSansthaActivity. Any other value leaves intent null, so the next call
                // throws and the catch ends the method without posting.
                if(selection_type.equals("0")) {
                    intent = new Intent(this, V2ShopActivity.class);
                }else if(selection_type.equals("1")) {
                    intent = new Intent(this, EmergencyServicesActivity.class);
                }else if(selection_type.equals("2")) {
                    intent = new Intent(this, DharmicSansthaActivity.class);
                }else if(selection_type.equals("3")) {
                    intent = new Intent(this, DharmicSansthaActivity.class);
                }
                else if(selection_type.equals("4")) {
                    intent = new Intent(this, HallBookingActivity.class);
                }
            }
            // CLEAR_TOP reuses an existing instance of the target and closes the activities above
            // it. The "notification" extra lets that activity tell it was opened from a push.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("notification", "notification");

            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle("Admin Pune")
                    .setContentText(messageObject.getString("message"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            // The download blocks this thread; on failure it returns null and no large icon is
            // shown.
            if (messageObject.has("logo")) {
                bitmap1 = getBitmapfromUrl(messageObject.getString("logo"));
                notificationBuilder.setLargeIcon(bitmap1);
            }

            if (messageObject.has("image")) {
                Log.e("check image", "" + messageObject.getString("image"));
                // Only a non-empty image URL is downloaded; an empty one shows no picture, not
                // the previous push's.
                if (!messageObject.getString("image").equals("")) {
                    bitmap = getBitmapfromUrl(messageObject.getString("image"));
                } else bitmap = null;

                // With an empty image URL the expanded style is still applied, showing only the
                // summary text.
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(messageObject.getString("message")));
            }
            // setColor is applied only from Lollipop up; the small icon is the same on every
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(0x00008000);
                notificationBuilder.setSmallIcon(R.drawable.logo_icon_new);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.logo_icon_new);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each new push replace the notification still on screen.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "send notif" + e.getMessage());
        }
    }


    /**
     * Downloads synchronously over HttpURLConnection and decodes the body. It returns null on any
     * exception, such as a malformed URL or a network error, and also when BitmapFactory cannot
     * decode the data.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {

        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("excep in fcm callback", e.getMessage() + "");
            return null;

        }
    }
}
