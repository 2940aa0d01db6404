package arraypointer.puneadmincontrol.interfaces;

import arraypointer.puneadmincontrol.data_models.Response;

/*
interface to get response of Requests sent to server for NOTIFICATION and message data toa or from server
 */
public interface NotificationInterface {

    /**
     * NotificationAsynTask calls this for interface_call 2, all notifications for 1, messages for
     * 3.
     */
    void getResponseForAddNotifications(Response response);

    void getResponseForGetAllNotifications(Response response);

    void getResponseForGetMessages(Response response);
}
