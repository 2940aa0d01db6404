/*
 * Shows the signed-in provider's shop record and lets the provider edit it. On creation the
 * fragment asks for location and storage permissions, and unless a saved flag says the location
 * was set, it prompts the user to move to UpdateLocationFragment. onCreateView posts the stored
 * provider id to load the shop. getResponse routes each server reply by its MethodSelection to a
 * handler that parses the JSON into the shared temp model and refreshes the labels. The edit
 * dialog, the photo upload, the password dialog and the GPS location update each pass through a
 * confirmation dialog and read temp, so each needs a successful load first.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.activity.GPSTracker;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.data_models.ShopDetailsDbModel;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.Constants;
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

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Acts as its own ResponseInterface. Every request it starts passes my_object, so every reply
 * arrives in getResponse. The views are bound in onCreateView, and the fields below are shared
 * between the dialogs' click handlers and the response handlers.
 */
public class ShopDetailsFragment extends Fragment implements ResponseInterface {
    TextView common_image_placeholder;
    ImageView img_cancel_button;
    /**
     * The photo dialog, rebuilt on each click of the image button. onActivityResult shows it or
     * cancels it, and the upload confirmation dismisses it.
     */
    AlertDialog alertDialog;
    /**
     * Read from the default preferences in onCreateView and sent with every request. It is an
     * empty string when nothing is stored under auth_token.
     */
    String auth_token;
    /**
     * Provider id from the same preferences. It is sent as provider_id when the shop is loaded and
     * when a photo is uploaded.
     */
    String id;
    ImageView img_gallery;
    TextView tv_shop_name, tv_shop_full_address, tv_shop_opening_time, tv_shop_mobile_no, tv_shop_website, tv_shop_email, tv_keywords,
            tv_shop_owner_no, tv_shop_description, tv_add_title;
    /**
     * The last shop model parsed from a successful reply, replaced by both setShopDetails and
     * updateShopDetails. It is null until the first load succeeds, and the edit, photo, password
     * and location requests all read their ids from it.
     */
    ShopDetailsDbModel temp;
    ImageView img_shop_image;
    FloatingActionButton fab_edit_shop, fab_edit_shop_image;
    TextView et_shop_mobile, et_shop_website, et_shop_email, et_keywords;
    Button btn_update_password;
    /**
     * The fragment itself, handed to each task as its ResponseInterface so that replies come back
     * to getResponse.
     */
    ShopDetailsFragment my_object = this;
    LinearLayout ll_tv_shop_mobile_no, ll_shop_image;
    Button btn_update_location;
    /**
     * Saved preference value; only "1" suppresses the location prompt in onCreate.
     */
    String is_location_updated;
    /**
     * The location prompt built in onCreate. The confirmation handlers declare their own local
     * alertDialog1, which shadows this field.
     */
    AlertDialog alertDialog1;
    /**
     * Requested in requestLocationPermission under REQUEST_CODE_PERMISSION. The request is made on
     * the host activity, so the grant result goes to the activity and not to this fragment.
     */
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Path of the picked image. Each image-button click resets it, onActivityResult sets it, and
     * the upload task sends it.
     */
    String image_path = null;

    /**
     * Runs before the view exists. It starts the permission requests and may show the location
     * prompt; the view work happens later in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests return at once, because the system asks the user asynchronously. The code
        // below runs before the user has answered.
        requestLocationPermission();
        requestStoragePermission();

        // A missing key gives "", which fails the check below, so a provider with no saved flag
        // sees the prompt on every creation of this fragment.
        is_location_updated = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("is_location_updated", "");
        if (!is_location_updated.equals("1")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            final View dialogView1 = LayoutInflater.from(getContext()).inflate(R.layout.never_ask_again, null);
            dialogBuilder.setView(dialogView1);
            alertDialog1 = dialogBuilder.create();
            alertDialog1.show();
            TextView alert_message = (TextView) dialogView1.findViewById(R.id.update_photo_message);
            alert_message.setText("Please update your location so that your user will find you." );
            TextView No = (TextView) dialogView1.findViewById(R.id.dialog_cancel);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            // The prompt has only an OK action, so the cancel control is hidden and the user is
            // sent on to the location screen.
            No.setVisibility(View.GONE);
            TextView Yes = (TextView) dialogView1.findViewById(R.id.dialog_ok);
            Yes.setText("OK");
            Yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The prompt is closed before the fragment swap so it does not stay over the
                    // new screen.
                    alertDialog1.cancel();
                    UpdateLocationFragment nextFrag = new UpdateLocationFragment();
                    // Replaces the container with UpdateLocationFragment and adds the swap to the
                    // back stack. Pressing back returns to this fragment, which builds its view
                    // again through onCreateView.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_fragment_container, nextFrag, "findThisFragment")
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }

    /**
     * Binds the views, wires the edit and photo buttons, then loads the shop. It runs again each
     * time the view is rebuilt, for example on return from the back stack, so the details are
     * fetched again each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root_view = inflater.inflate(R.layout.fragment_shop_details, container, false);
        tv_shop_name = (TextView) root_view.findViewById(R.id.tv_shop_name);
        tv_shop_full_address = (TextView) root_view.findViewById(R.id.tv_shop_full_address);
        tv_shop_opening_time = (TextView) root_view.findViewById(R.id.tv_shop_opening_time);
        tv_shop_mobile_no = (TextView) root_view.findViewById(R.id.tv_shop_mobile_no);
        tv_shop_website = (TextView) root_view.findViewById(R.id.tv_shop_website);
        tv_shop_email = (TextView) root_view.findViewById(R.id.tv_shop_email);
        tv_keywords = (TextView) root_view.findViewById(R.id.tv_keywords);
        tv_shop_owner_no = (TextView) root_view.findViewById(R.id.tv_shop_owner_no);
        fab_edit_shop = (FloatingActionButton) root_view.findViewById(R.id.fab_edit_shop);
        fab_edit_shop_image = (FloatingActionButton) root_view.findViewById(R.id.fab_edit_shop_image);
        ll_tv_shop_mobile_no = (LinearLayout) root_view.findViewById(R.id.ll_tv_shop_mobile_no);
        tv_shop_description = (TextView) root_view.findViewById(R.id.tv_shop_description);
        ll_shop_image = (LinearLayout) root_view.findViewById(R.id.ll_shop_image);
        // The image block stays hidden until a loaded shop has an image URL; the response handlers
        // show it.
        ll_shop_image.setVisibility(View.GONE);
        img_shop_image = (ImageView) root_view.findViewById(R.id.img_shop_image);
        // openDialog fills its fields from temp, so the edit button works only after a load has
        // succeeded.
        fab_edit_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog();
            }
        });

        // Starts the photo flow. The picker activity is launched first, then the hidden photo
        // dialog is built. startActivityForResult returns at once and onActivityResult runs later,
        // so alertDialog and img_gallery are already set when the result arrives.
        fab_edit_shop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new pick starts without a picture, so a cancelled pick does not bring back an
                // earlier one.
                image_path = null;
                // Without the storage grant the picker is not launched and a grant is requested
                // instead. The dialog below is still built, but it stays hidden because only
                // onActivityResult shows it.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // You can use the API that requires the permission.
                    onPickImage(v);
                } else {
                    requestStoragePermission();
                }
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.AppTheme);
                final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_photo, null);
                dialogBuilder.setView(dialogView);
                alertDialog = dialogBuilder.create();
                // Kept hidden until an image is picked. onActivityResult then shows the dialog
                // with the preview, or cancels it when no path came back.
                alertDialog.hide();
                img_cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
                Glide.with(getContext()).load(R.drawable.back_arrow).into(img_cancel_button);
                common_image_placeholder = (TextView) dialogView.findViewById(R.id.common_image_placeholder);
                common_image_placeholder.setVisibility(View.GONE);
                img_cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });

                // The title, description and subtitle fields of the shared layout are hidden, so
                // this dialog shows only the preview and the submit button.
                EditText et_title = (EditText) dialogView.findViewById(R.id.et_title);
                et_title.setVisibility(View.GONE);
                TextView updateAdvice = (TextView) dialogView.findViewById(R.id.updateAdvice);
                updateAdvice.setText("Update Photo");
                EditText et_description = (EditText) dialogView.findViewById(R.id.et_description);
                et_description.setVisibility(View.GONE);
                // temp is null until the shop has loaded.
                if (temp != null) et_description.setText(temp.getDescription());

                EditText et_subtitle = (EditText) dialogView.findViewById(R.id.et_subtitle);
                et_subtitle.setVisibility(View.GONE);
                img_gallery = (ImageView) dialogView.findViewById(R.id.img_gallery);
                Button btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
                btn_submit.setText("Submit");
                // Submit opens a yes/no confirmation. Only Yes sends the upload, and No closes the
                // confirmation but leaves the photo dialog open.
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String alertMessage = "Are you sure to update ?\n ";

                        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                        dialogBuilder.setView(dialogView);
                        android.support.v7.app.AlertDialog alertDialog1 = dialogBuilder.create();
                        alertDialog1.show();
                        TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
                        TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                        TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);
                        alert_message.setText(alertMessage);

                        No.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog1.cancel();
                            }
                        });

                        Yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog1.dismiss();
                                // The body carries the provider id plus the shop's id and
                                // category_id from temp. The image file itself is passed to the
                                // task separately as image_path.
                                JSONObject jsonobject = new JSONObject();
                                try {
                                    jsonobject.put("provider_id", id);
                                    jsonobject.put("id", temp.getId());
                                    jsonobject.put("category_id", temp.getCategory_id());

                                    Log.e("request obj contain", jsonobject.toString());
                                    // The upload goes to the same UPDATE_SHOP_DETAILS endpoint and
                                    // selector as the text edit. Its reply is therefore handled by
                                    // updateShopDetails, which refreshes the image view from the
                                    // returned model.
                                    ImageUploadAsyncTask my_task = new ImageUploadAsyncTask(image_path, getContext(),
                                            UrlEndPoints.UPDATE_SHOP_DETAILS,
                                            jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_SHOP_DETAILS);
                                    my_task.setIs_loader(true);
                                    my_task.execute();
                                    // The photo dialog is closed only after the task has started.
                                    // If building the body throws, the catch below runs instead
                                    // and the dialog stays open.
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });

            }
        });
        // These reads happen after the listeners are set, but the listeners use auth_token and id
        // only when clicked, by which time both are filled.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");
        id = sharedPref.getString("id", "");
        // The load sends only provider_id. Its reply comes back as GET_SHOP_DETAILS and is
        // rendered by setShopDetails.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("provider_id", id);
            AsyncTask my_async_task = new AsyncTask(getContext(), MethodType.POST,
                    UrlEndPoints.GET_DETAILS_FOR_PROVIDER,
                    jsonobject.toString(), auth_token, my_object, MethodSelection.GET_SHOP_DETAILS);
            my_async_task.setIs_loader(true);
            my_async_task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root_view;
    }

    /**
     * Launches the picker with request code 145, which onActivityResult matches to handle the
     * result.
     */
    private void onPickImage(View view) {
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(getContext());
        startActivityForResult(chooseImageIntent, 145);
    }

    /**
     * Handles only request code 145. It turns the picked bitmap into a file path in two steps,
     * first storing it in the MediaStore and then resolving the path of the stored entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 145: {
                try {
                    // Any exception while turning the result into a path shows the toast and
                    // leaves image_path as set by the click, which is null. The second block then
                    // cancels the dialog.
                    Bitmap bitmap = ImagePicker.getImageFromResult(getContext(), resultCode, data);
                    Uri tempUri = getImageUri(getContext(), bitmap);
                    image_path = getRealPathFromURI(tempUri);
                    Glide.with(getContext()).load(image_path).into(img_gallery);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Image not selected", Toast.LENGTH_SHORT).show();
                }
                try {
                    // A path that is null or empty counts as no pick. For example, a failed
                    // resolve leaves null here, and the else branch cancels the photo dialog.
                    if (image_path != null && !image_path.equals("")) {
                        alertDialog.show();
                        Glide.with(getContext())
                                .load(image_path)
                                .into(img_gallery);
                        Log.e("check selfie_path", image_path + "");
                    } else {
                        Log.e("check selfie_path", "selfie_path");
                        // cancel throws if no photo dialog was built; the catch below only logs
                        // that case.
                        alertDialog.cancel();
                    }
                } catch (Exception e) {
                    Log.e("cancel excp", e.getMessage() + "");
                }

            }
        }
    }

    /**
     * Writes the bitmap as a new MediaStore image titled "Title" and returns its content URI. A
     * failure here propagates to the first catch in onActivityResult.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new entry's URI as a string, or null when the image could not be
        // stored.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a MediaStore content URI to a file path by reading the DATA column of the first row
     * the query returns.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        // Only the first row is read, which for a single-item content URI is the stored image. The
        // cursor is closed before the path is returned.
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Builds the full-screen edit dialog, pre-filled from temp. A confirmed save posts the
     * editable fields to UPDATE_SHOP_DETAILS, and the reply is rendered by updateShopDetails. Any
     * exception while building the dialog is caught and logged below.
     */
    public void openDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme);
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shop, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            // The dialog is shown before its fields are filled. Everything that follows reads
            // temp, so this method expects a shop that has already loaded.
            alertDialog.show();

            TextInputLayout layout = (TextInputLayout) dialogView.findViewById(R.id.textLayoutinput_title);
            TextInputLayout textLayoutinput_owner_contact = (TextInputLayout) dialogView.findViewById(R.id.textLayoutinput_owner_contact);
            final EditText et_shop_name = (EditText) dialogView.findViewById(R.id.et_shop_name);

            final EditText et_shop_owner_no = (EditText) dialogView.findViewById(R.id.et_shop_owner_no);
            final EditText et_time = (EditText) dialogView.findViewById(R.id.et_time);
            final EditText et_shop_long_address = (EditText) dialogView.findViewById(R.id.et_shop_long_address);
            et_shop_long_address.setSelection(et_shop_long_address.getText().length());
            et_shop_mobile = (EditText) dialogView.findViewById(R.id.et_shop_mobile);
            et_shop_website = (EditText) dialogView.findViewById(R.id.et_shop_website);
            et_shop_email = (EditText) dialogView.findViewById(R.id.et_shop_email);
            et_keywords = (EditText) dialogView.findViewById(R.id.et_keywords);
            final EditText et_shop_description_dialog = (EditText) dialogView.findViewById(R.id.et_shop_description);
            ImageView btn_cancle_add_offer = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
            Glide.with(getContext()).load(R.drawable.back_arrow).into(btn_cancle_add_offer);
            btn_cancle_add_offer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

            et_shop_long_address.requestFocus();
            // The shop name and owner number are shown read-only or hidden. The save below does
            // not send either of them, so only the other fields can change.
            et_shop_name.setText(temp.getShop_name());
            et_shop_name.setEnabled(false);
            et_shop_owner_no.setText(temp.getMobile());
            et_shop_owner_no.setEnabled(false);
            et_shop_owner_no.setVisibility(View.GONE);
            textLayoutinput_owner_contact.setVisibility(View.GONE);

            et_shop_long_address.setText(temp.getFull_address());
            et_time.setText(temp.getTime());

            // Puts the cursor at the end of a non-empty address. For example, a 20-character
            // address gives a selection at 20, so typing appends.
            if (temp.getFull_address() != null && !temp.getFull_address().equals("")) {
                et_shop_long_address.setSelection(temp.getFull_address().length());
            }
            // These four views are fields rather than locals, so the Yes handler below reads them
            // through the fields, and opening the dialog again rebinds them.
            et_shop_website.setText(temp.getWebsite());
            et_shop_mobile.setText(temp.getAlternate_mobile());
            et_shop_email.setText(temp.getEmail());
            et_keywords.setText(temp.getKeywords());
            et_shop_description_dialog.setText(temp.getDescription());

            Button cancel_button = (Button) dialogView.findViewById(R.id.shop_cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     alertDialog.cancel();
                                                 }
                                             }
            );
            Button btn_shop_update = (Button) dialogView.findViewById(R.id.btn_shop_update);
            btn_shop_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String alertMessage = "Are you sure to add ?\n ";

                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                    dialogBuilder.setView(dialogView);
                    android.support.v7.app.AlertDialog alertDialog1 = dialogBuilder.create();
                    alertDialog1.show();
                    TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
                    TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                    TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);
                    alert_message.setText(alertMessage);

                    No.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog1.cancel();
                        }
                    });

                    // Yes sends the edited values together with temp's id and category_id, which
                    // identify the shop.
                    Yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.dismiss();
                            // If building the body throws, the stack trace is printed and no
                            // request is sent, but the edit dialog below is still closed.
                            try {
                                JSONObject jsonobject = new JSONObject();
                                jsonobject.put("id", temp.getId());
                                jsonobject.put("category_id", temp.getCategory_id());
                                jsonobject.put("alternate_mobile", et_shop_mobile.getText());
                                jsonobject.put("time", et_time.getText());
                                // The free-text address, keywords and description pass through
                                // Constants.makeFirstLeterCap as strings, while the mobile, time,
                                // website and email are put in as the EditText values themselves.
                                jsonobject.put("full_address", Constants.makeFirstLeterCap(et_shop_long_address.getText().toString()));
                                jsonobject.put("website", et_shop_website.getText());
                                jsonobject.put("cnt_email", et_shop_email.getText());
                                jsonobject.put("keywords", Constants.makeFirstLeterCap(et_keywords.getText().toString()));
                                jsonobject.put("description", Constants.makeFirstLeterCap(et_shop_description_dialog.getText().toString()));

                                // The reply arrives as UPDATE_SHOP_DETAILS and goes to
                                // updateShopDetails, which shows the server message and refreshes
                                // the labels.
                                AsyncTask my_async_task = new AsyncTask(getContext(), MethodType.POST,
                                        UrlEndPoints.UPDATE_SHOP_DETAILS,
                                        jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_SHOP_DETAILS);
                                my_async_task.setIs_loader(true);
                                my_async_task.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // closes the edit dialog itself
                            alertDialog.cancel();
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e("excp in shopDetailFrag", e.getMessage());
        }

    }

    /**
     * Callback for every task this fragment starts. It dispatches on the selector passed when the
     * task was built. Any exception thrown by a handler is caught and dropped here, so a bad reply
     * leaves the screen unchanged.
     */
    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {
            switch (interface_method) {
                case GET_SHOP_DETAILS:
                    setShopDetails(response);
                    break;
                case UPDATE_SHOP_DETAILS:
                    updateShopDetails(response);
                    break;
                case UPDATE_PASSWORD:
                    updatePasswordResponse(response);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Renders a successful load. The reply's data is parsed as JSON, its "result" string is mapped
     * onto ShopDetailsDbModel with Gson, and the model is stored in temp. The shop id is saved,
     * and each field fills its label or hides it. A null or failed response changes nothing.
     */
    public void setShopDetails(Response response) {
        try {
            if (response != null && response.getIs_success()) {
                JSONObject json_object = new JSONObject(response.getData());
                Log.e("json_onject contain", json_object.toString());
                Gson gson = new Gson();
                temp = gson.fromJson(json_object.getString("result"), ShopDetailsDbModel.class);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPref.edit();
                // Saves the shop id under shop_id. commit writes synchronously. A null id is
                // stored as the string "null" because of the + "" concatenation.
                editor.putString("shop_id", temp.getId() + "");
                editor.commit();

                // A null name shows a fixed prompt text instead of hiding the label.
                if (temp.getShop_name() != null) {
                    tv_shop_name.setText(temp.getShop_name());
                } else {
                    tv_shop_name.setText("update shop name");
                }
                // The label text is built before the null check, so a null time would give "Timing
                // : null". The check below hides the view in that case, so such text is never
                // shown. For example, a time of "9-9" shows "Timing : 9-9". The same pattern holds
                // for the address, enquiry number, description, website, email and keywords labels
                // below.
                String opening_time = "Timing : " + temp.getTime();
                if (temp.getTime() != null && !temp.getTime().equals("")) {
                    tv_shop_opening_time.setText(opening_time);
                    tv_shop_opening_time.setVisibility(View.VISIBLE);
                } else {
                    tv_shop_opening_time.setVisibility(View.GONE);
                }

                String full_address = "Full Address : " + temp.getFull_address();
                if (temp.getFull_address() != null && !temp.getFull_address().equals("")) {
                    tv_shop_full_address.setText(full_address);
                    tv_shop_full_address.setVisibility(View.VISIBLE);
                } else {
                    tv_shop_full_address.setVisibility(View.GONE);
                }

                // The owner-number label gets its text but is set to GONE in both branches, so it
                // stays hidden whatever the model holds.
                String owner_no = "Owner Number : " + temp.getMobile();
                if (temp.getMobile() != null) {
                    tv_shop_owner_no.setText(owner_no);
                    tv_shop_owner_no.setVisibility(View.GONE);
                } else {
                    tv_shop_owner_no.setText("Owner Number : update mobile no");
                    tv_shop_owner_no.setVisibility(View.GONE);
                }

                String mobile = "Enquiry Number : " + temp.getAlternate_mobile();
                if (temp.getAlternate_mobile() != null && !temp.getAlternate_mobile().equals("")) {
                    ll_tv_shop_mobile_no.setVisibility(View.VISIBLE);
                    tv_shop_mobile_no.setVisibility(View.VISIBLE);
                    tv_shop_mobile_no.setText(mobile);

                } else {
                    ll_tv_shop_mobile_no.setVisibility(View.GONE);
                    tv_shop_mobile_no.setVisibility(View.GONE);
                }

                String description = "Description : " + temp.getDescription();
                if (temp.getDescription() != null && !temp.getDescription().equals("")) {
                    tv_shop_description.setVisibility(View.VISIBLE);
                    tv_shop_description.setText(description);
                } else {
                    tv_shop_description.setVisibility(View.GONE);
                }
                String website = "Website : " + temp.getWebsite();

                if (temp.getWebsite() != null && !temp.getWebsite().equals("")) {
                    tv_shop_website.setVisibility(View.VISIBLE);
                    tv_shop_website.setText(website);
                } else {
                    tv_shop_website.setVisibility(View.GONE);
                }
                String email = "Email : " + temp.getEmail();
                if (temp.getEmail() != null && !temp.getEmail().equals("")) {
                    tv_shop_email.setText(email);
                    tv_shop_email.setVisibility(View.VISIBLE);
                } else {
                    tv_shop_email.setVisibility(View.GONE);
                }

                String keywords = "Keywords : " + temp.getKeywords();

                if (temp.getKeywords() != null && !temp.getKeywords().equals("")) {
                    tv_keywords.setVisibility(View.VISIBLE);
                    tv_keywords.setText(keywords);
                } else {
                    tv_keywords.setVisibility(View.GONE);
                }
                // Only a null image hides the image block. Any other value is parsed as a URI and
                // loaded by Glide.
                if (temp.getImage() != null) {
                    ll_shop_image.setVisibility(View.VISIBLE);
                    img_shop_image.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(Uri.parse(temp.getImage())).into(img_shop_image);
                } else {
                    ll_shop_image.setVisibility(View.GONE);
                }
                // Runs after every successful load. Exceptions from the update library are caught
                // and logged here, so the details already rendered stay in place.
                try {
                    //find update
                    final AppUpdater appUpdater = new AppUpdater(getActivity());
                    // appUpdater is the one updater on which start is called.
                    appUpdater.start();

                    AppUpdater updater = new AppUpdater(getActivity())
                            .setDisplay(Display.SNACKBAR)
                            .setDisplay(Display.DIALOG)
                            .setDisplay(Display.NOTIFICATION);

                    AppUpdater updater1 = new AppUpdater(getActivity())
                            .setUpdateFrom(UpdateFrom.GOOGLE_PLAY);

                    AppUpdater updater2 = new AppUpdater(getActivity())
                            .showEvery(5);

                    AppUpdater updater3 = new AppUpdater(getActivity())
                            .setTitleOnUpdateAvailable("Update available")
                            .setContentOnUpdateAvailable("Check out the latest version available of my app!")
                            .setTitleOnUpdateNotAvailable("Update not available")
                            .setContentOnUpdateNotAvailable("No update available. Check for updates again later!")
                            .setButtonUpdate("Update now?");
                } catch (Exception e) {
                    Log.e("excp in appupdater", e.getMessage() + "");
                }

            }
        } catch (Exception e) {
        }
    }


    /**
     * Renders the reply to any UPDATE_SHOP_DETAILS request: a text edit, a photo upload or a
     * location update. It follows the same label and visibility rules as setShopDetails, so a
     * change to one rule needs the same change here. Unlike the load, it shows the server message
     * and does not save shop_id.
     */
    public void updateShopDetails(Response response) {
        try {
            if (response != null) {
                // The raw data is logged before the success check, so failed replies are logged as
                // well.
                Log.e("rhere", response.getData());
                // A reply that is not a success changes nothing on screen and shows no message.
                if (response.getIs_success()) {
                    JSONObject json_object = new JSONObject(response.getData());
                    // getString throws when the body has no "message" key. The catch at the end
                    // would then skip the rest, leaving temp and the labels unchanged.
                    Toast.makeText(getActivity(), json_object.getString("message"), Toast.LENGTH_LONG).show();
                    Gson gson = new Gson();
                    // temp is replaced with the server's copy, so later edits and uploads use the
                    // updated values.
                    temp = gson.fromJson(json_object.getString("result"), ShopDetailsDbModel.class);

                    if (temp.getShop_name() != null) {
                        tv_shop_name.setText(temp.getShop_name());
                    } else {
                        tv_shop_name.setText("update shop name");
                    }
                    String opening_time = "Timing : " + temp.getTime();
                    if (temp.getTime() != null && !temp.getTime().equals("")) {
                        tv_shop_opening_time.setVisibility(View.VISIBLE);
                        tv_shop_opening_time.setText(opening_time);
                    } else {
                        tv_shop_opening_time.setVisibility(View.GONE);
                    }
                    String full_address = "Full Address : " + temp.getFull_address();

                    if (temp.getFull_address() != null && !temp.getFull_address().equals("")) {
                        tv_shop_full_address.setText(full_address);
                        tv_shop_full_address.setVisibility(View.VISIBLE);
                    } else {
                        tv_shop_full_address.setVisibility(View.GONE);
                    }
                    String description = "Description : " + temp.getDescription();

                    if (temp.getDescription() != null && !temp.getDescription().equals("")) {
                        tv_shop_description.setVisibility(View.VISIBLE);
                        tv_shop_description.setText(description);
                    } else {
                        tv_shop_description.setVisibility(View.GONE);
                    }
                    String owner_no = "Owner Number : " + temp.getMobile();

                    if (temp.getMobile() != null) {
                        tv_shop_owner_no.setText(owner_no);
                        tv_shop_owner_no.setVisibility(View.GONE);
                    } else {
                        tv_shop_owner_no.setText("Owner Number : update mobile no");
                        tv_shop_owner_no.setVisibility(View.GONE);
                    }

                    String mobile = "Enquiry Number : " + temp.getAlternate_mobile();

                    if (temp.getAlternate_mobile() != null && !temp.getAlternate_mobile().equals("")) {
                        ll_tv_shop_mobile_no.setVisibility(View.VISIBLE);
                        tv_shop_mobile_no.setVisibility(View.VISIBLE);
                        tv_shop_mobile_no.setText(mobile);
                    } else {
                        ll_tv_shop_mobile_no.setVisibility(View.GONE);
                        tv_shop_mobile_no.setVisibility(View.GONE);
                    }
                    String website = "Website : " + temp.getWebsite();
                    if (temp.getWebsite() != null && !temp.getWebsite().equals("")) {
                        tv_shop_website.setVisibility(View.VISIBLE);
                        tv_shop_website.setText(website);
                    } else {
                        tv_shop_website.setVisibility(View.GONE);
                    }
                    String email = "Email : " + temp.getEmail();

                    if (temp.getEmail() != null && !temp.getEmail().equals("")) {
                        tv_shop_email.setVisibility(View.VISIBLE);
                        tv_shop_email.setText(email);
                    } else {
                        tv_shop_email.setVisibility(View.GONE);
                    }
                    String keywords = "Keywords : " + temp.getKeywords();

                    if (temp.getKeywords() != null && !temp.getKeywords().equals("")) {
                        tv_keywords.setText(keywords);
                        tv_keywords.setVisibility(View.VISIBLE);
                    } else {
                        tv_keywords.setVisibility(View.GONE);
                    }
                    if (temp.getImage() != null) {
                        ll_shop_image.setVisibility(View.VISIBLE);
                        img_shop_image.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(Uri.parse(temp.getImage())).into(img_shop_image);
                    } else {
                        ll_shop_image.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }




    /**
     * Opens the password dialog. After validation and a confirmation, it posts the new password
     * with temp's provider id to SHOP_UPDATE_PASSWORD_URL, and the reply goes to
     * updatePasswordResponse. Exceptions here are swallowed.
     */
    public void callUpdatePasswordApi() {
        try {
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_password, null);
            dialogBuilder.setView(dialogView);
            final android.support.v7.app.AlertDialog update_password_dialog = dialogBuilder.create();
            update_password_dialog.show();

            ImageView cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_update_password);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     update_password_dialog.cancel();
                                                 }
                                             }
            );

            final EditText et_dialog_shop_update_password = (EditText) dialogView.findViewById(R.id.et_dialog_shop_update_password);
            Button btn_shop_update_password_submit = (Button) dialogView.findViewById(R.id.btn_shop_update_password_submit);

            btn_shop_update_password_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty entry, or the literal text "null", counts as no password and only
                    // shows a toast.
                    if (et_dialog_shop_update_password.getText().toString().equals("") || et_dialog_shop_update_password.getText().toString().equals("null")) {
                        Toast.makeText(getContext(), "Please enter password", Toast.LENGTH_SHORT).show();
                    } else if (et_dialog_shop_update_password.getText().toString().length() < 8) {
                        Toast.makeText(getContext(), "Please enter password greater than 8 digits", Toast.LENGTH_SHORT).show();
                    } else {
                        String alertMessage = "Are u sure to update your password ?\n ";

                        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
                        dialogBuilder.setView(dialogView);
                        final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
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
                            @Override
                            public void onClick(View v) {
                                // The provider id comes from temp, so this expects a loaded shop.
                                // If it throws, both dialogs stay open and nothing is sent.
                                try {
                                    JSONObject jsonobject = new JSONObject();
                                    jsonobject.put("provider_id", temp.getProvider_id());
                                    jsonobject.put("password", et_dialog_shop_update_password.getText());
                                    AsyncTask my_async_task = new AsyncTask(getContext(), MethodType.POST,
                                            UrlEndPoints.SHOP_UPDATE_PASSWORD_URL,
                                            jsonobject.toString(), auth_token, my_object,
                                            MethodSelection.UPDATE_PASSWORD);
                                    my_async_task.setIs_loader(true);
                                    my_async_task.execute();
                                    // Both the confirmation and the password dialog close as soon
                                    // as the task starts, before the server replies.
                                    alertDialog.cancel();
                                    update_password_dialog.cancel();
                                } catch (Exception e) {
                                }
                            }
                        });

                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Shows the outcome of a password change. A success shows fixed text, and a failure shows the
     * server's own message. A null response throws, and the catch only logs it.
     */
    public void updatePasswordResponse(Response response) {
        try {
            if (response.getData() != null) {
                if (response.getIs_success()) {
                    // The message is read even on success, so a body without "message" throws and
                    // the success toast is skipped.
                    String message = new JSONObject(response.getData()).getString("message");
                    Toast.makeText(getContext(), "Password updated successfully", Toast.LENGTH_SHORT).show();

                } else {
                    String message = new JSONObject(response.getData()).getString("message");
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("excp", e.getMessage());
        }
    }


    /**
     * Asks for confirmation, then reads the GPS fix and posts its lat and lng with temp's id and
     * category_id to UPDATE_SHOP_DETAILS. The reply is rendered by updateShopDetails.
     */
    public void callUpdateLocationApi() {
        try {

            String alertMessage = "Are you sure to update your location ?\n ";

            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
            dialogBuilder.setView(dialogView);
            final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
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
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // When GPSTracker reports no location, nothing further happens after the
                    // confirmation closes, and no request is sent.
                    GPSTracker gps = new GPSTracker(getActivity());
                    // check if GPS enabled
                    if (gps.canGetLocation()) {

                        Double latitude1 = gps.getLatitude();
                        Double longitude1 = gps.getLongitude();

                        // \n is for new line
                        Toast.makeText(getContext(), "Your Location is - \nLat: "
                                + latitude1 + "\nLong: " + longitude1, Toast.LENGTH_LONG).show();
                        Log.e("latitude1", latitude1 + "");
                        Log.e("longitude1", longitude1 + "");

                        JSONObject jsonobject = new JSONObject();
                        // A failure while filling the body is printed, and the request below is
                        // still sent with whatever keys were added before it.
                        try {
                            jsonobject.put("id", temp.getId());
                            jsonobject.put("category_id", temp.getCategory_id());
                            jsonobject.put("lat", latitude1);
                            jsonobject.put("lng", longitude1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        jsonobject.toString();
                        AsyncTask my_async_task = new AsyncTask(getContext(), MethodType.POST,
                                UrlEndPoints.UPDATE_SHOP_DETAILS,
                                jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_SHOP_DETAILS);
                        my_async_task.setIs_loader(true);
                        my_async_task.execute();
                    }
                }
            });

        } catch (Exception e) {
        }
    }



    /**
     * Requests READ_EXTERNAL_STORAGE on the host activity under request code 123 when the storage
     * grant is missing. The result goes to the activity's callback, so this fragment learns of a
     * grant only by checking again, as the image button does.
     */
    private void requestStoragePermission() {
        // Permission is not granted
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }
    }

    //method to request the permission
    private void requestLocationPermission() {
        // Requests the fine-location grant on the host activity when it is missing. Errors from
        // the check are printed and the method carries on to the GPS check.
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), mPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{mPermission},
                        REQUEST_CODE_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check runs right after the request and before the user can answer it. On a first
        // launch the location may not be available yet, and then the settings alert is shown.
        final GPSTracker gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if (gps.canGetLocation()) {

            // The fix is read here but not stored; callUpdateLocationApi takes its own fresh
            // reading when the user confirms.
            Double latitude = gps.getLatitude();
            Double longitude = gps.getLongitude();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }
}
