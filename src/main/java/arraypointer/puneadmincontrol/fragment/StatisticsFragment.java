/*
 * Fetches and shows statistics for the logged-in provider. onCreate reads the auth token and "id"
 * from the default SharedPreferences and posts {"provider_id": id} to the statistics endpoint. The
 * reply is tagged GET_SHOP_STATISTICS, so getResponse hands it to getShopStatistics. That method
 * renders result.text as HTML in tv_statistics, which is assigned in onCreateView.
 */
package arraypointer.puneadmincontrol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import org.json.JSONObject;

public class StatisticsFragment extends Fragment implements ResponseInterface {

    private static final String TAG="Statics Fragment";
    String auth_token;
    Context context;
    String id,category_id;

    TextView tv_statistics;
    StatisticsFragment my_object;

    Spanned statistics_text;

    public StatisticsFragment() {
        my_object=StatisticsFragment.this;
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");

        // Only report whether a token is stored, never the token itself
        Log.e(" check token", auth_token.isEmpty() ? "missing" : "present");

        // This stored id is sent as provider_id and selects whose statistics the server returns.
        id=sharedPref.getString("id","");

        category_id=sharedPref.getString("category_id","");

        context = getActivity();

         JSONObject jsonobject= new JSONObject();

        try {
            jsonobject.put("provider_id",id);

            // The task is given this fragment as the receiver of the reply and GET_SHOP_STATISTICS
            // as the tag that getResponse switches on.
            AsyncTask task = new AsyncTask(getContext(), MethodType.POST, UrlEndPoints.SHOP_STATISTICS, jsonobject.toString(), auth_token, my_object, MethodSelection.GET_SHOP_STATISTICS);
            Log.e(" check token 2", jsonobject.toString());
            task.setIs_loader(true);
            task.execute();
        }
        catch (Exception e){

           Log.e("statistics excp",""+e.getMessage());

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.statistics_of_shop, container, false);

        tv_statistics= (TextView) rootview.findViewById(R.id.tv_statistics);


        return rootview;
    }

    public void getShopStatistics(Response response) {

        try {
            // If the data has no "result" object or no "text" string, getJSONObject or getString
            // throws, the catch logs it, and tv_statistics keeps its previous content.
            JSONObject my_response = new JSONObject(response.getData());
            Log.e("response",""+my_response);
            JSONObject statistics_response = my_response.getJSONObject("result");

            if (statistics_response.getString("text") != null) {

                // From Android N, fromHtml takes a flags argument, and 0 is the legacy mode. Older
                // versions only have the one-argument form. Either way, text such as
                // "<b>Views:</b> 12" shows "Views:" in bold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    statistics_text = Html.fromHtml(statistics_response.getString("text"),0);
                    tv_statistics.setText(statistics_text);
                } else {

                    statistics_text = Html.fromHtml(statistics_response.getString("text"));
                    tv_statistics.setText(statistics_text);
                }
            }


        }
        catch (Exception e){
        Log.e("exception",e.getMessage());
        }
    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {

        try{

            // Only GET_SHOP_STATISTICS is handled here; a reply with any other tag is ignored.
            switch(interface_method){

                case GET_SHOP_STATISTICS:

                    getShopStatistics(response);
                    break;
            }
        }


        catch (Exception e){

           Log.e("excp in statistics",""+e.getMessage());
        }

    }
}
