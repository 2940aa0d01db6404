/*
 * Uploads a multipart form in the background. Every key of the JSON request_data becomes a text
 * field, and the file at path, when given, is attached as the image part. The Response returned by
 * MultipartUtility.finish is passed to a ResponseInterface along with the stored MethodSelection.
 * A loading dialog the user cannot cancel is shown in onPreExecute and dismissed before the
 * callback.
 */
package arraypointer.puneadmincontrol.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import arraypointer.puneadmincontrol.data_models.Response;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadAsyncTask extends android.os.AsyncTask<Void, Void, Response> {
    String TAG = "Async Task";
    Response data;
    Context context;
    String url, request_data, auth_token, flat_id, help_desk_location_send,
            help_desk_title_send,
            help_desk_desc_send, help_desk_issuer_name_send,
            help_desk_issue_type_send, id, society_id;
    Boolean is_loader = true;
    ResponseInterface my_interface;
    ProgressDialog progress;
    MethodSelection methodSelection;
    int interfacecall;
    long issue_date;
    String path;


    public ImageUploadAsyncTask(String path, Context context, String url, String request_data, String auth_token, ResponseInterface my_interface, MethodSelection methodSelection) {
        this.path = path;
        this.context = context;
        this.url = url;
        this.request_data = request_data;
        this.auth_token = auth_token;
        this.methodSelection = methodSelection;
        this.my_interface = my_interface;
        this.interfacecall = interfacecall;
        progress = new ProgressDialog(context);
    }

    public void setIs_loader(Boolean is_loader) {
        this.is_loader = is_loader;
    }

    @Override
    protected Response doInBackground(Void... params) {

        try {

            Log.e("In doInBackground " , "works fine");
            // The form writer is opened with the url, the utf8 charset name and the auth token;
            // fields and the file part are then appended, and finish returns the server Response.
            MultipartUtility multipart = new MultipartUtility(url, "utf8", auth_token);
            Log.e("After ", "MultipartUtility constructor");

            // copy every request field into the multipart form
            try {
                // Each value is sent in its string form; for example, {"id":5} becomes a field id
                // with value 5. If request_data is malformed, parsing fails before any key is
                // read, so the upload goes on with no text fields.
                JSONObject jsonObject = new JSONObject(request_data);
                Iterator<String> keysToCopyIterator = jsonObject.keys();
                while (keysToCopyIterator.hasNext()) {
                    String key = keysToCopyIterator.next();
                    multipart.addFormField(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                Log.e("Exception while ", "Adding data to multipart");
                e.printStackTrace();

            }

            // With a null path, only the text fields are sent.
            if (path != null) {

                multipart.addFilePart("image", new File(path));
            } else {
                Log.e("Path is null", "Path is null");
            }

            // An IOException from any step above returns null instead, and that null still reaches
            // the listener.
            Response resultForm = multipart.finish();
            Log.e("after ", "Finish");

            return resultForm;

        } catch (IOException e) {
            Log.e("Exception in", "doInBackground");
            e.printStackTrace();

            return null;
        }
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
    protected void onPostExecute(Response data) {
        super.onPostExecute(data);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }


        // The listener is called for every result, including null, with the MethodSelection given
        // at construction.
        my_interface.getResponse(data, methodSelection);

    }
}
