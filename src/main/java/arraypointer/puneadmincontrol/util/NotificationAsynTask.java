/*
 * Runs one notification or message request in the background under a loading dialog the user
 * cannot cancel, and passes the Response to a NotificationInterface. method_type 1 posts
 * string_object parsed as JSON, and any other value performs a GET with only the url and auth
 * token.
 */
package arraypointer.puneadmincontrol.util;

import android.app.ProgressDialog;
import android.content.Context;

import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.interfaces.NotificationInterface;

import org.json.JSONException;
import org.json.JSONObject;

/*
AsyncTask to get or Request data to and from server
 */
public class NotificationAsynTask extends android.os.AsyncTask<Void, Void, Response> {

    private String url, string_object, auth_token;
    private Context context;
    private int interface_call, page, method_type;
    NotificationInterface my_interface;
    private ProgressDialog progress;

    public NotificationAsynTask(Context context, String url, String string_object, NotificationInterface my_interface, String auth_token, int method_type, int interface_call) {

        // The dialog is created at construction, so the Context must be able to show a dialog.
        progress = new ProgressDialog(context);
        this.url = url;
        this.context = context;
        this.string_object = string_object;
        this.my_interface = my_interface;
        this.auth_token = auth_token;
        this.interface_call = interface_call;
        this.method_type = method_type;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        WebConnection webconnection = new WebConnection();
        Response response = null;
        if (method_type == 1) {
            try {
                JSONObject jsonobject = new JSONObject(string_object);
                // Malformed string_object leaves response null, and that null still goes to the
                // chosen callback.
                response = webconnection.callPostApi(url, jsonobject, auth_token);
            } catch (JSONException e) {

            }

        } else {
            response = webconnection.callGetApi(url, auth_token);
        }

        return response;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress.setCancelable(false);
        progress.setMessage("Loading");
        progress.setIndeterminate(true);

        progress.show();

    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);
        // The dialog is dismissed only if it is still showing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        // The codes map 1 to all notifications, 2 to adding a notification and 3 to messages, an
        // order that differs from the interface's method order; any other value drops the result.
        if (interface_call == 1) {
            my_interface.getResponseForGetAllNotifications(result);
        } else if (interface_call == 2) {
            my_interface.getResponseForAddNotifications(result);
        } else if (interface_call == 3) {
            my_interface.getResponseForGetMessages(result);
        }

    }
}
