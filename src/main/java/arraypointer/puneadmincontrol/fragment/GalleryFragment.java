/*
 * Shows a paged list of gallery photos for the provider ID stored in shared preferences, and lets
 * the user add a new photo with a title, subtitle and description. Page requests and uploads run
 * as async tasks that call back into getResponse, which sends photo pages to setPhotos and upload
 * results to addItemToExistingData; both feed the GalleryCustomAdapter. Adding a photo goes
 * through a form dialog, then an image picker whose result arrives in onActivityResult and becomes
 * a file path, then a confirmation dialog that starts the upload. The fields image_path,
 * img_gallery and alertDialog carry state between these steps.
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
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import arraypointer.puneadmincontrol.adapter.GalleryCustomAdapter;
import arraypointer.puneadmincontrol.data_models.GalleryDbModel;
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
 * Implements the response callback for the async tasks and the adapter's load-more listener, so
 * the adapter and the tasks both call back into this fragment.
 */
public class GalleryFragment extends Fragment implements ResponseInterface,GalleryCustomAdapter.OnLoadMoreListener {
    /**
     * Read from default shared preferences in onCreate; each falls back to an empty string when
     * the key is absent.
     */
    String auth_token;
    String id;
    private static final String TAG = "Gallery Fragment";
    Context context;
    String category_id;
    LinearLayoutManager layout_manager;
    GalleryCustomAdapter adapter;
    /**
     * Holds the add-photo form dialog so that addItemToExistingData can close it once an upload
     * succeeds.
     */
    AlertDialog alertDialog;
    /**
     * Lets the anonymous click listeners pass this fragment as the callback target of the tasks
     * they start.
     */
    GalleryFragment my_object=this;
    AlertDialog.Builder dialogBuilder;
    ImageView img_gallery;
    /**
     * File path of the picked image, set in onActivityResult and reset to null whenever an
     * add-photo response arrives.
     */
    String image_path=null;
    /**
     * Routes activity results: 0 means the fragment launched its own picker, and any other value
     * sends the result to the adapter.
     */
    int image_from=1;
    RecyclerView rv_gallery;
    RecyclerView recycler_view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token=sharedPref.getString("auth_token","");
        id=sharedPref.getString("id","");
        category_id=sharedPref.getString("category_id","");
        // context must be assigned before requestStoragePermission, because the permission check
        // reads it.
        context=getActivity();
        requestStoragePermission();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.fragment_recycler_view, container, false);
try{
    recycler_view=(RecyclerView)rootview.findViewById(R.id.recycler_view);
    FloatingActionButton fab_add_item =(FloatingActionButton)rootview.findViewById(R.id.fab_add_item);
    layout_manager = new LinearLayoutManager(getActivity());
    recycler_view.setLayoutManager(layout_manager);

    // The adapter receives this fragment as its third argument, which lets it ask for later pages
    // through onLoadMore.
    adapter=new GalleryCustomAdapter(getContext(),auth_token,this);
    adapter.setRecyclerView(recycler_view,fab_add_item);
    adapter.setMoreLoading(false);
    adapter.setLinearLayoutManager(layout_manager);
    recycler_view.setAdapter(adapter);

    // Loads the first page, page 0, as soon as the list is set up.
    onLoadMore(0);

    fab_add_item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addItem();
        }
    });
}catch (Exception e){};


        return rootview;
    }

    @Override
    public void onLoadMore(int page) {
    try{

        // For page 2 the body is {"provider_id": id, "page": 2}. It is posted without a loader, so
        // scrolling is not blocked.
        JSONObject request_object=new JSONObject();
        request_object.put("provider_id",id);
        request_object.put("page",page);


        AsyncTask my_task=new AsyncTask(context,MethodType.POST,UrlEndPoints.GET_PHOTOS_FOR_SHOP,request_object.toString(),auth_token,my_object,MethodSelection.GET_PHOTOS_FOR_SHOP);
        my_task.setIs_loader(false);
        my_task.execute();



    }catch (Exception e ){
        e.printStackTrace();
    }

    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
    try{
        // Only the two calls this fragment starts are handled. Any other MethodSelection falls
        // through with no effect.
        switch (interface_method){
            case GET_PHOTOS_FOR_SHOP:
                setPhotos(response);
                break;
            case ADD_PHOTOS:
                addItemToExistingData(response);
                break;
        }
    }catch (Exception e)
    {}
    }

    public void addItemToExistingData(Response response){
try{
    // Cleared on every response, success or not, so a later upload does not reuse this image
    // unless the user picks one again.
    image_path=null;
    if (response!=null){
        if (response.getIs_success()){
            // The form is closed only on success, which keeps the user's input on screen when the
            // server reports a failure.
            alertDialog.cancel();
           JSONObject response_data=new JSONObject(response.getData());
            Toast.makeText(context,response_data.getString("message"),Toast.LENGTH_LONG).show();
            Gson gson=new Gson();
            // The server echoes the created record under "result". It is placed at the top of the
            // list, so it appears without a reload.
            GalleryDbModel temp=gson.fromJson(response_data.getString("result"),GalleryDbModel.class);
            adapter.addItemAtFirstPosition(temp);
        }
        else{
            JSONObject my_response=new JSONObject(response.getData());
            Toast.makeText(context,my_response.getString("message"),Toast.LENGTH_LONG).show();
        }
    }
}catch (Exception e){}
    }


    public void setPhotos(Response response){

try{
    if(response!=null ) {
        if (response.getIs_success()) {
            JSONObject my_response = new JSONObject(response.getData());
            JSONArray my_result_set = my_response.getJSONArray("result");
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            Type list_type = new TypeToken<ArrayList<GalleryDbModel>>() {}.getType();
            // The "result" array is turned back into a string so that Gson can map it onto a list
            // of GalleryDbModel.
            ArrayList<GalleryDbModel> list = gson.fromJson(String.valueOf(my_result_set), list_type);
            // A non-empty page is appended and the more-loading flag is set false. An empty page
            // turns off the progress indicator and sets the flag true, the opposite state.
            if (list.size() > 0) {
                    adapter.addItemMore(list);
                    adapter.setMoreLoading(false);


            } else {
                    adapter.setProgressMore(false);
                    adapter.setMoreLoading(true);
                }
            }

     else{
            JSONObject my_response=new JSONObject(response.getData());
        }
    }
     }catch (Exception e){}
    }

    public void addItem(){
try{
    dialogBuilder=new AlertDialog.Builder(context,R.style.AppTheme);
    View dialogView= LayoutInflater.from(context).inflate(R.layout.dialog_add_photo, null);
    dialogBuilder.setView(dialogView);
    // Stored in the field rather than a local so that the success handler can close this form
    // later.
    alertDialog=dialogBuilder.create();
    alertDialog.show();

    ImageView cancel_button=(ImageView)dialogView.findViewById(R.id.btn_cancle_add_offer);
    Glide.with(context).load(R.drawable.back_arrow).into((cancel_button));
    cancel_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            alertDialog.cancel();
        }
    });


    final EditText et_title=(EditText)dialogView.findViewById(R.id.et_title);
    final EditText et_description=(EditText)dialogView.findViewById(R.id.et_description);
    final EditText et_subtitle=(EditText)dialogView.findViewById(R.id.et_subtitle);


    // Kept in a field because onActivityResult draws the picked image into it after the picker
    // returns.
    img_gallery =(ImageView)dialogView.findViewById(R.id.img_gallery);
    Glide.with(context).load("").error(R.drawable.add_image).into(img_gallery);

    Button btn_submit=(Button)dialogView.findViewById(R.id.btn_submit);
    btn_submit.setText("Submit");

    img_gallery.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPickImage(view);

        }
    });

    btn_submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {


                String alertMessage= "Are you sure to add ?\n ";



                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(getContext());
                View dialogView= LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                dialogBuilder.setView(dialogView);
                // This local dialog shadows the alertDialog field. Dismissing it closes only the
                // confirmation, and the form stays open until the upload succeeds.
                final AlertDialog alertDialog=dialogBuilder.create();
                alertDialog.show();
                TextView alert_message=(TextView)dialogView.findViewById(R.id.update_photo_message);
                TextView No=(TextView)dialogView.findViewById(R.id.dialog_cancel);
                TextView Yes=(TextView)dialogView.findViewById(R.id.dialog_ok);
                alert_message.setText(alertMessage);

                No.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                Yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        alertDialog.dismiss();
                        JSONObject jsonobject=new JSONObject();
                        try{
                            jsonobject.put("provider_id",id);
                            jsonobject.put("title",Constants.makeFirstLeterCap(et_title.getText().toString()));
                            jsonobject.put("description",Constants.makeFirstLeterCap(et_description.getText().toString()));
                            jsonobject.put("subtitle",Constants.makeFirstLeterCap(et_subtitle.getText().toString()));
                            jsonobject.put("category_id",category_id);
                            jsonobject.put("is_paid",1);


                            // image_path is the last path stored by onActivityResult, or null if
                            // no image was picked since the last response. The text fields are
                            // read only at this moment, so edits made up to confirmation are sent.
                            ImageUploadAsyncTask my_task = new ImageUploadAsyncTask(image_path,context, UrlEndPoints.ADD_PHOTOS_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.ADD_PHOTOS);

                            my_task.setIs_loader(true);
                            my_task.execute();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });



        }
    });
}
catch (Exception e){
    e.printStackTrace();

}
    }

    public void  onPickImage(View view){

        Intent chooseImageIntent = ImagePicker.getPickImageIntent(context);

        // Set before launching so that onActivityResult treats the coming result as the fragment's
        // own, not the adapter's.
        image_from=0;

        // Request code 145 must match the case in onActivityResult, or the picked image is
        // ignored.
        startActivityForResult(chooseImageIntent, 145);

        }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    // The flag is reset to 1 on entry, so only the one result right after onPickImage is handled
    // here.
    if (image_from==0) {
        Log.e("image from","fragment");
        image_from=1;
        switch (requestCode) {

            case 145:
                try {




                    // The picked bitmap is saved into the media store, the resulting content URI
                    // is resolved to a file path, and that path is both shown and kept for the
                    // upload. Any failure along the way shows "Image not selected" instead.
                    Bitmap bitmap = ImagePicker.getImageFromResult(context,resultCode, data);
                    Uri tempUri=getImageUri(context,bitmap);
                    image_path=getRealPathFromURI(tempUri);


                    Glide.with(context).load(image_path).into(img_gallery);


                } catch (Exception e) {
                    Toast.makeText(context,"Image not selected",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }else{
        Log.e("image from","adapter");
        adapter.onActivityResult(requestCode, resultCode, data);
    }
    }
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the device's image collection under the title "Title"
        // and returns its content URI as a string, which is then parsed.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Queries all columns for the URI and reads the DATA column of the first row, which holds
        // the file path of the stored image.
        Cursor cursor = context.getContentResolver().query(uri, null, null,null,null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    private static final int PERMISSION_REQUEST_CODE = 123;
    private void requestStoragePermission() {
        // The request is made only when READ_EXTERNAL_STORAGE is not yet granted. It is sent
        // through the host activity with request code 123.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED){

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)){
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }




    }
}
