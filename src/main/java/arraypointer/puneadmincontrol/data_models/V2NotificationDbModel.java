/*
 * Plain notification record built through its constructor, with no Gson annotations and no
 * Serializable. The adapter reads its id, text and image, and it deletes rows by the string id.
 */
package arraypointer.puneadmincontrol.data_models;

public class V2NotificationDbModel {

    private String notification_text;
    private String id;
    /**
     * Boxed Long, so it can be null; passing it where a long is expected, such as
     * getDateCurrentTimeZone, unboxes it and throws NullPointerException when it is null.
     */
    private Long timestamp_notifications;
    private String notification_image;
    private String provider_id;
    /**
     * A plain int, so it defaults to 0, unlike the String fields, which default to null.
     */
    private int is_details;
    private String category_name;
    private String category_id;
    private String redirect_category_id;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getRedirect_category_id() {
        return redirect_category_id;
    }

    public void setRedirect_category_id(String redirect_category_id) {
        this.redirect_category_id = redirect_category_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public int getIs_details() {
        return is_details;
    }

    public void setIs_details(int is_details) {
        this.is_details = is_details;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }



    /**
     * Parameters come in a different order from the fields: id first, then text, image,
     * category_id, redirect_category_id, timestamp, provider_id, is_details and category_name.
     * Callers passing Strings by position must follow this order, because swapped Strings still
     * compile.
     */
    public V2NotificationDbModel(String id, String notification_text, String notification_image,String category_id,
                                 String redirect_category_id,Long timestamp_notifications,String provider_id,
                                 int is_details,String category_name) {
        this.notification_text = notification_text;
        this.id = id;
        this.notification_image = notification_image;
        this.category_id = category_id;
        this.redirect_category_id = redirect_category_id;
        this.timestamp_notifications = timestamp_notifications;
        this.provider_id = provider_id;
        this.is_details = is_details;
        this.category_name = category_name;
    }

    public String getNotification_image() {
        return notification_image;
    }

    public void setNotification_image(String notification_image) {
        this.notification_image = notification_image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }

    public Long getTimestamp_notifications() {
        return timestamp_notifications;
    }

    public void setTimestamp_notifications(Long timestamp_notifications) {
        this.timestamp_notifications = timestamp_notifications;
    }
}
