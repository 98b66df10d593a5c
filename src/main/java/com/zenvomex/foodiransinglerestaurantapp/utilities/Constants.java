/*
 * Holds app-wide settings, the key strings used with Snippets storage, endpoint addresses and a
 * price formatter. The endpoint constants built from WEB_SERVER are concatenated once, when the
 * class initializes. The WEB_SERVER system property therefore only takes effect if it is set
 * before Constants is first used. Many key and setting fields are plain static Strings, ints and
 * booleans that any class can read or reassign.
 */
package com.zenvomex.foodiransinglerestaurantapp.utilities;

import java.text.DecimalFormat;

public class Constants {
    /**
     * Ends with a slash because endpoint paths are appended directly. For example, "app/init"
     * becomes ".../V1/app/init". The system property WEB_SERVER overrides it.
     */
    public static final String WEB_SERVER = System.getProperty("WEB_SERVER", "https://customapi.orderhub.example/CustomAPI/V1/");
    public static final int ORDER_ACTIVITY_SYNC_INTERVAL = 10000;
    public static final int MAIN_ACTIVITY_SYNC_INTERVAL = 30000;
    public static final String APP_INITIALIZE_URL = WEB_SERVER + "app/init";
    public static final String DEVICE_REGISTER_URL = WEB_SERVER + "app/register";
    public static int APP_VERSION = 2;
    public static String APP_NAME = "DemoKitchen";
    public static String APP_CODE = "demo";
    public static int APP_TYPE = 1;
    public static boolean SEPARATED_CAT_MENU = false;
    public static String CAT_IMAGE_URL = "http://static.menuassets.example/resource/app/dolphin/cat/";
    public static final boolean alafood = true;
    public static String CODE = "code";
    public static String DEVICE_MODEL = "DeviceModel";
    public static String OS_VERSION = "OsVersion";
    public static String DEVICE_TOKEN = "DeviceToken";
    public static String AppVersion = "AppVersion";
    public static String AppName = "AppName";
    public static String LOG_TAG = "****DEV ** DEBUG****";
    public static String SP_FILE_NAME_BASE = "sp_file_base";


    /**
     * OrderModel compares values read from storage against this text to decide that nothing usable
     * is stored under a key.
     */
    public static String FALSE = "FALSE";
    public static String TRUE = "TRUE";
    public static String BRANCH_LIST = "BRANCH_LIST";
    public static String LAST_FACTOR_ID = "LAST_FACTOR_ID";
    public static String APP_TOKEN = "APP_TOKEN";
    public static String CLIENT_ID = "clientId";
    public static String SELECTED_BRANCH = "SELECTED_BRANCH";
    public static String BRANCH_STATUS = "BRANCH_STATUS";
    public static String BRANCH_MENU = "BRANCH_MENU";
    public static String BRANCH_CONFIG = "BRANCH_CONFIG";
    public static String MENU_VERSION = "MENU_VERSION";
    public static String CONFIG_VERSION = "CONFIG_VERSION";
    public static String BRANCH_DISCOUNT = "BRANCH_DISCOUNT";
    /**
     * ORDER_LIST and ORDER_TEMP are suffixes: OrderModel puts a date number in front of each to
     * get one key per day.
     */
    public static String ORDER_LIST = "ORDER_LIST";
    public static String ORDER_TEMP = "ORDER_TEMP";
    public static int ORDER_STATUS = 0;
    public static final String BRANCH_STATUS_URL = WEB_SERVER + "restaurant/status";
    public static final String BRANCH_CONFIG_URL = WEB_SERVER + "restaurant/config";
    public static final String BRANCH_SUB_MENU = WEB_SERVER + "restaurant/subcatmenu";
    public static final String CAPTCHA_URL = WEB_SERVER + "order/captcha";
    public static final String CAPTCHA_VALIDATOR_URL = WEB_SERVER + "captcha/validate";
    public static final String PICK_UP_TIMES_URL = WEB_SERVER + "restaurant/pickup";
    public static final String ORDER_SUBMIT_URL = WEB_SERVER + "order/submit";
    public static final String GET_ORDER_STATUS = WEB_SERVER + "order/FactorStatusRaw";
    /**
     * Ends in a query parameter with no value, so whatever text is appended becomes that
     * parameter's value.
     */
    public static final String BANK_URL = "https://bank.orderhub.example/home/index/?mobile=true&fid=";

    public static String NAME_AUTO_COMPLETE_LIST = "NAME_AUTO_COMPLETE_LIST";
    public static String MOBILE_AUTO_COMPLETE_LIST = "MOBILE_AUTO_COMPLETE_LIST";
    public static String TELL_AUTO_COMPLETE_LIST = "TELL_AUTO_COMPLETE_LIST";
    public static String ADDRESS_AUTO_COMPLETE_LIST = "ADDRESS_AUTO_COMPLETE_LIST";

    public static String PARENT_ID = "PARENT_ID";
    public static String POSITION_MENU = "POSITION_MENU";

    public static final int NOTIFICATION_ID = 900;

    public static final int VOLLEY_TIME_OUT = 25000;
    public static String TITLE = "TITLE";
    public static String OFFLINE_MODE = "OFFLINE_MODE";
    public static String CAPTCHA = "CAPTCHA";
    public static String LINK = "LINK";
    public static String POSITION = "POSITION";
    public static String CAT_ID = "CAT_ID";
    public static String MAX_NUMBER = "MAX_NUMBER";
    public static String IMAGE = "IMAGE";
    public static final String REFRESH = "REFRESH";
    public static boolean DEBUG = true;

    /**
     * Groups the integer part in threes and drops any fraction using DecimalFormat's default
     * half-even rounding, so "1234.5" gives "1,234" and "1235.5" gives "1,236". The separator
     * comes from the default locale's symbols, so the output can differ by locale.
     */
    public static String formatPrice(String price) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        // Throws on null or non-numeric text.
        return decimalFormat.format(Double.valueOf(price)); //Output: 230,000
    }
}
