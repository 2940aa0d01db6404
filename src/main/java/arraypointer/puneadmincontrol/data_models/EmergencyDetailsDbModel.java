/*
 * Holds one decoded row. Gson fills each field from the JSON key named in its annotation, and the
 * getters only hand the values back, with no setters to change them afterwards. Because it is
 * Serializable, an instance can travel as an Intent or Bundle extra.
 */
package arraypointer.puneadmincontrol.data_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a service provider's details row. The email comes as email or cnt_email,
 * the key the update sends.
 */
public class EmergencyDetailsDbModel implements Serializable {

    /**
     * Every field, ids included, is a String, and Gson still decodes a numeric JSON value into it
     * as text.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("category_id")
    private String category_id;

    @SerializedName("provider_id")
    private String provider_id;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("alternate_mobile")
    private String alternate_mobile;

    @SerializedName("description")
    private String description;

    @SerializedName("website")
    private String website;

    /**
     * If a reply carried both keys, Gson keeps the one it reads last.
     */
    @SerializedName(value = "email", alternate = {"cnt_email"})
    private String email;

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAlternate_mobile() {
        return alternate_mobile;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }
}
