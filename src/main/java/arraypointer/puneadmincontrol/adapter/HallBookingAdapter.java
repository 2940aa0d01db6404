/*
 * Shows a paged list of hall bookings in a RecyclerView and lets the user delete one after
 * confirming in a dialog. A scroll listener from setRecyclerView watches for the end of the list.
 * When it is reached, the listener bumps page, sets is_more_loading, appends a null entry that
 * renders as a spinner row, and asks the OnLoadMoreListener for that page. addItemMore later drops
 * that row and appends the results, but only setMoreLoading(false) re-enables loading.
 * setLinearLayoutManager must be called before scrolling, setListNull or searchResult, which all
 * use layout_manager. A delete stores the row index in position and posts the booking id through
 * AsyncTask with this adapter as callback; getResponse then sends the DELETE_DETAILS answer to
 * getDeleteApiResponse, which removes that row.
 */
package arraypointer.puneadmincontrol.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.HallBookingDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HallBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResponseInterface {

    private static final String TAG = "Hall Booking ADAPTER";
    Context context;
    LayoutInflater inflater;
    private ArrayList<HallBookingDbModel> list;
    /**
     * A null entry in list is the spinner row (VIEW_PROG); any other entry is a booking row
     * (VIEW_ITEM).
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    int visible_item_count;
    int first_visible_item;
    int total_item_count;

    /**
     * Last page requested; reset to 0 by setListNull and searchResult, so the next
     * scroll-triggered request asks for page 1.
     */
    int page = 0;
    /**
     * Stops repeated load requests while one is pending; set true by the scroll listener and
     * cleared only through setMoreLoading.
     */
    private boolean is_more_loading = false;
    /**
     * Rows left before the end at which loading starts; with 0 a load fires once the last row is
     * on screen.
     */
    private int visible_threshold = 0;
    private LinearLayoutManager layout_manager;
    private OnLoadMoreListener on_load_more_listener;

    String auth_token;

    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    /**
     * Lets anonymous click listeners pass the adapter itself as the AsyncTask callback, since this
     * there means the listener.
     */
    HallBookingAdapter my_object = this;
    /**
     * Index of the booking awaiting deletion, written by callDeleteApi and read by
     * getDeleteApiResponse; -1 when nothing is pending.
     */
    int position=-1;

    ProgressBar progressBar;

    public HallBookingAdapter(Context context, String auth_token, OnLoadMoreListener on_load_more_listener) {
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
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_booking_date, tv_session,tv_booker_name,tv_booker_mobile;
        ImageView btn_delete;
        LinearLayout ll_name_mobile;
        public MyViewHolder(View view) {
            super(view);

            tv_booking_date = (TextView) view.findViewById(R.id.tv_booking_date);
            tv_session = (TextView) view.findViewById(R.id.tv_session);
            btn_delete = (ImageView)view.findViewById(R.id.btn_delete);


            tv_booker_name=(TextView) view.findViewById(R.id.tv_booker_name);
            tv_booker_mobile=(TextView)view.findViewById(R.id.tv_booker_mobile);
            ll_name_mobile=(LinearLayout)view.findViewById(R.id.ll_name_mobile);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the booking_item layout or the
        // pagination_progress spinner layout.
        return viewType == VIEW_ITEM ? new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_item, parent, false)) : new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pagination_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            final HallBookingDbModel singleItem = list.get(position);
            ((MyViewHolder) holder).tv_booking_date.setText(singleItem.getBooking_date());
            ((MyViewHolder) holder).tv_session.setText(singleItem.getSession());

            // The name/mobile container is hidden only when both are null; otherwise each field
            // below shows or hides on its own.
            if(singleItem.getName()==null && singleItem.getMobile()==null){
                ((MyViewHolder) holder).ll_name_mobile.setVisibility(View.GONE);
            }else{
                ((MyViewHolder) holder).ll_name_mobile.setVisibility(View.VISIBLE);
            }

            if(singleItem.getName()!=null){
                ((MyViewHolder) holder).tv_booker_name.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_booker_name.setText(singleItem.getName());
            }else{
                ((MyViewHolder) holder).tv_booker_name.setVisibility(View.GONE);
            }
            if(singleItem.getMobile()!=null){
                ((MyViewHolder) holder).tv_booker_mobile.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_booker_mobile.setText(singleItem.getMobile());

            }else{
                ((MyViewHolder) holder).tv_booker_mobile.setVisibility(View.GONE);
            }

            Glide.with(context).load(R.drawable.delete_red).thumbnail(0.5f)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).btn_delete);
            ((MyViewHolder) holder).btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index at bind time, which is why inserts and removals
                    // elsewhere trigger a rebind of the affected range.
                    callDeleteApi(position);
                }
            });


        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progess_bar);
        }
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.layout_manager = linearLayoutManager;
    }

    public void setRecyclerView(RecyclerView mView) {

        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visible_item_count = recyclerView.getChildCount();
                total_item_count = layout_manager.getItemCount();
                first_visible_item = layout_manager.findFirstVisibleItemPosition();

                // Example: 20 items, 5 children on screen, first visible 15: 20 - 5 = 15 <= 15 +
                // 0, so page 1 is requested; at first visible 14 nothing happens.
                if (!is_more_loading && (total_item_count - visible_item_count) <= (first_visible_item + visible_threshold)) {
                    page = page + 1;
                    is_more_loading = true;
                    // Adds the spinner row before the listener fetches, so the user sees progress
                    // while the request runs.
                    setProgressMore(true);

                    on_load_more_listener.onLoadMore(page);

                }
            }
        });
    }

    public void addItemAtFirstPosition(HallBookingDbModel temp) {

        list.add(0, temp);
        notifyItemInserted(0);
        // Rebinding every row after the insert refreshes the positions captured by the delete
        // click listeners, which all shifted by one.
        notifyItemRangeChanged(0, list.size());
    }

    public void addItemMore(List<HallBookingDbModel> lst) {

        // Example: 10 bookings plus the spinner row is 11 entries; removing it leaves 10, adding 5
        // gives 15, and the insert is reported at index 10 for 5 rows.
        setProgressMore(false);
        list.addAll(lst);
        notifyItemRangeInserted(list.size() - lst.size(), lst.size());
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public void setListNull() {

        page = 0;
        // Scrolls to the top before clearing so the next scroll starts from a fresh position with
        // page 0.
        layout_manager.scrollToPositionWithOffset(0, 0);
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with the given results and restarts paging at page 0 from the top.
     */
    public void searchResult(List<HallBookingDbModel> lst) {

        list.clear();
        list.addAll(lst);
        notifyDataSetChanged();

        page = 0;
        layout_manager.scrollToPositionWithOffset(0, 0);
    }

    public void setMoreLoading(boolean isMoreLoading) {
        this.is_more_loading = isMoreLoading;
    }

    public void setProgressMore(final boolean isProgress) {

        if (isProgress) {

            // The insert is posted to run after the current call returns, because it is reached
            // from onScrolled, where RecyclerView may be mid-layout and reject data changes.
            new Handler().post(new Runnable() {

                @Override
                public void run() {

                    list.add(null);
                    notifyItemInserted(list.size() - 1);
                }
            });
        } else {

            // Removes the last entry without checking that it is the null row, so this must follow
            // a matching setProgressMore(true); an empty list is left alone.
            if (list.size() > 0) {
                list.remove(list.size() - 1);
                notifyItemRemoved(list.size());
            }
        }

    }

    /**
     * Shows a confirmation dialog; only its Yes button sends the delete request, while No just
     * cancels.
     */
    public void callDeleteApi(final int position) {
        try {

            // Saved so the asynchronous response can find which row to remove.
            this.position=position;

            String alert_message = "Are you sure to delete booking ?" + "\n ";
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View dialogView = inflater
                    .inflate(R.layout.update_location_confirmation_dialog, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();

            TextView alert_Message = (TextView) dialogView
                    .findViewById(R.id.update_photo_message);
            TextView No = (TextView) dialogView
                    .findViewById(R.id.dialog_cancel);
            TextView Yes = (TextView) dialogView
                    .findViewById(R.id.dialog_ok);

            alert_Message.setText(alert_message);
            No.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();

                }
            });

            Yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    JSONObject jsonobject = new JSONObject();

                    try {

                        // The id is read when Yes is tapped, from whatever entry is then at the
                        // stored index.
                        jsonobject.put("id", list.get(position).getId());

                        // Posts the id to the delete endpoint; the result comes back through
                        // getResponse tagged DELETE_DETAILS.
                        AsyncTask my_task = new AsyncTask(context, MethodType.POST,
                                UrlEndPoints.DELETE_HALL_BOOKING_URL,
                                jsonobject.toString(), auth_token,
                                my_object, MethodSelection.DELETE_DETAILS);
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

    public void getDeleteApiResponse(Response response) {
        try {

            if (response != null) {

                if (response.getIs_success()) {

                    // Both outcomes expect a JSON body with a message field, shown as a toast; if
                    // parsing fails the catch swallows it and the list is left unchanged.
                    JSONObject response_data = new JSONObject(response.getData());
                    Toast.makeText(context, response_data.getString("message"), Toast.LENGTH_LONG).show();

                    // Removes the row saved in position, then rebinds all rows so the remaining
                    // click listeners hold their new indexes.
                    list.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();

                    // Clears the pending index once the removal is done.
                    position=-1;

                } else {
                    JSONObject my_response = new JSONObject(response.getData());

                    Toast.makeText(context, my_response.getString("message"), Toast.LENGTH_LONG).show();
                }

            }

        } catch (Exception e) {
        }
    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {

        try {

            // Only DELETE_DETAILS is handled; any other selection is ignored.
            switch (interface_method) {

                case DELETE_DETAILS:
                    getDeleteApiResponse(response);
                    break;

            }

        } catch (Exception e) {
        }


    }
}
