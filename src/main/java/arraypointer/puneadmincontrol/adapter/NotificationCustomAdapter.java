/*
 * Shows a paged list of notifications in a RecyclerView, where a null entry in the backing list
 * stands for a loading-spinner row at the end. The scroll listener added by setRecyclerView reads
 * the shared layout manager on each scroll. When the end of the list is reached and no load is in
 * flight, it raises the page counter, appends the spinner and asks the OnLoadMoreListener for that
 * page. Callers must call setLinearLayoutManager before any scrolling or reset, pass results to
 * addItemMore (which drops the last entry first) and call setMoreLoading(false) to allow the next
 * load. Paid items show a Sent or Pending label, and items with an image load it through Glide.
 */
package arraypointer.puneadmincontrol.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.NotificationDbModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class NotificationCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null entry here is the pagination spinner row, not a notification.
     */
    private ArrayList<NotificationDbModel> list;                                 //ArrayList stores all data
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
    // Variables for Progress Bar
    ProgressBar progressBar;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    NotificationCustomAdapter my_object = this;
    int position = -1;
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
        public TextView tv_notification_text,tv_notification_status;
        public ImageView img_notification;
        RelativeLayout rl_img;

        public MyViewHolder(View view) {
            super(view);
            tv_notification_text = (TextView) view.findViewById(R.id.tv_notification_text);
            tv_notification_status = (TextView) view.findViewById(R.id.tv_notification_status);
            img_notification = (ImageView)view.findViewById(R.id.img_notification);
            rl_img = (RelativeLayout)view.findViewById(R.id.rl_img);
        }
    }
    public NotificationCustomAdapter(Context context,  String auth_token,OnLoadMoreListener on_load_more_listener) {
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
        return viewType == VIEW_ITEM ? new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_list, parent, false)) : new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pagination_progress, parent, false));
    }
    /**
     * Binding View With data from ArrayList
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            NotificationDbModel singleItem = list.get(position);
            ((MyViewHolder) holder).tv_notification_text.setText(singleItem.getNotification_message());
            // The status label appears only for paid notifications; the sent flag picks the text.
            if(singleItem.getNotification_is_paid() == 1) {
                String s = "";
                if(singleItem.getNotification_is_sent() == 1){
                    s = "Sent";
                }else{
                    s = "Pending";
                }
                ((MyViewHolder) holder).tv_notification_status.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_notification_status.setText(s);
            }else{
                ((MyViewHolder) holder).tv_notification_status.setVisibility(View.GONE);
            }
            // Both branches set visibility because holders are recycled and may still show a
            // previous row's image.
            if(singleItem.getNotification_image()!= null){
                Log.e("not null","In not null");
                ((MyViewHolder) holder).rl_img.setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.parse(singleItem.getNotification_image())).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).img_notification);
            }else{
                Log.e("null","In null");
                ((MyViewHolder) holder).rl_img.setVisibility(View.GONE);
            }
        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Must be called before scrolling, setListNull or searchResult, which all read this field.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        layout_manager = linearLayoutManager;
    }
    public void setRecyclerView(RecyclerView mView,final FloatingActionButton floatingActionButton) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy hides the button while moving down the list; negative dy shows it
                // again.
                if (dy > 0) {
                            floatingActionButton.hide();
                } else if (dy < 0) {
                            floatingActionButton.show();
                }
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
        public void onLoadMore(int page);
    }
    private static final String TAG = "Notification Adapter";
    /**
     * Adding New Item at First Position
     */
    public void addItemAtFirstPosition(NotificationDbModel temp){
        list.add(0,temp);
        notifyItemInserted(0);
        // Every row is rebound because all existing positions shifted down by one.
        notifyItemRangeChanged(0,list.size());
    }
    /**
     * Adding Pagination Data
     */
    public void addItemMore(List<NotificationDbModel> lst)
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
    public void searchResult(List<NotificationDbModel> lst){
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
}
