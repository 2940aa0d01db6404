/*
 * Holds one decoded provider row as Gson reads it. Every field is a String filled from the
 * annotated key, and the getters return it unchanged. The two alternate names let one class decode
 * replies that label the name or the email differently.
 */
package arraypointer.puneadmincontrol.data_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a provider's details row as the shop screen shows it. The name comes as
 * shop_name or title, and the email as email or cnt_email, the key the update sends.
 */
public class ShopDetailsDbModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("category_id")
    private String category_id;

    @SerializedName("provider_id")
    private String provider_id;

    /**
     * When shop_name and title are both present in one object, Gson keeps whichever it reads last.
     */
    @SerializedName(value = "shop_name", alternate = {"title"})
    private String shop_name;

    /**
     * The time value is kept as the server's text and is never parsed here.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("full_address")
    private String full_address;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("alternate_mobile")
    private String alternate_mobile;

    @SerializedName("description")
    private String description;

    @SerializedName("website")
    private String website;

    @SerializedName(value = "email", alternate = {"cnt_email"})
    private String email;

    /**
     * All keywords arrive in one string, and splitting them, if needed, is left to the reader.
     */
    @SerializedName("keywords")
    private String keywords;

    /**
     * This is null when the reply has no image, so a loader has to check first.
     */
    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getTime() {
        return time;
    }

    public String getFull_address() {
        return full_address;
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

    public String getKeywords() {
        return keywords;
    }

    public String getImage() {
        return image;
    }
}
