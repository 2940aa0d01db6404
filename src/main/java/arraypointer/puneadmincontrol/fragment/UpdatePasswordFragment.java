/*
 * Lets the user set a new password. The submit button checks the two fields, and a confirmation
 * dialog asks before anything is sent. A confirmed choice posts the provider id and the new
 * password through the shared AsyncTask, with this fragment as the callback. The reply arrives in
 * getResponse, which routes UPDATE_PASSWORD results to updatePasswordResponse. On success the form
 * is cleared, the stored isPreviousLogin flag is set to no, and the app restarts at LoginActivity
 * with the old screens cleared; onCreate must have run first because it loads the id and auth
 * token the request uses.
 */
package arraypointer.puneadmincontrol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.activity.LoginActivity;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import org.json.JSONObject;

/*
fragment to update password
 */
public class UpdatePasswordFragment extends Fragment implements ResponseInterface {
    private static final String TAG = "UpdatePassword";
    /**
     * Default shared preferences, read in onCreate for session values and written again on success
     * to reset the login flag.
     */
    SharedPreferences sharedPref;
    EditText password, cnf_password;
    Button btn_submit;
    String id, category_id, auth_token, selection_type;
    /**
     * Reference to the fragment itself, needed because inside the anonymous click listeners this
     * names the listener; it is passed to AsyncTask as the ResponseInterface callback.
     */
    UpdatePasswordFragment my_object = this;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each stored value falls back to an empty string when missing; id and auth_token go into
        // the update request.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");
        id = sharedPref.getString("id", "");
        selection_type = sharedPref.getString("selection_type", "");
        category_id = sharedPref.getString("category_id", "");
        // Activity context kept for building the confirmation dialog and for starting
        // LoginActivity from the response callback.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.update_password_fragment, container, false);

        try {

            password = (EditText) rootview.findViewById(R.id.et_password);
            cnf_password = (EditText) rootview.findViewById(R.id.et_cnf_password);
            btn_submit = (Button) rootview.findViewById(R.id.btn_update);

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Errors from a previous attempt are cleared first so only the current
                    // problems are shown.
                    password.setError(null);
                    cnf_password.setError(null);

                    final String password_text = password.getText().toString();
                    final String cnf_password_text = cnf_password.getText().toString();

                    boolean cancel = false;
                    View focusView = null;

                    // Check for a valid password, if the user entered one.
                    if (TextUtils.isEmpty(password_text)) {
                        password.setError("Please Enter password");
                        focusView = password;
                        cancel = true;
                    } else if (!isPasswordValid(password_text)) {
                        password.setError("Minimun 8 digits are required");
                        focusView = password;
                        cancel = true;
                    }
                    // This check runs even after a password error, so when both checks fail the
                    // focus ends on the confirm field; for example, password abc with confirm abd
                    // sets the length error on password, the mismatch error on confirm, and
                    // focuses confirm.
                    if (!password_text.equals(cnf_password_text)) {
                        cnf_password.setError("Password and confirm password didnt match");
                        focusView = cnf_password;
                        cancel = true;
                    }
                    if (cancel) {
                        // There was an error; focus the form field with an error.
                        focusView.requestFocus();
                    } else {
                        // Ask for confirmation before sending the new password.
                        String alertMessage = "Are you sure to update Password ?\n ";

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        // The dialog layout is inflated without a parent because the dialog window
                        // becomes its container.
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.update_location_confirmation_dialog, null);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog conf_dialog = dialogBuilder.create();
                        // The animation style is set on the window attributes before show so it
                        // applies when this dialog opens and closes.
                        conf_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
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
                                // The dialog is dismissed first so it is gone before the AsyncTask
                                // loading dialog appears.
                                conf_dialog.dismiss();
                                try {
                                    // The body carries only provider_id and the new password; the
                                    // confirm field is only compared locally and is not sent.
                                    JSONObject jsonobject = new JSONObject();
                                    jsonobject.put("provider_id", id);
                                    jsonobject.put("password", password_text);
                                    AsyncTask task = new AsyncTask(
                                            getContext(),
                                            MethodType.POST,
                                            UrlEndPoints.SHOP_UPDATE_PASSWORD_URL,
                                            jsonobject.toString(),
                                            auth_token,
                                            my_object,
                                            MethodSelection.UPDATE_PASSWORD);
                                    // The loader flag is set before execute because AsyncTask
                                    // reads is_loader in onPreExecute.
                                    task.setIs_loader(true);
                                    task.execute();
                                } catch (Exception e) {

                                }


                            }
                        });


                    }
                }
            });
        } catch (Exception e) {
            Log.e("UpdatePasswordBind", e.getMessage());
        }


        return rootview;
    }


    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {
            // Only UPDATE_PASSWORD is handled; any other MethodSelection passes through the switch
            // with no effect.
            switch (interface_method) {
                case UPDATE_PASSWORD:
                    updatePasswordResponse(response);
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * When getData is null the reply is ignored. A null Response makes getData throw, and the
     * catch logs it, so nothing changes on screen.
     */
    public void updatePasswordResponse(Response response) {

        try {
            if (response.getData() != null) {
                if (response.getIs_success()) {
                    // The fields are cleared before leaving so the typed password does not stay in
                    // the form.
                    password.setText("");
                    cnf_password.setText("");
                    String message = new JSONObject(response.getData()).getString("message");
                    Toast.makeText(getContext(), "Password updated successfully", Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The stored login flag is marked no before the switch to the login screen.
                    editor.putString("isPreviousLogin", "no");
                    editor.commit();
                    editor.apply();
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return to this screen after the change.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    // On failure the server's own message is shown instead of a fixed text.
                    String message = new JSONObject(response.getData()).getString("message");
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            Log.e("excp", e.getMessage());
        }
    }


    /**
     * Length above 7 means at least 8 characters: abcd1234 passes, while abcd123 gets the
     * minimum-length error.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 7;
    }
}
