/*
 * Lists a provider's offers in a paged RecyclerView and lets the provider add a new offer through
 * a form dialog and then a confirmation dialog. onCreate reads the login and location values from
 * default shared preferences. onCreateView wires the adapter and asks for page 0, and onLoadMore
 * posts a page request whose reply returns through getResponse. getResponse routes each reply by
 * the MethodSelection tag given to the task: setOfferData appends GET_OFFERS_URL replies, and
 * addItemToExistingData puts ADD_OFFER replies on top. The alertDialog and adapter fields are
 * shared between these steps, so the view must exist and the add dialog must be open before an add
 * reply arrives.
 */
package arraypointer.puneadmincontrol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.adapter.OfferCustomAdapter;
import arraypointer.puneadmincontrol.data_models.OfferDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.Constants;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/****************This fragment is to display offers provided by user ***********/

public class OfferFragment extends Fragment implements OfferCustomAdapter.OnLoadMoreListener,ResponseInterface{
    String TAG = "Offer Fragment";
    RecyclerView recycler_view;
    LinearLayoutManager layout_manager;
    OfferCustomAdapter adapter;
    FloatingActionButton fab_add_item;
    /**
     * These are filled once in onCreate from shared preferences. id goes out as provider_id on
     * every request, while name, lat, lng and redirect_category_id are used only in the add
     * payload.
     */
    String lat, lng, name, id, auth_token, redirect_category_id;
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Holds the fragment itself so the anonymous click listeners below can hand it to AsyncTask as
     * the response callback, because a plain this inside them would mean the listener.
     */
    OfferFragment my_object = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to an empty string, except lat and lng, which fall back to "0",
        // so the add payload always carries a value for both.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");
        id = sharedPref.getString("id", "");
        name = sharedPref.getString("name", "");
        redirect_category_id = sharedPref.getString("category_id", "");
        lat = sharedPref.getString("lat","0");
        lng = sharedPref.getString("lng","0");
        // Kept in a field because the click handlers and the task replies use it later instead of
        // asking for the activity again.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        try{
            recycler_view = (RecyclerView) rootview.findViewById(R.id.recycler_view);
            fab_add_item = (FloatingActionButton) rootview.findViewById(R.id.fab_add_item);
            layout_manager = new LinearLayoutManager(getActivity());
            recycler_view.setLayoutManager(layout_manager);
            // The fragment passes itself as the adapter's load-more listener, which is how later
            // page numbers reach onLoadMore.
            adapter = new OfferCustomAdapter(getContext(),auth_token,this);
            adapter.setRecyclerView(recycler_view);
            // Starts with false, the same value setOfferData sets after a non-empty page; an empty
            // page sets it to true.
            adapter.setMoreLoading(false);
            adapter.setLinearLayoutManager(layout_manager);
            recycler_view.setAdapter(adapter);
            // Page 0 is requested as soon as the list is built, and its reply fills the adapter
            // through getResponse and setOfferData.
            onLoadMore(0);
            fab_add_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItem();
                }
            });
        }
        catch (Exception e) {Log.e(TAG+"Bind", e.getMessage());}
        return rootview;
    }

    @Override
    public void onLoadMore(int page) {
        try
        {
            // The body holds provider_id from preferences and the requested page number, for
            // example page 0 for the first fetch.
            JSONObject request_object = new JSONObject();
            request_object.put("provider_id",id);
            request_object.put("page",page);

            AsyncTask my_task = new AsyncTask(context,
                    MethodType.POST,
                    UrlEndPoints.GET_OFFERS_URL,
                    request_object.toString(),
                    auth_token,
                    my_object,
                    MethodSelection.GET_OFFERS_URL);

            // Page fetches pass false to setIs_loader while the add request passes true, so
            // background paging and the explicit add differ in this setting.
            my_task.setIs_loader(false);
            my_task.execute();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {
            // The case is the MethodSelection value passed to the task constructor, so each kind
            // of request needs its own tag for its reply to reach the right handler; the empty
            // default drops any other tag.
            switch (interface_method){
                case GET_OFFERS_URL:
                    setOfferData(response);
                    break;
                case ADD_OFFER:
                    addItemToExistingData(response);
                    break;
                default:
            }
        }
        catch (Exception e){
            Log.e(TAG,e.getMessage());
        }

    }

    /**
     * Expects data shaped as a JSON object whose "result" key holds an array of offers, and Gson
     * turns that array into OfferDbModel items.
     */
    public void  setOfferData(Response response){
        try {
            if (response != null){
                // Response with true flag
                if(response.getIs_success() == true){
                    Log.e("Response",response.getData());
                    JSONArray my_result_set = new JSONObject(response.getData()).getJSONArray("result");
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds OfferDbModel objects rather than plain maps.
                    Type list_type = new TypeToken<ArrayList<OfferDbModel>>(){}.getType();
                    ArrayList<OfferDbModel> list =
                            gson.fromJson(String.valueOf(my_result_set), list_type);
                    // A non-empty page is appended and the loading flag is set back to false. An
                    // empty page, such as one answering "result": [] after the last offer, turns
                    // the progress row off and sets the loading flag to true instead.
                    if (list.size()>0){
                        adapter.addItemMore(list);
                        adapter.setMoreLoading(false);

                    }
                    else {
                        adapter.setProgressMore(false);
                        adapter.setMoreLoading(true);
                    }
                }
                // Response False
                else {
                    JSONObject my_response = new JSONObject(response.getData());
                }
            }
            else {
                // Null response Handling
                Log.e(TAG,"Null resonse");
            }
        }
        catch (Exception e){
            Log.e(TAG,e.getMessage()); }

    }


    public void addItem() {
        try {
            // The dialog goes into the alertDialog field rather than a local so that
            // addItemToExistingData can close it once the server answers.
            dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            final View dialogView = inflater.inflate(R.layout.dialog_get_offer, null);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.show();

            final ImageView cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
            Glide.with(context).load(android.R.drawable.ic_delete).into(cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });

            final EditText et_offer_title = (EditText) dialogView
                    .findViewById(R.id.et_offer_title);
            final EditText et_offer_description = (EditText) dialogView
                    .findViewById(R.id.et_offer_description);

            et_offer_title.setError(null);
            et_offer_description.setError(null);

            final Button btn_shop_offer_submit = (Button) dialogView.findViewById(R.id.btn_shop_offer_submit);
            btn_shop_offer_submit.setText("Add");

            btn_shop_offer_submit.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title is checked before the description and the else-if stops at
                            // the first failure. With both fields empty, only the title shows an
                            // error and takes focus, and the description is checked once the title
                            // has text.
                            boolean cancel = false;
                            View focusView = null;
                            if (TextUtils.isEmpty(et_offer_title.getText())) {
                                et_offer_title.setError("Offer title is compulsory");
                                focusView = et_offer_title;
                                cancel = true;
                            } else if (TextUtils.isEmpty(et_offer_description.getText())) {
                                et_offer_description.setError("Offer description is compulsory");
                                focusView = et_offer_description;
                                cancel = true;
                            }
                            if (cancel) {
                                focusView.requestFocus();
                            } else {
                                // Handel ADD OFFER Request call here
                                String alertMessage = "Are you sure to Add Offer ?\n ";
                                // A second dialog asks for confirmation over the form, and the
                                // form stays open so its field values can still be read when Yes
                                // is pressed.
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                View dialogView = inflater.inflate(R.layout.update_location_confirmation_dialog, null);
                                dialogBuilder.setView(dialogView);
                                final AlertDialog conf_dialog = dialogBuilder.create();
                                conf_dialog.show();

                                TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
                                TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                                TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);
                                alert_message.setText(alertMessage);

                                No.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        conf_dialog.cancel();
                                    }
                                });

                                Yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the confirmation dialog closes here; the form
                                        // dialog stays up until the reply is handled in
                                        // addItemToExistingData.
                                        conf_dialog.dismiss();

                                        JSONObject jsonobject = new JSONObject();
                                        try {
                                            jsonobject.put("provider_id",id);
                                            // The title and description both pass through
                                            // Constants.makeFirstLeterCap before they are sent.
                                            jsonobject.put("title",
                                                    Constants.makeFirstLeterCap(et_offer_title.getText().toString()));
                                            jsonobject.put("description",
                                                    Constants.makeFirstLeterCap(et_offer_description.getText().toString()));
                                            jsonobject.put("redirect_category_id",redirect_category_id);
                                            jsonobject.put("view_more_text","View Shop");
                                            String subtitle = "<font color='#EC7063'> By "+name+" \u00a0</font>";
                                            jsonobject.put("subtitle",subtitle);
                                            jsonobject.put("lat",lat);
                                            jsonobject.put("lng",lng);

                                            AsyncTask my_task = new AsyncTask(context,
                                                    MethodType.POST,
                                                    UrlEndPoints.ADD_OFFERS_URL,
                                                    jsonobject.toString(),
                                                    auth_token,
                                                    my_object,
                                                    MethodSelection.ADD_OFFER);
                                            // This request passes true to setIs_loader, and its
                                            // reply arrives in getResponse tagged ADD_OFFER.
                                            my_task.setIs_loader(true);
                                            my_task.execute();
                                        }
                                        catch (Exception e){
                                            Log.e("execption",e.getMessage());
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            }
                        }
                    });


        }
        catch (Exception e){
            Log.e("excp in offerFragment",e.getMessage());
        }
    }

    /**
     * Handles the ADD_OFFER reply, whose data carries a "message" string and a "result" object for
     * the new offer.
     */
    public void addItemToExistingData(Response response){
        try {
            // Handel Null responses
            if (response != null){
                if(response.getIs_success() == true){
                    // Success closes the form, shows the server message and inserts the new offer
                    // at the top of the list, so it appears without fetching the pages again.
                    alertDialog.cancel();
                    JSONObject response_data = new JSONObject(response.getData());

                    Toast.makeText(context,response_data.getString("message"),Toast.LENGTH_LONG).show();
                    Log.e("Response update",response_data.getString("result"));

                    Gson gson = new Gson();
                    // "result" is read out as a string and parsed again by Gson into a single
                    // OfferDbModel.
                    OfferDbModel temp = gson.fromJson(response_data.getString("result"),OfferDbModel.class);
                    adapter.addItemAtFirstPosition(temp);
                }
                else {
                    // On failure the server message is shown and the form still closes, so the
                    // typed title and description are discarded.
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context,my_response.getString("message"),Toast.LENGTH_LONG).show();
                    alertDialog.cancel();

                }
            }
            else {
                Log.e(TAG,"Null resonse");
            }

        }
        catch (Exception e){

        }
    }



}
