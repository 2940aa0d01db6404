/*
 * Shows a service provider's emergency listing and lets the user edit its details, update its GPS
 * location or change the password, all through confirmation dialogs. In onCreate it requests
 * permissions and, unless the saved "is_location_updated" preference is "1", pushes the user
 * toward UpdateLocationFragment. onCreateView binds the views and POSTs the saved provider id with
 * the saved auth token. Each request passes this fragment as the callback with a MethodSelection
 * tag, and getResponse routes the reply by that tag. The shared field temp holds the last model
 * parsed from the server; the edit, location and password flows all read their ids from it, so
 * they only send useful data after the first details response has arrived.
 */
package arraypointer.puneadmincontrol.fragment;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.activity.GPSTracker;
import arraypointer.puneadmincontrol.data_models.EmergencyDetailsDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.Constants;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Implements ResponseInterface so that each AsyncTask started here reports back through
 * getResponse. The tag passed to the task chooses which handler runs.
 */
public class EmergencyDetailsFragment extends Fragment implements ResponseInterface {

    TextView tv_title,tv_description,tv_website,tv_subtitle,tv_mobile,tv_email,tv_alternate_mobile;
    /**
     * Last EmergencyDetailsDbModel parsed by setDetails or updateDetails. It stays null until a
     * GET_EMERGENCY_DETAILS call succeeds, and every later request reads its ids from it.
     */
    EmergencyDetailsDbModel temp;
    FloatingActionButton fab_edit_details;
    /**
     * alertDialog is the full-screen edit dialog, assigned only in openDialog and closed by
     * updateDetails when the server reports success. alertDialog1 is the location reminder shown
     * from onCreate.
     */
    AlertDialog alertDialog,alertDialog1;
    /**
     * auth_token is read from preferences in onCreateView and sent with every request.
     * is_location_updated is read in onCreate and only decides whether the reminder appears.
     */
    String auth_token,is_location_updated;
    Button btn_update_location,btn_update_password;
    /**
     * Request code for the location permission. The storage request below uses 123 instead, so a
     * result handler can tell the two apart.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    String mPermission = android.Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Inside the anonymous click listeners, "this" refers to the listener, so the requests made
     * there use this field to pass the fragment itself as the ResponseInterface callback.
     */
    EmergencyDetailsFragment my_object = this;
    /**
     * Provider id from preferences; it is sent as "provider_id" in the initial details request.
     */
    String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both permission requests run before the preference check. The location helper can also
        // show the GPS settings alert on top of whatever follows.
        requestLocationPermission();

        requestStoragePermission();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default "" means a missing key is treated the same as "not updated", so a first
        // launch shows the reminder.
        is_location_updated = sharedPreferences.getString("is_location_updated", "");

        // Only the exact string "1" skips the reminder. Any other value, such as "", "0" or
        // "true", falls into the else branch.
        if (is_location_updated.equals("1") == true)
        {

        }
        else
        {

            // Builds the reminder from the never_ask_again layout and shows it before wiring its
            // buttons. Listeners added after show() still take effect.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            final View dialogView1 = LayoutInflater.from(getContext()).inflate(R.layout.never_ask_again, null);
            dialogBuilder.setView(dialogView1);
            alertDialog1 = dialogBuilder.create();
            alertDialog1.show();

            TextView alert_message = (TextView) dialogView1.findViewById(R.id.update_photo_message);
            alert_message.setText("Please update your location so that your user will find you.");
            TextView No = (TextView) dialogView1.findViewById(R.id.dialog_cancel);
            ((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            // With the cancel option hidden, OK is the only button on the dialog, and it leads to
            // the location screen.
            No.setVisibility(View.GONE);

            TextView Yes = (TextView) dialogView1.findViewById(R.id.dialog_ok);
            Yes.setText("OK");

            // OK closes the reminder and swaps this fragment for UpdateLocationFragment.
            Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.cancel();
                    UpdateLocationFragment nextFrag = new UpdateLocationFragment();

                    // Replaces the content of fl_fragment_container and adds the transaction to
                    // the back stack, so pressing back returns to this details screen.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_fragment_container, nextFrag, "findThisFragment")
                            .addToBackStack(null)
                            .commit();

                }
            });

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root_view = inflater.inflate(R.layout.fragment_emergency_details, container, false);

        tv_title = root_view.findViewById(R.id.tv_title);
        tv_description = root_view.findViewById(R.id.tv_description);
        tv_website = root_view.findViewById(R.id.tv_website);
        tv_subtitle = root_view.findViewById(R.id.tv_subtitle);
        tv_mobile = root_view.findViewById(R.id.tv_mobile);
        tv_email = root_view.findViewById(R.id.tv_email);
        tv_alternate_mobile = root_view.findViewById(R.id.tv_alternate_mobile);

        fab_edit_details = root_view.findViewById(R.id.fab_edit_details);
        btn_update_location = root_view.findViewById(R.id.btn_update_location);
        // Both action buttons start hidden. Their listeners are still wired below, so they work as
        // soon as something makes the buttons visible.
        btn_update_location.setVisibility(View.GONE);
        btn_update_password = root_view.findViewById(R.id.btn_update_password);
        btn_update_password.setVisibility(View.GONE);

        btn_update_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpdateLocationApi();
            }
        });

        btn_update_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpdatePasswordApi();
            }
        });




        // The floating button opens the edit dialog, which is prefilled from temp.
        fab_edit_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openDialog();

            }
        });

        // Missing keys default to "", so a request can still be sent with an empty token or
        // provider id. What the server does with that is decided on its side.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPreferences.getString("auth_token", "");
        id = sharedPreferences.getString("id", "");

        // Request body is {"provider_id": id}. For example, a saved id of "42" produces
        // {"provider_id":"42"}.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("provider_id", id);

            // Tagged GET_EMERGENCY_DETAILS, so the reply reaches setDetails through getResponse.
            // setIs_loader(true) is set before execute().
            AsyncTask asyncTask = new AsyncTask(getContext(), MethodType.POST, UrlEndPoints.GET_DETAILS_FOR_PROVIDER,jsonobject.toString(), auth_token, my_object, MethodSelection.GET_EMERGENCY_DETAILS);
            asyncTask.setIs_loader(true);
            asyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root_view;
    }







    /**
     * Asks for READ_EXTERNAL_STORAGE only when it is not already granted, using request code 123.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }
    }


    /**
     * Asks for fine location with request code 2 if it is missing, then builds a GPSTracker. Any
     * exception from the permission check is printed and the method carries on.
     */
    private void requestLocationPermission() {
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), mPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{mPermission},
                        REQUEST_CODE_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The permission request is asynchronous, so the tracker is created right away, before the
        // user has answered the system prompt. If location cannot be read, the tracker's own
        // settings alert is shown.
        GPSTracker gps = new GPSTracker(getActivity());

        // Check if GPS enabled
        if(gps.canGetLocation()) {

            Double latitude=gps.getLatitude();
            Double longitude=gps.getLongitude();

        }else{
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert();
        }
    }




    /**
     * Opens a password dialog. Valid input opens a second confirmation dialog, and only its Yes
     * button sends the UPDATE_PASSWORD request. Any exception while building the dialogs is
     * swallowed.
     */
    public void callUpdatePasswordApi() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_password, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog update_password_dialog = dialogBuilder.create();
            update_password_dialog.show();

            ImageView cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_update_password);
            // Glide loads the platform ic_delete drawable into the close icon, and tapping it
            // cancels the password dialog.
            Glide.with(getContext()).load(android.R.drawable.ic_delete)
                    .into(cancel_button);

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    update_password_dialog.cancel();
                }
            });

            final EditText  et_dialog_shop_update_password= (EditText) dialogView.findViewById(R.id.et_dialog_shop_update_password);

            Button btn_shop_update_password_submit = (Button) dialogView.findViewById(R.id.btn_shop_update_password_submit);
            btn_shop_update_password_submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Rejects an empty field and the literal text "null" with the same toast.
                    // Nothing is sent and the dialog stays open.
                    if (et_dialog_shop_update_password.getText().toString().equals("") || et_dialog_shop_update_password.getText().toString().equals("null")){
                            Toast.makeText(getContext(), "Please enter password", Toast.LENGTH_SHORT).show();
                        }else if (et_dialog_shop_update_password.getText().toString().length() < 8) {
                            Toast.makeText(getContext(), "Please enter password greater than 8 digits", Toast.LENGTH_SHORT).show();
                        }else {

                            // The confirmation reuses the update_location_confirmation_dialog
                            // layout with a different message. Its local alertDialog hides the
                            // field of the same name inside this listener.
                            String alertMessage = "Are u sure to update your password ?\n ";
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                            dialogBuilder.setView(dialogView);
                            final AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.show();

                            TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
                            TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                            TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);
                            alert_message.setText(alertMessage);

                            // No closes only the confirmation, leaving the password dialog open so
                            // the input can be edited.
                            No.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.cancel();
                                }
                            });

                            Yes.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        JSONObject jsonobject = new JSONObject();
                                        // provider_id comes from temp, not from the saved
                                        // preference. If temp is still null this throws, the empty
                                        // catch swallows it, no request is made, and both dialogs
                                        // stay open.
                                        jsonobject.put("provider_id", temp.getProvider_id());
                                        jsonobject.put("password", et_dialog_shop_update_password.getText());

                                        // Tagged UPDATE_PASSWORD, so getResponse hands the reply
                                        // to updatePasswordResponse.
                                        AsyncTask asyncTask = new AsyncTask(getContext(), MethodType.POST, UrlEndPoints.SHOP_UPDATE_PASSWORD_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_PASSWORD);
                                        asyncTask.setIs_loader(true);
                                        asyncTask.execute();

                                        // Both dialogs are closed only after execute() returns
                                        // without throwing. The server's answer arrives later as a
                                        // toast.
                                        alertDialog.cancel();
                                        update_password_dialog.cancel();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }}});

        } catch (Exception e) {

        }
    }


    /**
     * Shows the server's "message" as a toast for both success and failure. A null data payload
     * shows nothing.
     */
    public void updatePasswordResponse(Response response) {

        try {
            if (response.getData() != null) {
                if (response.getIs_success()) {
                    // Both branches parse data as JSON and read "message". If the payload is not
                    // JSON or has no "message" key, the exception is swallowed and no toast
                    // appears.
                    String message=new JSONObject(response.getData()).getString("message");
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();


                } else {

                    String message=new JSONObject(response.getData()).getString("message");
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                }


            }
        } catch (Exception e) {
        }
    }



    /**
     * Asks for confirmation, then reads the current GPS fix and POSTs it, together with the
     * listing's id and category, to the same endpoint the edit dialog uses.
     */
    public void callUpdateLocationApi() {
    try {

        // Builds the confirmation from the shared layout. No only closes it, while Yes runs the
        // GPS read and the request.
        final String alertMessage = "Are you sure to update your location ?\n ";
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
        TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);
        alert_message.setText(alertMessage);

        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        Yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the confirmation before the location is read, so the settings alert or
                // the result toast is not stacked behind it.
                alertDialog.dismiss();

                GPSTracker gps = new GPSTracker(getActivity());

                // Check if GPS enabled
                if(gps.canGetLocation()) {

                    // Coordinates are read only after canGetLocation() returns true. They are
                    // shown to the user in a long toast before they are sent.
                    Double latitude=gps.getLatitude();
                    Double longitude=gps.getLongitude();

                    // \n is for new line
                    Toast.makeText(getContext(), "Your Location is - \nLat: " + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();


                    // Body is {id, category_id, lat, lng}, taken from temp and the fix. If a put
                    // throws (for example, when temp is null), the catch prints it and the request
                    // below still goes out with only the keys added so far.
                    JSONObject jsonobject = new JSONObject();

                    try {
                        jsonobject.put("id", temp.getId());
                        jsonobject.put("category_id", temp.getCategory_id());
                        jsonobject.put("lat", latitude);
                        jsonobject.put("lng", longitude);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String jsonobject_str = jsonobject.toString();


                    // Uses the UPDATE_SHOP_DETAILS tag, the same as openDialog, so the reply is
                    // handled by updateDetails.
                    AsyncTask asyncTask = new AsyncTask(getContext(), MethodType.POST, UrlEndPoints.UPDATE_SHOP_DETAILS, jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_SHOP_DETAILS);
                    asyncTask.setIs_loader(true);
                    asyncTask.execute();

                }else{
                    // Can't get location.
                    // GPS or network is not enabled.
                    // Ask user to enable GPS/network in settings.
                    gps.showSettingsAlert();
                }

            }
        });
    } catch (Exception e) {

    }
}
    /**
     * Opens the edit dialog prefilled from temp. Its update button opens a confirmation, and Yes
     * POSTs the editable fields to UPDATE_SHOP_DETAILS.
     */
    public void openDialog() {
        try {

            // Built with R.style.AppTheme rather than the default dialog theme, and shown before
            // its fields are filled.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(),R.style.AppTheme);
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_emergency_details, null);
            dialogBuilder.setView(dialogView);
            // Kept in the field, not a local variable, so updateDetails can close it once the
            // server accepts the change.
            alertDialog = dialogBuilder.create();
            alertDialog.show();

            TextInputLayout textLayoutinput_et_mobile = (TextInputLayout) dialogView.findViewById(R.id.textLayoutinput_et_mobile);
            final EditText et_title = (EditText) dialogView.findViewById(R.id.et_title);
            final EditText et_mobile = (EditText) dialogView.findViewById(R.id.et_mobile);
            final EditText et_alternate_mobile= (EditText) dialogView.findViewById(R.id.et_alternate_mobile);
            final EditText et_description = (EditText) dialogView.findViewById(R.id.et_description);
            final EditText et_website= (EditText) dialogView.findViewById(R.id.et_website);
            final EditText et_email= (EditText) dialogView.findViewById(R.id.et_email);
            final EditText et_subtitle = (EditText) dialogView.findViewById(R.id.et_subtitle);

            ImageView btn_cancle_add_offer = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
            Glide.with(getContext()).load(R.drawable.back_arrow)
                    .into(btn_cancle_add_offer);

            btn_cancle_add_offer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });

            // Prefill reads temp after the dialog is already showing. If temp is null, the first
            // getter throws into the outer catch, so the dialog stays open unfilled and the update
            // button never gets its listener.
            et_title.setText(temp.getTitle());
            // Title and mobile cannot be edited here; mobile is also hidden together with its
            // TextInputLayout. Neither is included in the update request below.
            et_title.setEnabled(false);
            et_mobile.setText(temp.getMobile());
            et_mobile.setEnabled(false);
            et_mobile.setVisibility(View.GONE);
            textLayoutinput_et_mobile.setVisibility(View.GONE);
            et_email.setText(temp.getEmail());
            et_website.setText(temp.getWebsite());
            et_alternate_mobile.setText(temp.getAlternate_mobile());
            et_description.setText(temp.getDescription());
            et_subtitle.setText(temp.getSubtitle());
            // Focus goes to the subtitle. The cursor is moved to its end only when the subtitle
            // has a real value, meaning not null, not "" and not "undefined".
            et_subtitle.requestFocus();
            if(temp.getSubtitle()!=null && !temp.getSubtitle().equals("") && !temp.getSubtitle().equals("undefined")) {
                et_subtitle.setSelection(et_subtitle.getText().length());
            }

            final String alertMessage = "Are you sure to update ?\n ";

            Button btn_shop_update = (Button) dialogView.findViewById(R.id.btn_shop_update);
            btn_shop_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Builds a separate confirmation dialog. The local alertDialog hides the
                    // field, so dismissing it here leaves the edit dialog open until updateDetails
                    // closes it.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                    dialogBuilder.setView(dialogView);
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();

                    TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
                    TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                    TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);
                    alert_message.setText(alertMessage);

                    No.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                        }
                    });

                    Yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            try {


                                JSONObject jsonobject = new JSONObject();

                                // id and category_id come from temp. The editable fields are read
                                // at the moment Yes is tapped, not when the dialog opened.
                                jsonobject.put("id", temp.getId());
                                jsonobject.put("category_id",temp.getCategory_id());
                                // alternate_mobile, description and subtitle go through
                                // Constants.makeFirstLeterCap before they are sent.
                                jsonobject.put("alternate_mobile", Constants.makeFirstLeterCap(et_alternate_mobile.getText().toString()));
                                jsonobject.put("description", Constants.makeFirstLeterCap(et_description.getText().toString()));
                                // Email and website are put as the EditText's Editable, with no
                                // case change applied.
                                jsonobject.put("cnt_email",et_email.getText());
                                jsonobject.put("website", et_website.getText());
                                jsonobject.put("subtitle", Constants.makeFirstLeterCap(et_subtitle.getText().toString()));

                                // Tagged UPDATE_SHOP_DETAILS; the result, including the refreshed
                                // model, comes back to updateDetails.
                                AsyncTask asyncTask = new AsyncTask(getContext(), MethodType.POST, UrlEndPoints.UPDATE_SHOP_DETAILS, jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_SHOP_DETAILS);
                                asyncTask.setIs_loader(true);
                                asyncTask.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {

        }
    }
    /**
     * Routes each finished request to its handler by the tag given when the task was created.
     */
    @Override
    public void getResponse(Response response,MethodSelection interface_method) {
        try {
            // Tags without a case are ignored. Exceptions escaping a handler are swallowed here.
            switch (interface_method){
                case GET_EMERGENCY_DETAILS:
                    setDetails(response);
                    break;
                case UPDATE_SHOP_DETAILS:
                    updateDetails(response);
                    break;
                case UPDATE_PASSWORD:
                    updatePasswordResponse(response);
                    break;

            }

        } catch (Exception e) {

        }
    }

    /**
     * On success, parses the "result" member into temp, saves its id as "shop_id", fills the text
     * views and starts the app update check. A null or unsuccessful response leaves the views and
     * temp unchanged.
     */
    public void setDetails(Response response) {
        try {
            if(response!=null&&response.getIs_success())
            {
                JSONObject json_object=new JSONObject(response.getData());
                Gson gson = new Gson();
                // "result" is read as a string and parsed by Gson. This replaces temp, so the
                // edit, location and password flows use these values from now on.
                temp =gson.fromJson(json_object.getString("result"), EmergencyDetailsDbModel.class);

                SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The id is saved as a string through ""+id, and commit() writes it synchronously
                // before the views are filled.
                editor.putString("shop_id", ""+temp.getId());
                editor.commit();

                tv_title.setText(temp.getTitle());
                // Each optional line uses the same rule: it is shown with its label only when the
                // value is not null, not "" and not the literal "undefined", and hidden otherwise.
                // For example, a description of "Open 24h" shows "Description : Open 24h", while
                // "undefined" hides the view.
                String description="Description : "+temp.getDescription();
                if(temp.getDescription()!=null && !temp.getDescription().equals("") && !temp.getDescription().equals("undefined")) {
                    tv_description.setText(description);
                    tv_description.setVisibility(View.VISIBLE);
                }else {
                    tv_description.setVisibility(View.GONE);
                }
                String subtitle="Subtitle : "+temp.getSubtitle();
                if(temp.getSubtitle()!=null && !temp.getSubtitle().equals("") && !temp.getSubtitle().equals("undefined")) {
                    tv_subtitle.setText(subtitle);
                    tv_subtitle.setVisibility(View.VISIBLE);
                }else {
                    tv_subtitle.setVisibility(View.GONE);
                }
                String owner_no="Mobile : "+temp.getMobile();
                tv_mobile.setText(owner_no);
                if(temp.getMobile()!=null && !temp.getMobile().equals("") && !temp.getMobile().equals("undefined")) {
                    tv_mobile.setText(owner_no);
                    tv_mobile.setVisibility(View.VISIBLE);
                    tv_mobile.setVisibility(View.GONE);
                }else {
                    tv_mobile.setVisibility(View.GONE);
                }
                // The alternate mobile number is labeled "Enquiry Number", and it follows the same
                // show-or-hide rule.
                String mobile="Enquiry Number : "+temp.getAlternate_mobile();
                if(temp.getAlternate_mobile()!=null && !temp.getAlternate_mobile().equals("") && !temp.getAlternate_mobile().equals("undefined")) {
                    tv_alternate_mobile.setText(mobile);
                    tv_alternate_mobile.setVisibility(View.VISIBLE);
                }else {
                    tv_alternate_mobile.setVisibility(View.GONE);
                }
                // Website and email follow the same rule, each with its own label prefix.
                String website="Website : "+temp.getWebsite();
                if(temp.getWebsite()!=null && !temp.getWebsite().equals("") && !temp.getWebsite().equals("undefined")) {
                    tv_website.setText(website);
                    tv_website.setVisibility(View.VISIBLE);
                }else {
                    tv_website.setVisibility(View.GONE);
                }
                String email="Email : "+temp.getEmail();
                if(temp.getEmail()!=null && !temp.getEmail().equals("") && !temp.getEmail().equals("undefined")) {
                    tv_email.setText(email);
                    tv_email.setVisibility(View.VISIBLE);
                }else {
                    tv_email.setVisibility(View.GONE);
                }

                // App auto update check
                try {
                    // The update check is wrapped in its own try, so an AppUpdater failure is
                    // logged under "excp in appupdater" and does not undo the views already
                    // filled.
                    AppUpdater appUpdater = new AppUpdater(getActivity());
                    appUpdater.start();

                    new AppUpdater(getActivity())
                            .setDisplay(Display.SNACKBAR)
                            .setDisplay(Display.DIALOG) //Optional
                            .setDisplay(Display.NOTIFICATION);

                    new AppUpdater(getActivity())
                            .setUpdateFrom(UpdateFrom.GOOGLE_PLAY);

                    new AppUpdater(getActivity())
                            .showEvery(5);

                    new AppUpdater(getActivity())
                            .setTitleOnUpdateAvailable("Update available")
                            .setContentOnUpdateAvailable("Check out the latest version available of my app!")
                            .setTitleOnUpdateNotAvailable("Update not available")
                            .setContentOnUpdateNotAvailable("No update available. Check for updates again later!")
                            .setButtonUpdate("Update now?");
                } catch (Exception e) {
                    Log.e("excp in appupdater",""+e.getMessage());
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Handles replies to both the detail edit and the location update. On success it closes the
     * edit dialog, shows the server's message and refreshes temp and the views.
     */
    public void updateDetails(Response response) {
        try {
            if(response!=null&&response.getIs_success())
            {

                // Cancels the field set by openDialog before anything else. If that throws, or if
                // "message" is missing, the outer catch skips the toast and leaves the views
                // unchanged.
                alertDialog.cancel();
                JSONObject json_object=new JSONObject(response.getData());
                Toast.makeText(getActivity(), json_object.getString("message"), Toast.LENGTH_LONG).show();

                Gson gson = new Gson();
                // The server's "result" replaces temp, so the next openDialog is prefilled with
                // the saved values, not the ones typed.
                temp =gson.fromJson(json_object.getString("result"), EmergencyDetailsDbModel.class);

                // Uses the same show-or-hide rule as setDetails. Unlike setDetails, it neither
                // rewrites "shop_id" nor starts the update check.
                tv_title.setText(temp.getTitle());
                String description="Description : "+temp.getDescription();
                if(temp.getDescription()!=null && !temp.getDescription().equals("") && !temp.getDescription().equals("undefined")) {
                    tv_description.setText(description);
                    tv_description.setVisibility(View.VISIBLE);
                }else {
                    tv_description.setVisibility(View.GONE);
                }
                String subtitle="Subtitle : "+temp.getSubtitle();
                if(temp.getSubtitle()!=null && !temp.getSubtitle().equals("") && !temp.getSubtitle().equals("undefined")) {
                    tv_subtitle.setText(subtitle);
                    tv_subtitle.setVisibility(View.VISIBLE);
                }else {
                    tv_subtitle.setVisibility(View.GONE);
                }
                // The mobile line is built with the same label pattern. It takes its value from
                // the refreshed model, not from the edit dialog, because that dialog never sends a
                // mobile number.
                String owner_no="Mobile : "+temp.getMobile();
                tv_mobile.setText(owner_no);
                if(temp.getMobile()!=null && !temp.getMobile().equals("") && !temp.getMobile().equals("undefined")) {
                    tv_mobile.setText(owner_no);
                    tv_mobile.setVisibility(View.VISIBLE);
                    tv_mobile.setVisibility(View.GONE);
                }else {
                    tv_mobile.setVisibility(View.GONE);
                }
                String mobile="Enquiry Number : "+temp.getAlternate_mobile();
                if(temp.getAlternate_mobile()!=null && !temp.getAlternate_mobile().equals("") && !temp.getAlternate_mobile().equals("undefined")) {
                    tv_alternate_mobile.setText(mobile);
                    tv_alternate_mobile.setVisibility(View.VISIBLE);
                }else {
                    tv_alternate_mobile.setVisibility(View.GONE);
                }
                // The website and email lines are rebuilt from the server's copy, so any
                // normalization done on the server shows up here.
                String website="Website : "+temp.getWebsite();
                if(temp.getWebsite()!=null && !temp.getWebsite().equals("") && !temp.getWebsite().equals("undefined")) {
                    tv_website.setText(website);
                    tv_website.setVisibility(View.VISIBLE);
                }else {
                    tv_website.setVisibility(View.GONE);
                }
                String email="Email : "+temp.getEmail();
                if(temp.getEmail()!=null && !temp.getEmail().equals("") && !temp.getEmail().equals("undefined")) {
                    tv_email.setText(email);
                    tv_email.setVisibility(View.VISIBLE);
                }else {
                    tv_email.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }






}
