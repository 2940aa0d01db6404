/*
 * Serializable notification record that Gson fills from JSON keys id, provider_id, message, image,
 * is_sent and is_paid. checkString treats placeholder text as no value, and only the image getter
 * uses it, turning such values into null.
 */
package arraypointer.puneadmincontrol.data_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationDbModel implements Serializable {

    @SerializedName("id")
    private int notification_id;

    @SerializedName("provider_id")
    private int notification_provider_id;

    @SerializedName("message")
    private String notification_message;

    @SerializedName("image")
    private String notification_image;

    @SerializedName("is_sent")
    private int notification_is_sent;

    @SerializedName("is_paid")
    private int notification_is_paid;


    /**
     * True for the literal texts "null", "NaN", "undefined" or an empty string; false for a real
     * null reference and for any other text, so "a.png" gives false.
     */
    public boolean checkString(String str) {
        return str != null && (str.equals("null") || str.equals("NaN") || str.equals("undefined")
                || str.equals("") || str.isEmpty());
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public int getNotification_provider_id() {
        return notification_provider_id;
    }

    public void setNotification_provider_id(int notification_provider_id) {
        this.notification_provider_id = notification_provider_id;
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    public String getNotification_image() {
        // Callers only need one null check: both a stored null and a placeholder such as
        // "undefined" come back as null, while "a.png" comes back unchanged.
        return (checkString(notification_image)) ? null : notification_image;
    }

    public void setNotification_image(String notification_image) {
        this.notification_image = notification_image;
    }

    public int getNotification_is_sent() {
        return notification_is_sent;
    }

    public void setNotification_is_sent(int notification_is_sent) {
        this.notification_is_sent = notification_is_sent;
    }

    public int getNotification_is_paid() {
        return notification_is_paid;
    }

    public void setNotification_is_paid(int notification_is_paid) {
        this.notification_is_paid = notification_is_paid;
    }
}
