/*
 * Shows the provider's messages in a paged list without an add button. onCreate reads the token
 * and provider id, and onCreateView sets up a MessageCustomAdapter that calls back onLoadMore.
 * Each onLoadMore posts the provider id and page number to GET_MESSAGES_URL. Results return
 * through getResponse under GET_SHOP_MESSAGES, and setMessageData appends each non-empty page.
 */
package arraypointer.puneadmincontrol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.adapter.MessageCustomAdapter;
import arraypointer.puneadmincontrol.data_models.MessagesDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements ResponseInterface , MessageCustomAdapter.OnLoadMoreListener {


    private static final String TAG = "MessageFragment";
    String auth_token;
    String id;
    Context context;
    RecyclerView recycler_view;
    RecyclerView rv_message;
    LinearLayoutManager layout_manager;
    /**
     * Serves both as the adapter's load-more listener and as the response receiver for each task.
     */
    MessageFragment my_object=this;
    MessageCustomAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token","");
        id = sharedPref.getString("id","");
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview=inflater.inflate (R.layout.fragment_recycler_view, container, false);
        try{

            recycler_view=(RecyclerView)rootview.findViewById(R.id.recycler_view);

            FloatingActionButton fab_add_item=(FloatingActionButton)rootview.findViewById(R.id.fab_add_item);
           // The layout also carries an add button, which is hidden here.
           fab_add_item.setVisibility(View.GONE);
            layout_manager=new LinearLayoutManager (getActivity ());
            recycler_view.setLayoutManager(layout_manager);
            adapter=new MessageCustomAdapter (getContext (),auth_token,my_object);
            adapter.setRecyclerView(recycler_view);
            adapter.setMoreLoading (false);
            adapter.setLinearLayoutManager (layout_manager);
            recycler_view.setAdapter(adapter);
            // Page 0 is requested straight away; later pages come from the adapter calling
            // onLoadMore.
            onLoadMore (0);

        }
        catch (Exception e){

        }
        return rootview;

    }


    @Override
    public void onLoadMore(int page) {

        try{
            JSONObject request_object=new JSONObject ();

            request_object.put ("provider_id",id);
            // The page number is sent with the provider id, so each call can ask for a different
            // slice of messages.
            request_object.put ("page",page);


            AsyncTask my_task=new AsyncTask (context,MethodType.POST,UrlEndPoints.GET_MESSAGES_URL,request_object.toString (),auth_token,my_object,MethodSelection.GET_SHOP_MESSAGES);
            // No loader is shown, so paging does not block the screen.
            my_task.setIs_loader (false);
            my_task.execute ();
        }
        catch (Exception e){
            e.printStackTrace ();
            Log.e(TAG,e.getMessage ());

        }
    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {


    try{

        switch (interface_method){

            case GET_SHOP_MESSAGES:
                setMessageData(response);
                break;
        }

    }
    catch (Exception e){

        Log.e(TAG,e.getMessage ());
    }
    }

    /**
     * Parses the "result" array into MessagesDbModel objects. A non-empty page is appended and the
     * loading flag set to false; an empty page hides the progress row and sets the flag to true. A
     * failed response is parsed but not shown, a null response is only logged, and any exception
     * is logged with its message.
     */
    public void setMessageData(Response response) {
        try{

            if(response!=null){


                if(response.getIs_success ()) {

                    JSONArray my_result_set=new JSONObject (response.getData ()).getJSONArray ("result");

                    GsonBuilder builder=new GsonBuilder ();
                    Gson gson=builder.create ();

                    // The TypeToken carries the element type so Gson produces MessagesDbModel
                    // objects instead of untyped maps.
                    Type list_type=new TypeToken<ArrayList<MessagesDbModel>> (){}.getType ();

                    ArrayList<MessagesDbModel> list=gson.fromJson (String.valueOf (my_result_set),list_type);

                    if(list.size ()>0){

                        adapter.addItemMore (list);
                        adapter.setMoreLoading (false);
                    }
                    else {
                        adapter.setProgressMore (false);
                        adapter.setMoreLoading (true);
                    }

                }
                else {

                    new JSONObject (response.getData ());
                }

            }
            else {
                Log.e("MessageFragment","Null resonse");
            }

        }
        catch (Exception e){

            Log.e("MessageFragment",e.getMessage ());
        }
    }
}
