/*
 * Shows a paged list of offers with the same null-entry spinner and scroll-triggered paging
 * scheme, and adds edit and delete actions to each row. Each action opens a confirmation dialog,
 * then sends a JSON POST through the app's AsyncTask with this adapter as the response callback.
 * callUpdateApi and callDeleteApi store the row index in the shared position field before the
 * request. getResponse routes the reply by MethodSelection to getUpdateApiResponse or
 * getDeleteApiResponse, which replace or remove the item at that stored index and reset it to -1.
 * A second action started before the first reply overwrites the stored index.
 */
package arraypointer.puneadmincontrol.adapter;

import android.content.Context;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.OfferDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.Constants;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfferCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResponseInterface {
    /**
     * A null entry here is the pagination spinner row, not an offer.
     */
    private ArrayList<OfferDbModel> list;                                 //ArrayList stores all data
    private OnLoadMoreListener on_load_more_listener;
    private final int VIEW_ITEM = 1;                                             //View type Constant
    private final int VIEW_PROG = 0;                                             //Progress Bar Constant
    private LinearLayoutManager layout_manager;
    /**
     * Zero means a load starts only once the last item is on screen: with 20 items, 5 visible and
     * the first visible at 15, 20 - 5 <= 15 + 0 triggers it.
     */
    private int visible_threshold = 0;                                           //Control when action starts
    /**
     * Set true by the scroll listener and cleared only through setMoreLoading, so only one page
     * request is outstanding at a time.
     */
    private boolean is_more_loading = false;                                     //Control when more data are loading
    int total_item_count, first_visible_item,visible_item_count;                          //Variables for implementing scrolling
    /**
     * The page last requested; the first scroll-triggered load asks for page 1 because it is
     * incremented before the callback.
     */
    int page = 0;
    Context context;
    LayoutInflater inflater;                                                      // Layout inflater for Recycler Views
    ProgressBar progressBar;
    /**
     * The edit dialog is kept in fields so getUpdateApiResponse can close it once the server
     * confirms the update.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * Lets anonymous listeners pass the adapter as the response callback, since this inside them
     * means the listener.
     */
    OfferCustomAdapter my_object = this;
    /**
     * Index of the row an edit or delete is acting on; -1 when none is pending after a successful
     * reply.
     */
    int position = -1;
    /**
     * Sent with every update and delete request.
     */
    String auth_token;
    /**
     * Pagination progress ViewHolder
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progess_bar);
        }
    }
    /**
     * Item Viewholder for item layout
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_offer_title,tv_offer_description,tv_offer_code;
        ImageView btn_edit, btn_delete;
        public MyViewHolder(View view) {
            super(view);
            tv_offer_title = (TextView) view.findViewById(R.id.tv_offer_title);
            tv_offer_description = (TextView) view.findViewById(R.id.tv_offer_description);
            tv_offer_code = (TextView) view.findViewById(R.id.tv_offer_code);
            btn_edit = (ImageView) view.findViewById(R.id.btn_edit);
            btn_delete = (ImageView) view.findViewById(R.id.btn_delete);
        }
    }
    public OfferCustomAdapter(Context context,  String auth_token,OnLoadMoreListener on_load_more_listener) {
        list = new ArrayList<>();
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
        // Null entries are the spinner rows, so they get the progress layout.
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_ITEM ? new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_item, parent, false)) : new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pagination_progress, parent, false));
    }
    /**
     * Binding View With data from ArrayList
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final OfferDbModel singleItem = list.get(position);
            // The edit and delete icons are loaded on every bind into the recycled holder's image
            // views.
            Glide.with(context).load(R.drawable.delete_red).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).btn_delete);
            Glide.with(context).load(R.drawable.edit).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).btn_edit);
            ((MyViewHolder) holder).tv_offer_title.setText(singleItem.getTitle());
            ((MyViewHolder) holder).tv_offer_description.setText(singleItem.getDescription());
            // The offer code line is hidden when the model has no code, and shown again for rows
            // that have one.
            if(singleItem.getOffer_code()!= null){
                ((MyViewHolder) holder).tv_offer_code.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_offer_code.setText("Offer code : "+singleItem.getOffer_code());
            }else{
                ((MyViewHolder) holder).tv_offer_code.setVisibility(View.GONE);
            }
            ((MyViewHolder) holder).btn_edit.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        // The position is captured at bind time, so rows
                                                                        // must be rebound after items shift for these
                                                                        // listeners to act on the right entry.
                                                                        callUpdateApi(position);
                                                                    }
                                                                }
            );
            ((MyViewHolder) holder).btn_delete.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View view) {
                                                                                    callDeleteApi(position);
                                                                        }
                                                                    }
            );
        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        layout_manager = linearLayoutManager;
    }
    public void setRecyclerView(RecyclerView mView) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visible_item_count = recyclerView.getChildCount();
                total_item_count = layout_manager.getItemCount();
                first_visible_item = layout_manager.findFirstVisibleItemPosition();
                // Loads the next page only when no load is pending and the remaining items beyond
                // the visible ones are within the threshold of the first visible position.
                if (!is_more_loading && ((total_item_count - visible_item_count) <= (first_visible_item + visible_threshold))) {
                    Log.e("Page",""+page);
                        page ++;
                        is_more_loading = true;
                        // The spinner is added first so that addItemMore's removal of the last
                        // entry takes it away when results arrive.
                        setProgressMore(true);
                        on_load_more_listener.onLoadMore(page);
                }
            }
        });
    }
    /**
     * Interface For Pagination
     */
    public interface OnLoadMoreListener
    {
        void onLoadMore(int page);
    }
    private static final String TAG = "OFFER CUSTOM ADAPTER";
    /**
     * Adding New Item at First Position
     */
    public void addItemAtFirstPosition(OfferDbModel temp){
        list.add(0,temp);
        notifyItemInserted(0);
        // Rebinding every row refreshes the positions captured by the edit and delete listeners,
        // which all shifted down by one.
        notifyItemRangeChanged(0,list.size());
    }
    /**
     * Adding Pagination Data
     */
    public void addItemMore(List<OfferDbModel> lst)
    {
        // Removes the trailing spinner before appending, so the new items follow the real data.
        setProgressMore(false);
        list.addAll(lst);
        // The start index is the old size: with 10 items left after removing the spinner and 5
        // added, size becomes 15 and the range 10 to 14 is reported.
        notifyItemRangeInserted(list.size() - lst.size(), lst.size());
    }
    /**
     * Null complete ArrayList for new search
     */
    public void setListNull()
    {
        // Resetting page makes the next scroll-triggered load ask for page 1 again;
        // is_more_loading is left as it is.
        page = 0;
        layout_manager.scrollToPositionWithOffset(0, 0);
        list.clear();
        notifyDataSetChanged();
    }
    /**
     * Setting Search Result
     */
    public void searchResult(List<OfferDbModel> lst){
        list.clear();
        list.addAll(lst);
        notifyDataSetChanged();
        page = 0;
        layout_manager.scrollToPositionWithOffset(0, 0);
    }
    public void setMoreLoading(boolean isMoreLoading)
    {
        is_more_loading = isMoreLoading;
    }
    /**
     * Show & Hide Pagination Progress Bar
     */
    public void setProgressMore(final boolean isProgress)
    {
        if (isProgress) {
            // Posting defers the insertion until after the current scroll callback, since
            // RecyclerView does not allow adapter changes while it is dispatching a scroll.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    list.add(null);
                    notifyItemInserted(list.size() - 1);
                }
            });
        } else {
            // Removes whatever entry is last; an empty list is skipped.
            if (list.size() > 0) {
                list.remove(list.size() - 1);
                // After removal the size equals the old last index: size 11 drops index 10,
                // becomes 10, and position 10 is reported.
                notifyItemRemoved(list.size());
            }
        }
    }
    // Delete Api Calling
    public void callDeleteApi(int position)
    {
        try {
            // Stored so getDeleteApiResponse knows which row to remove when the reply arrives.
            this.position = position;
            String alertMessage = "Are you sure to delete offer ?\n ";
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            // Reuses the confirmation layout; only its message text is replaced.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.update_location_confirmation_dialog, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.show();
            TextView alert_message = (TextView) dialogView.findViewById(R.id.update_photo_message);
            TextView No = (TextView) dialogView.findViewById(R.id.dialog_cancel);
            TextView Yes = (TextView) dialogView.findViewById(R.id.dialog_ok);
            alert_message.setText(alertMessage);
            // Cancelling closes the dialog without sending anything, so the list is unchanged.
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
                        // The offer is read when Yes is tapped, using the index passed to this
                        // method.
                        OfferDbModel temp = list.get(position);
                        // The body carries only the three identifiers, for example
                        // {"id":..,"provider_id":..,"category_id":..}.
                        jsonobject.put("id", temp.getId());
                        jsonobject.put("provider_id", temp.getProvider_id());
                        jsonobject.put("category_id", temp.getCategory_id());
                        // The reply returns through getResponse with DELETE_DETAILS, which routes
                        // it to getDeleteApiResponse.
                        AsyncTask task = new AsyncTask(context, MethodType.POST, UrlEndPoints.DELETE_DETAILS_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.DELETE_DETAILS);
                        task.setIs_loader(true);
                        task.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){

        }
    }
    // Update Api Calling
    public void callUpdateApi(int position)
    {
        try {
            // Stored for getUpdateApiResponse, which replaces the item at this index.
            this.position=position;
            final OfferDbModel temp = list.get(position);
            dialogBuilder = new AlertDialog.Builder(context);
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_get_offer, null);
            dialogBuilder.setView(dialogView);
            // Assigned to the field rather than a local so a successful update reply can close
            // this edit dialog.
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.show();
            final EditText et_offer_title = (EditText) dialogView.findViewById(R.id.et_offer_title);
            TextView heading = (TextView) dialogView.findViewById(R.id.tv_heading_dialog_get_offer);
            heading.setText("Update Offer");
            final EditText et_offer_description = (EditText) dialogView.findViewById(R.id.et_offer_description);
            et_offer_title.setText(temp.getTitle());
            // Places the cursor after the prefilled title.
            et_offer_title.setSelection(temp.getTitle().length());
            et_offer_description.setText(temp.getDescription());
            // Clears error marks left from an earlier submit so the form opens clean.
            et_offer_title.setError(null);
            et_offer_description.setError(null);
            Button btn_shop_offer_submit = (Button) dialogView.findViewById(R.id.btn_shop_offer_submit);
            btn_shop_offer_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean cancel = false;
                    View focusView = null;
                    // The title is checked first, so only one missing field is flagged per submit,
                    // and the description is checked only when the title is filled.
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
                        // Moves focus to the first empty field and sends nothing.
                        focusView.requestFocus();
                    } else {
                        String alertMessage = "Are you sure to update Offer ?\n ";
                        // The confirmation opens on top of the edit dialog, which stays open until
                        // a successful reply closes it.
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.update_location_confirmation_dialog, null);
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
                                conf_dialog.dismiss();
                                JSONObject jsonobject = new JSONObject();
                                try {
                                    jsonobject.put("id", temp.getId());
                                    jsonobject.put("provider_id", temp.getProvider_id());
                                    jsonobject.put("category_id", temp.getCategory_id());
                                    // Only the title and description are editable; both pass
                                    // through Constants.makeFirstLeterCap before sending, while
                                    // the ids come from the stored offer.
                                    jsonobject.put("title", Constants.makeFirstLeterCap(et_offer_title.getText().toString()));
                                    jsonobject.put("description", Constants.makeFirstLeterCap(et_offer_description.getText().toString()));
                                    // The reply returns through getResponse with UPDATE_DETAILS,
                                    // which routes it to getUpdateApiResponse.
                                    AsyncTask my_task = new AsyncTask(context, MethodType.POST, UrlEndPoints.UPDATE_OFFERS_URL, jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_DETAILS);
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
            ImageView cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
            Glide.with(context).load(android.R.drawable.ic_delete).into(cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the edit dialog without sending a request.
                    alertDialog.cancel();
                }
            });
        }catch (Exception e){

        }
    }

    public void getUpdateApiResponse(Response response) {
        try {
            if (response != null) {
                if (response.getIs_success()) {
                    // The edit dialog closes only on success, so after a failure the user still
                    // has the form and can try again.
                    alertDialog.cancel();
                    // The reply data is JSON holding a "message" and, on success, a "result" with
                    // the updated offer, which Gson parses into a model.
                    JSONObject response_data = new JSONObject(response.getData());
                    Toast.makeText(context, response_data.getString("message"), Toast.LENGTH_LONG).show();
                    Gson gson = new Gson();
                    OfferDbModel temp = gson.fromJson(response_data.getString("result"), OfferDbModel.class);
                    // Replaces the row at the index stored by callUpdateApi with the server's
                    // version of the offer.
                    list.set(position, temp);
                    notifyItemChanged(position);
                    // Cleared so the index is not reused by a later reply.
                    position = -1;
                } else {
                    JSONObject my_response = new JSONObject(response.getData());
                    Toast.makeText(context, my_response.getString("message"), Toast.LENGTH_LONG).show();
                }
            } else {
                Log.e(TAG, "Null resonse");
            }
        } catch (Exception e) {

        }
    }
    public void getDeleteApiResponse(Response response) {
        try{
            if(response!= null){
                if(response.getIs_success()){
                    JSONObject response_data = new JSONObject(response.getData());
                    Toast.makeText(context,response_data.getString("message"),Toast.LENGTH_LONG).show();
                    // After removal the full refresh rebinds the remaining rows so their click
                    // listeners capture the shifted positions.
                    list.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    position = -1;
                }else{
                    JSONObject my_response = new JSONObject(response.getData());

                    Toast.makeText(context,my_response.getString("message"),Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){

        }
    }
    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {
            // Only update and delete replies are handled here; any other method value is ignored.
            switch (interface_method) {
                case UPDATE_DETAILS:
                    getUpdateApiResponse(response);
                    break;
                case DELETE_DETAILS:
                    getDeleteApiResponse(response);
                    break;
                default:
                    break;
            }
        }catch (Exception e){

        }
    }
}
