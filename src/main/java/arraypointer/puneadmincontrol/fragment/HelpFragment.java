/*
 * Loads help text from the server and shows it in one TextView. onCreate reads session values from
 * shared preferences, and onCreateView inflates the layout and starts a POST to GET_HELP with a
 * loader. The task calls back getResponse with the GET_HELP tag, which passes the result to
 * setData.
 */
package arraypointer.puneadmincontrol.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment implements ResponseInterface {
    String TAG="Help Fragment";
    private String auth_token;

    private String id;
    private String name;
    private String category_id;

    HelpFragment my_object=this;
    TextView tv_help;

    public HelpFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Missing keys default to empty strings; of these, only auth_token is used in the request.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token","");
        id = sharedPref.getString("id","");
        name=sharedPref.getString("name","");
        category_id=sharedPref.getString("category_id","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate (R.layout.fragment_help, container, false);
        tv_help=(TextView)rootview.findViewById (R.id.tv_help);
        try {
            JSONObject request_object = new JSONObject();
            // The body has a single fixed field; no user id is sent.
            request_object.put("check", "cjecl");
            AsyncTask my_task = new AsyncTask(getContext(), MethodType.POST, UrlEndPoints.GET_HELP, request_object.toString(), auth_token, my_object, MethodSelection.GET_HELP);
            my_task.setIs_loader(true);
            my_task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return rootview;
    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {

        try{
            switch (interface_method){

                case GET_HELP:
                    setData(response);
                    break;
            }
        }
        catch (Exception e){

            Log.e(TAG,e.getMessage ());
        }
    }

    /**
     * On success, the "help" string inside "result" becomes the text; otherwise the server's
     * "message" appears in a short toast. A null response, or data that is not JSON, throws and is
     * printed and logged by the catch, leaving the text unchanged.
     */
    public void setData(Response response) {

        try{

            if(response.getData ()!=null){

                if(response.getIs_success ()){

                    JSONObject result=new JSONObject (response.getData ()).getJSONObject ("result");
                    tv_help.setText (result.getString ("help"));
                }
                else {

                    String message=new JSONObject (response.getData ()).getString ("message");
                    Toast.makeText (getContext (),message, Toast.LENGTH_SHORT).show ();
                }



            }

        }
        catch (Exception e){
            e.printStackTrace ();
            Log.e("excp",e.getMessage ());
        }

    }

}
