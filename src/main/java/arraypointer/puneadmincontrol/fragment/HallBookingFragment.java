/*
 * Lists hall bookings for the signed-in provider and lets the user add a new one through a dialog.
 * onCreate reads credentials from shared preferences, and every request uses them. onCreateView
 * wires the RecyclerView to a HallBookingAdapter and fetches the list through onLoadMore. Each
 * network task is given this fragment and a MethodSelection tag, and getResponse uses that tag to
 * send the result either to setData for the list or to addItemToExistingData for a new booking.
 * addItem builds the booking form, and the confirm step uploads it with image_path, which
 * onActivityResult fills after an image is picked and addItemToExistingData clears.
 */
package arraypointer.puneadmincontrol.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.adapter.HallBookingAdapter;
import arraypointer.puneadmincontrol.data_models.HallBookingDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.ImagePicker;
import arraypointer.puneadmincontrol.util.ImageUploadAsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallBookingFragment extends Fragment implements ResponseInterface, HallBookingAdapter.OnLoadMoreListener{


    private static final String TAG = "Hall Booking";
    /**
     * Session values copied from default shared preferences in onCreate; each falls back to an
     * empty string when the key is missing, and auth_token and id go into every request this
     * fragment sends.
     */
    String auth_token;
    String id;
    String category_id;

    RecyclerView recycler_view;
    ImageView img_gallery;
    RecyclerView rv_gallery;
    LinearLayoutManager layout_manager;
    HallBookingAdapter adapter;
    /**
     * Reference to this fragment handed to the adapter and to each task so results come back
     * through onLoadMore and getResponse; inside anonymous listeners "this" would mean the
     * listener, so this field is used there instead.
     */
    HallBookingFragment my_object=this;
    /**
     * The add-booking dialog built in addItem is kept as a field because addItemToExistingData
     * cancels it when the server answers.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Activity captured in onCreate and used later for toasts, dialogs, Glide and content resolver
     * queries.
     */
    Context context;
    DatePickerDialog datePickerDialog;
    /**
     * Form fields of the add dialog; addItem reassigns them each time it inflates a new dialog,
     * and the confirm handler reads them when the booking is sent.
     */
    AutoCompleteTextView et_dialog_name_of_adder;
    TextView tv_user_mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView runs, so the first onLoadMore call already has the
        // token and provider id.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token","");
        id = sharedPref.getString("id","");
        category_id=sharedPref.getString("category_id","");
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview=inflater.inflate (R.layout.fragment_recycler_view, container, false);
        try{

            recycler_view=(RecyclerView)rootview.findViewById(R.id.recycler_view);
            FloatingActionButton fab_add_item=(FloatingActionButton)rootview.findViewById(R.id.fab_add_item);
            layout_manager=new LinearLayoutManager (getActivity ());
            recycler_view.setLayoutManager(layout_manager);
            // The adapter gets the token and this fragment as its load-more listener, plus the
            // RecyclerView and layout manager so it can follow scrolling.
            adapter=new HallBookingAdapter (getContext (),auth_token,my_object);
            adapter.setRecyclerView(recycler_view);
            // The loading flag starts cleared before the first fetch; setData sets it to true
            // after each list response.
            adapter.setMoreLoading (false);
            adapter.setLinearLayoutManager (layout_manager);
            recycler_view.setAdapter(adapter);
            // Page 0 starts the first fetch as soon as the view is built.
            onLoadMore (0);

            //-----------adding item---------------------------------

            fab_add_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItem();
                }
            });

        }
        catch (Exception e){

        }
        return rootview;
    }
      /**
       * Requests bookings for the stored provider id with no loader. Only provider_id goes into
       * the body; the page argument is not sent. The result arrives in getResponse under
       * GET_BOOKINGS.
       */
      @Override
    public void onLoadMore(int page) {

        try{
            JSONObject request_object=new JSONObject ();
            request_object.put ("provider_id",id);
            AsyncTask my_task=new AsyncTask (context,MethodType.POST,UrlEndPoints.HALL_BOOKING_URL,request_object.toString (),auth_token,my_object,MethodSelection.GET_BOOKINGS);
            my_task.setIs_loader (false);
            my_task.execute ();
        }
        catch (Exception e){
            e.printStackTrace ();
        }

    }

    /**
     * Routes a finished task by the tag it was created with; any exception while handling is
     * swallowed, so a malformed response leaves the list and dialog as they were.
     */
    @Override
    public void getResponse(Response response, MethodSelection interface_method) {

        try{

            switch (interface_method){
                case GET_BOOKINGS:
                    setData(response);
                    break;
                case ADD_BOOKING:
                    addItemToExistingData(response);
                    break;
            }
        }
        catch (Exception e){

        }

    }

    /**
     * Handles the ADD_BOOKING result. image_path is cleared first so the next booking starts
     * without an image. On success the dialog closes, the server message is shown, and the
     * "result" object is parsed into a HallBookingDbModel and placed at the top of the list. On
     * failure the dialog also closes and only the message is shown. A null response leaves the
     * dialog open.
     */
    public void addItemToExistingData(Response response) {
        try{

            image_path=null;

            if(response!=null){

                if(response.getIs_success ())
                {
                    alertDialog.cancel ();
                    // Both branches expect getData to be a JSON object with a "message" string; if
                    // the key is missing, an exception is thrown before the toast and the empty
                    // catch swallows it.
                    JSONObject response_data=new JSONObject (response.getData ());
                    Toast.makeText (context,response_data.getString ("message"), Toast.LENGTH_LONG).show ();
                    Gson gson=new Gson ();
                    HallBookingDbModel temp=gson.fromJson (response_data.getString ("result"),HallBookingDbModel.class);
                    adapter.addItemAtFirstPosition (temp);

                }
                else
                {
                    alertDialog.cancel ();
                    JSONObject my_response=new JSONObject (response.getData ());
                    Toast.makeText (context,my_response.getString("message"), Toast.LENGTH_LONG).show ();
                }
            }

        }
        catch (Exception e){

        }
    }

    /**
     * Handles GET_BOOKINGS by parsing the "result" array into HallBookingDbModel objects with
     * Gson. A non-empty page is appended; an empty one hides the progress row through
     * setProgressMore(false). Both cases then call setMoreLoading(true). A null response does
     * nothing, and parse errors are swallowed.
     */
    public void setData(Response response) {

        if(response!=null){

            try{


                if(response.getIs_success ()) {
                    Log.e("Response",response.getData ());

                    JSONArray my_result_set=new JSONObject (response.getData ()).getJSONArray ("result");

                    GsonBuilder builder=new GsonBuilder ();
                    Gson gson=builder.create ();

                    // The TypeToken keeps the generic element type, so Gson builds
                    // HallBookingDbModel instances rather than untyped maps.
                    Type list_type=new TypeToken<ArrayList<HallBookingDbModel>> (){}.getType ();

                    // The JSONArray is turned back into text because Gson parses it from a string
                    // here.
                    ArrayList<HallBookingDbModel> list=gson.fromJson (String.valueOf (my_result_set),list_type);

                    if(list.size ()>0){

                        adapter.addItemMore (list);
                        adapter.setMoreLoading (true);
                    }
                    else {
                        adapter.setProgressMore (false);
                        adapter.setMoreLoading (true);
                    }
                    /*=======================In App Updater========================================================*/
                    try {
                        // The update check runs after each successful list response, inside its
                        // own try so an updater failure cannot stop the list from showing.
                        AppUpdater appUpdater = new AppUpdater(getActivity());
                        appUpdater.start();
                        new AppUpdater(getActivity())
                                .setDisplay(Display.SNACKBAR)
                                .setDisplay(Display.DIALOG)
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

                    /*=======================End Of App Updater===================================================*/

                }
                else {

                    // On failure the data is parsed but nothing is shown; if it is not valid JSON
                    // the exception is swallowed below.
                    new JSONObject (response.getData ());
                }

            }
            catch (Exception e){

            }
        }

    }
   /**
    * Builds and shows a fresh add-booking dialog each time the floating button is tapped. The
    * dialog has a date field, a session spinner, name and mobile fields and a submit button.
    * Submitting asks for confirmation and then uploads the form, and the response goes to
    * addItemToExistingData.
    */
   public void addItem(){
        try{
            dialogBuilder= new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_hall_booking, null);
            dialogBuilder.setView(dialogView);
            // alertDialog is overwritten on every call, so addItemToExistingData closes the most
            // recently opened dialog.
            alertDialog=dialogBuilder.create ();
            alertDialog.show ();

            ImageView cancel_button=(ImageView)dialogView.findViewById(R.id.btn_cancle_add_offer);
            Glide.with(context).load(android.R.drawable.ic_delete)
                    .into(cancel_button);

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });






            final TextView booking_date=(TextView)dialogView.findViewById(R.id.tv_booking_date);
            final Spinner spinner_session=(Spinner)dialogView.findViewById(R.id.spinner_session);
            et_dialog_name_of_adder = (AutoCompleteTextView) dialogView.findViewById(R.id.et_dialog_name_of_adder);
            tv_user_mobile = (TextView) dialogView.findViewById(R.id.tv_user_mobile);


            // The spinner position is what gets sent: Morning is 0 and Evening is 1.
            ArrayList<String> session=new ArrayList<>();
            session.add("Morning");
            session.add("Evening");

            ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<> (context,R.layout.spinner_row,session);
            spinner_session.setAdapter(spinnerAdapter);

            booking_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The picker opens at today's date from the device calendar.
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    // date picker dialog
                    datePickerDialog = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String month,day,date;

                                    // DatePicker months are zero-based, so one is added before
                                    // formatting, and values up to 9 are zero-padded; for example
                                    // month index 2 becomes 3 and then "03", and day 7 becomes
                                    // "07", giving year-03-07.
                                    monthOfYear=monthOfYear+1;

                                    if (monthOfYear <= 9) {
                                        month = "0" + monthOfYear + "";

                                    }
                                    else
                                        month=monthOfYear+"";
                                    if (dayOfMonth <= 9) {
                                        day = "0" + dayOfMonth + "";

                                    }

                                    else
                                        day=dayOfMonth+"";


                                    date=year+"-"+month+"-"+day;
                                    booking_date.setText (date);



                                }

                            }, mYear, mMonth, mDay);



                        datePickerDialog.show();
                        // The minimum is one second before now, so earlier days are disabled while
                        // today stays selectable.
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);



                }
            });














            Button btn_submit=(Button) dialogView.findViewById(R.id.btn_submit);
            btn_submit.setText ("Submit");
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date is the only field checked before submitting; name and mobile may be
                    // empty.
                    if (booking_date.getText().toString().equals("")){
                        Toast.makeText(context,"Please select date",Toast.LENGTH_LONG).show();
                    }else{
                        // Submitting opens a second confirmation dialog, and only its OK button
                        // sends the request.
                        String alertMessage = "Are you sure to Submit ?\n ";
                        AlertDialog.Builder dialogBuilder;
                        dialogBuilder = new AlertDialog.Builder(getContext());
                        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog conf_dialog;
                        conf_dialog = dialogBuilder.create();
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
                                // The confirmation dialog is dismissed before sending, but the
                                // booking dialog stays open until addItemToExistingData cancels
                                // it.
                                conf_dialog.dismiss();
                                JSONObject jsonobject = new JSONObject();
                                try {
                                    // Values are read at confirm time from the current dialog's
                                    // views; session is sent as the spinner index, not its label.
                                    jsonobject.put("provider_id", id);
                                    jsonobject.put("booking_date", booking_date.getText());
                                    jsonobject.put("name", et_dialog_name_of_adder.getText());
                                    jsonobject.put("mobile", tv_user_mobile.getText());
                                    jsonobject.put("session", spinner_session.getSelectedItemPosition());
                                    // The upload carries image_path, which is null unless an image
                                    // was picked since the last add response; the task shows a
                                    // loader and reports back through getResponse with
                                    // ADD_BOOKING.
                                    ImageUploadAsyncTask my_task = new ImageUploadAsyncTask(image_path, context, UrlEndPoints.ADD_HALL_BOOKING_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.ADD_BOOKING);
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




        }
        catch (Exception e){
            e.printStackTrace ();
        }
    }

    /**
     * Path of the picked image, set in onActivityResult and reset to null after each add-booking
     * response.
     */
    String image_path;
    /**
     * Request code 145 must match the case handled in onActivityResult.
     */
    public void onPickImage(View view) {
        // Click on image button
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(context);
        startActivityForResult(chooseImageIntent, 145);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Bitmap bitmap;

        switch (requestCode) {


            // The picked bitmap is saved into MediaStore to get a content URI, and that URI is
            // resolved to a file path. The path is stored for the next upload and loaded into
            // img_gallery. Any failure, including a cancelled pick, is swallowed and leaves
            // image_path unchanged.
            case 145:
                try {
                    bitmap = ImagePicker.getImageFromResult(context, resultCode, data);

                    Uri tempUri = getImageUri(context, bitmap);

                    image_path=getRealPathFromURI (tempUri);

                    Glide.with(context).load(image_path)
                            .into(img_gallery);

                }
                catch (Exception e){
                }
                break;
            // Any other request code goes to the base implementation.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Inserts the bitmap into the shared image store under a fixed title and parses the URI string
     * that insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries the URI and reads the DATA column of the first row as a file path; this requires a
     * non-null cursor with at least one row, and the cursor is closed before returning.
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
     * Requests read access to external storage with request code 123 when it is not already
     * granted; the rationale check does not change the flow.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }





}
