package arraypointer.puneadmincontrol.interfaces;

import arraypointer.puneadmincontrol.data_models.Response;

/*
interface to get response of login Requests sent to server
 */
public interface LoginInterface {

    /**
     * Return type is boxed Void, so implementations must return null.
     */
    Void afterApiCallCompleted(Response result);
}
