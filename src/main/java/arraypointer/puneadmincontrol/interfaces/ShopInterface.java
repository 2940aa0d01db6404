package arraypointer.puneadmincontrol.interfaces;

import arraypointer.puneadmincontrol.data_models.Response;

/*
interface to get response of Requests sent to server for SHOP related data toa or from server
 */
public interface ShopInterface {

    /**
     * One callback per kind of shop request, each handed the Response for that request.
     */
    void getResponseForUpdateShop(Response result);

    void getResponseForShopDetails(Response result);

    void getResponseForAddShopPhotos(Response result);

    void getResponseForGetShopOffer(Response result);

    void getResponseForUpdateShopOffer(Response result);

    void getResponseForGetShopPhotos(Response result);

    void getResponseForDeleteShopPhotos(Response result);

    void getResponseForUpdatePasswordShop(Response result);

}
