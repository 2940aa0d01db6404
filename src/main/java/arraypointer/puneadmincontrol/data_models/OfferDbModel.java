/*
 * Holds one decoded offer, filled by Gson from the annotated keys and read back through getters
 * only.
 */
package arraypointer.puneadmincontrol.data_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for an offer. offer_code is null when the offer has none.
 */
public class OfferDbModel implements Serializable {

    /**
     * Ids are text even when the JSON sends numbers, so compare them with equals, not as integers.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("provider_id")
    private String provider_id;

    @SerializedName("category_id")
    private String category_id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * A missing key and an explicit JSON null both leave this null.
     */
    @SerializedName("offer_code")
    private String offer_code;

    public String getId() {
        return id;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getOffer_code() {
        return offer_code;
    }
}
