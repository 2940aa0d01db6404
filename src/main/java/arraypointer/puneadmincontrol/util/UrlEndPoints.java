package arraypointer.puneadmincontrol.util;

/**
 * Holds every server endpoint as an absolute URL, fixed when the class loads from the base
 * address that the JVM system property base_url gives.
 */
public class UrlEndPoints {

    /**
     * Each endpoint is concatenated onto this base, which ends in a slash so paths are appended
     * without one. It is the system property base_url when set, else the address below.
     */
    private static final String BASE_URL = System.getProperty("base_url", "https://www.cityguide.example/app_backend/backend/web/");
    /**
     * Has no scheme and does not use BASE_URL; callers append an id directly after "id=".
     */
    public static final String DEEP_LINK_URL = "www.cityguide.example/connect/go?id=";
    public static final String LOGIN_URL = BASE_URL + "v2/login";

    //Shop Endpoints
    public static final String BLOODBANK_URL = BASE_URL +"v2/details/getdetailsforprovider";
    /**
     * Same path as UPDATE_DETAILS_URL and UPDATE_SHOP_DETAILS. These are separate strings, so
     * editing one leaves the others on the old path.
     */
    public static final String BLOODBANK_URL1 = BASE_URL +"v2/details/update";
    public static final String GET_DETAILS_FOR_CATEGORY = BASE_URL + "v2/android/details/getforcategory";
    public static final String SHOP_UPDATE_PASSWORD_URL = BASE_URL + "v2/provider/password/update";
    public static final String ADD_DETAILS_URL = BASE_URL + "v2/details/createfromandroid";
    public static final String UPDATE_DETAILS_URL = BASE_URL + "v2/details/update";
    public static final String DELETE_DETAILS_URL = BASE_URL + "v2/details/delete";
    public static final String GET_DETAILS_FOR_PROVIDER = BASE_URL + "v2/details/getdetailsforprovider";
    public static final String GET_ALL_CATEGORIES = BASE_URL + "v2/categories";


    //Shop photos and offers
    public static final String SHOPADD_URL = BASE_URL + "v2/details/addphotos";
    /**
     * Same path as GET_PHOTOS_FOR_SHOP, just as SHOPADD_URL matches ADD_PHOTOS_URL.
     */
    public static final String SHOPGET_URL = BASE_URL + "v2/details/getphotos";
    public static final String SHOPUPDATEOFFER_URL = BASE_URL + "v2/provider/offer/update";


    //shop change
    public static final String UPDATE_SHOP_DETAILS = BASE_URL + "v2/details/update";
    public static final String ADD_SHOP = BASE_URL + "v2/admin/shop/add";
    public static final String SHOP_DELETE_URL = BASE_URL + "v2/details/delete";

    //Hall Endpoints
    public static final String HALL_BOOKING_URL = BASE_URL + "v2/hall/bookings";
    public static final String ADD_HALL_BOOKING_URL = BASE_URL + "v2/hall/booking/createforandroid";
    public static final String DELETE_HALL_BOOKING_URL = BASE_URL + "v2/hall/booking/delete";
    public static final String CHECK_AVAILABILITY = BASE_URL + "v2/hall/booking/check";

    //photo endpoints
    public static final String ADD_PHOTOS_URL = BASE_URL + "v2/details/addphotos";
    public static final String GET_PHOTOS_FOR_SHOP = BASE_URL + "v2/details/getphotos";

    //offer endpoints
    public static final String ADD_OFFERS_URL = BASE_URL + "v2/provider/offer/create";
    /**
     * Same path as SHOPUPDATEOFFER_URL.
     */
    public static final String UPDATE_OFFERS_URL = BASE_URL + "v2/provider/offer/update";
    public static final String GET_OFFERS_URL = BASE_URL + "v2/provider/offers";


    //Notification endpoints
    public static final String NOTIFICATIONS_ADD_URL = BASE_URL + "v2/provider/notification/request";
    public static final String NOTIFICATIONS_GET_URL = BASE_URL + "v2/provider/notifications";
    public static final String FREE_NOTIFICATION_FRAGMENT = BASE_URL + "v2/provider/notifications/free";
    public static final String PAID_NOTIFICATION_FRAGMENT = BASE_URL + "v2/provider/notifications/paid";

    //Message endpoints
    public static final String GET_MESSAGES_URL = BASE_URL + "v2/provider/messages";
    public static final String SEND_REPLY = BASE_URL + "v2/provider/message/reply";

    //SHOP Messages
    public static final String SHOP_MESSAGES = BASE_URL + "v2/provider/messages";

    //Help endpoints
    public static final String GET_HELP = BASE_URL + "v2/provider/help";

    //Shop Statistics
    public static final String SHOP_STATISTICS = BASE_URL + "v3/provider/statistics";

}
