/*
 * Shows gallery entries in a RecyclerView with endless paging, and lets each row be edited or
 * deleted through confirmation dialogs that send JSON requests to the server. A scroll listener
 * asks the owner for the next page and appends a null entry, which renders as a spinner row until
 * addItemMore replaces it with results. The edit dialog can pick a new picture by starting an
 * activity on the owning SubCategoryFragment, which has to pass the result back through
 * onActivityResult. Update and delete requests run as asynchronous tasks that call getResponse on
 * this adapter, which applies the change to the row saved in the shared position field.
 */
package arraypointer.puneadmincontrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.GalleryDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.fragment.SubCategoryFragment;
import arraypointer.puneadmincontrol.util.Constants;
import arraypointer.puneadmincontrol.util.ImagePicker;
import arraypointer.puneadmincontrol.util.ImageUploadAsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubCategoryCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResponseInterface {

    /**
     * Row types returned by getItemViewType: a real entry uses the photos_list layout, and a null
     * entry in the list uses the pagination spinner layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Last page number requested through onLoadMore; it goes up by one per trigger and is reset to
     * 0 by setListNull and searchResult.
     */
    int page = 0;
    private LinearLayoutManager layout_manager;
    /**
     * Blocks further page requests once one is sent; only setMoreLoading clears it, so the owner
     * must call setMoreLoading(false) after each page arrives or paging stops.
     */
    private boolean is_more_loading = false;
    /**
     * Extra rows of slack in the load trigger; at 0 a page is requested once the last row comes
     * into view.
     */
    private int visible_threshold = 0;
    int first_visible_item;
    int total_item_count;
    int visible_item_count;
    /**
     * Entries shown, where a null at the end stands for the loading spinner row.
     */
    private ArrayList<GalleryDbModel> list = new ArrayList<>();
    private OnLoadMoreListener on_load_more_listener;
    Context context;
    String auth_token;
    /**
     * Passed to the request tasks as the callback target, since inside the anonymous listeners
     * this would refer to the listener instead.
     */
    SubCategoryCustomAdapter my_object = this;
    GalleryDbModel singleItem;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    LayoutInflater inflater;
    ProgressBar progressBar;
    /**
     * Read from the default shared preferences on every bind; id is sent as provider_id in update
     * requests.
     */
    String category_id;
    String id;
    /**
     * Preview view in the open edit dialog; onActivityResult loads the picked picture into it, so
     * it always refers to the dialog opened last.
     */
    ImageView img_gallery;
    private static final String TAG = "SubCategoryCustomAda";
    /**
     * Row index the pending update or delete response will act on; set when an action starts and
     * reset to -1 after a success. Starting another action before a response arrives moves the
     * target to the new row.
     */
    int position = -1;

    /**
     * Holds the views of one gallery row; onBindViewHolder hides the text views and the image
     * block when their values are missing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title, tv_description,tv_subtitle;
        ImageView img_gallery;
        ImageView btn_edit_gallery;
        ImageView btn_delete;
        RelativeLayout rl_img;

        public MyViewHolder(View view) {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            tv_description =  view.findViewById(R.id.tv_description);
            img_gallery = (ImageView) view.findViewById(R.id.img_gallery);
            btn_edit_gallery = (ImageView) view.findViewById(R.id.btn_edit_gallery);
            btn_delete = (ImageView) view.findViewById(R.id.btn_delete);
            rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
            tv_subtitle = (TextView)view.findViewById(R.id.tv_subtitle);
        }
    }


    /**
     * Holder for the footer row shown while a page loads.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progess_bar);
        }
    }

    /**
     * Implemented by the owner to fetch the given page and hand the results back through
     * addItemMore.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * The listener also serves as the fragment that launches the image picker, so it has to be a
     * SubCategoryFragment for picture editing to work.
     */
    public SubCategoryCustomAdapter(Context context, String auth_token, final OnLoadMoreListener listener) {
        super();
        this.auth_token = auth_token;
        this.context = context;
        this.on_load_more_listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder from setProgressMore gets the spinner type; any other entry is a
        // normal row.
        return (list.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
        return view_type == VIEW_ITEM ? new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photos_list, parent, false)) :
                new ProgressHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pagination_progress, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders that are not gallery rows are spinner rows, which only need the indeterminate
        // animation set.
        if (holder instanceof MyViewHolder) {

            singleItem = list.get(position);
            // Refreshes category_id and id from preferences so that later requests started from
            // this row use the current values.
            getSharedPrefrenceElement();

            Glide.with(context).load(R.drawable.delete_red).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).btn_delete);
            Glide.with(context).load(R.drawable.edit).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).btn_edit_gallery);

            // The title is hidden only when null, while description and subtitle below are also
            // hidden when empty.
            if(singleItem.getTitle() != null)
            {   ((MyViewHolder) holder).tv_title.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_title.setText(singleItem.getTitle());
            }
            else {
                ((MyViewHolder) holder).tv_title.setVisibility(View.GONE);
            }

            if(singleItem.getDescription() != null && !singleItem.getDescription().equals(""))
            {   ((MyViewHolder) holder).tv_description.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_description.setText(singleItem.getDescription());
            }
            else {
                ((MyViewHolder) holder).tv_description.setVisibility(View.GONE);
            }

            if(singleItem.getSubtitle() != null && !singleItem.getSubtitle().equals(""))
            {   ((MyViewHolder) holder).tv_subtitle.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_subtitle.setText(singleItem.getSubtitle());
            }
            else {
                ((MyViewHolder) holder).tv_subtitle.setVisibility(View.GONE);
            }

            // The whole image block collapses when there is no image string; otherwise the string
            // is parsed as a URI and loaded by Glide.
            if(singleItem.getImage() != null)
            {
                ((MyViewHolder) holder).rl_img.setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.parse(singleItem.getImage())).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).img_gallery);
            }
            else {
                ((MyViewHolder) holder).rl_img.setVisibility(View.GONE);
            }


            ((MyViewHolder) holder).btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bound position is captured in this listener, so a row acts on the right
                    // index only if it is rebound after list changes, which is why insertions and
                    // removals also refresh the rows that follow.
                    callDeleteApi(position);

                }
            });

            ((MyViewHolder) holder).btn_edit_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callUpdateApi(position);
                }
            });

        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    /**
     * Both values default to an empty string when the preferences lack them.
     */
    private void getSharedPrefrenceElement() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        category_id = sharedPref.getString("category_id", "");
        id = sharedPref.getString("id","");

    }

    /**
     * Opens the edit dialog pre-filled from the row at position, then on a confirmed submit sends
     * the edited fields together with any picked picture. The dialog is kept in the alertDialog
     * field so that a successful response can close it.
     */
    private void callUpdateApi(int position) {

        try {
            this.position = position;
            // A new edit starts without a picture, so one picked for an earlier row is not sent.
            image_path = null;
            final GalleryDbModel temp = list.get(position);

            dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_photo, null);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            alertDialog.show();

            ImageView cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
            Glide.with(context).load(R.drawable.back_arrow).into(cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });


            final EditText et_title = (EditText) dialogView.findViewById(R.id.et_title);
            et_title.setText(temp.getTitle());
            // Places the cursor after the existing title text.
            et_title.setSelection(et_title.getText().length());
            TextView adivceMessage = (TextView)dialogView.findViewById(R.id.updateAdvice);
            adivceMessage.setText("Update Gallery");



            final EditText et_description = (EditText) dialogView.findViewById(R.id.et_description);
            et_description.setText(temp.getDescription());

            final EditText et_subtitle = (EditText) dialogView.findViewById(R.id.et_subtitle);
            et_subtitle.setText(temp.getSubtitle());

            // Kept in a field so onActivityResult can show the newly picked picture here.
            img_gallery = (ImageView) dialogView.findViewById(R.id.img_gallery);
            if(temp.getImage() != null){
                Glide.with(context).load(temp.getImage()).into(img_gallery);
            }else {
                Glide.with(context).load(R.drawable.add_image).into(img_gallery);
            }


            Button btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
            btn_submit.setText("Submit");

            // Tapping the preview starts the picker; the chosen file path arrives later in
            // image_path.
            img_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickImage(view);
                }
            });


            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String alertMessage = "Are you sure to update ?\n ";

                    // A second confirmation dialog is built on each tap, local to this listener,
                    // so it does not replace the edit dialog stored in the field.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogView = inflater.inflate(R.layout.update_location_confirmation_dialog, null);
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
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            JSONObject jsonobject = new JSONObject();
                            try {

                                // Values are read from the edit texts at confirmation time, and
                                // each text value has its first letter capitalised by
                                // Constants.makeFirstLeterCap.
                                jsonobject.put("provider_id", id);
                                jsonobject.put("id", temp.getId());
                                jsonobject.put("title", Constants.makeFirstLeterCap(et_title.getText().toString()));
                                jsonobject.put("description",(Constants.makeFirstLeterCap(et_description.getText().toString())));
                                jsonobject.put("subtitle",(Constants.makeFirstLeterCap(et_subtitle.getText().toString())));
                                jsonobject.put("category_id", category_id);
                                // is_paid is always sent as 1.
                                jsonobject.put("is_paid", 1);
                                Log.e("request obj contain", jsonobject.toString());


                                // image_path is null unless a picture was picked during this edit;
                                // the task posts to the update endpoint and reports back with
                                // UPDATE_DETAILS.
                                ImageUploadAsyncTask my_task = new ImageUploadAsyncTask(image_path, context, UrlEndPoints.UPDATE_DETAILS_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_DETAILS);
                                my_task.setIs_loader(true);
                                my_task.execute();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Local file path of the picture picked in the current edit dialog, set by onActivityResult
     * and cleared whenever an edit starts.
     */
    String image_path = null;

    /**
     * Request code 145 must match the case handled in onActivityResult.
     */
    private void onPickImage(View view) {
        // Click on image button
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(context);
        ((SubCategoryFragment) on_load_more_listener).startActivityForResult(chooseImageIntent, 145);
    }


    /**
     * Called by the owner with the results it received; only request code 145 from onPickImage is
     * handled, and other codes are ignored. The picked bitmap is written to the media store to get
     * a file path, which becomes both the upload source and the dialog preview. Any exception
     * along the way shows an Image not selected toast and leaves image_path unchanged, because the
     * field is assigned only after the path lookup returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 145:
                try{
                    Bitmap bitmap = ImagePicker.getImageFromResult(context, resultCode, data);
                    Uri tempUri = getImageUri(context, bitmap);
                    image_path = getRealPathFromURI(tempUri);
                    Glide.with(context).load(image_path).into(img_gallery);
                }catch (Exception e){
                    Toast.makeText(context, "Image not selected", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Saves the bitmap into the media store as a new image titled Title and returns the URI string
     * the store gives back, parsed.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first result row, which holds the stored image's file path, and
     * closes the cursor before returning.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }


    /**
     * Must be set before the first scroll and before setListNull or searchResult, since all of
     * them read it.
     */
    public void setLinearLayoutManager(LinearLayoutManager layoutManager) {
        this.layout_manager = layoutManager;
    }

    /**
     * The floating button hides on downward scrolls and reappears on upward ones; each scroll also
     * checks whether the next page should be requested.
     */
    public void setRecyclerView(RecyclerView mView, final FloatingActionButton floatingActionButton) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    floatingActionButton.hide();

                } else if (dy < 0) {
                    floatingActionButton.show();

                }

                total_item_count = layout_manager.getItemCount();
                visible_item_count = recyclerView.getChildCount();
                first_visible_item = layout_manager.findFirstVisibleItemPosition();
                // Requests a page when total minus visible rows is no more than the first visible
                // index plus the threshold: with 20 items, 8 visible and the first at 12, 20 - 8 =
                // 12 <= 12 + 0, so the next page is asked for.
                if (!is_more_loading && (total_item_count - visible_item_count) <= (first_visible_item + visible_threshold)) {
                    page = page + 1;
                    is_more_loading = true;
                    // The spinner row is queued before data is requested, so it sits at the end
                    // until addItemMore removes it.
                    setProgressMore(true);
                    on_load_more_listener.onLoadMore(page);
                }
            }
        });
    }


    /**
     * Inserts an entry at the top; rebinding the full range updates the positions captured by each
     * row's click listeners.
     */
    public void addItemAtFirstPosition(GalleryDbModel gallery){
        list.add(0,gallery);
        notifyItemInserted(0);
        notifyItemRangeChanged(0,list.size());
    }

    /**
     * Drops the spinner row first, then appends; with 10 items plus the spinner and 5 new items,
     * the list goes from 11 to 10 to 15 entries and rows 10 to 14 are announced as inserted.
     */
    public void addItemMore(List<GalleryDbModel> lst) {
        setProgressMore(false);
        list.addAll(lst);
        notifyItemRangeInserted(list.size() - lst.size(), lst.size());

    }

    /**
     * Clears all entries, resets paging to page 0 and scrolls to the top; the loading flag is left
     * as it is.
     */
    public void setListNull() {
        page = 0;
        layout_manager.scrollToPositionWithOffset(0, 0);
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with search results, then resets paging and scrolls to the top.
     */
    public void searchResult(List<GalleryDbModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
        page = 0;
        layout_manager.scrollToPositionWithOffset(0, 0);

    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.is_more_loading = isMoreLoading;
    }

    /**
     * true appends a null spinner row and false removes the last entry whatever it is, so false
     * should only follow a true; on an empty list false does nothing.
     */
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // The insertion is posted to the current thread's looper so it runs after the scroll
            // callback returns, because RecyclerView rejects adapter changes made during a scroll
            // callback.
            new Handler().post(new Runnable() {
                public void run() {
                    list.add(null);
                    notifyItemInserted(list.size() - 1);
                }
            });

        } else {
            if (list.size() > 0) {
                list.remove(list.size() - 1);
                // After the removal, the list size equals the index the footer had.
                notifyItemRemoved(list.size());
            }
        }
    }

    /**
     * Asks for confirmation, then posts the row's id and category_id to the delete endpoint; the
     * result comes back through getResponse with DELETE_DETAILS.
     */
    public void callDeleteApi(final int position) {
        try {
            this.position = position;
            final String alertMessage = "Are you sure to delete offer ?\n ";

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.update_location_confirmation_dialog, null);
            dialogBuilder.setView(dialogView);

            final AlertDialog alertDialog = dialogBuilder.create();
            // Sets the DialogTheme window animation before the dialog is shown.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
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
                    JSONObject jsonobject = new JSONObject();
                    try {
                        // The row is read at confirmation time, from the list as it stands then.
                        GalleryDbModel temp = list.get(position);
                        jsonobject.put("id", temp.getId());
                        jsonobject.put("category_id", temp.getCategory_id());

                        arraypointer.puneadmincontrol.util.AsyncTask my_task = new arraypointer.puneadmincontrol.util.AsyncTask(context, MethodType.POST, UrlEndPoints.DELETE_DETAILS_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.DELETE_DETAILS);
                        my_task.setIs_loader(true);
                        my_task.execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        } catch (Exception e) {
        }
    }


    /**
     * On success, shows the server message and removes the row saved in position; on failure, only
     * the message is shown. Exceptions, such as a missing message field, are dropped without
     * notice.
     */
    public void getDeleteApiResponse(Response response) {

        try {

            if (response != null) {

                if (response.getIs_success()) {

                    JSONObject response_data = new JSONObject(response.getData());
                    Log.e("response_data",response_data.toString());
                    Toast.makeText(context, response_data.getString("message"), Toast.LENGTH_LONG).show();
                    list.remove(position);
                    notifyItemRemoved(position);
                    // The full refresh rebinds the rows after the removed one, so their click
                    // listeners capture their new, lower positions.
                    notifyDataSetChanged();
                    position = -1;

                } else {
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context, my_response.getString("message"), Toast.LENGTH_LONG).show();

                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * On success, closes the edit dialog and replaces the row with the entry that Gson parses from
     * the result field; a null response is only logged.
     */
    public void getUpdateApiResponse(Response response) {
        try {

            if (response != null) {

                if (response.getIs_success()) {
                    alertDialog.cancel();
                    JSONObject response_data = new JSONObject(response.getData());
                    Toast.makeText(context, response_data.getString("message"), Toast.LENGTH_LONG).show();
                    Gson gson = new Gson();
                    GalleryDbModel temp = gson.fromJson(response_data.getString("result"), GalleryDbModel.class);
                    list.set(position, temp);
                    notifyItemChanged(position);
                    position = -1;

                } else {
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context, my_response.getString("message"), Toast.LENGTH_LONG).show();

                }

            } else {
                Log.e(TAG, "Null reso");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches task results to the delete or update handler; other method selections are
     * ignored.
     */
    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {
            switch (interface_method) {

                case DELETE_DETAILS:
                    getDeleteApiResponse(response);
                    break;

                case UPDATE_DETAILS:
                    getUpdateApiResponse(response);
                    break;


            }

        } catch (Exception e) {
        }
    }
}
