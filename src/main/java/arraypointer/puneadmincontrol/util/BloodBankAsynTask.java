/*
 * Runs one blood bank request in the background under a loading dialog the user cannot cancel, and
 * passes the Response to a BloodBankInterface. method_type 1 posts string_object as JSON, and any
 * other value performs a GET with only the url and auth token. interface_call 1 goes to
 * getResponseForBloodBankDetails and 2 goes to getResponseForUpdateBloodBank.
 */
package arraypointer.puneadmincontrol.util;

import android.app.ProgressDialog;
import android.content.Context;

import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.interfaces.BloodBankInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodBankAsynTask extends android.os.AsyncTask<Void, Void, Response> {

    private String url, string_object, auth_token;
    private Context context;
    private int interface_call, page, method_type;
    BloodBankInterface my_interface;
    private ProgressDialog progress;

    public BloodBankAsynTask(Context context, String url, String string_object, BloodBankInterface my_interface, String auth_token, int method_type, int interface_call) {

        // The dialog is built at construction, so the Context must be able to show a dialog.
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
                // Invalid JSON in string_object leaves response null, and that null is still
                // passed to the listener.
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

        // Any other interface_call value reaches neither callback and the result is dropped.
        if (interface_call == 1) {
            my_interface.getResponseForBloodBankDetails(result);
        } else if (interface_call == 2) {
            my_interface.getResponseForUpdateBloodBank(result);
        }

    }
}
