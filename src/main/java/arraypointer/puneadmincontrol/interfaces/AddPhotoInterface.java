package arraypointer.puneadmincontrol.interfaces;

import arraypointer.puneadmincontrol.data_models.Response;

/*
interface to get response of Requests sent to server for  PHOTO toa or from server
 */
public interface AddPhotoInterface {
     /**
      * AddPhotoAsynTask calls this for interface_call 1, the next one for 2.
      */
     void getResponseForAllShopPhotos(Response response);
     void getResponseForAddShopPhotos(Response response);
}
