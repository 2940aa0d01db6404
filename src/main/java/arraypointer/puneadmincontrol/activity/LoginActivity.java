/*
 * Collects a mobile number and password, validates them locally, and posts them with the device's
 * messaging token through LoginAsynTask, which receives this activity as its LoginInterface. On
 * success, afterApiCallCompleted saves the session in the default SharedPreferences with
 * isPreviousLogin set to "yes". It then opens the activity chosen by the server's selection_type.
 * On a later launch, checkPreviousLogin, called at the end of onCreate, reads those saved values
 * and forwards without asking again, until HallBookingActivity's logout sets the flag to "no".
 */
package arraypointer.puneadmincontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.interfaces.LoginInterface;
import arraypointer.puneadmincontrol.util.InternetConnectionStatus;
import arraypointer.puneadmincontrol.util.LoginAsynTask;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via mobile number/password.
 */
public class LoginActivity extends AppCompatActivity implements LoginInterface {


    Context context;
    /**
     * Kept as a field so the dialog's OK click listener can cancel it.
     */
    AlertDialog alertDialog1;

    private AutoCompleteTextView mMobileView;
    private EditText mPasswordView;
    TextView tv_error;
    /**
     * Stays null if the token lookup throws or returns null. In that case, putting it into the
     * request JSONObject removes the fcm_token key instead of sending a value.
     */
    String fcmToken;
    SharedPreferences sharedPref;

    /**
     * The listener handed to LoginAsynTask, so its result reaches afterApiCallCompleted.
     */
    LoginActivity my_object = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        setContentView(R.layout.activity_login);

        context = this;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);


        try{
            fcmToken = FirebaseInstanceId.getInstance().getToken();
        }catch(Exception e){

        }

        // Set up the login form.
        tv_error = (TextView) findViewById(R.id.tv_error);
        tv_error.setVisibility(View.GONE);
        mMobileView = (AutoCompleteTextView) findViewById(R.id.mobile);
        // Editing either field hides tv_error, so a server message from a failed attempt
        // disappears once the user starts correcting the input.
        mMobileView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}

            @Override
            public void afterTextChanged (Editable s) {
                tv_error.setVisibility(View.GONE);
            }
        });

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}

            @Override
            public void afterTextChanged (Editable s) {
                tv_error.setVisibility(View.GONE);
            }
        });
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's login action, or a plain Enter (IME_NULL), submits the form the
                // same way as the button.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        // A saved session goes straight to its screen.
        checkPreviousLogin();
    }

    /**
     * Maps the stored selection_type strings "0" to "4" to activities, with "2" and "3" opening
     * the same one. "5", an empty string (nothing stored) or any other value matches no branch, so
     * the login form stays shown.
     */
    private void checkPreviousLogin() {

        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String isPreviousLogin = sharedPref.getString("isPreviousLogin","");
        String selection_type = sharedPref.getString("selection_type","");

        if(isPreviousLogin.equals("yes") && selection_type.equals("0")) {

            Intent intent = new Intent(this,V2ShopActivity.class);
            startActivity(intent);

        }else if(isPreviousLogin.equals("yes") && selection_type.equals("1")){

            Intent intent = new Intent(this,EmergencyServicesActivity.class);
            startActivity(intent);

        }else if (isPreviousLogin.equals("yes") && selection_type.equals("2")){

            Intent intent = new Intent(this,DharmicSansthaActivity.class);
            startActivity(intent);

        }else if (isPreviousLogin.equals("yes") && selection_type.equals("3")){

            Intent intent = new Intent(this,DharmicSansthaActivity.class);
            startActivity(intent);

        }else if (isPreviousLogin.equals("yes") && selection_type.equals("4")){

            Intent intent = new Intent(this,HallBookingActivity.class);
            startActivity(intent);
        }
    }


    /**
     * The checks run in a fixed order, and only the first failure is flagged and focused. For
     * example, "98765" fails the ten-digit test, and the password is not examined.
     */
    private void attemptLogin() {

        // Reset errors.
        mMobileView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String mobile = mMobileView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid 10-digit mobile number, then a valid password.
        if (TextUtils.isEmpty(mobile)) {
            mMobileView.setError(getString(R.string.error_field_required1));
            focusView = mMobileView;
            cancel = true;
        }else if (mobile == null || !mobile.matches("[0-9]{10}")) {
            mMobileView.setError(getString(R.string.error_invalid_email));
            focusView = mMobileView;
            cancel = true;
        }else if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required2));
            focusView = mPasswordView;
            cancel = true;
        }else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {

            // Kick off a background task to perform the user login attempt,
            // or tell the user when there is no connection.

            try {
                // Without a connection, a dialog is shown and no request is sent.
                boolean isNetworkAvailable = InternetConnectionStatus.checkState(this);

                if (!isNetworkAvailable) {
                    String alertMessage1 = "Unable to connect.Please check that you are connected to the Internet and try again";

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);

                    // Inflated with a null parent because the dialog supplies its own container.
                    View dialogView1 = inflater.inflate(R.layout.confirmation_dialog, null);
                    dialogBuilder.setView(dialogView1);
                    alertDialog1 = dialogBuilder.create();
                    alertDialog1.show();

                    TextView alert_message = (TextView) dialogView1.findViewById(R.id.update_photo_message);
                    alert_message.setText(alertMessage1);
                    LinearLayout ll_dialog_ok = (LinearLayout) dialogView1.findViewById(R.id.ll_dialog_ok);
                    TextView alert_ok_text = (TextView) dialogView1.findViewById(R.id.dialog_ok);

                    alert_ok_text.setText("OK");
                    ll_dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.cancel();
                        }
                    });

                } else {

                    // The request body holds the keys mobile, password and, when a token exists,
                    // fcm_token.
                    JSONObject jsonobject = new JSONObject();

                    jsonobject.put("mobile", mobile);
                    jsonobject.put("password", password);
                    jsonobject.put("fcm_token", fcmToken);

                    String string_object = jsonobject.toString();

                    LoginAsynTask loginAsynTask = new LoginAsynTask(context,
                            UrlEndPoints.LOGIN_URL,
                            string_object,
                            my_object,
                            null
                    );
                    loginAsynTask.execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Length must exceed 4, so "abcd" is rejected and "abcde" is accepted.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    @Override
    public Void afterApiCallCompleted(Response response) {

        try{
            // Every getString and getInt below throws JSONException when its key is missing, and
            // the catch at the end absorbs it. A missing key therefore means no commit and no
            // navigation. This includes category_id, lat and lng, which are read while the editor
            // is open.
            if(response.getIs_success()){
                FirebaseMessaging.getInstance().subscribeToTopic("admin_notif");

                JSONObject jsonObjectResult = new JSONObject(response.getData()).getJSONObject("result");
                String auth_token = jsonObjectResult.getString("auth_token");
                String id = jsonObjectResult.getString("id");
                // The type key must be present even though its value is not kept; otherwise the
                // whole result is rejected.
                jsonObjectResult.getString("type");
                int selection_tpe = jsonObjectResult.getInt("selection_type");
                String name = jsonObjectResult.getString("name");
                String mobile = jsonObjectResult.getString("mobile");

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("auth_token",auth_token);
                editor.putString("id",id);
                editor.putString("name",name);
                editor.putString("isPreviousLogin","yes");
                editor.putString("category_id",jsonObjectResult.getString("category_id"));
                editor.putString("lat",jsonObjectResult.getString("lat"));
                editor.putString("lng",jsonObjectResult.getString("lng"));
                // Stored as a string, so 4 becomes "4", matching the string comparisons in
                // checkPreviousLogin.
                editor.putString("selection_type",""+selection_tpe);
                editor.putString("mobile",mobile);
                editor.commit();

                // 5 opens registration here, but checkPreviousLogin does not forward it on the
                // next launch. Any value outside 0 to 5 saves the session but opens nothing.
                if (selection_tpe == 0){
                    Intent intent = new Intent(this,V2ShopActivity.class);
                    startActivity(intent);
                }else if (selection_tpe == 1){
                    Intent intent = new Intent(this,EmergencyServicesActivity.class);
                    startActivity(intent);
                }else if (selection_tpe == 2){
                    Intent intent = new Intent(this,DharmicSansthaActivity.class);
                    startActivity(intent);
                }else if (selection_tpe == 3){
                    Intent intent = new Intent(this,DharmicSansthaActivity.class);
                    startActivity(intent);
                }else if (selection_tpe == 4){
                    Intent intent = new Intent(this,HallBookingActivity.class);
                    startActivity(intent);
                }else if (selection_tpe == 5){
                    Intent intent = new Intent(this,ShopRegistrationActivity.class);
                    startActivity(intent);
                }
            }else{

                // On failure, the server's message is shown in tv_error, which the text watchers
                // hide on the next edit.
                String message = new JSONObject(response.getData()).getString("message");
                tv_error.setVisibility(View.VISIBLE);
                tv_error.setText(message);
            }
        }catch(Exception e){

            // Appending "" keeps the log call from receiving a null message when the exception has
            // none.
            Log.e("while after login",e.getMessage() + "");
        }
        // The return type is Void, so null is the only value available.
        return null;
    }
}
