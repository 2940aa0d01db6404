/*
 * Holds one decoded gallery or detail row. Gson fills each field from the key in its annotation,
 * and the getters return the values unchanged.
 */
package arraypointer.puneadmincontrol.data_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a gallery photo or a category detail entry.
 */
public class GalleryDbModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("category_id")
    private String category_id;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("description")
    private String description;

    /**
     * This is null when the reply has no image key or holds a null value, so anything that loads
     * it has to check first.
     */
    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
