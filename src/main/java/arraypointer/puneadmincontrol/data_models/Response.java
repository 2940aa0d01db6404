package arraypointer.puneadmincontrol.data_models;

/**
 * Result of one request: the body as text, whether the server accepted it, and the HTTP status.
 */
public class Response {

    private String data;
    private boolean is_success;
    private int status_code;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean getIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }
}
