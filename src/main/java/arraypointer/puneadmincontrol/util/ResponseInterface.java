package arraypointer.puneadmincontrol.util;

import arraypointer.puneadmincontrol.data_models.Response;

/*
Interface for GET response from server via web connection
 */
public interface ResponseInterface {

    /**
     * interface_method echoes the value given to the task, so one listener can serve several
     * requests.
     */
    void getResponse(Response res, MethodSelection interface_method);
}
