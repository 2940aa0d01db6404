/*
 * Holds one decoded booking as Gson reads it, with every value kept as a string behind a getter.
 */
package arraypointer.puneadmincontrol.data_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a hall booking. name and mobile are null when not given.
 */
public class HallBookingDbModel implements Serializable {

    @SerializedName("id")
    private String id;

    /**
     * The date and the session stay as the server's text. Nothing here parses or checks their
     * format, so comparing or sorting them is left to the reader.
     */
    @SerializedName("booking_date")
    private String booking_date;

    @SerializedName("session")
    private String session;

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    public String getId() {
        return id;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public String getSession() {
        return session;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
