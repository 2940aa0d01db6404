/*
 * Feeds a paged RecyclerView of gallery entries and lets the user edit or delete each entry
 * through dialogs that send requests to a server. Rows live in an internal list in which a null
 * element stands for the loading spinner at the bottom. The scroll listener appends that null,
 * bumps the page and asks the listener for the next page, and addItemMore removes it and appends
 * the results. Edit and delete record the chosen row in the shared position field and start a
 * background request with this adapter as the callback; getResponse routes the reply to a handler
 * that replaces or removes the entry at that position. A picture chosen during an edit reaches the
 * adapter through onActivityResult, which the hosting fragment has to forward, and is held in
 * image_path until Submit.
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
import arraypointer.puneadmincontrol.fragment.GalleryFragment;
import arraypointer.puneadmincontrol.util.AsyncTask;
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

/**
 * Implements ResponseInterface so the upload and request tasks started here can hand the server
 * reply back through getResponse on this same instance.
 */
public class GalleryCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements  ResponseInterface {
    /**
     * Reference to the adapter for use inside anonymous listeners, where this would mean the
     * listener; it is passed to the background tasks as their callback.
     */
    GalleryCustomAdapter my_object = this;
    /**
     * Backing rows for the view; a null entry marks the progress row, which getItemViewType maps
     * to VIEW_PROG.
     */
    private ArrayList<GalleryDbModel> list;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    //layout manager used by recylcerview
    private LinearLayoutManager layout_manager;

    /**
     * Token passed to every update and delete task along with the request body.
     */
    String auth_token;
    Context context;

    /**
     * Receives onLoadMore page requests; onPickImage also casts it to GalleryFragment to launch
     * the picker, so it has to be that fragment.
     */
    private OnLoadMoreListener on_load_more_listener;

    /**
     * Row currently being bound; it is read only inside onBindViewHolder.
     */
    GalleryDbModel singleItem;

    //Initial page default is zero
   int page = 0;

    //is data loading is running
    private boolean is_more_loading = false;

    //number of item want to inintialize visible default is 0
    private int visible_threshold = 0;

    //scroll state used to decide when to load more
    int first_visible_item;
    int total_item_count;
    int visible_item_count;

    ProgressBar progressBar;
    /**
     * Local file path of the picture picked in the edit dialog; null means the update request goes
     * out without a new image.
     */
    String image_path = null;

    private static final String TAG = "Gallery ADAPTER";

    //to fetch category and id from sharedpref
    String category_id ;
    /**
     * Provider id read from preferences and sent as provider_id in update requests.
     */
    String id;
    AlertDialog.Builder dialogBuilder;
    /**
     * The edit dialog currently open; getUpdateApiResponse cancels it once an update succeeds, so
     * it stays on screen while the request runs.
     */
    AlertDialog alertDialog;
    /**
     * Index of the row waiting for a server reply, set when edit or delete starts and reset to -1
     * after a successful reply; both response handlers use it to find the row to change.
     */
    int position=-1;
    /**
     * Preview image inside the open edit dialog, reloaded by onActivityResult with the newly
     * picked picture.
     */
    ImageView img_gallery;
    LayoutInflater inflater;

    /**
     * Starts with an empty list; rows arrive through addItemMore, searchResult or
     * addItemAtFirstPosition. setLinearLayoutManager has to be called before scrolling or
     * resetting, since both use layout_manager.
     */
    public GalleryCustomAdapter(Context context, String auth_token, OnLoadMoreListener on_load_more_listener) {
        this.list = new ArrayList<>();
        this.auth_token = auth_token;
        this.context = context;
        this.on_load_more_listener = on_load_more_listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the placeholder added by setProgressMore(true), so they get the spinner
        // layout instead of a photo row.
        return (list.get(position) != null) ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == VIEW_ITEM) ? new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_list, parent, false)) : new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pagination_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

           // Preference values are read again on each bind, so an update built from this row uses
           // the current category and provider id.
           singleItem = list.get(position);
            getSharedPrefrenceElement();
            Glide.with(context).load(R.drawable.delete_red).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).btn_delete);
            Glide.with(context).load(R.drawable.edit).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).btn_edit_gallery);

            // A null title hides its view; description and subtitle below are hidden when they are
            // empty as well as when null.
            if (singleItem.getTitle() != null) {
                ((MyViewHolder) holder).tv_title.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_title.setText(singleItem.getTitle());
            } else {
                ((MyViewHolder) holder).tv_title.setVisibility(View.GONE);
            }
            if (singleItem.getDescription() != null && !singleItem.getDescription().equals("")) {
                ((MyViewHolder) holder).tv_description.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_description.setText(singleItem.getDescription());
            } else {
                ((MyViewHolder) holder).tv_description.setVisibility(View.GONE);
            }

            if (singleItem.getSubtitle() != null && !singleItem.getSubtitle().equals("")) {
                ((MyViewHolder) holder).tv_subtitle.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_subtitle.setText(singleItem.getSubtitle());
            } else {
                ((MyViewHolder) holder).tv_subtitle.setVisibility(View.GONE);
            }
            // Rows without an image collapse the whole image container, not just the ImageView.
            if (singleItem.getImage() != null) {
                ((MyViewHolder) holder).rl_img.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(Uri.parse(singleItem.getImage()))
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((MyViewHolder) holder).img_gallery);
            } else {
                ((MyViewHolder) holder).rl_img.setVisibility(View.GONE);
            }

            ((MyViewHolder) holder).btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener keeps the index from bind time; the confirmation dialog deletes
                    // the row at that index.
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

    //for gettind category id and sigle id from shared prefrence
    private void getSharedPrefrenceElement() {
        SharedPreferences sharedPref =  PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys come back as empty strings, and those are sent unchanged in the update
        // request.
        category_id =sharedPref.getString("category_id","");
        id =sharedPref.getString("id","");
    }



    /**
     * Opens an edit dialog filled in from the row and, after a second confirmation, sends the
     * edited fields plus any picked image as an update; the reply comes back through getResponse
     * with UPDATE_DETAILS.
     */
    private void callUpdateApi(int position) {
        try {
            // Kept so that getUpdateApiResponse knows which row to replace when the reply arrives.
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
            // Moves the cursor to the end of the prefilled title.
            et_title.setSelection(et_title.getText().length());

            TextView tv_title =(TextView)dialogView.findViewById(R.id.updateAdvice);
            tv_title.setText("Update Gallery");

            final EditText et_description = (EditText) dialogView.findViewById(R.id.et_description);
            et_description.setText(temp.getDescription());

            final EditText et_subtitle = (EditText) dialogView.findViewById(R.id.et_subtitle);
                et_subtitle.setText(temp.getSubtitle());


            img_gallery = (ImageView) dialogView.findViewById(R.id.img_gallery);
            // Shows the entry's current picture, or a placeholder for picking one when it has
            // none.
            if (temp.getImage()!= null) {
                Glide.with(context).load(temp.getImage()).into(img_gallery);
            }else {
                Glide.with(context).load(R.drawable.add_image).into(img_gallery);
            }


            Button btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
            btn_submit.setText("Submit");
            // Tapping the preview opens the picker; the chosen file comes back later through
            // onActivityResult, not through this listener.
            img_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickImage(view);
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String alertMessage = "Are you sure to update ?\n ";
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.update_location_confirmation_dialog, null);
                    dialogBuilder.setView(dialogView);
                    // A separate local confirmation dialog; the edit dialog held in the
                    // alertDialog field stays open behind it until the update succeeds.
                    final AlertDialog alertDialog = dialogBuilder.create();

                    alertDialog.show();
                    final TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
                    final TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
                    final TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);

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
                                jsonobject.put("provider_id",id);
                                jsonobject.put("id", temp.getId());
                                jsonobject.put("title", Constants.makeFirstLeterCap(et_title.getText().toString()));
                                jsonobject.put("description", Constants.makeFirstLeterCap(et_description.getText().toString()));
                                jsonobject.put("subtitle", Constants.makeFirstLeterCap(et_subtitle.getText().toString()));

                                jsonobject.put("category_id", category_id);
                                // is_paid goes out as the fixed value 1 on every update.
                                jsonobject.put("is_paid", 1);
                                Log.e("request obj contain", jsonobject.toString());
                                // image_path is the picture picked in this dialog, and null if
                                // none was picked.
                                ImageUploadAsyncTask my_task = new ImageUploadAsyncTask(image_path,context, UrlEndPoints.UPDATE_DETAILS_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_DETAILS);
                                my_task.setIs_loader(true);
                                my_task.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
             }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the picker from the fragment, so the result is delivered to GalleryFragment, which
     * needs to pass request code 145 on to onActivityResult here.
     */
    private void onPickImage(View view) {
       Intent chooseImageIntent = ImagePicker.getPickImageIntent(context);
        ((GalleryFragment)on_load_more_listener).startActivityForResult(chooseImageIntent, 145);


    }

    /**
     * For code 145 the bitmap is saved into the media store, its file path resolved and kept in
     * image_path for the next Submit, and the dialog preview reloaded. Any exception along the way
     * shows a toast instead, and other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 145:
                try {
                    Bitmap bitmap = ImagePicker.getImageFromResult(context, resultCode, data);
                    Uri tempUri = getImageUri(context, bitmap);
                    image_path = getRealPathFromURI(tempUri);

                    Glide.with(context).load(image_path).into(img_gallery);
                } catch (Exception e) {
                    Toast.makeText(context, "Image not selected", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Stores the bitmap as a new entry in the shared image media store so it gets a content URI
     * that can then be resolved to a file path.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a media store URI to a file path by reading the DATA column of the first row the
     * query returns.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }



    //set the total layout used by recycleview
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.layout_manager = linearLayoutManager;
    }

    //set recyclerview with visible and intial threshold
    public void setRecyclerView(RecyclerView mView, final FloatingActionButton floatingActionButton) {
        // Each scroll hides the add button when moving down and shows it when moving up, then
        // checks whether the end of the list is near.
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    floatingActionButton.hide();
                } else if (dy < 0) {
                    floatingActionButton.show();
                }

                //to check visible items  in recyclerview and total element in recyclerview

                visible_item_count = recyclerView.getChildCount();
                total_item_count = layout_manager.getItemCount();

                //position of the first visible item
                first_visible_item = layout_manager.findFirstVisibleItemPosition();

                //if recycler view finish to scrolling call load more interface
                if (!is_more_loading && (total_item_count - visible_item_count) <= (first_visible_item + visible_threshold)) {
                    page += 1;
                    is_more_loading = true;
                    setProgressMore(true);
                    on_load_more_listener.onLoadMore(page);
                }

            }
        });

    }

    public void addItemAtFirstPosition(GalleryDbModel temp) {
        list.add(0, temp);
        // The insertion is reported, and the whole range is refreshed because inserting at index 0
        // shifts every existing item down by one.
        notifyItemInserted(0);
        notifyItemRangeChanged(0, list.size());
    }

    /**
     * The last row is expected to be the spinner placed when the page was requested. With 10 rows
     * plus the spinner and 5 new items, the spinner is removed, 15 rows remain, and the inserted
     * range is reported from index 10 with size 5.
     */
    public void addItemMore(List<GalleryDbModel> lst) {
        setProgressMore(false);
        list.addAll(lst);
        notifyItemRangeInserted(list.size() - lst.size(), lst.size());
    }

    //clear the data list and reset the page
    public void setListNull() {
        // Resets paging and scroll and shows the emptied list; the caller fills it afterwards.
        this.page = 0;
        layout_manager.scrollToPositionWithOffset(0, 0);
        this.list.clear();
        notifyDataSetChanged();
    }


    /**
     * Replaces all rows with search results and resets paging, so the next scroll-triggered load
     * asks for page 1 again.
     */
    public void searchResult(List<GalleryDbModel> lst) {
        list.clear();
        list.addAll(lst);
        notifyDataSetChanged();
        this.page = 0;
        layout_manager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Has to be cleared once a page has loaded, otherwise the scroll listener requests no further
     * pages.
     */
    public void setMoreLoading(boolean isMoreLoading) {
        this.is_more_loading = isMoreLoading;
    }

    //when data is loading show adding null object and  doing progressbar visible
    public void setProgressMore(final boolean isProgress) {
        if (isProgress) {
            // Deferred to a later message so the insert does not happen inside the onScrolled
            // callback that calls this method.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    list.add(null);
                    notifyItemInserted(list.size() - 1);
                }
            });
        } else {
            // The size check keeps an empty list from throwing; otherwise the last row is the one
            // removed.
            if(list.size()>0) {
                list.remove(list.size() - 1);
                notifyItemRemoved(list.size());
            }
        }
    }

    //recyclerview holder class
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_description, tv_subtitle;
        ImageView img_gallery;
        ImageView btn_delete;
        ImageView btn_edit_gallery;
        RelativeLayout rl_img;


        /**
         * Looks up the row views once so that binding only has to set their content.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_title =(TextView)view.findViewById(R.id.tv_title);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            img_gallery = (ImageView) view.findViewById(R.id.img_gallery);
            btn_edit_gallery = (ImageView) view.findViewById(R.id.btn_edit_gallery);
            btn_delete= (ImageView) view.findViewById(R.id.btn_delete);
            rl_img= (RelativeLayout) view.findViewById(R.id.rl_img);
            tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        }
    }


    /**
     * Holder for the spinner row shown while the next page loads.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progess_bar);
        }
    }

    //interface to set onloadmore listener
    public interface OnLoadMoreListener {
        /**
         * Receives the page to fetch next, which starts at 1 because page is incremented before
         * the call.
         */
        void onLoadMore(int page);
    }

    //to call api delete
    public void callDeleteApi(final int position) {
        // Asks for confirmation, then posts the row's id and category id as a delete request; the
        // reply arrives through getResponse with DELETE_DETAILS.
        try {
            this.position = position;
            String alertMessage = "Are you sure to delete offer ?\n ";
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.update_location_confirmation_dialog, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            // Gives the confirmation dialog the DialogTheme window animations.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

            alertDialog.show();
            final TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
            final TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
            final TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);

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
                        // Read when Yes is tapped, from the index captured when the dialog was
                        // opened.
                        GalleryDbModel temp = list.get(position);
                        jsonobject.put("id",temp.getId() );
                        jsonobject.put("category_id",temp.getCategory_id());
                        AsyncTask task = new AsyncTask(context, MethodType.POST, UrlEndPoints.DELETE_DETAILS_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.DELETE_DETAILS);
                        task.setIs_loader(true);
                        task.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }


//get response of delete api
    public void getDeleteApiResponse(Response response) {
        // On success removes the row recorded in position and shows the server's message; on
        // failure only the message is shown and the row stays. Any exception ends the method
        // without a message.
        try {
            if (response != null) {
                if (response.getIs_success()) {

                    JSONObject response_data = new JSONObject(response.getData());
                    Log.e("response_data", response_data.toString());
                    Toast.makeText(context, response_data.getString("message"), Toast.LENGTH_LONG).show();
                    list.remove(position);
                    notifyItemRemoved(position);
                    // A full refresh follows the removal so later rows rebind, and their click
                    // listeners capture their new indexes.
                    notifyDataSetChanged();
                    position=-1;
                } else {
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context, my_response.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {

        }
    }

//get response of update api
    public void getUpdateApiResponse(Response response) {
        // On success closes the edit dialog, parses the updated entry from the result field of the
        // reply and puts it in place of the row at position.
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
                    position =-1;

                } else {
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context, my_response.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e(TAG,"Null resonse");
            }
        } catch (Exception e) {

        }
    }

    //response of all api calls
    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        // Dispatches on the tag each task was created with, so every request type reaches its own
        // handler; other tags are ignored.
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
