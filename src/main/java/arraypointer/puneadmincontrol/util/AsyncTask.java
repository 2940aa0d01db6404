/*
 * A general request task that sends a GET or POST with the auth token on a background thread. It
 * returns the Response to a ResponseInterface together with the MethodSelection it was built with,
 * so one listener can route several kinds of request through a single getResponse. Call
 * setIs_loader before execute, because onPreExecute and onPostExecute both read is_loader to show
 * and dismiss the loading dialog.
 */
package arraypointer.puneadmincontrol.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import arraypointer.puneadmincontrol.data_models.Response;

import org.json.JSONObject;

/*
AsyncTask to get or Request data to and from server
 */
public class AsyncTask extends android.os.AsyncTask<Void, Void, Response> {

    String TAG = "Async Task";
    Response data;
    Context context;
    String url, request_data, auth_token;
    Boolean is_loader = true;
    MethodType method;
    ResponseInterface my_interface;
    MethodSelection interface_method;
    WebConnection web_connection;
    ProgressDialog progress;

    public AsyncTask(Context context, MethodType method, String url, String request_data, String auth_token, ResponseInterface my_interface, MethodSelection interface_method) {
        this.context = context;
        this.method = method;
        this.url = url;
        this.request_data = request_data;
        this.auth_token = auth_token;
        this.my_interface = my_interface;
        this.interface_method = interface_method;
        this.web_connection = new WebConnection();
        progress = new ProgressDialog(context);

    }

    public void setIs_loader(Boolean is_loader) {
        this.is_loader = is_loader;
    }

    @Override
    protected Response doInBackground(Void... params) {
        try {
            // GET ignores request_data; POST needs request_data to be a JSON object string.
            if (method == MethodType.GET) {
                data = web_connection.callGetApi(url, auth_token);
                return data;
            } else if (method == MethodType.POST) {
                JSONObject jsonobject = new JSONObject(request_data);
                data = web_connection.callPostApi(url, jsonobject, auth_token);
                return data;
            } else
                return null;
        } catch (Exception e) {
            // Any exception here, including malformed JSON, yields null, so listeners must handle
            // a null Response. Appending an empty string keeps Log.e from receiving a null
            // message.
            Log.e(TAG + " Background", e.getMessage() + "");
            return null;
        }

    }

    @Override
    protected void onPreExecute() {
        try {

            super.onPreExecute();
            progress.setCancelable(false);
            progress.setMessage("Loading");
            progress.setIndeterminate(true);
            // With is_loader false the dialog is configured but never shown, and onPostExecute
            // skips dismissing it.
            if (is_loader) {
                progress.show();
            }
        } catch (Exception e) {
            Log.e(TAG + " Pre Execute", e.getMessage() + "");
        }

    }

    @Override
    protected void onPostExecute(Response data) {
        try {

            super.onPostExecute(data);
            if (is_loader) {
                progress.dismiss();
            }

            // Called even when data is null; the MethodSelection tells the listener which request
            // this reply answers.
            my_interface.getResponse(data, interface_method);
        } catch (Exception e) {
            Log.e(TAG + " POST Execute", e.getMessage() + "");
        }

    }
}
