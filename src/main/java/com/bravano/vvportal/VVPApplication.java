/*
 * Android application class that builds the app-wide state at start-up and exposes it through the
 * static instance, which onCreate sets and which the static helpers and other classes read.
 * onCreate runs a fixed order: refresh-layout defaults, shared components (executors, Volley
 * queue, notification receiver, EventBus), device id, theme colour, app info and version records,
 * cache folders, one-off database checks with clean-up queued on the executor, SQLCipher libraries
 * and SDK setup. After that, the class holds session flags and accounts as public fields and
 * offers helpers for requests, push messages, statistics, promo records and the launch activity.
 */
package com.bravano.vvportal;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyLog;

import com.android.awsomedemo.DemoTool;
import com.android.volley.toolbox.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.baby.model.BabyRecord;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.table.MemberDao;
import com.bravano.vvportal.display.ScreenUtil;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Goods;
import com.bravano.vvportal.entity.ThemeHolder;
import com.bravano.vvportal.entity.UserSession;
import com.bravano.vvportal.entity.WebUrlSeries;
import com.bravano.vvportal.fragment.dialog.LoadingDialog;
import com.bravano.vvportal.image.ImageCache;
import com.bravano.vvportal.image.ImageConfig;
import com.bravano.vvportal.image.ImageDisplayOptions;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.logs.StartupLogger;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.model.AccountManager;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.ApiRequest;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.prefs.EpubSettingPreferences;
import com.bravano.vvportal.promo.model.PromoDistributor;
import com.bravano.vvportal.promo.model.PromoRecord;
import com.bravano.vvportal.statistic.dao.StatisticDao;
import com.bravano.vvportal.statistic.dao.StatisticRecord;
import com.bravano.vvportal.support.AppInitHelper;
import com.bravano.vvportal.support.AppTypeChecks;
import com.bravano.vvportal.support.DbUpgradeHelper;
import com.bravano.vvportal.support.FileCacheUtils;
import com.bravano.vvportal.support.NotificationDeleteReceiver;
import com.bravano.vvportal.support.NotificationHelper;
import com.bravano.vvportal.support.QrCodeHelper;
import com.bravano.vvportal.worker.ShareImageHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public final class VVPApplication extends MultiDexApplication {

    public static int reloadFlag = -1;
    /**
     * Assigned in onCreate; markBookOpen, loadStatistics, isAppForeground, isPlatformEnabled and
     * applyBadgeCount all read through it, so they need onCreate to have run.
     */
    public static VVPApplication instance;

    /**
     * Compared with 1, 2 and 3 by isMode1/2/3, which getModeAKey and getModeBKey branch on.
     */
    public int readMode;
    public int launchCount;
    public boolean appStarted;
    public boolean isNightMode;
    public boolean isSplashShown = false;
    public boolean isMainLoaded = false;
    public boolean isFirstStart;
    public boolean isSwitchingBook = false;
    public boolean isPaused = false;

    public boolean viewerLoggedIn;
    public boolean isUserLocked = false;
    public boolean pendingBookOpen;
    public boolean isUpdateRequired = false;
    public boolean isVersionChanged;

    public boolean isDebugMode;
    public boolean initialized;

    public PromoDistributor promoDistributor;
    public PromoRecord promoRecord;
    public Goods viewerPaidGoods = null;

    public LoadingDialog loadingDialog;

    public com.android.volley.RequestQueue requestQueue;

    public ImageLoader volleyImageLoader;
    /**
     * Assigned in the same statement that builds volleyImageLoader, so this field is the cache the
     * loader uses.
     */
    public ImageCache bitmapCache;

    public ImageDisplayOptions imageDisplayOptions;
    public ImageConfig imageConfig;

    public UserSession appInfo;

    public WebUrlSeries userSession;
    public Account pendingAccount;
    public Account account;
    public BabyRecord currentBaby;
    public Account newAccount;

    public String deviceId;
    public String accountId;

    /**
     * Both intervals come from integer resources in initAppComponents.
     */
    public int clickIntervalMs;
    public int clickIntervalEpubxMs;

    public long lastUpdateTime;

    public int currentMode = -1;
    public int pendingBookId = -1;
    public int lastPosition = -1;

    public ThemeHolder themeHolder;
    public Bitmap pendingHeadImage;

    /**
     * Both pools are cached thread pools made in initAppComponents; executor must exist before
     * initBeforeStart queues its database tasks on it.
     */
    public ExecutorService executor;
    public ExecutorService initExecutor;

    /**
     * Filled by loadStatistics from the stored records of type 1 and 2, and only when both are
     * still valid.
     */
    public StatisticRecord startStatistic;
    public StatisticRecord endStatistic;

    public String pendingUserData;
    /**
     * Parallel lists: the title at index i belongs to the content at index i, so addPushMessage
     * and clearPushMessages always change both.
     */
    public ArrayList<String> pushTitles;
    public ArrayList<String> pushContents;

    public boolean isTimeoutHandled = false;

    /**
     * Written together by markBookOpen; releaseViewer resets them to false and -1.
     */
    public boolean isPromoActive = false;
    public int promoId = -1;

    public boolean isInBackground = false;

    public boolean payFromViewer = false;

    public boolean viewerPaySucceeded, viewerLoginPending, isRefreshing, isSharing, wechatAuthRequested, useHttps;
    public int viewerPaidItemId, retryTaskId, shareFrom, wechatAuthOption;
    public AccountManager accountManager;
    public String market;

    /**
     * Creates appInfo and fills its fixed fields, then runs the version and device-identity steps,
     * which read and write appInfo and so must follow its creation.
     */
    private void initAppInfo() {
        appInfo = new UserSession();

        appInfo.packageName = getPackageName();
        appInfo.appId = 1583741305;
        // Model and OS release joined by an underscore, e.g. model X on release 13 gives "X_13".
        appInfo.deviceModel = "" + android.os.Build.MODEL + "_" + Build.VERSION.RELEASE;
        appInfo.companyId = "-1";
        appInfo.pageId = "-1";

        // Runs after packageName is set, because initVersionInfo looks up the package info by that
        // name.
        initVersionInfo();
        initDeviceIdentity();
    }


    private void initThemeBitmap() {
        themeHolder = new ThemeHolder();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScreenDensity = 1;

        Bitmap themeBmp = BitmapFactory.decodeResource(getResources(), com.publish.azRD933.R.mipmap.app_theme_pixel, options);
        // The theme colour is the top-left pixel of the app_theme_pixel image, so it changes with
        // that resource and not with code.
        themeHolder.themeColor = themeBmp.getPixel(0, 0);
    }

    /**
     * Replaces the global header factory, which affects only refresh layouts built afterwards; A
     * and B differ only in the order of the two colour ids, and onCreate installs B.
     */
    public static void applyHeaderStyleA() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(com.publish.azRD933.R.color.common_title_color, com.publish.azRD933.R.color.c_f3f3f3);
            return new com.scwang.smartrefresh.layout.header.ClassicsHeader(context).setTextSizeTitle(14.0F).setTextSizeTime(12.0F).setDrawableSize(14.0F).setEnableLastTime(false);
        });
    }

    public static void applyHeaderStyleB() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(com.publish.azRD933.R.color.c_f3f3f3, com.publish.azRD933.R.color.common_title_color);
            return new com.scwang.smartrefresh.layout.header.ClassicsHeader(context).setTextSizeTitle(14.0F).setTextSizeTime(12.0F).setDrawableSize(14.0F).setEnableLastTime(false);
        });
    }

    /**
     * Global footer factory, likewise used only by layouts built after the call.
     */
    public static void setDefaultRefreshFooter() {
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context).setDrawableSize(20.0F));
    }

    private boolean shouldSkipInit() {
        return false;
    }

    private void initVersionFlag() {
        //version
        String lastApiDomain = AppPreferences.getLastApiDomain();

        // True when nothing was stored or when ApiConfig.apiBase differs from the value saved last
        // launch; the new value is saved right after, so the flag stays true for only one launch
        // after a change.
        isVersionChanged = TextUtils.isEmpty(lastApiDomain) || !lastApiDomain.equals(ApiConfig.apiBase);

        AppPreferences.setLastApiDomain(ApiConfig.apiBase);
    }

    private void initNoop() {
    }

    public static void applyBadgeCount(int count,Notification notification) {
        f.a.a.d_2.a(instance, count,notification);
    }

    public static void markBookOpen (int id, boolean isActive) {
        instance.isPromoActive = isActive;
        instance.promoId = id;
    }

    /**
     * checkDatabaseExists runs synchronously first, so it sees vvportal_2_2.db before the task
     * that cleanOldDatabases queues can delete it.
     */
    private void initBeforeStart() {
        checkDatabaseExists();
        cleanOldDatabases();
        cleanupDatabaseAsync();
    }

    private void checkDatabaseExists() {
        // Runs only while the flag is unset: if vvportal_2_2.db is among the app's databases the
        // flag stays unset, otherwise it becomes true and later launches skip the scan.
        if (!AppPreferences.isNotVersion2_2()) {
            String[] databaseList = databaseList();
            if (databaseList != null) {
                for (String aDatabaseList : databaseList) {
                    if (aDatabaseList.equals("vvportal_2_2.db")) return;
                }
            }

            // no db on disk
            AppPreferences.setNotVersion2_2(true);
        }
    }

    private void cleanOldDatabases() {
        executor.execute(() -> {
            try {
                // A persisted flag makes the deletions and cache reset happen once; an exception
                // before markOldDatabaseCleaned leaves the flag unset so the next launch retries,
                // but a failure in the cache steps after it is not retried.
                if (!AppPreferences.isOldDatabaseCleaned()) {
                    deleteDatabase("startiadownload.db");
                    deleteDatabase("vvportal_2_2.db");
                    AppPreferences.markOldDatabaseCleaned();

                    FileCacheUtils.clearCache();
                    FileCacheUtils.ensureCacheDirs();
                }
            } catch (Exception e) {
                ErrorLogger.logThrowable(e);
            }
        });
    }

    @SuppressLint("CheckResult")
    public static void loadStatistics() {
        // Queries the database on the calling thread, and only while either cached record is
        // missing.
        if (instance.startStatistic == null || instance.endStatistic == null) {
            StatisticDao statisticDao = StatisticDatabase.getInstance(instance).getStatisticDao();
            StatisticRecord start = statisticDao.findByType(1);
            StatisticRecord end = statisticDao.findByType(2);

            long now = System.currentTimeMillis();

            // expireTime is in seconds, compared with now/1000; the cached pair is kept only with
            // more than 86400 s (one day) left, e.g. 90000 s left keeps it, 3600 s left refetches.
            if (start != null && end != null && start.expireTime - now / 1000 > 60 * 60 * 24 ) {
                instance.startStatistic = start;
                instance.endStatistic = end;
            } else {
                try {
                    // This branch only hands the fetched config to AppInitService and does not
                    // fill startStatistic or endStatistic itself.
                    ApiClient.getInstance().requestStatisticConfig((data, code) -> {
                        if (data != null) {
                            AppInitService.saveStatisticConfig(data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initVersionInfo() {
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(appInfo.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.logThrowable(e);
            // An empty name then counts as the installed version in the comparison below.
            versionName = "";
        }
        String storedVersion = AppPreferences.getCurrentVersionName();
        // First run stores the installed name as both last and current; a changed name moves the
        // stored one to "last", e.g. stored 1.0 with 1.1 installed gives last 1.0 and current 1.1;
        // an unchanged name keeps the saved last name.
        if (TextUtils.isEmpty(storedVersion)) {
            AppPreferences.setLastVersionName(versionName);
            AppPreferences.setCurrentVersionName(versionName);
            appInfo.lastVersionName = versionName;
        } else if (!storedVersion.equals(versionName)) {
            AppPreferences.setLastVersionName(storedVersion);
            AppPreferences.setCurrentVersionName(versionName);
            appInfo.lastVersionName = storedVersion;
        } else {
            appInfo.lastVersionName = AppPreferences.getLastVersionName();
        }
        appInfo.versionName = versionName;
    }

    private void initAppComponents() {
        isFirstStart = true;

        isNightMode = EpubSettingPreferences.isEpubNightMode();
        accountId = AppPreferences.getAccountId();
        clickIntervalMs = getResources().getInteger(com.publish.azRD933.R.integer.clickable_time);
        clickIntervalEpubxMs = getResources().getInteger(com.publish.azRD933.R.integer.clickable_time_epubx);

        lastUpdateTime = AppPreferences.getAppInfoTime();
        useHttps = AppPreferences.isRequestSsl();
        market = AppPreferences.getMarketFlag();

        executor = Executors.newCachedThreadPool();
        initExecutor = Executors.newCachedThreadPool();

        imageConfig = new ImageConfig();
        imageDisplayOptions = new ImageDisplayOptions();
        // Volley queue and image loader
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        // Volley's ImageLoader serves bitmaps through this cache before issuing a request on the
        // shared queue.
        volleyImageLoader = new ImageLoader(requestQueue, bitmapCache = new ImageCache());

        VolleyLog.DEBUG=false;
        // the titles and contents of the push messages shown
        pushTitles = new ArrayList<>();
        pushContents = new ArrayList<>();
        // emptied when the push notification is dismissed (its delete intent, NotificationHelper); no other app sends it
        IntentFilter notificationDeleted = new IntentFilter("com.bravano.vvportal.notification.del");
        // Android 13 (API 33) added the flag argument to registerReceiver; older versions only
        // have the two-argument form. The receiver is never unregistered and lives as long as the
        // process.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new NotificationDeleteReceiver(), notificationDeleted, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new NotificationDeleteReceiver(), notificationDeleted);
        }

        org.greenrobot.eventbus.EventBusBuilder eventBusBuilder = EventBus.builder();
        eventBusBuilder.addIndex(new EventSubscriber());
        // Must run before anything calls EventBus.getDefault(); EventBus throws if a default bus
        // already exists, so this cannot run twice in one process.
        eventBusBuilder.installDefaultEventBus();
    }

    private void initDeviceIdentity() {
        appInfo.lastSrcVersion = AppPreferences.getLastSrcVersion();

        String imei = DemoTool.socialETeemo();

        // The value from DemoTool.socialETeemo() is compared with the one stored last launch:
        // empty storage adopts it, a different stored value triggers the upgrade, an equal one
        // returns without writing.
        if (TextUtils.isEmpty(appInfo.lastSrcVersion)) {
            appInfo.lastSrcVersion = imei;

        } else if (!appInfo.lastSrcVersion.equals(imei)) {
            // The old stored value goes to DbUpgradeHelper before the new one is saved below, so
            // the upgrade still sees what was there before.
            DbUpgradeHelper.getInstance().upgradeFromVersion(appInfo.lastSrcVersion);
        } else {
            return;
        }
        AppPreferences.setLastSrcVersion(imei);
    }

    private void initDeviceIdKey() {
        deviceId = AppPreferences.getDeviceId();
        // Generated once and persisted, so it stays the same across launches; if the generator
        // returns empty, "1" is used, so deviceId is never empty afterwards.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CacheFiles.generateId(Integer.MAX_VALUE);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "1";
            }

            AppPreferences.setDeviceId(deviceId);
        }
    }

    private void loadSqlcipherLibs() {
        // SQLCipher's database classes need their native libraries loaded before they open a
        // database.
        SQLiteDatabase.loadLibs(this);
    }

    private boolean isMode3() {
        return readMode == 3;
    }

    private boolean isMode2() {
        return readMode == 2;
    }

    private boolean isMode1() {
        return readMode == 1;
    }

    public static boolean isAppForeground() {
        // Finds this process among the running ones by pid; true only if it is at foreground
        // importance, false if it is not listed.
        for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) instance.getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (p.pid == Process.myPid()) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isPlatformEnabled() {
        return f.a.a.d_2.b(instance) || f.a.a.d_2.c(instance);
    }

    public void initSdks() {

        DemoTool.socialEJanna(this);
        DemoTool.socialEKatarina(Runtime.getRuntime());
        DemoTool.socialEAkali(this);
        DemoTool.socialEAnnie(this);
    }

    private void logScreenMetrics() {
        ErrorLogger.log("density->" + ScreenUtil.getDisplayMetrics().density);
        ErrorLogger.log("widthPX->" + ScreenUtil.getDisplayMetrics().widthPixels);
        ErrorLogger.log("heightPX->" + ScreenUtil.getDisplayMetrics().heightPixels);
    }

    /**
     * Changes the caller's intent in place: app types 3 or 5 open the book store, type 9 opens
     * MicroLibActivity with IS_PURE set to true, and every other type opens the book set.
     */
    public void resolveLaunchActivity(Intent intent) {
        Class clazz;
        if (AppTypeChecks.isTypeThreeOrFive()) {
            clazz = BookStoreActivity.class;
        } else if (AppTypeChecks.isTypeNine()){
            clazz = MicroLibActivity.class;
            intent.putExtra("IS_PURE",true);
        }else {
            clazz = BookSetActivity.class;
        }
        intent.setClass(this, clazz);
    }

    public void registerPushForUser(Account account) {
        if (ShareImageHelper.isPushEnabled()) {
            if (account != null) {
                // The channel is created before registration, since notifications on newer Android
                // versions need a channel; the user id, as a string, is the account the push
                // service binds.
                NotificationHelper.createChannel();
                XGPushManager.registerPush(this, String.valueOf(account.userId), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                    }
                });
            }
        }
    }

    public void enqueueRequest(ApiRequest request) {
        // 30 s initial timeout, one retry, multiplier 1.0: Volley adds timeout × multiplier on
        // retry, so the retry waits 30000 + 30000 = 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }

    public void cancelRequests(String tag) {
        // Volley's cancelAll rejects a null tag with an exception, so a null tag cancels nothing.
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    private void cleanupDatabaseAsync() {
        executor.execute(() -> {
            loadPromoRecords();
            // Every open is matched by closeDatabase in the finally block, even when prepare or
            // refresh throws; prepare runs before refresh on the same context.
            BookQueryContext mQueryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookDbHelper.getInstance().prepare(mQueryContext);
                BookDbHelper.getInstance().refresh(mQueryContext);
            } catch (Exception e) {
                ErrorLogger.logThrowable(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    public void addPushMessage(String title, String content) {
        pushTitles.add(title);
        pushContents.add(content);
    }

    public void clearPushMessages() {
        pushTitles.clear();
        pushContents.clear();
        // After clearing, the size is 0, so this resets the badge to zero with no notification
        // attached.
        applyBadgeCount(pushTitles.size(),null);
    }

    /**
     * Returns "-1" for read modes 1, 2 and 3 and null for any other mode; getModeBKey does the
     * same for modes 2 and 3 only.
     */
    public String getModeAKey() {
        if (isMode1()) {
            return "-1";
        }
        if (isMode2()) {
            return "-1";
        }
        if (isMode3()) {
            return "-1";
        }

        return null;
    }

    public String getModeBKey() {
        if (isMode2()) {
            return "-1";
        }

        if (isMode3()) {
            return "-1";
        }

        return null;
    }

    public void loadPromoRecords() {
        // Reloads both records when either is missing, so they are always replaced as a pair.
        if (instance.promoRecord == null || instance.promoDistributor == null) {
            promoRecord = QrCodeHelper.loadAccessRecord();
            promoDistributor = QrCodeHelper.loadDistributor();
        }
    }

    public void onBootComplete() {

    }

    public void releaseViewer() {
        markBookOpen(-1, false);
        instance.payFromViewer = false;
    }

    private boolean isDbInitialized = false;
    public void initUserDataOnce() {

        // Runs once per process after login; isDbInitialized is not persisted, so a new process
        // repeats the work.
        if (!AppPreferences.isLoggedIn() || isDbInitialized) {
            return;
        }

        DatabaseConnection mConnection = DatabaseManager.getInstance().openDatabase();

        try {
            // Marked before the database work, so the preference is set even if a later step
            // throws.
            AppPreferences.markUserDataLoaded();

            MemberDao.getInstance().save(mConnection);

            if (instance.account == null) {
                AppInitHelper.loadLocalDistributors(mConnection, null, null, false);
            }

            if (TextUtils.isEmpty(instance.appInfo.sessionToken)) {
                // The same millisecond timestamp string is passed as both arguments.
                String currentSeq = String.valueOf(System.currentTimeMillis());
                AppInitHelper.requestAppInfo(currentSeq, currentSeq);
            }

            // Set only after every step succeeds; an exception leaves it false, so a later call
            // tries again.
            isDbInitialized = true;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public boolean needsLoginRedirect() {
        // Needs account and appInfo to be set; true only for a logged-out user when the baby
        // feature is on and no baby is chosen.
        return !instance.account.isLoggedIn() && instance.appInfo.isBabyEnabled() && instance.currentBaby == null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (shouldSkipInit()) return;

        // Assigned before any setup step, because loadPromoRecords, queued by initBeforeStart,
        // reads through instance.
        instance = this;

        launchCount = AppPreferences.getSeq();

        ErrorLogger.init();

        // The refresh-layout factories are global static settings and must be in place before any
        // SmartRefreshLayout is inflated.
        applyHeaderStyleB();
        setDefaultRefreshFooter();

        // initAppComponents comes first because it creates the executors that initBeforeStart
        // queues on; initAppInfo creates appInfo, so resourceRoot can only be set after it.
        initAppComponents();
        initDeviceIdKey();
        initThemeBitmap();
        initAppInfo();
        initVersionFlag();

        FileCacheUtils.ensureCacheDirs();
        appInfo.resourceRoot = CacheFiles.getExternalFilesDirOrDefault().getAbsolutePath();

        StartupLogger.start();

        initBeforeStart();

        loadSqlcipherLibs();

        initSdks();
        logScreenMetrics();

        initNoop();
    }
}
