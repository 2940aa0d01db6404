/*
 * Shows a map centred on the device's current position and lets the user send that position to the
 * server as the shop's location. onCreate asks for fine-location permission and reads the shop id,
 * name, category id and auth token from default shared preferences. The update button opens a
 * confirmation dialog. On confirmation, the latitude and longitude from GPSTracker are posted, and
 * the reply comes back through getResponse. A successful update marks the location as updated,
 * clears the stored login flag and sends the user back to LoginActivity.
 */
package arraypointer.puneadmincontrol.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.activity.GPSTracker;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

public class UpdateLocationFragment extends Fragment implements ResponseInterface {

    SharedPreferences sharedPref;
    MapView map_view;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private GoogleMap google_map;
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * The permission that requestLocationPermission checks and requests.
     */
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    FloatingActionButton btn_update;
    SupportMapFragment mapFragment;
    private static final String TAG = "Google maps";
    Button btn_update_location;
    private boolean mPermissionDenied = false;
    /**
     * id is read from the "shop_id" key, not "id", and is sent as the shop's id in the update
     * request.
     */
    String auth_token, id, name, category_id;
    UpdateLocationFragment my_object = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the preferences are read, and relies on getActivity already being available
        // during onCreate.
        requestLocationPermission();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");
        id = sharedPref.getString("shop_id", "");
        name = sharedPref.getString("name", "");
        category_id = sharedPref.getString("category_id", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootview = inflater.inflate(R.layout.fragment_update_location, container, false);
        map_view = (MapView) rootview.findViewById(R.id.map_view);
        btn_update = rootview.findViewById(R.id.btn_update_location);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpdateLocationApi();
            }
        });
        try {
            // MapView does not follow the fragment lifecycle by itself. Its onCreate and onResume
            // are forwarded by hand here, and its destroy and low-memory calls are forwarded
            // below.
            map_view.onCreate(savedInstanceState);
            map_view.onResume();
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nessage", e.getMessage());
        }
        map_view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                try {
                    google_map = mMap;

                    // The marker and camera are set only if fine or coarse location is granted.
                    // Without either, the map shows with neither.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        google_map.setMyLocationEnabled(true);
                        GPSTracker gps = new GPSTracker(getActivity());
                        // The marker is titled with the "name" preference and placed at the
                        // coordinates GPSTracker reports.
                        LatLng get_shop_position = new LatLng(gps.getLatitude(), gps.getLongitude());
                        google_map.addMarker(new MarkerOptions().position(get_shop_position).title(name).snippet(""));
                        // Zoom level 10, centred on the same point as the marker.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 10);
                        google_map.animateCamera(cameraUpdate);

                    }
                } catch (Exception e) {

                }

            }
        });
        return rootview;
    }

    // The map view is told when its screen goes away or memory runs low, so it can let go of
    // the map.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map_view.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map_view.onLowMemory();
    }

    private void requestLocationPermission() {

        try {
            int fine_location = ActivityCompat.checkSelfPermission(getActivity(), mPermission);

            // Asks for fine location only if it has not been granted yet, using request code 2.
            if (fine_location != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{mPermission}, REQUEST_CODE_PERMISSION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        //create class object
        GPSTracker gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            Double latitude = gps.getLatitude();
            Double longitude = gps.getLongitude();

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }


    }

    public void callUpdateLocationApi() {
        try {
            // The message warns the user that they must sign in again, because a successful update
            // routes them back to LoginActivity.
            final String alertMessage = "Are you sure to update your location ?\n After updating location please sign in again ";
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.update_location_confirmation_dialog, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // The window animation is set before show(), so it applies when the dialog first
            // appears.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.show();

            TextView alert_message = dialogView.findViewById(R.id.update_photo_message);
            TextView No = dialogView.findViewById(R.id.dialog_cancel);
            TextView Yes = dialogView.findViewById(R.id.dialog_ok);
            alert_message.setText(alertMessage);
            No.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });
            Yes.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {
                    alertDialog.dismiss();
                    // A new GPSTracker is created at confirmation time, so the position sent is
                    // the current one and not the one read when the map was drawn.
                    GPSTracker gps = new GPSTracker(getActivity());
                    // check if GPS enabled
                    if (gps.canGetLocation()) {

                        Double latitude1 = gps.getLatitude();
                        Double longitude1 = gps.getLongitude();

                        // \n is for new line
                        Toast.makeText(getContext(), "Your Location is - \nLat: " + latitude1 + "\nLong: " + longitude1, Toast.LENGTH_LONG).show();
                        Log.e("latitude1", "" + latitude1);
                        Log.e("longitude1", "" + longitude1);
                        Log.e("id", id);
                        JSONObject jsonobject = new JSONObject();
                        try {

                            // Request body of the form {"id": shop_id, "category_id": ..., "lat":
                            // ..., "lng": ...}. If building it throws, the request is still sent
                            // with whatever fields were already put in.
                            jsonobject.put("id", id);
                            jsonobject.put("category_id", category_id);
                            jsonobject.put("lat", latitude1);
                            jsonobject.put("lng", longitude1);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // A loader is shown during the request. The reply is routed to getResponse
                        // with the tag UPDATE_SHOP_DETAILS.
                        AsyncTask task = new AsyncTask(getContext(), MethodType.POST, UrlEndPoints.UPDATE_SHOP_DETAILS, jsonobject.toString(), auth_token, my_object, MethodSelection.UPDATE_SHOP_DETAILS);
                        task.setIs_loader(true);
                        task.execute();

                    } else {
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        gps.showSettingsAlert();
                    }
                }
            });

        } catch (Exception e) {

        }
    }


    public void updateLocationResponse(Response response) {
        try {
            // If the reply has no data, nothing happens. The success toast uses fixed text, and
            // the server's "message" is read but not shown.
            if (response.getData() != null) {
                if (response.getIs_success()) {
                    JSONObject object = new JSONObject(response.getData());
                    String success_message = object.getString("message");
                    Toast.makeText(getContext(), "Location updated successfully", Toast.LENGTH_SHORT).show();
                    // is_location_updated is set to "1" and isPreviousLogin to "no", so the next
                    // launch treats the user as not signed in.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("is_location_updated", "1");
                    editor.commit();
                    SharedPreferences.Editor editor11 = sharedPref.edit();
                    editor11.putString("isPreviousLogin", "no");
                    editor11.commit();
                    editor11.apply();
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    // CLEAR_TOP starts LoginActivity, and finish() also closes the hosting
                    // activity, so the user cannot go back to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    getActivity().finish();

                } else {
                    JSONObject object = new JSONObject(response.getData());
                    String message = object.getString("message");
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("excp", e.getMessage());
        }
    }

    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {
            // Only UPDATE_SHOP_DETAILS replies are handled. Any other tag is ignored.
            switch (interface_method) {
                case UPDATE_SHOP_DETAILS:
                    updateLocationResponse(response);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }
}
