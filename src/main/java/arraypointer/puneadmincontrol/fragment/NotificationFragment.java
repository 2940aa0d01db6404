/*
 * Builds the notification list once, in onCreateView. It reads every stored row from the local
 * database into models, then hands the finished list to the adapter. Rows stored while the view is
 * shown only appear once the view is created again. The cursor is read fully and closed before the
 * adapter gets the list, so the adapter works on plain objects, not on the database.
 */
package arraypointer.puneadmincontrol.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.SqlHelperClass.NotificatifyMeHelperClass;
import arraypointer.puneadmincontrol.SqlLiteOperations.NotifyMeSqlLiteOperations;
import arraypointer.puneadmincontrol.adapter.V2NotificationsNewAdapter;
import arraypointer.puneadmincontrol.data_models.V2NotificationDbModel;

import java.util.ArrayList;

/**
 * Lists the pushes that FCMCallbackService stored in the local database. The adapter shows them
 * newest first and deletes a row from the database.
 */
public class NotificationFragment extends Fragment {

    RecyclerView recycler_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recycler_view = (RecyclerView) rootview.findViewById(R.id.recycler_view);
        FloatingActionButton fab_add_item = (FloatingActionButton) rootview.findViewById(R.id.fab_add_item);
        // Stored pushes are only read and deleted here, so the add button has no use.
        fab_add_item.setVisibility(View.GONE);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view.setAdapter(new V2NotificationsNewAdapter(fetchNotifications(), getContext()));
        return rootview;
    }

    private ArrayList<V2NotificationDbModel> fetchNotifications() {
        ArrayList<V2NotificationDbModel> list = new ArrayList<>();
        Cursor c = new NotifyMeSqlLiteOperations(getContext()).open().fetch();
        // fetch() has already moved to the first row, and gives null on error.
        if (c != null && c.getCount() > 0) {
            // A do-while is used because the cursor already sits on the first row, and a plain
            // while(moveToNext()) would skip that row.
            do {
                // Columns are looked up by name, so their order in the table does not matter. A
                // column missing from the cursor gives index -1, and the get call then fails.
                list.add(new V2NotificationDbModel(
                        c.getString(c.getColumnIndex(NotificatifyMeHelperClass._ID)),
                        c.getString(c.getColumnIndex(NotificatifyMeHelperClass.NOTIFICATION_TEXT)),
                        c.getString(c.getColumnIndex(NotificatifyMeHelperClass.NOTIFICATION_IMAGE)),
                        c.getString(c.getColumnIndex(NotificatifyMeHelperClass.CATEGORY_ID_1)),
                        c.getString(c.getColumnIndex(NotificatifyMeHelperClass.REDIRECT_CATEGORY_ID_1)),
                        c.getLong(c.getColumnIndex(NotificatifyMeHelperClass.TIMESTAMP_NOTIFICATIONS)),
                        c.getString(c.getColumnIndex(NotificatifyMeHelperClass.PROVIDER_ID)),
                        c.getInt(c.getColumnIndex(NotificatifyMeHelperClass.IS_DETAILS)),
                        c.getString(c.getColumnIndex(NotificatifyMeHelperClass.CATEGORY_NAME))));
            } while (c.moveToNext());
        }
        // The cursor is closed whenever one came back, including when it held no rows.
        if (c != null) {
            c.close();
        }
        // The list is empty when fetch() failed or found nothing, so the adapter always gets a
        // list and never null.
        return list;
    }
}
