/*
 * Gathers facts about the installed app and the device from a context captured when the class
 * loads, and turns them into two strings for callers. Each getter reads one fact from the package
 * manager, telephony service, build constants, secure settings or display metrics. Most return
 * null when the lookup fails or the phone-state permission is denied; the version code returns 0
 * instead. getDeviceInfo collects the values into a map and returns the map's toString.
 * getUserAgent joins them with slashes in a fixed order, puts '#' in place of null or empty
 * values, and wraps the result. The static fields read MyApplication's context during class
 * initialization, so the class must not be touched before the application's onCreate has stored
 * that context.
 */
package com.dalvovex.kuku;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.dalvovex.kuku.utils.MacUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AppInfo {
    /**
     * Captured once when the class initializes. If MyApplication has not stored its context yet,
     * this is null and the next initializer throws.
     */
    static Context context = MyApplication.getAppContext();
    static PackageManager packageManager = context.getPackageManager();
    static String packageName = context.getPackageName();
    /**
     * Only an explicit PERMISSION_DENIED counts as denied. The telephony getters use this to
     * return null instead of calling the service without READ_PHONE_STATE.
     */
    private static boolean isPermissionDenied(String permission){
        if(ContextCompat.checkSelfPermission(MyApplication.getAppContext(), permission)==PackageManager.PERMISSION_DENIED){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Returns the display label URL-encoded as UTF-8, so "My Game" becomes "My+Game" and a '/'
     * becomes %2F, which keeps it from adding a separator in getUserAgent. Either checked
     * exception makes the method return null.
     */
    public static String getAppLabel(){
        try {
            return URLEncoder.encode(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString(), "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when the package lookup fails, so a real code of 0 cannot be told apart from a
     * failed read.
     */
    public static int getVersionCode(){
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    public static String getVersionName(){
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Reads the name back through getPackageInfo instead of returning the cached field, so a
     * lookup failure gives null.
     */
    public static String getPackageName(){
        String appPackageName = null;
        try {
            appPackageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appPackageName;
    }
    public static String getImei(){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The permission is checked on every call because it can be revoked at runtime. A denied
        // permission gives null, which getUserAgent shows as '#'.
        return !isPermissionDenied(Manifest.permission.READ_PHONE_STATE) ? telephonyManager.getDeviceId() : null;
    }

    public static String getImsi(){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return !isPermissionDenied(Manifest.permission.READ_PHONE_STATE) ? telephonyManager.getSubscriberId() : null;
    }
    public static String getPhoneNumber(){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return !isPermissionDenied(Manifest.permission.READ_PHONE_STATE) ? telephonyManager.getLine1Number() : null;
    }
    /**
     * Starts from Build.SERIAL, then replaces it with the ro.serialno system property, read by
     * reflection on the hidden SystemProperties class. Any reflection failure throws away even the
     * Build.SERIAL value and returns null.
     */
    public static String getSerialNumber(){
        String serial = Build.SERIAL;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get",String.class);
            serial =(String)get.invoke(clazz,"ro.serialno");
        } catch (Exception e) {
            serial = null;
            e.printStackTrace();
        }
        return serial;
    }
    public static String getAndroidId(){
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    public static String getMacAddress(){
        return MacUtil.getMacAddress(context);
    }
    public static int getScreenHeight(){
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    public static int getScreenWidth(){
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    public static String getOsVersion(){
        //RELEASE 版本号的名字(是安卓的什么阶段，一般为1.0.1这样的形式)
        return Build.VERSION.RELEASE;
    }
    public static String getPhoneModel(){
        //  model 手机型号(哪一款手机)
        return Build.MODEL;
    }
    public static String getPhoneBrand(){
        //手机品牌的名字  brand(哪个品牌的手机)
        return Build.BRAND;
    }
    /**
     * Uses a HashMap, so the key order in the returned toString is not fixed. Null values print as
     * the text "null".
     */
    public static String getDeviceInfo(){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("imei",getImei());
        map.put("deviceId",getAndroidId());
        map.put("mac",getMacAddress());
        map.put("appVersion",getVersionName());
        map.put("appName",getAppLabel());
        map.put("imsi",getImsi());
        map.put("phoneNum",getPhoneNumber());
        map.put("packgeName",getPackageName());
        map.put("",getSerialNumber());
        map.put("versionCode",getVersionCode());
        // Width and height are joined with no separator, so 1080 and 1920 give "10801920".
        map.put("resolution",Integer.toString(getScreenWidth())+""+ Integer.toString(getScreenHeight()));
        map.put("systemVersion",getOsVersion());
        map.put("phoneModel",getPhoneModel());
        map.put("deviceBrand",getPhoneBrand());
        return map.toString();
    }
    /**
     * 各字段以 / 连接，取不到的值用 # 代替
     * */
    public static String getUserAgent(){
        // The field order is: label, package, channel, version code, version name, IMEI, Android
        // ID, MAC, IMSI, phone number, serial, OS version, model, brand, game id, then two stored
        // cookie values. Inserting or removing a field changes the slash position of every field
        // after it.
        String info = "";
        //设置应用名字，如果拿不到就赋值一个 # 号
        String replaceAppLabel = getAppLabel();
        if (replaceAppLabel==null||replaceAppLabel.equals("")){
            replaceAppLabel = "#";
        }
        info+=replaceAppLabel;
        String replacePackageName = getPackageName();
        if(replacePackageName==null||replacePackageName.equals("")){
            replacePackageName = "#";
        }
        info+="/"+replacePackageName;
        String channel = MyApplication.getInstance().getChannel();
        if(channel==null||channel.equals("")){
            channel = "#";
        }
        info+="/"+channel;
        // The version code gets no '#' fallback because getVersionCode returns 0 rather than null
        // on failure.
        info+="/"+getVersionCode();
        String replaceVersionName = getVersionName();
        if(replaceVersionName==null||replaceVersionName.equals("")){
            replaceVersionName = "#";
        }
        info+="/"+replaceVersionName;
        String imei = getImei();
        if(imei==null||imei.equals("")){
            imei = "#";
        }
        info+="/"+imei;
        String androidId = getAndroidId();
        if(androidId==null||androidId.equals("")){
            androidId = "#";
        }
        info+="/"+androidId;
        String mac_address = getMacAddress();
        if(mac_address==null||mac_address.equals("")){
            mac_address = "#";
        }
        info+="/"+mac_address;
        String imsi = getImsi();
        if(imsi==null||imsi.equals("")){
            imsi = "#";
        }
        info+="/"+imsi;
        String phoneNumber = getPhoneNumber();
        if(phoneNumber==null||phoneNumber.equals("")){
            phoneNumber = "#";
        }
        info+="/"+phoneNumber;
        String serialNumber = getSerialNumber();
        if (serialNumber==null||serialNumber.equals("")){
            serialNumber = "#";
        }
        info+="/"+serialNumber;
        String osVersion = getOsVersion();
        if(osVersion==null||osVersion.equals("")){
            osVersion = "#";
        }
        info+="/"+osVersion;
        String phoneModel = getPhoneModel();
        if(phoneModel==null||phoneModel.equals("")){
            phoneModel = "#";
        }
        info+="/"+phoneModel;
        String phoneBrand = getPhoneBrand();
        if(phoneBrand==null||phoneBrand.equals("")){
            phoneBrand = "#";
        }
        info+="/"+phoneBrand;

        // The game id is appended as it is, with no '#' fallback.
        info+="/"+MyApplication.getInstance().getGameId();
        // Values come from the "cookie" preferences file, and '#' is the default when an entry is
        // absent.
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        info+="/"+sharedPreferences.getString("","#");
        info+="/"+sharedPreferences.getString("","#");
        info+="";
        // The result has the form KUKU_APP(Android/label/package/channel/.../brand/gameId/...).
        return "KUKU_APP(Android/"+info+")";
    }
}
