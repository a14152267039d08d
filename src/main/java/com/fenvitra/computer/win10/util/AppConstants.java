/*
 * Holds values shared across the app: int codes, two long timings, string keys and tags, a URL
 * prefix and an array of key strings. There are no methods or instances; everything is static and
 * read directly through the class name. The int, long and String fields are compile-time
 * constants, so Java copies their values into each class that uses them, and a changed value only
 * takes effect once those classes are recompiled. WEATHER_API_KEY is an array, so it is not
 * inlined and is read at run time.
 */
package com.fenvitra.computer.win10.util;

public
class AppConstants
{
    /**
     * The int codes from here to CAMERA_PERMISSION_REQUEST and LOCATION_PERMISSION_REQUEST all
     * differ: 10 to 30 plus 100 and 200. A result handler can therefore tell them apart by value,
     * and a new code must not reuse one of them.
     */
    public final static int REQUEST_ALARM = 18;
    public final static int CAPTURE_IMAGE_CODE = 100;
    public final static int GALLERY_CODE = 200;
    public final static int SELECT_APPWIDGET = 16;
    public final static int REQUEST_CREATE_APPWIDGET = 17;
    /**
     * Shares the 10–30 range with the request codes but is a separate field, so its value 15 need
     * not stay apart from them.
     */
    public static final int APPWIDGET_HOST_ID = 15;
    public static final int ACTION_DATE_SETTINGS = 11;
    public static final int FULL_SCREEN_VIEW_ACTIVITY = 10;
    public static final int LAUNCHER_SETTINGS_ACTIVITY = 13;
    public static final int APPS_LIST_ACTIVITY = 12;
    public final static int HIDE_APP_PIN_ACTIVITY = 14;
    public static final int COLORS_ACTIVITY = 19;
    public static final int THEME_ACTIVITY_CODE = 20;
    public static final int OPEN_DOCUMENT_TREE_ACTIVITY_CODE = 21;
    public static final int BACKGROUND_ACTIVITY_CODE = 22;
    public static final int ENABLE_ADMIN = 23;
    public static final int COMPUTER_LAUNCHER_APPS_ACTIVITY_CODE = 24;
    public static final int LIVE_WALLPAPERS_ACTIVITY_CODE = 25;
    public static final int LOCK_SCREEN_ACTIVITY_CODE = 26;
    public static final int DEMO_ACTIVITY_CODE = 27;
    public static final int CAMERA_PERMISSION_REQUEST = 28;
    public static final int CAMERA_PERMISSION_FLASH_REQUEST = 29;
    public static final int LOCATION_PERMISSION_REQUEST = 30;
    /**
     * Task names compared as exact strings, so callers must use these constants rather than
     * retyping the text.
     */
    public static final String PASTE_TASK = "paste";
    public static final String RENAME_TASK = "rename";
    /**
     * Spelled the same as the SQL ORDER BY keywords, so they can be appended directly to a sort
     * clause.
     */
    public static final String DESC_ORDER = "DESC";
    public static final String ASC_ORDER = "ASC";
    public static final String DELETE_TASK = "delete";
    public static final String APP_VERSION = "AppVer";
    public static final String APP_LOCK_SCREEN_IMAGE_URL = "";
    public static final String COMPUTER_LAUNCHER_APPS_IMAGE_URL = "";
    public static final String LIVE_WALLPAPERS_IMAGE_URL = "";
    public static final String GAMES_IMAGE_URL = "";
    public static final String NEW_APPS_IMAGE_URL = "";
    public static final String APP_THEME_IMAGE_URL = "";
    /**
     * Fixed marker text; nothing in this class fills it in.
     */
    public static final String APPEND_APP_NAME = "append_app_name_here";
    public static final String APPEND_IMAGE_NAME = "append_image_name_here";
    public static final String PROMOTIONAL_APP_ICON_URL = "";
    /**
     * Several of these keys end in "Lite" and others do not. Each is matched exactly, so a key
     * must be used as written.
     */
    public static final String THEMES_ALL = "AppThemesLite";
    public static final String APPS_POPULAR = "AppsPopularLite";
    public static final String APPS_NEW = "AppsNew";
    public static final String APP_NEW_APPS = "AppNewApps";
    public static final String THEME_NEW = "ThemeNewLite";
    public static final String APP_NEW_GAMES = "AppNewGames";
    public static final String THEME_POPULAR = "ThemePopular";
    public static final String APP_ICONS = "AppIconsLite";
    public static final String APP_LOCK_SCREEN = "AppLockScreen";
    public static final String LIVE_WALLPAPER = "LiveWallpaper";
    public static final String APP_CS_APPS = "AppCSApps";
    /**
     * Declared long so they can be passed to long-typed timing calls without a cast;
     * PHOTO_DELAY_TIME is the larger of the two.
     */
    public static final long PHOTO_FIRST_TIME = 6000;
    public static final long PHOTO_DELAY_TIME = 10000;
    public static final String DESKTOP = "Desktop";
    public static final String DRAWER = "Drawer";
    /**
     * Casing differs between these keys ("weather" but "RAM"), and equals is case-sensitive, so
     * they must be matched exactly.
     */
    public static final String WEATHER = "weather";
    public static final String RAM = "RAM";
    public static final String BATTERY = "Battery";
    public static final String STORAGE = "storage";
    /**
     * Ends with "lat=", so a caller must append the latitude value and any further query
     * parameters itself.
     */
    public static final String WEATHER_API = "http://api.openweathermap.org/data/2.5/weather?lat=";
    /**
     * Fourteen entries kept as an array so a caller can choose one by index; valid indexes are 0
     * to 13.
     */
    public static final String[] WEATHER_API_KEY = new String[]{"YOUR_OPENWEATHERMAP_API_KEY_1",
            "YOUR_OPENWEATHERMAP_API_KEY_2",
            "YOUR_OPENWEATHERMAP_API_KEY_3",
            "YOUR_OPENWEATHERMAP_API_KEY_4",
            "YOUR_OPENWEATHERMAP_API_KEY_5",
            "YOUR_OPENWEATHERMAP_API_KEY_6",
            "YOUR_OPENWEATHERMAP_API_KEY_7",
            "YOUR_OPENWEATHERMAP_API_KEY_8",
            "YOUR_OPENWEATHERMAP_API_KEY_9",
            "YOUR_OPENWEATHERMAP_API_KEY_10",
            "YOUR_OPENWEATHERMAP_API_KEY_11",
            "YOUR_OPENWEATHERMAP_API_KEY_12",
            "YOUR_OPENWEATHERMAP_API_KEY_13",
            "YOUR_OPENWEATHERMAP_API_KEY_14"};
    public static final String PLAY_AND_EXPLORE_TAG = "play_and_explore";
    public static final String LIFE_AT_A_GLANCE_TAG = "life_at_a_glance";
    /**
     * Dotted identifiers in package-name form. All five are distinct, so lookups keyed by them
     * cannot collide with each other.
     */
    public static final String THIS_PC_PKG = "computer.this.pc";
    public static final String RECYCLE_BIN_PKG = "computer.recycle.bin";
    public static final String THEME_PKG = "computer.theme";
    public static final String APPS_TAG = "apps";
    public static final String NETWORK_PKG = "computer.network";
    public static final String USER_PKG = "computer.user";
    /**
     * Three related storage keys that share the external_memory_ prefix and differ only in the
     * free, total or used suffix.
     */
    public static final String EXTERNAL_MEMORY_FREE_SPACE = "external_memory_free_space";
    public static final String EXTERNAL_MEMORY_TOTAL_SPACE = "external_memory_total_space";
    public static final String EXTERNAL_MEMORY_USED_SPACE = "external_memory_used_space";
}
