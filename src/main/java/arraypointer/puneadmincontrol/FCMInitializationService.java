/*
 * Registers for Firebase instance-ID token refreshes but does nothing when a new token arrives.
 */
package arraypointer.puneadmincontrol;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInitializationService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMInitializationService";


    @Override
    public void onTokenRefresh() {
    }



}
