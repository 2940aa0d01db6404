/*
 * Shows a paged list of customer messages in a RecyclerView and lets the user reply to one that
 * has no reply yet. Paging works through the scroll listener from setRecyclerView: near the end it
 * bumps page, sets is_more_loading, appends a null entry drawn as a spinner row, and calls the
 * OnLoadMoreListener. addItemMore removes that row and appends results, but only
 * setMoreLoading(false) allows the next load. layout_manager must be set before scrolling or
 * resetting. Replying runs in stages. callUpdateApi saves the row in position and opens a text
 * dialog kept in alertDialog. Submit checks the text is non-empty and opens a second confirmation
 * dialog. Yes posts the id, reply and customer mobile through AsyncTask. getResponse then hands
 * SEND_REPLY results to getUpdateApiResponse, which closes the text dialog and replaces the row
 * with the record the server returns.
 */
package arraypointer.puneadmincontrol.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.MessagesDbModel;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResponseInterface {

    private static final String TAG = "Message CUSTOM ADAPTER";
    Context context;
    LayoutInflater inflater;
    private ArrayList<MessagesDbModel> list;
    /**
     * A null entry in list is the spinner row (VIEW_PROG); any other entry is a message row
     * (VIEW_ITEM).
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    int visible_item_count;
    int first_visible_item;
    int total_item_count;

    /**
     * Last page requested; reset to 0 by setListNull and searchResult so the next scroll asks for
     * page 1.
     */
    int page = 0;
    /**
     * Blocks new load requests while one is pending; only setMoreLoading clears it.
     */
    private boolean is_more_loading = false;
    /**
     * Rows left before the end at which loading starts; 0 means once the last row is visible.
     */
    private int visible_threshold = 0;
    private LinearLayoutManager layout_manager;
    private OnLoadMoreListener on_load_more_listener;

    String auth_token;

    AlertDialog.Builder dialogBuilder;
    /**
     * Holds the reply text dialog from callUpdateApi so getUpdateApiResponse can close it after a
     * successful send; the confirmation dialog is a separate local.
     */
    AlertDialog alertDialog;

    /**
     * Lets anonymous listeners pass the adapter as the AsyncTask callback.
     */
    MessageCustomAdapter my_object = this;
    /**
     * Index of the message being replied to, written by callUpdateApi and read by
     * getUpdateApiResponse; -1 when none is pending.
     */
    int position=-1;

    ProgressBar progressBar;

    public MessageCustomAdapter(Context context, String auth_token, OnLoadMoreListener on_load_more_listener) {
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

        TextView tv_message, tv_reply,tv_name;
        TextView btn_reply;
        LinearLayout ll_message_btn_reply;

        public MyViewHolder(View view) {
            super(view);

            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_reply = (TextView) view.findViewById(R.id.tv_reply);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            btn_reply = (TextView) view.findViewById(R.id.btn_reply);
            ll_message_btn_reply = (LinearLayout)view.findViewById(R.id.ll_message_btn_reply);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the messages_list layout for message rows or the pagination_progress spinner for
        // the null row.
        return viewType == VIEW_ITEM ? new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_list, parent, false)) : new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pagination_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {

            final MessagesDbModel singleItem = list.get(position);

            ((MyViewHolder) holder).btn_reply.setPaintFlags(((MyViewHolder) holder).btn_reply.getPaintFlags() |
                    Paint.UNDERLINE_TEXT_FLAG);

            // Names that are null, empty or the literal text "undefined" are shown as "Unknown
            // user"; e.g. name "Asha" gives "Asha : hello".
            if (singleItem.getName() != null &&!singleItem.getName().equals("") && !singleItem.getName().equals("undefined")) {

                ((MyViewHolder) holder).tv_message.setText(singleItem.getName() + " : " + singleItem.getMessages_text());
            } else {

                ((MyViewHolder) holder).tv_message.setText("Unknown user" + " : " + singleItem.getMessages_text());
            }


            ((MyViewHolder) holder).tv_name.setVisibility(View.GONE);

            // A message with a reply shows it prefixed "me" and hides the reply button; without
            // one, the button shows and tv_reply holds a prompt.
            if (singleItem.getReply() != null) {
                ((MyViewHolder) holder).tv_reply.setText("me" + " : " + singleItem.getReply());
                ((MyViewHolder) holder).btn_reply.setVisibility(View.GONE);
                ((MyViewHolder) holder).tv_reply.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder) holder).btn_reply.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tv_reply.setText("Give Reply to this Message !");
            }

            ((MyViewHolder) holder).btn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index at bind time; addItemAtFirstPosition rebinds every row
                    // so these listeners stay in step after inserts.
                    callUpdateApi(position);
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

                // Example: 20 items, 5 children on screen, first visible 15: 20 - 5 = 15 <= 15 + 0
                // triggers page 1; first visible 14 does not.
                if (!is_more_loading && (total_item_count - visible_item_count) <= (first_visible_item + visible_threshold)) {
                    page = page + 1;
                    is_more_loading = true;
                    setProgressMore(true);

                    on_load_more_listener.onLoadMore(page);

                }
            }
        });
    }

    public void addItemAtFirstPosition(MessagesDbModel temp) {

        list.add(0, temp);
        notifyItemInserted(0);
        // Every row is rebound so the reply listeners pick up their shifted positions.
        notifyItemRangeChanged(0, list.size());
    }

    public void addItemMore(List<MessagesDbModel> lst) {

        setProgressMore(false);
        list.addAll(lst);
        // Example: 10 messages plus the spinner row is 11 entries; removing it leaves 10, adding 5
        // makes 15, reported as 5 inserts from index 10.
        notifyItemRangeInserted(list.size() - lst.size(), lst.size());
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public void setListNull() {

        page = 0;
        // Scrolls to the top before clearing so paging restarts from page 0.
        layout_manager.scrollToPositionWithOffset(0, 0);
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with the given results and restarts paging at page 0 from the top.
     */
    public void searchResult(List<MessagesDbModel> lst) {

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

            // Removes the last entry without checking that it is the null row, so it must follow
            // setProgressMore(true); an empty list is left as is.
            if (list.size() > 0) {
                list.remove(list.size() - 1);
                notifyItemRemoved(list.size());
            }
        }

    }

    public void callUpdateApi(final int position) {
        try {
            // Kept so the asynchronous response can replace the right row.
            this.position=position;

            // The message is read once here, so the request sends this record's id and mobile
            // whatever happens to list while the dialogs are open.
            final MessagesDbModel temp = list.get(position);

            dialogBuilder = new AlertDialog.Builder(context);
            final LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_send_reply, null);
            dialogBuilder.setView(dialogView);

            alertDialog = dialogBuilder.create();
            // Applies the DialogTheme window animations to the reply dialog before it is shown.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme; //style id
            alertDialog.show();

            ImageView cancel_button = (ImageView) dialogView.findViewById(R.id.btn_cancle_add_offer);
            // Loads the platform's delete icon into the close button that cancels the dialog.
            Glide.with(context).load(android.R.drawable.ic_delete).into(cancel_button);

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });

            final EditText et_reply = (EditText) dialogView.findViewById(R.id.et_reply);
            et_reply.setError(null);

            final Button btn_shop_offer_submit = (Button) dialogView.findViewById(R.id.btn_shop_offer_submit);
            btn_shop_offer_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean cancel = false;
                    View focusView = null;

                    // An empty reply shows an error and focuses the field instead of opening the
                    // confirmation dialog.
                    if (TextUtils.isEmpty(et_reply.getText())) {
                        et_reply.setError("Add reply text");
                        cancel = true;
                        focusView = et_reply;
                    }
                    if (cancel) {
                        focusView.requestFocus();
                    } else {

                        String alert_message = "Are you sure send Reply ?" + "\n ";
                        // This confirmation dialog is a local that shadows the field, so the reply
                        // dialog stays open behind it and remains in alertDialog.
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

                                    // The request body carries the message id, the typed reply and
                                    // the customer's mobile number.
                                    jsonobject.put("id", temp.getMessages_id());
                                    jsonobject.put("reply", et_reply.getText().toString());
                                    jsonobject.put("mobile", temp.getMobile_customer());

                                    // Posts to the reply endpoint; the result returns through
                                    // getResponse tagged SEND_REPLY.
                                    AsyncTask my_task = new AsyncTask(context, MethodType.POST,
                                            UrlEndPoints.SEND_REPLY,
                                            jsonobject.toString(), auth_token,
                                            my_object, MethodSelection.SEND_REPLY);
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

        } catch (Exception e) {
        }
    }

    public void getUpdateApiResponse(Response response) {
        try {

            if (response != null) {

                if (response.getIs_success()) {

                    // Closes the reply dialog only on success, so after a failure it stays open
                    // with the typed text.
                    alertDialog.cancel();

                    JSONObject response_data = new JSONObject(response.getData());
                    Toast.makeText(context, response_data.getString("message"), Toast.LENGTH_LONG).show();

                    Gson gson = new Gson();
                    // The server's result field is parsed by Gson into a MessagesDbModel, which
                    // replaces the row so its reply appears and the button hides.
                    MessagesDbModel temp = gson.fromJson(response_data.getString("result"), MessagesDbModel.class);
                    list.set(position, temp);
                    notifyItemChanged(position);

                    // Clears the pending index once the row has been replaced.
                    position=-1;

                } else {
                    // On failure the server's message is shown and the list is left unchanged.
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

            // Only SEND_REPLY is handled; any other selection is ignored.
            switch (interface_method) {

                case SEND_REPLY:
                    getUpdateApiResponse(response);
                    break;

            }

        } catch (Exception e) {
        }


    }


}
