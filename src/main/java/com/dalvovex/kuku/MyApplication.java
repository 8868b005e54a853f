/*
 * An Application subclass that publishes itself and its context through static getters and sets up
 * third-party services when the process starts. AppInfo and JsBridge read these statics, so
 * onCreate stores the instance and context first. It then registers the WeChat API, push and crash
 * reporting. The downloader and project setup run when AppUtil says initialization is needed, or
 * when that check fails. The WeChat and QQ app ids come from manifest meta-data, the channel from
 * ChannelUtil, and the game id from a fixed key.
 */
package com.dalvovex.kuku;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalvovex.kuku.parser.project.Project;
import com.dalvovex.kuku.utils.AppUtil;
import com.dalvovex.kuku.utils.ChannelUtil;
import com.dalvovex.kuku.utils.ConfigUtil;
import com.dalvovex.kuku.utils.DebugUtil;
import com.dalvovex.kuku.utils.LogUtil;

public class MyApplication extends MultiDexApplication {
    private static MyApplication instance;
    private static Context appContext;
    public static IWXAPI wxApi;
    public static Context getAppContext(){
        return appContext;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate(){
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Creates the WeChat API object and registers it with the meta-data app id. The bridge's
        // isWXAppInstalled depends on it.
        wxApi = WXAPIFactory.createWXAPI(this, getWxAppId(), true);
        wxApi.registerApp(getWxAppId());
        getQqAppId();
        initJPush();
        initCrashReporting();

        // A NameNotFoundException from the check counts as needing initialization, so both paths
        // run the same setup.
        try {
            if (AppUtil.needsInit(this)){
                initDownloaderAndProject();
                Project.onApplicationCreate(this);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            initDownloaderAndProject();
            Project.onApplicationCreate(this);
        }

    }

    private void initDownloaderAndProject(){
        FileDownloader.setup(this);
        Project.initProject();
    }
    private void initCrashReporting() {
        Log.e("bugly","");
        CrashReport.initCrashReport(this.getApplicationContext(), "", DebugUtil.isDebug());
        CrashReport.setAppChannel(this.getApplicationContext(), "aojianzhetian_1548_kukukey");
    }
    private void initJPush(){
        JPushInterface.setDebugMode(DebugUtil.isDebug());
        JPushInterface.init(this);
    }
    /**
     * Any exception while reading the channel gives an empty string, which getUserAgent shows as
     * '#'.
     */
    public String getChannel() {
        try {
            return ChannelUtil.getChannel(this, "");
        } catch(Exception e) {
            return "";
        }
    }
    public String getPrototypeName(){
        String prototypeName = ConfigUtil.get("prototype_name");
        if(TextUtils.isEmpty(prototypeName)) {
            LogUtil.log("游戏母包名为空：" + prototypeName);
        }
        return prototypeName;
    }
    public String getWxAppId() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("wx_app_id");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getQqAppId() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for an absent entry, so a missing id becomes the string "0"
            // rather than an empty string.
            return String.valueOf(appInfo.metaData.getInt("qq_app_id"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
    public String getGameId(){
        // Splits the fixed key on underscores and returns the middle of its three parts. The same
        // key is set as the crash-report channel.
        String[] arr = "aojianzhetian_1548_kukukey".split("_");
        return arr[1];
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
