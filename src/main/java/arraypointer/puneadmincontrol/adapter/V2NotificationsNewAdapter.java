/*
 * Shows notification records as RecyclerView rows, hides whatever a record lacks, and lets each
 * row be deleted after a confirmation dialog. The constructor reverses the caller's list in place
 * and opens a NotifyMeSqlLiteOperations handle. onCreateViewHolder inflates
 * notification_item_list, and onBindViewHolder fills a holder from the record at that position. A
 * confirmed delete removes the record from the database by id, then from the list, then redraws
 * every row. getDateCurrentTimeZone turns epoch seconds into a local date string.
 */
package arraypointer.puneadmincontrol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.SqlLiteOperations.NotifyMeSqlLiteOperations;
import arraypointer.puneadmincontrol.data_models.V2NotificationDbModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class V2NotificationsNewAdapter extends RecyclerView.Adapter<V2NotificationsNewAdapter.MyViewHolder> {

    /**
     * Overwritten on every bind, so it only ever holds the most recently bound record, not the
     * record of any particular row.
     */
    V2NotificationDbModel singleItem;
    Context context;
    V2NotificationsNewAdapter my_object = this;
    String TAG = "V2NotificationAdapter";
    private static LayoutInflater inflater = null;
    private ArrayList<V2NotificationDbModel> objectArrayList;
    NotifyMeSqlLiteOperations notifications_db_class;
    /**
     * A single field is shared by every row's dialog, so the Yes and No handlers cancel whichever
     * dialog was created last.
     */
    AlertDialog alertDialog1;
    SharedPreferences sharedPref;
    String user_mobile_number;
    String notification_text;
    public V2NotificationsNewAdapter(ArrayList<V2NotificationDbModel> objectArrayList, Context context) {
        this.context = context;
        this.objectArrayList = objectArrayList;
        // The reversal changes the list the caller passed in, not a copy, so the caller sees the
        // new order too; [a, b, c] becomes [c, b, a] and position 0 binds c.
        Collections.reverse(objectArrayList);
        notifications_db_class = new NotifyMeSqlLiteOperations(context);
        // The handle must be open before the Yes handler calls deleteNotification on it.
        notifications_db_class.open();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to an empty string when no "mobile" preference has been saved.
        user_mobile_number = sharedPref.getString("mobile", "");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView notif_image,btn_delete_notification;
        TextView tv_common_view_more;
        private LinearLayout  ll_view_more_book, ll_notification_first_card,ll_notification_details_main;
        ProgressBar pb_common_progress_bar;
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The details block, the text view and the delete button are looked up from the item
            // layout.
            ll_notification_details_main = (LinearLayout) itemView.findViewById(R.id.ll_notification_details_main);
            tv = (TextView) itemView.findViewById(R.id.tv_notification);
            btn_delete_notification = (ImageView) itemView.findViewById(R.id.btn_delete);


        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        singleItem = objectArrayList.get(position);
        // The delete icon is loaded again through Glide on every bind, with results kept in
        // Glide's disk cache.
        Glide.with(context).load(R.drawable.delete_red).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.btn_delete_notification);

        // A row with neither text nor image has its details block hidden. A recycled holder shows
        // the block and the text again for a row that has them.
        if (singleItem.getNotification_text() == null && singleItem.getNotification_image() == null) {
            holder.ll_notification_details_main.setVisibility(View.GONE);
        } else {
            holder.ll_notification_details_main.setVisibility(View.VISIBLE);
        }
        if (singleItem.getNotification_text() != null) {

            holder.tv.setText(singleItem.getNotification_text());
            holder.tv.setVisibility(View.VISIBLE);

        } else {
            holder.tv.setVisibility(View.GONE);
        }


        holder.btn_delete_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alertMessage1 = "Are you sure to delete notification ?\n ";
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView1 = inflater.inflate(R.layout.update_location_confirmation_dialog, null);
                dialogBuilder.setView(dialogView1);
                alertDialog1 = dialogBuilder.create();
                alertDialog1.show();

                TextView alert_message = (TextView) dialogView1.findViewById(R.id.update_photo_message);
                alert_message.setText(alertMessage1);

                TextView No = (TextView) dialogView1.findViewById(R.id.dialog_cancel);
                TextView Yes = (TextView) dialogView1.findViewById(R.id.dialog_ok);

                No.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog1.cancel();
                    }
                });
                Yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database row goes first, found by the record's string id, then the
                        // list entry at the position captured when the row was bound.
                        // notifyDataSetChanged rebinds every row, so each click listener captures
                        // its new position; deleting position 1 of [c, b, a] leaves [c, a], and a
                        // is rebound at position 1.
                        notifications_db_class.deleteNotification(objectArrayList.get(position).getId());

                        objectArrayList.remove(position);
                        notifyDataSetChanged();
                        alertDialog1.cancel();

                    }

                });
            }
        });

    }

    @Override
    public int getItemCount() {
        // If reading the size throws, for example on a null list, the count stays 0 and no rows
        // are shown.
        int c = 0;
        try {
            c = objectArrayList.size();
        } catch (Exception e) {

        }
        return c;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item_list, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Expects seconds, so it multiplies by 1000 and adds the default zone's offset by hand. With a
     * zone at UTC+05:30, timestamp 0 gives "1970-01-01 05:30:00". Any exception yields an empty
     * string.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        String dateSelect = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(timestamp * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The offset is already added above, so formatting as UTC applies it only once.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateSelect = sdf.format(calendar.getTime());
        } catch (Exception e) {

        }
        return dateSelect;
    }


}
