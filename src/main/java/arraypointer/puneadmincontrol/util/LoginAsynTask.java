/*
 * Posts the login payload with the auth token in the background under a loading dialog the user
 * cannot cancel. It delivers the Response to a LoginInterface through afterApiCallCompleted. It
 * has no GET path, so string_object must be a JSON object string.
 */
package arraypointer.puneadmincontrol.util;

import android.app.ProgressDialog;
import android.content.Context;

import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.interfaces.LoginInterface;

import org.json.JSONException;
import org.json.JSONObject;

/*
AsyncTask to get or Request data to and from server
 */
public class LoginAsynTask extends android.os.AsyncTask<Void, Void, Response> {

    private String url, string_object, auth_token;
    private Context context;
    LoginInterface my_interface;
    private ProgressDialog progress;

    public LoginAsynTask(Context context, String url, String string_object, LoginInterface my_interface, String auth_token) {

        progress = new ProgressDialog(context);
        this.url = url;
        this.context = context;
        this.string_object = string_object;
        this.my_interface = my_interface;
        this.auth_token = auth_token;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        WebConnection webconnection = new WebConnection();
        Response response = null;
        try {
            JSONObject jsonobject = new JSONObject(string_object);
            // Invalid JSON leaves response null, and null is what afterApiCallCompleted receives.
            response = webconnection.callPostApi(url, jsonobject, auth_token);
        } catch (JSONException e) {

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
        // The dialog is dismissed before the callback, so the listener runs with the loader
        // already gone.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        my_interface.afterApiCallCompleted(result);

    }
}
