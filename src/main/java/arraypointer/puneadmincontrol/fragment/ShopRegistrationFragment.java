/*
 * Registers a shop from an admin form and fills its category field with suggestions from the
 * server. onCreate reads the auth token and requests every category. The reply comes back through
 * getResponse, which sends it by its MethodSelection tag to setAutoCompleteResponse. That method
 * puts the categories into the AutoCompleteTextView, and tapping a suggestion records its id and
 * name. The submit handler checks the mobile number, the shop name and the picked category, then
 * posts the shop. addShopResponse clears the form on success and shows the server's message as a
 * toast.
 */
package arraypointer.puneadmincontrol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.adapter.CategoryAdapter;
import arraypointer.puneadmincontrol.data_models.CategoryDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ShopRegistrationFragment extends Fragment implements ResponseInterface{

    EditText et_mobile_no ,et_shop_name;
    Button btn_submit;
    String auth_token;
    Context context;
    /**
     * Set to this fragment in the constructor and passed to every AsyncTask as the
     * ResponseInterface, so each reply reaches getResponse together with the MethodSelection the
     * task was built with.
     */
    ShopRegistrationFragment my_object;
    AutoCompleteTextView category_selection ;
    /**
     * -1 means no category has been picked from the suggestions. Submit is refused while it is -1,
     * and it goes back to -1 after each successful add.
     */
    int selected_id =-1;
    /** The name of the picked category; submit is refused while the typed text differs from it. */
    String selected_name;

    public ShopRegistrationFragment() {
        // Required empty public constructor
        my_object=ShopRegistrationFragment.this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read once here from the default SharedPreferences and sent with both the
        // category request and the add-shop request.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");
        context = getActivity();

        JSONObject request_object = new JSONObject();

        // The body is an empty JSON object "{}". The GET_ALL_CATEGORIES tag makes getResponse pass
        // the reply to setAutoCompleteResponse, which uses category_selection; that field is only
        // assigned in onCreateView.
        AsyncTask my_task = new AsyncTask(context, MethodType.GET,UrlEndPoints.GET_ALL_CATEGORIES, request_object.toString(), auth_token, my_object, MethodSelection.GET_ALL_CATEGORIES);
        my_task.setIs_loader(true);
        my_task.execute();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_shop_registration, container, false);
        et_mobile_no = (EditText) rootview.findViewById(R.id.et_shop_mobile);
        et_shop_name = (EditText) rootview.findViewById(R.id.et_shop_name);
        category_selection = (AutoCompleteTextView) rootview.findViewById(R.id.et_category);
        btn_submit = (Button) rootview.findViewById(R.id.btn_submit);


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                View focusView = null;

                // Old errors are cleared first, so after this tap only the field that fails now
                // shows an error.
                et_mobile_no.setError(null);
                et_shop_name.setError(null);
                category_selection.setError(null);


                String mobile = et_mobile_no.getText().toString();
                String shop_name = et_shop_name.getText().toString();

                // The mobile number is checked first. The shop name and then the category are
                // checked only after the mobile number passes, so each tap flags at most one
                // field.
                if (TextUtils.isEmpty(mobile)) {
                    cancel = true;
                    et_mobile_no.setError(getString(R.string.required_field));
                    focusView = et_mobile_no;
                } else if (mobile.equals("")) {
                    cancel = true;
                    et_mobile_no.setError(getString(R.string.required_field));
                    focusView = et_mobile_no;
                }

                else if (mobile == null || !mobile.matches("[0-9]{10}")){

                    cancel = true;
                    et_mobile_no.setError(getString(R.string.required_field));
                    focusView = et_mobile_no;
            }
                else{
                    if (TextUtils.isEmpty(shop_name)) {
                        cancel = true;
                        et_shop_name.setError(getString(R.string.required_field));
                        focusView = et_shop_name;
                    } else if (shop_name.equals("")) {
                        cancel = true;
                        et_shop_name.setError(getString(R.string.required_field));
                        focusView = et_shop_name;
                    }
                    else if(selected_id==-1 || !category_selection.getText().toString().equals(selected_name)){
                        cancel=true;
                        category_selection.setError(getString(R.string.required_field));
                        focusView = category_selection;
                    }

            }

                if (!cancel) {

                    try {
                        JSONObject jsonobject= new JSONObject();

                        jsonobject.put("mobile",mobile);
                        jsonobject.put("title",shop_name);
                        // parent_id carries the id of the picked category. The offer flag and both
                        // notification flags are always sent as 0 for a new shop.
                        jsonobject.put("parent_id",selected_id);
                        jsonobject.put("is_offer",0);
                        jsonobject.put("is_paid_notification",0);
                        jsonobject.put("is_free_notification",0);

                        String string_object = jsonobject.toString();

                        // The ADD_SHOP tag routes the reply to addShopResponse.
                        AsyncTask my_task = new AsyncTask(context, MethodType.POST, UrlEndPoints.ADD_SHOP, string_object, auth_token, my_object, MethodSelection.ADD_SHOP);
                        my_task.setIs_loader(true);
                        my_task.execute();

                    } catch (Exception e) {

                    }



                }
            }
        });

        // Only tapping a suggestion sets selected_id and selected_name. Editing the text afterwards
        // leaves them in place, and submit refuses the edited text.
        category_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the CategoryAdapter set in setAutoCompleteResponse, so it is
                // cast to CategoryDbModel.
                CategoryDbModel selected = (CategoryDbModel) parent.getAdapter().getItem(position);
               selected_id =selected.getId();
               selected_name = selected.getName();

            }
        });



        return  rootview;
    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {
            switch (interface_method) {
                case GET_ALL_CATEGORIES:

                    setAutoCompleteResponse(response);
                    break;

                case ADD_SHOP:

                    addShopResponse(response);

            }
        } catch (Exception e) {

        }
    }


    /**
     * Reads the "result" array from the JSON in response.getData() and turns it into
     * CategoryDbModel objects with Gson. Those objects back the suggestions shown by
     * category_selection. When is_success is false, or when parsing throws, the adapter is left
     * unchanged.
     */
    public void setAutoCompleteResponse(Response response) {


        try {
            if (response.getIs_success()) {
                JSONObject jsonObject_data = new JSONObject(response.getData());
                JSONArray my_result_set = jsonObject_data.getJSONArray("result");

                Log.e("result", my_result_set.toString());



                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // The TypeToken keeps the generic ArrayList<CategoryDbModel> type, which a plain
                // class literal would lose, so Gson builds CategoryDbModel elements.
                java.lang.reflect.Type list_type = new TypeToken<ArrayList<CategoryDbModel>>() {
                }.getType();

                ArrayList<CategoryDbModel> list = gson.fromJson(String.valueOf(my_result_set), list_type);


                CategoryAdapter categoryAdapter = new CategoryAdapter(context, R.layout.category_auto, list);

                category_selection.setAdapter(categoryAdapter);
            } else {
                JSONObject jsonObject_data = new JSONObject(response.getData());

            }
        } catch (Exception e) {

        }


    }

    public void addShopResponse(Response response) {

       try{
           // The form and selected_id are reset only when the shop was added; a refused add keeps
           // what was typed.
           if (response.getIs_success()) {
               et_mobile_no.setText("");
               et_shop_name.setText("");
               category_selection.setText("");
               // Resetting selected_id alone is enough to refuse the next submit until a new
               // suggestion is tapped, even though selected_name keeps its old value.
               selected_id=-1;
           }

           // If the reply has no "message", getString throws, no toast appears, and the catch logs
           // the error.
           JSONObject my_response = new JSONObject(response.getData());
           // An error reply has no "result", and its "message" is shown all the same.
           JSONArray result = my_response.optJSONArray("result");

           Toast.makeText(context,my_response.getString("message"),Toast.LENGTH_LONG).show();

       }
       catch (Exception e){

          Log.e("add shop",""+e.getMessage());
       }
    }
}
