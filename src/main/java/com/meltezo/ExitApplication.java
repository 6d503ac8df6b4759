/*
 * Sets up process-wide state when the app process starts. onCreate fills the static fields that
 * other classes read and write directly. In order, it sets the dhroid network and database
 * constants, takes the share texts from Umeng online config, initialises the framework, binds IoC
 * types and opens the database. It then configures the image loader, reads the stored user and
 * session from preferences and seeds a default left-image list. The share titles must be set
 * before the preferences are read, because setInviteCode then swaps their tail for the stored user
 * id.
 */
package com.meltezo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.meltezo.bean.AppInfo;
import com.meltezo.bean.TopSlideImg;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.DemoValueFixer;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.MyDialogImpl;
import com.meltezo.util.TestDateHelper;
import com.meltezo.util.TestManagerMM;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.Dhroid;
import net.duohuo.dhroid.adapter.ValueFix;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.Instance;
import net.duohuo.dhroid.ioc.Ioc;
import net.duohuo.dhroid.ioc.IocContainer;

public class ExitApplication extends Application {

    public static int COMPLETE_TASK_INDEX = 0;
    public static List<Map<String, Object>> surprise_task_list = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> new_task_list = new ArrayList<Map<String, Object>>();
    public static String str_group_items_[] = new String[]{"", ""};
    /**
     * Null until onCreate runs, so getInstance returns null for any code that runs before the
     * Application is created.
     */
    static ExitApplication mInstance = null;

    public static String path = "/sdcard/UploadAppError/log/";
    public static final String FOLDER_NAME = "/XiaohuaImage";
    public static List<AppInfo> shortcut_app_list = new ArrayList<AppInfo>();

    public static int AD_IMAGE_WIDTH;
    public static int AD_IMAGE_HEIGHT;

    public static boolean IS_CLOCK = false;
    /**
     * Holds "" at class load; initSettingSharedPreferences overwrites it with the stored "user_id"
     * preference.
     */
    public static String USER_ID = "";
    /**
     * Built at class load, while USER_ID is still ""; setInviteCode ends it in the user id once
     * that is known.
     */
    public static String shareTitle = "点我先赚3块钱,邀请码：" + USER_ID;
    public static String shareContents = "划屏解锁又赚到150块钱，一起来吧...";
    /**
     * Like shareTitle, this ends in the invite-code marker, which setInviteCode later finds with
     * lastIndexOf.
     */
    public static String clockShareTitle = "今天苍井空喊我起床,邀请码：" + USER_ID;
    public static String clockShareContents = "小划带仓老师喊我起床duang给了我100块钱，一起来吧...";

    public static String huodongTitle = "同学们，我也想要这样的锁屏壁纸";
    public static String huodongContents = "求点赞，听小划说集满120个赞能召唤神龙...";


    public static List<WebImageInfo_Left> nextWebImageInfo_list_left;
    public static List<WebImageInfo_Right> nextWebImageInfo_list_right;
    /**
     * Evaluated once at class load, before onCreate runs.
     */
    public static String mSdRootPath = Environment.getExternalStorageDirectory()
            .getPath();
    /**
     * Stays null until onCreate sets it to the app cache directory, near the end of startup.
     */
    public static String mDataRootPath = null;

    public static boolean GET_LOCK_SCREEN_DATA = true;
    public static List<WebImageInfo_Left> webImageInfo_list_left = new ArrayList<WebImageInfo_Left>();
    public static List<WebImageInfo_Right> webImageInfo_list_right = new ArrayList<WebImageInfo_Right>();
    /**
     * onCreate adds two identical placeholder entries to this list.
     */
    public static List<WebImageInfo_Left> default_list_left = new ArrayList<WebImageInfo_Left>();
    public static List<WebImageInfo_Left> db_list_left = new ArrayList<WebImageInfo_Left>();
    public static List<WebImageInfo_Right> db_list_right = new ArrayList<WebImageInfo_Right>();
    /**
     * A Vector is synchronized per call, so single add or remove calls from different threads do
     * not interleave.
     */
    public static Vector<File> push_list = new Vector<File>();

    /**
     * A string rather than a boolean, because it is read from and stored as a string preference.
     */
    public static String FIRST_GET_ID = "false";

    /**
     * 头部广告图
     */
    public static List<TopSlideImg> topSlideImg_list = new ArrayList<TopSlideImg>();

    public static String ACCOUNT_MONEY = "";
    public static String SESSION_ID = "";
    /**
     * "35" followed by 13 digits, one per Build field, each digit being that field's length mod
     * 10, for 15 characters in all. The leading string literal turns every following + into text
     * concatenation rather than addition. For example, a BRAND of "google" (6 letters) adds the
     * digit 6. The same device always yields the same value, and devices whose fields have equal
     * lengths collide.
     */
    public static String PHONE_IMEI = "35" + Build.BOARD.length() % 10
            + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
            + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
            + Build.HOST.length() % 10 + Build.ID.length() % 10
            + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
            + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
            + Build.TYPE.length() % 10 + Build.USER.length() % 10;

    public static String CLOCK_PATH = "";

    public static Map<String, Bitmap> currentShowBmpMap = new HashMap<String, Bitmap>();
    public static Map<String, Bitmap> nextShowBmpMap = new HashMap<String, Bitmap>();
    public static boolean isNaviteUploadPic = false;

    static DisplayImageOptions optionsRound;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already works for anything the rest of onCreate calls.
        mInstance = this;

        // net adapter 设置
        Const.netadapter_page_no = "p";
        Const.netadapter_step = "step";
        // 返回数据所在的字段名
        Const.response_data = "data";
        // 默认加载的条目数量
        Const.netadapter_step_default = 7;
        // 用来进行分页的字段
        Const.netadapter_json_timeline = "pubdate";
        // 数据库
        Const.DATABASE_VERSION = 20;
        // 网络池
        Const.net_pool_size = 30;
        // 网络是否允许重试
        Const.net_error_try = true;

        // Each key is read once into a local. An empty result keeps the built-in text, and a
        // non-empty one replaces it.
        String shareContentsFromServer = MobclickAgent.getConfigParams(this, "shareContents");
        String shareTitleFromServer = MobclickAgent.getConfigParams(this, "shareTitle");
        String clockShareTitleFromServer = MobclickAgent.getConfigParams(this, "clockShareTitle");
        String clockShareContentsFromServer = MobclickAgent.getConfigParams(this, "clockShareContents");
        String huodongTitleFromServer = MobclickAgent.getConfigParams(this, "huodongTitle");
        String huodongContentsFromServer = MobclickAgent.getConfigParams(this, "huodongContents");
        if (!"".equals(shareContentsFromServer)) {
            shareContents = MobclickAgent.getConfigParams(this, "shareContents");
        }
        if (!"".equals(shareTitleFromServer)) {
            // USER_ID is read from preferences in initSettingSharedPreferences, after this block,
            // which then ends the titles in it.
            shareTitle = MobclickAgent.getConfigParams(this, "shareTitle") + "邀请码：" + USER_ID;
        }
        // As with shareTitle, the marker is appended after the server text so that setInviteCode
        // can locate the tail it replaces.
        if (!"".equals(clockShareTitleFromServer)) {
            clockShareTitle = MobclickAgent.getConfigParams(this, "clockShareTitle") + "邀请码：" + USER_ID;
        }
        if (!"".equals(clockShareContentsFromServer)) {
            clockShareContents = MobclickAgent.getConfigParams(this, "clockShareContents");
        }
        if (!"".equals(huodongTitleFromServer)) {
            huodongTitle = MobclickAgent.getConfigParams(this, "huodongTitle");
        }
        if (!"".equals(huodongContentsFromServer)) {
            huodongContents = MobclickAgent.getConfigParams(this, "huodongContents");
        }

        // 框架初始化
        Dhroid.init(this);
        // 绑定实现类到接口
        Ioc.bind(MyDialogImpl.class).to(IDialog.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
        Ioc.bind(DemoValueFixer.class).to(ValueFix.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
        initDb();
        Const.netadapter_timeline = "timeline";

        // fragment模拟测试注解
        IocContainer.getShare().bind(TestManagerMM.class).name("testmm").scope(Instance.InstanceScope.SCOPE_SINGLETON);
        // 每次获取时创建新实例，并在初始化时设置名字
        IocContainer.getShare().bind(TestDateHelper.class).to(TestDateHelper.class).
                scope(Instance.InstanceScope.SCOPE_PROTOTYPE).perpare(new Instance.PerpareAction() {
                    @Override
                    public void perpare(Object obj) {
                        ((TestDateHelper) obj).setName("我是在初始化是提供名字的");

                    }
                });

        // Must run before any image is displayed, since ImageLoader refuses to load without a
        // configuration.
        imageLoaderInit();
        // The returned JSON is not kept here; the device details are only written to the log
        // inside the method.
        getDeviceInfo(this);
        // Runs after the share titles are set, so setInviteCode rewrites the finished titles.
        initSettingSharedPreferences();
        mDataRootPath = getApplicationContext().getCacheDir().getPath();
        WebImageInfo_Left webImageInfo_left = new WebImageInfo_Left();
        WebImageInfo_Left webImageInfo_left2 = new WebImageInfo_Left();
        webImageInfo_left.link_url = MarketAPI.home_web;
        webImageInfo_left.img_style = "" + 1;
        webImageInfo_left2.link_url = MarketAPI.home_web;
        webImageInfo_left2.img_style = "" + 1;
        // onCreate runs once per process, so the list holds exactly these two entries after
        // startup.
        default_list_left.add(webImageInfo_left);
        default_list_left.add(webImageInfo_left2);

    }

    /**
     * Takes the DhDB instance from the shared IoC container and opens the "cxmxDb" database at
     * Const.DATABASE_VERSION.
     */
    private void initDb() {
        DhDB db = IocContainer.getShare().get(DhDB.class);
        db.init("cxmxDb", Const.DATABASE_VERSION);

    }

    /**
     * Loads the user id, session id, first-get flag and clock path into the static fields, then
     * seeds default setting flags.
     */
    private void initSettingSharedPreferences() {
        USER_ID = BaseUtils.getSharedPreferences("user_id", getApplicationContext());
        Log.e("lxf", "Application USER_ID= " + USER_ID);
        // Without this check, concatenating a null id would end the titles in the literal text
        // "null".
        if (USER_ID != null) {
            setInviteCode();
        }
        SESSION_ID = BaseUtils.getSharedPreferences("session_id", getApplicationContext());
        Log.e("lxf", "Application SESSION_ID loaded");
        FIRST_GET_ID = BaseUtils.getSharedPreferences("first_get_id", getApplicationContext());
        Log.e("lxf", "Application first_get_id= " + FIRST_GET_ID);

        CLOCK_PATH = BaseUtils.getSharedPreferences("Clock_Path", getApplicationContext());

        // These four flags are written together as "true" on the first launch of a new install;
        // the user's later choices are kept.
        if (BaseUtils.getSharedPreferences("IsOpenLock", getApplicationContext()) == null) {
            BaseUtils.setSharedPreferences("IsShortCurOpenApp", "true", getApplicationContext());
            BaseUtils.setSharedPreferences("IsSaveFlow", "true", getApplicationContext());
            BaseUtils.setSharedPreferences("IsOpenNotification", "true", getApplicationContext());
            BaseUtils.setSharedPreferences("IsOpenLock", "true", getApplicationContext());
        }
    }

    /** Ends the share titles in the invite code: the user id as it is now. */
    public static void setInviteCode() {
        // The marker "邀请码：" is four characters, so +4 cuts just after it. For "点我先赚3块钱,邀请码：" the
        // marker starts at index 8, and the cut falls at 12; with USER_ID "1024" the title then
        // ends in "邀请码：1024". Repeated calls replace the previous id instead of stacking, because
        // lastIndexOf finds the same marker again.
        shareTitle = shareTitle.substring(0, shareTitle.lastIndexOf("邀请码：") + 4) + USER_ID;
        clockShareTitle = clockShareTitle.substring(0, clockShareTitle.lastIndexOf("邀请码：") + 4) + USER_ID;
    }

    private void imageLoaderInit() {
        // Disk cache files go under a "meltezo/Cache" folder, which StorageUtils places in storage
        // it picks for this app.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "meltezo/Cache");
        // Decoded images are capped at 480x800 in memory, and the memory cache is 2 MB, evicting
        // the least often used entries. Three download threads run below normal priority. Disk
        // files are named by the MD5 of their URL. The downloader gives up after 5 s to connect or
        // 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns the instance set in onCreate, or null before that.
     */
    public static ExitApplication getInstance() {
        return mInstance;
    }

    public static DisplayImageOptions getOption() {
        return optionsRound;
    }

    /**
     * Returns a JSON string with "mac" and "device_id", or null if any step throws, for example a
     * missing permission or an absent system service.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // The MAC address is stored before the fallback below, so "mac" is present even when
            // it also becomes the device id.
            json.put("mac", mac);
            // Fallback order for device_id: telephony device id, then the Wi-Fi MAC address, then
            // Settings.Secure.ANDROID_ID, each tried only when the previous one is empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            Log.e("haozi", json.toString());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block threw; callers get null instead of an exception.
        return null;
    }

}
