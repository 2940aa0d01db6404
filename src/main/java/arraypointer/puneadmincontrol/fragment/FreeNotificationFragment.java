package arraypointer.puneadmincontrol.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.adapter.NotificationCustomAdapter;
import arraypointer.puneadmincontrol.data_models.NotificationDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.Constants;
import arraypointer.puneadmincontrol.util.ImagePicker;
import arraypointer.puneadmincontrol.util.ImageUploadAsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists free notifications page by page and lets the user add one; it is the callback target for
 * both the list and the add requests.
 */
public class FreeNotificationFragment extends Fragment implements NotificationCustomAdapter.OnLoadMoreListener, ResponseInterface {

    Context context;

    /**
     * Interface to get the response
     */
    FreeNotificationFragment my_object = this;


    RecyclerView recycler_view;
    LinearLayoutManager layout_manager;

    FloatingActionButton fab_add_item;

    /**
     * Tag string for logging
     */
    String TAG = "Free Notification";

    // User Data Variables
    String auth_token;
    String id;
    String name;
    String redirect_category_id;

    /**
     * Adapter holding the loaded notifications
     */
    NotificationCustomAdapter adapter;

    // Loading the shared preference and setting up the view
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading the preference manager
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Missing keys fall back to an empty string, so these fields are never null.
        auth_token = sharedPref.getString("auth_token", "");
        id = sharedPref.getString("id", "");
        name = sharedPref.getString("name", "");
        redirect_category_id = sharedPref.getString("category_id", "");

        // Getting the context
        context = getActivity();

        // context must already be assigned above, because the permission check reads it.
        requestStoragePermission();

    }

    // Inflating the View of the Fragment and defining the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached here; the fragment manager adds it to the container.
        final View rootview = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        // Any failure below is swallowed and the inflated view is still returned, possibly without
        // adapter or listeners.
        try {

            //Initialization of variables
            recycler_view = rootview.findViewById(R.id.recycler_view);
            fab_add_item = rootview.findViewById(R.id.fab_add_item);

            // Setting up the layout manager for the notification list
            layout_manager = new LinearLayoutManager(getActivity());
            recycler_view.setLayoutManager(layout_manager);

            // Creating the adapter
            adapter = new NotificationCustomAdapter(getContext(), auth_token, this);

            // Setting up the recycler view and adapter for load more
            adapter.setRecyclerView(recycler_view, fab_add_item);
            // Starts false; setNotificationData sets it back to false after a non-empty page and
            // to true only after an empty one.
            adapter.setMoreLoading(false);
            adapter.setLinearLayoutManager(layout_manager);

            // Finally setting up the adapter
            recycler_view.setAdapter(adapter);

            // Calling the load more method for the loading data
            onLoadMore(0);

            // Add methods for handling button
            fab_add_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItem();
                }
            });

        } catch (Exception e) {

            // Empty Catch Block

        }

        // Returning back the view
        return rootview;
    }

    /**
     * Load the given page of free notifications
     */
    @Override
    public void onLoadMore(int page) {

        try {

            // Creating the json object for sending the request
            JSONObject request_object = new JSONObject();
            // The provider id comes from preferences; the page number is sent exactly as given,
            // and the first load asks for page 0.
            request_object.put("provider_id", this.id);
            request_object.put("page", page);

            // Start the new async task to get the response
            AsyncTask my_task = new AsyncTask(context, MethodType.POST, UrlEndPoints.FREE_NOTIFICATION_FRAGMENT, request_object.toString(), auth_token, my_object, MethodSelection.GET_NOTIFICATIONS);
            // No blocking loader for paging, unlike the add request, which shows one.
            my_task.setIs_loader(false);
            my_task.execute();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Response get from the fragment
     *
     * @param response Response get from the background services
     */
    @Override
    public void getResponse(Response response, MethodSelection interface_method) {

        try {

            // One callback serves both requests, so the MethodSelection passed to each task
            // decides the handler.
            switch (interface_method) {

                case GET_NOTIFICATIONS:
                    setNotificationData(response);
                    break;

                case ADD_NOTIFICATION:
                    addItemToExistingData(response);
                    break;
                default:
                    break;

            }

        } catch (Exception e) {

        }

    }

    /**
     * Reads the "result" array from the response data into models. A non-empty page is appended;
     * an empty one stops the progress row and flips the loading flag. Null, failed or unparsable
     * responses change nothing.
     */
    public void setNotificationData(Response response) {

        try {

            if (response != null) {

                // Check if the request succeeded
                if (response.getIs_success()) {

                    // Creating the json array of result set
                    JSONArray my_result_set = new JSONObject(response.getData()).getJSONArray("result");

                    // Creating the Gson Builder
                    GsonBuilder builder = new GsonBuilder();

                    // Creating the gson
                    Gson gson = builder.create();

                    // Creating the arraylist type
                    Type list_type = new TypeToken<ArrayList<NotificationDbModel>>() {
                    }.getType();

                    // Creating the array of data
                    ArrayList<NotificationDbModel> list = gson.fromJson(String.valueOf(my_result_set), list_type);

                    // Now add the new loaded data to list
                    if (list.size() > 0) {

                        // Appended at the end, so pages keep server order.
                        adapter.addItemMore(list);
                        adapter.setMoreLoading(false);

                    } else {

                        // Hides the progress row so an empty page leaves no spinner behind.
                        adapter.setProgressMore(false);
                        adapter.setMoreLoading(true);

                    }

                } else {

                    new JSONObject(response.getData());

                }

            }

        } catch (Exception e) {

        }

    }

    // --------------- Add Item to the Data ---------------------//

    // Dialog Builder to build the alert dialog
    AlertDialog.Builder dialogBuilder;

    // Alert Dialog to show to the user
    AlertDialog alertDialog;

    /**
     * Method is used to add a free notification
     */
    public void addItem() {

        // Builds the add dialog. The dialog and its builder are kept in fields, because
        // addItemToExistingData closes the dialog after a successful send.
        try {
            // A new dialog starts without a picture, so one picked in a cancelled dialog is not sent.
            image_path = null;

            // Creating the dialog box for adding the notification
            dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme);

            // Creating the view of the dialog
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_notifications, null);
            dialogBuilder.setView(dialogView);

            // Creating the alert dialog
            alertDialog = dialogBuilder.create();

            // Showing the alert dialog
            alertDialog.show();

            // Cancel Button to cancel the alert dialog
            ImageView cancel_button = dialogView.findViewById(R.id.btn_cancle_add_offer);
            // Loads the back arrow drawable into the cancel button.
            Glide.with(context).load(R.drawable.back_arrow).into(cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });

            final EditText et_notification_text = dialogView.findViewById(R.id.et_notification_text);
            // Kept in a field because onActivityResult later shows the picked image in it.
            img_notification = dialogView.findViewById(R.id.img_notification);

            Glide.with(context).load("").error(R.drawable.add_image).into(img_notification);

            // Disable the error on save
            et_notification_text.setError(null);

            //Button To Update the values
            Button btn_submit = dialogView.findViewById(R.id.btn_submit);
            btn_submit.setText("Send");

            img_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The result comes back through onActivityResult with
                    // PICK_IMAGE_ACTIVITY_REQUEST_CODE.
                    onPickImage(v);

                }
            });

            //Perform the operation on click listener
            btn_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Validate the input before asking for confirmation
                    boolean cancel = false;
                    View focusView = null;

                    // Checking the errors
                    if (TextUtils.isEmpty(et_notification_text.getText())) {

                        et_notification_text.setError("Notification Text compulsory");
                        focusView = et_notification_text;
                        cancel = true;

                    }

                    if (cancel) {

                        // There was an error; focus the form field with an error.
                        focusView.requestFocus();

                    } else {

                        // Setting the message of the dialog box
                        String alertMessage = "Are you sure to Add Free Notification ?" + "\n ";

                        // This local builder shadows the field; the field still holds the builder
                        // of the add dialog.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog conf_dialog = dialogBuilder.create();
                        conf_dialog.show();

                        // Getting id's of the dialog
                        TextView alert_message = dialogView.findViewById(R.id.update_photo_message);
                        TextView No = dialogView.findViewById(R.id.dialog_cancel);
                        TextView Yes = dialogView.findViewById(R.id.dialog_ok);

                        // Adding the parameters to the dialog box
                        alert_message.setText(alertMessage);

                        // Adding the on click listener
                        No.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes only the confirmation; the add dialog and its typed text
                                // stay open.
                                conf_dialog.cancel();
                            }
                        });
                        Yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Remove the dialog box
                                conf_dialog.dismiss();

                                // If All OK than Create the JSON Object
                                JSONObject jsonobject = new JSONObject();

                                try {
                                    jsonobject.put("provider_id", id);
                                    // The first letter of the message is capitalised before
                                    // sending.
                                    jsonobject.put("message", Constants.makeFirstLeterCap(et_notification_text.getText().toString()));
                                    // Sent as 0 from this free-notification screen.
                                    jsonobject.put("is_paid", 0);

                                    // Creating the async task
                                    ImageUploadAsyncTask my_task = new ImageUploadAsyncTask(image_path, context, UrlEndPoints.NOTIFICATIONS_ADD_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.ADD_NOTIFICATION);
                                    // Shows a loader while the request runs.
                                    my_task.setIs_loader(true);
                                    my_task.execute();

                                } catch (Exception e) {

                                    e.printStackTrace();

                                }

                            }
                        });
                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Add the item at the first position
     *
     * @param response
     */
    public void addItemToExistingData(Response response) {

        try {

            // Check if the response is null
            if (response != null) {
                // The add dialog closes only on success; on failure it stays open and the server
                // message is shown.
                if (response.getIs_success()) {

                    // Only a successful send forgets the picked image; a retry from the still
                    // open dialog sends the image that it shows.
                    image_path = null;

                    // Cancel the alert dialog
                    alertDialog.cancel();

                    // When Operation success full create the data carrying object
                    JSONObject response_data = new JSONObject(response.getData());
                    Toast.makeText(context, response_data.getString("message"), Toast.LENGTH_LONG).show();

                    // Creating the Gson
                    Gson gson = new Gson();

                    // Creating the temporary object
                    NotificationDbModel temp = gson.fromJson(response_data.getString("result"), NotificationDbModel.class);
                    // The server's "result" object goes to the top of the list, ahead of the
                    // loaded pages.
                    adapter.addItemAtFirstPosition(temp);

                } else {

                    // On failure the data is still expected to carry a "message" field; if it does
                    // not, the exception is swallowed and nothing is shown.
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context, my_response.getString("message"), Toast.LENGTH_LONG).show();

                }

            }

        } catch (Exception e) {

        }

    }

    ImageView img_notification;
    String image_path;

    /**
     * onActivityResult matches this code; any other request code is passed to super.
     */
    final static int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 145;

    public void onPickImage(View view) {
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(context);
        startActivityForResult(chooseImageIntent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_IMAGE_ACTIVITY_REQUEST_CODE:

                try {
                    // The bitmap is written to the media store to get a file path for the upload.
                    // If any step throws, image_path keeps its earlier value and the preview is
                    // unchanged.
                    Bitmap bitmap = ImagePicker.getImageFromResult(context, resultCode, data);
                    Uri tempUri = getImageUri(context, bitmap);
                    image_path = getRealPathFromURI(tempUri);
                    Glide.with(context).load(image_path).into(img_notification);
                } catch (Exception e) {

                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Every pick adds a new gallery image titled "Title"; the returned string is its content
        // URI.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row; the query must return at least one row.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Asks only when the permission is not yet granted, and asks whether or not a rationale is
     * suggested.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            // Request code 123 identifies this permission request.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

}
