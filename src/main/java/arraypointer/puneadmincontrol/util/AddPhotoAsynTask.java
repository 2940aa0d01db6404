/*
 * Runs one photo request off the UI thread while a loading dialog the user cannot cancel is shown,
 * then hands the Response to an AddPhotoInterface listener. method_type selects the verb: 1 posts
 * string_object parsed as JSON, and any other value issues a GET. interface_call picks the
 * callback: 1 for all shop photos, 2 for adding shop photos.
 */
package arraypointer.puneadmincontrol.util;

import android.app.ProgressDialog;
import android.content.Context;

import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.interfaces.AddPhotoInterface;

import org.json.JSONException;
import org.json.JSONObject;

/*
AsyncTask to get or Request data to and from server
 */
public class AddPhotoAsynTask extends android.os.AsyncTask<Void, Void, Response> {

    private String url, string_object, auth_token;
    private Context context;
    private int interface_call, page, method_type;
    AddPhotoInterface my_interface;
    private ProgressDialog progress;

    public AddPhotoAsynTask(Context context, String url, String string_object, AddPhotoInterface my_interface, String auth_token, int method_type, int interface_call) {

        // The dialog is created in the constructor, so the Context given must be able to show a
        // dialog.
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
                // If string_object is not valid JSON, the exception is swallowed and response
                // stays null, and onPostExecute still delivers that null.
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
        // The isShowing check skips dismissing a dialog that is no longer on screen.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        // An interface_call other than 1 or 2 calls no listener method, so the result is dropped.
        if (interface_call == 1) {
            my_interface.getResponseForAllShopPhotos(result);
        } else if (interface_call == 2) {
            my_interface.getResponseForAddShopPhotos(result);
        }

    }
}
