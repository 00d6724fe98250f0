/*
 * Shared string constants for the backend: keys and values placed in RPC request bodies, field
 * names read back from responses, keys for cached offline copies of responses, and outside links.
 * As interface fields they are implicitly public static final, so callers read them as
 * APIItems.NAME with no instance. Several names share one value, so the value, not the name, is
 * what reaches the server.
 */
package com.eltanix.urban.client;

public interface APIItems {


    String BASE_URL = "https://203.0.113.10/";
    String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.eltanix.urban";
    String SOCIAL_NETWORK_FACEBOOK = "https://www.facebook.com/share/example/";
    String SOCIAL_NETWORK_INSTAGRAM = "https://www.instagram.com/example_store";

    String SOCIAL_NETWORK_TELEGRAM = "https://t.me/example_store";
    String ORIGINAL = "original";
    /*Levels of the api*/
    String TYPE = "type";
    /**
     * Value passed alongside the action and method; BrandsFragment gives it as the last argument
     * when it builds its request body.
     */
    String TYPE_RPC = "rpc";
    String METHOD = "method";

    /*offline data*/
    String API_OFFLINE_MAIN_FEED = "offlineMainFeedList";
    /**
     * Keys under which OfflineData stores raw response JSON. BrandsFragment writes the brands
     * reply under API_OFFLINE_BRANDS_LIST after a non-empty success and reads it back when the
     * request fails, so each of these keys must stay distinct.
     */
    String API_OFFLINE_BRANDS_LIST = "offlineBrandsList";
    String API_OFFLINE_PURCHASE_HISTORY = "offlinePurchaseHistoryList";
    String API_OFFLINE_INFO_SALE = "offlineInfoSale";
    String API_OFFLINE_INFO_CASHBACK = "offlineInfoCashback";
    String API_OFFLINE_INFO_OFFER = "offlineInfoOffer";

    String METHOD_AUTH = "auth";
    String METHOD_LOGIN = "login";
    String METHOD_GET_USER_DATA = "getuserinfo";
    /*Methods */
    String METHOD_UPDATE = "update";
    /**
     * An ACTION value is sent together with a METHOD value; the brands list request, for example,
     * combines ACTION_MBrand with METHOD_INDEX.
     */
    String ACTION = "action";
    String ACTION_MBrand = "MBrand";
    String ACTION_MFeed = "MFeed";
    String ACTION_MFilial = "MFilial";

    String ACTION_MPursache = "MPursache";

    String ACTION_MAuth = "MAuth";
    String ACTION_MInfo = "MInfo";

    String METHOD_INDEX = "index";
    String METHOD_INFO_SALE = "sale";
    String METHOD_INFO_CASHBACK = "cashback";
    String METHOD_INFO_OFFER = "offer";
    String METHOD_SHOW = "show";
    String METHOD_SEARCH = "search";


    String SMS_CONFIRM_DOMAIN = "3700";


    String DATA = "data";
    String DATA_PHONE = "phone";
    String DATA_CATEGORY = "category";
    String DATA_CATEGORY_ALL = "all";
    String DATA_CATEGORY_WOMEN = "women";
    String DATA_CATEGORY_MEN = "men";
    String DATA_CATEGORY_KIDS = "kids";
    String DATA_SMS_CODE = "code";


    String DATA_REGISTER_BIRTHDAY = "birthday";
    String DATA_REGISTER_GENDER = "gender";
    String DATA_REGISTER_NOTIFICATION = "notice";
    String DATA_REGISTER_LAST_NAME = "last_name";
    String DATA_REGISTER_NAME = "name";

    String DATA_REGISTER_PHOTO = "photo";


    /**
     * DATA_SALE and DATA_CASHBACK hold the same strings as METHOD_INFO_SALE and
     * METHOD_INFO_CASHBACK, yet they are separate constants, so changing one value leaves the
     * other as it was.
     */
    String DATA_SALE = "sale";
    String DATA_SALE_PERCENT = "percent";
    String DATA_SALE_PERCENT_NEXT = "next_percent";
    String DATA_SALE_PERCENT_PREV = "prev_percent";
    String DATA_CASHBACK = "cashback";
    String DATA_CASHBACK_STATUS = "status";


    String DATA_SALE_MIN = "min";
    String DATA_MAX = "max";
    String DATA_SUM = "sum";


    /*List item identifiers*/
    String RESULT = "result";

    /**
     * JSON key matching is case-sensitive, and lower-case keys such as this one sit beside the
     * upper-case item field names, so each string must keep its exact case.
     */
    String RESULT_TOTAL_COUNT = "totalCount";

    String RESULT_ADDRESS = "ADDRESS";
    String RESULT_ID = "ID";
    String RESULT_NAME = "NAME";

    String RESULT_LINK = "LINK";
    String RESULT_TEXT = "TEXT";
    String RESULT_DESCRIPTION = "DESCRIPTION";
    String RESULT_VIDEO = "VIDEO";
    String RESULT_PICTURE = "PICTURE";
    String RESULT_CATEGORY = "CATEGORY";
    String RESULT_PHONE = "PHONE";


    String RESULT_WORK_TIME = "WORK_TIME";
    String RESULT_WORK_TIME_DAY = "day";
    String RESULT_WORK_TIME_TO = "to";
    String RESULT_WORK_TIME_FROM = "from";
    String RESULT_LAT = "LAT";
    /**
     * The value is LON, not LONG.
     */
    String RESULT_LONG = "LON";

    String RESULT_LOGIN_TOKEN = "token";
    String RESULT_LOGIN_QRCODE = "qrcode";
    String RESULT_LOGIN_ACTIVATED = "activated";
    String RESULT_SUCCESS = "success";
    String RESULT_LABEL = "LABEL";
    String RESULT_PRICE = "PRICE";
    /*Purchase items*/
    String RESULT_PURCHASE_DATE = "DATE";
    String RESULT_PURCHASE_AMOUNT = "AMOUNT";

    String RESULT_PURCHASE_PRODUCT_NAME = "PRODUCT_NAME";

    String RESULT_PURCHASE_PRODUCT_ID = "PRODUCT_ID";

    String RESULT_PURCHASE_PAYMENT_CART = "PAYMENT_CART";

    String RESULT_PURCHASE_PAYMENT_CASHBACK = "PAYMENT_CASHBACK";

    String RESULT_PURCHASE_PAYMENT_CART_NAME = "PAYMENT_CART_NAME";

    String RESULT_PURCHASE_PAYMENT_CASH = "PAYMENT_CASH";

    String RESULT_PURCHASE_PRODUCT_SIZE = "PRODUCT_SIZE";

    String RESULT_PURCHASE_PRODUCT_COLOR = "PRODUCT_COLOR";

    String RESULT_PURCHASE_PRODUCT_TYPE = "PRODUCT_TYPE";
    String RESULT_PURCHASE_PRODUCT_ARTICUL = "PRODUCT_ARTICUL";

    /**
     * The constant's name speaks of a cheque, but the key that reaches the server is CHECK.
     */
    String RESULT_PURCHASE_PRODUCT_CHEQUE = "CHECK";



    String RESULT_PURCHASE_FILIAL = "FILIAL";

    /**
     * Same string as RESULT_PRICE, so both constants read the same response field.
     */
    String RESULT_SCANNER_PRICE = "PRICE";

    String RESULT_SCANNER_PERCENT = "PERCENT";
    String RESULT_SCANNER_PERCENT_PRICE = "PERCENT_PRICE";
    String RESULT_PURCHASE_CASHBACK = "CASHBACK";



}
