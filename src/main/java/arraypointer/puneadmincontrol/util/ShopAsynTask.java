/*
 * Runs one HTTP call for a shop screen off the main thread while a blocking "Loading" dialog is
 * shown, then hands the resulting Response to one ShopInterface callback. The constructor fixes
 * every choice: method_type 1 parses string_object as JSON and sends it through WebConnection as a
 * POST, and any other value sends a GET. interface_call then picks the callback in onPostExecute.
 * The dialog is built in the constructor from the given context, so that context must be able to
 * show a dialog when the task runs.
 */
package arraypointer.puneadmincontrol.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.interfaces.ShopInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopAsynTask extends AsyncTask<Void,Void, Response> {

    private ProgressDialog progress;
    private String url,string_object;
    private Context context;
    private int method_type = 0; //1-post, anything else-get
    private String auth_token;
    ShopInterface my_interface;

    private int page, interface_call = 0; //1-get shop details


    public ShopAsynTask(Context context, String url, String string_object, ShopInterface my_interface, String auth_token, int method_type, int interface_call){
        this.progress = new ProgressDialog(context);
        this.url = url;
        this.context = context;
        this.string_object = string_object;
        this.my_interface = my_interface;
        this.auth_token = auth_token;
        this.interface_call = interface_call;
        this.method_type = method_type;
    }


    @Override
    protected Response doInBackground(Void... params) {
        WebConnection webconnection = new WebConnection();
        Response response = null;
        if(method_type == 1){
            try {

                // If string_object is not valid JSON, the exception is swallowed and response
                // stays null, so the callback receives null rather than a failed Response.
                JSONObject jsonobject = new JSONObject(string_object);
                response = webconnection.callPostApi(url,jsonobject,auth_token);

            }
            catch (JSONException json){

            }
        } else {
            response = webconnection.callGetApi(url,auth_token);
        }
        return response;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the user cannot dismiss the dialog; it stays until onPostExecute
        // closes it.
        progress.setCancelable(false);
        progress.setMessage("Loading");
        progress.setIndeterminate(true);
        progress.show();
    }

    @Override
    protected void onPostExecute(Response response) {

        super.onPostExecute(response);
        // The isShowing check avoids dismissing a dialog that is no longer on screen.
        if(progress != null && progress.isShowing()){
            progress.dismiss();
        }
        // Each value from 1 to 8 calls exactly one callback; any other value, including the
        // default 0, only closes the dialog.
        if(interface_call == 1){
            my_interface.getResponseForShopDetails(response);
        } else if(interface_call == 2){
            my_interface.getResponseForUpdateShop(response);
        } else if(interface_call == 3){
            my_interface.getResponseForGetShopPhotos(response);
        } else if(interface_call == 4){
            my_interface.getResponseForAddShopPhotos(response);
        } else if(interface_call == 5){
            my_interface.getResponseForDeleteShopPhotos(response);
        } else if(interface_call == 6){
            my_interface.getResponseForGetShopOffer(response);
        } else if(interface_call == 7){
            my_interface.getResponseForUpdateShopOffer(response);
        } else if(interface_call == 8) {
            my_interface.getResponseForUpdatePasswordShop(response);
        }
    }

}
