/*
 * Lists a provider's paid notifications in a paged RecyclerView and lets the provider send a new
 * one, with an optional picture, through a form dialog and then a confirmation dialog. onCreate
 * reads login values from default shared preferences and asks for storage read permission.
 * onCreateView wires the adapter and requests page 0, and getResponse routes each task reply by
 * its MethodSelection tag to setNotificationData or addItemToExistingData. A picture picked in the
 * form comes back as an activity result with request code 145; it is written to the media store
 * and turned into a file path held in image_path, which the send step hands to
 * ImageUploadAsyncTask. The alertDialog, img_notification and image_path fields tie these
 * callbacks together, so the add dialog must be open before a picture result or an add reply comes
 * back.
 */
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

/***************This fragment for paid notification request*****************/

public class PaidNotificationFragment extends Fragment implements NotificationCustomAdapter.OnLoadMoreListener,ResponseInterface{
    String TAG = "Paid Notification";
    RecyclerView recycler_view;
    LinearLayoutManager layout_manager;
    NotificationCustomAdapter adapter;
    FloatingActionButton fab_add_item;
    /**
     * image_path is null until an image is picked. It is cleared again after a notification is
     * sent successfully, and when the add dialog opens.
     */
    String  name, id, auth_token, redirect_category_id,image_path;
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Lets the anonymous listeners hand the fragment to the tasks as their response callback,
     * since this inside them means the listener.
     */
    PaidNotificationFragment my_object = this;
    /**
     * Set each time addItem builds a dialog and read in onActivityResult to show the picked
     * picture, so it always points at the image view of the latest dialog.
     */
    ImageView img_notification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");
        id = sharedPref.getString("id", "");
        name = sharedPref.getString("name", "");
        redirect_category_id = sharedPref.getString("category_id", "");
        // context must be set before requestStoragePermission runs, because that method passes it
        // to ContextCompat.checkSelfPermission.
        context = getActivity();
        // The permission is asked for as soon as the fragment is created, before any picture is
        // picked.
        requestStoragePermission();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview =inflater.inflate(R.layout.fragment_recycler_view,container,false);
        try {
            Log.e("inside","PaidNotificationFragment");

            recycler_view = (RecyclerView) rootview.findViewById(R.id.recycler_view);
            fab_add_item = (FloatingActionButton) rootview.findViewById(R.id.fab_add_item);
            layout_manager = new LinearLayoutManager(getActivity());
            recycler_view.setLayoutManager(layout_manager);
            adapter = new NotificationCustomAdapter(getContext(), auth_token,this);
            // Unlike the offer list, the adapter here also receives the floating add button along
            // with the RecyclerView.
            adapter.setRecyclerView(recycler_view,fab_add_item);
            adapter.setMoreLoading(false);
            adapter.setLinearLayoutManager(layout_manager);
            recycler_view.setAdapter(adapter);
            // Page 0 is fetched at once, and its reply comes back tagged GET_NOTIFICATIONS.
            onLoadMore(0);

            fab_add_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("On butt","Click");
                    addItem();
                }
            });
        }catch (Exception e){
            Log.e(TAG+"Bind",e.getMessage());
        }

        return rootview;
    }

    @Override
    public void onLoadMore(int page) {
        try {
            Log.e("On load","herer");

            // Each request carries provider_id from preferences and the page number, and goes to
            // the PAID_NOTIFICATION_FRAGMENT endpoint.
            JSONObject request_object = new JSONObject();
            request_object.put("provider_id",id);
            request_object.put("page",page);

            AsyncTask my_task = new AsyncTask(context,
                    MethodType.POST,
                    UrlEndPoints.PAID_NOTIFICATION_FRAGMENT,
                    request_object.toString(),
                    auth_token,
                    my_object,
                    MethodSelection.GET_NOTIFICATIONS);

            // Paging passes false to setIs_loader while the send request passes true.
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
            // Tags other than GET_NOTIFICATIONS and ADD_NOTIFICATION fall to the empty default and
            // are dropped.
            switch (interface_method){
                case GET_NOTIFICATIONS:
                    setNotificationData(response);
                    break;
                case ADD_NOTIFICATION:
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
     * Reads the "result" array of the reply into NotificationDbModel items. A non-empty page is
     * appended and the loading flag reset to false, while an empty page, such as "result": [] past
     * the last item, turns off the progress row and sets the flag to true.
     */
    public void  setNotificationData(Response response){
        try {
            if (response != null){
                // Response with true flag
                if(response.getIs_success() == true){
                    JSONArray my_result_set = new JSONObject(response.getData()).getJSONArray("result");
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    // The TypeToken subclass keeps the generic element type so Gson builds
                    // NotificationDbModel objects rather than maps.
                    Type list_type = new TypeToken<ArrayList<NotificationDbModel>>(){}.getType();
                    ArrayList<NotificationDbModel> list =
                            gson.fromJson(String.valueOf(my_result_set), list_type);
                    if (list.size()>0)
                    {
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
            Log.e(TAG,e.getMessage());
        }
    }



    public void addItem() {
        try {
            Log.e("inside","dialog_add_notifications");
            // A new dialog starts without a picture, so one picked in a cancelled dialog is not sent.
            image_path = null;
            // This dialog uses the app theme, and its reference is stored so addItemToExistingData
            // can close it after a successful send.
            dialogBuilder = new AlertDialog.Builder(context,R.style.AppTheme);
            LayoutInflater inflater = LayoutInflater.from(context);
            final View dialogView = inflater.inflate(R.layout.dialog_add_notifications, null);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            alertDialog.show();

            final ImageView cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
            Glide.with(context).load(R.drawable.back_arrow).into(cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });

            final EditText et_notification_text = (EditText) dialogView
                    .findViewById(R.id.et_notification_text);

             img_notification = (ImageView) dialogView
                    .findViewById(R.id.img_notification);
            Glide.with(context).load("").error(R.drawable.add_image).into(img_notification);
            et_notification_text.setError(null);

            final Button btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
            btn_submit.setText("Send");
            // Tapping the picture starts the picker, and the result arrives in onActivityResult,
            // which fills image_path and redraws this view.
            img_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickImage(view);
                }
            });


            btn_submit.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the text is required and the picture is optional, so image_path
                            // can still be null when the request is built.
                            boolean cancel = false;
                            View focusView = null;
                            if (TextUtils.isEmpty(et_notification_text.getText())) {
                                et_notification_text.setError("Notification Text compulsory");
                                focusView = et_notification_text;
                                cancel = true;
                            }
                            if (cancel) {
                                focusView.requestFocus();
                            } else {
                                // Handel ADD NOTIFICATION Request call here
                                String alertMessage = "Are you sure to Add Paid Notification ?\n ";
                                // The confirmation dialog opens over the form, which stays open so
                                // its text can be read after Yes is pressed.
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
                                        // Only the confirmation closes here; the form stays up
                                        // until a successful reply closes it.
                                        conf_dialog.dismiss();
                                        JSONObject jsonobject = new JSONObject();
                                        try {
                                            jsonobject.put("provider_id",id);
                                            jsonobject.put("message",
                                                    Constants.makeFirstLeterCap(et_notification_text.getText().toString()));
                                            // is_paid is always 1 from this screen.
                                            jsonobject.put("is_paid",1);
                                            // image_path is read when Yes is pressed, so the
                                            // request takes whatever path the last picker result
                                            // left, or null if no picture was picked in this
                                            // dialog.
                                            ImageUploadAsyncTask my_task = new ImageUploadAsyncTask(image_path,context,
                                                    UrlEndPoints.NOTIFICATIONS_ADD_URL,
                                                    jsonobject.toString(),
                                                    auth_token,
                                                    my_object,
                                                    MethodSelection.ADD_NOTIFICATION);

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
            Log.e("mesage",e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Handles the ADD_NOTIFICATION reply, whose data holds a "message" string and a "result"
     * object.
     */
    public void addItemToExistingData(Response response){
        try {
            // Handel Null responses
            if (response != null){
                if(response.getIs_success() == true){
                    // Success clears the picture path, closes the form, shows the server message
                    // and puts the new notification at the top of the list.
                    image_path =null;
                    alertDialog.cancel();
                    JSONObject response_data = new JSONObject(response.getData());

                    Toast.makeText(context,response_data.getString("message"),Toast.LENGTH_LONG).show();

                    Gson gson = new Gson();
                    NotificationDbModel temp = gson.fromJson(response_data.getString("result"),NotificationDbModel.class);
                    adapter.addItemAtFirstPosition(temp);
                }
                else {
                    // On failure the server message is shown, but the form stays open with its
                    // text and picture, so the provider can press Send again.
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context,my_response.getString("message"),Toast.LENGTH_LONG).show();

                }
            }
            else {
                Log.e(TAG,"Null resonse");
            }

        }
        catch (Exception e){

        }
    }

    public void onPickImage(View view) {
        // Click on image button
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(context);
        // 145 is the code onActivityResult matches to recognise the picker's result; any other
        // code goes to the superclass.
        startActivityForResult(chooseImageIntent, 145);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 145:

                try {
                    // Turns the picker result into a bitmap, stores it in the media store to get a
                    // content URI, then resolves that URI to a file path. Any exception in these
                    // steps is logged and image_path keeps its previous value.
                    Bitmap bitmap= ImagePicker.getImageFromResult(context, resultCode, data);
                    Uri tempUri = getImageUri(context,bitmap);
                     image_path = getRealPathFromURI(tempUri);


                    // Loads the resolved path into the image view of the most recently opened
                    // dialog.
                    Glide.with(context).load(image_path).into(img_notification);


                } catch (Exception e) {
                    Log.e("cancel excp",""+e.getMessage());
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes the bitmap returned by ImagePicker and stores it through the media store so it can
     * later be resolved to a file path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // MediaStore.Images.Media.insertImage saves the bitmap as a new gallery image titled
        // "Title" and returns its content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Reads the DATA column of the first row, which holds the file path of the media store
        // entry.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }


    /*
     * Requests read access to external storage if it has not been granted yet
     * */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            // The answer to this request goes to the activity under request code 123.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }

    }

}
