/*
 * Serializable message record whose fields Gson fills from the JSON keys id, message, mobile,
 * name, reply and provider_id, with plain getters and setters that do no checking.
 */
package arraypointer.puneadmincontrol.data_models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessagesDbModel implements Serializable {

    /**
     * Gson matches fields by the annotation value, not the field name, so a field can be renamed
     * freely, but changing a value changes which JSON key is read.
     */
    @SerializedName("id")
    private int messages_id;

    @SerializedName("message")
    private String messages_text;

    @SerializedName("mobile")
    private String mobile_customer;

    @SerializedName("name")
    private String name;

    @SerializedName("reply")
    private String reply;

    @SerializedName("provider_id")
    private int messages_provider_id;

    public int getMessages_id() {
        return messages_id;
    }

    public void setMessages_id(int messages_id) {
        this.messages_id = messages_id;
    }

    public int getMessages_provider_id() {
        return messages_provider_id;
    }

    public void setMessages_provider_id(int messages_provider_id) {
        this.messages_provider_id = messages_provider_id;
    }

    public String getMessages_text() {
        return messages_text;
    }

    public void setMessages_text(String messages_text) {
        this.messages_text = messages_text;
    }

    public String getMobile_customer() {
        return mobile_customer;
    }

    public void setMobile_customer(String mobile_customer) {
        this.mobile_customer = mobile_customer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
