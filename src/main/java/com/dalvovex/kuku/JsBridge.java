/*
 * Exposes native app functions to JavaScript running in the host web view. Each method annotated
 * @JavascriptInterface can be called from page script, and the class is abstract, so a subclass
 * must supply the concrete bridge. The calls fall into four groups: analytics events passed to the
 * plugin manager, device and app queries handed to AppInfo and utility classes, key-value storage
 * in shared preferences, and download, install and shortcut actions that need the host activity.
 * Download progress flows back the other way: the host view loads javascript: URLs that call the
 * page's downloadProgress function.
 */
package com.dalvovex.kuku;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.tauth.Tencent;
import com.dalvovex.kuku.modules.home.view.MainActivity;
import com.dalvovex.kuku.modules.home.view.WebHost;
import com.dalvovex.kuku.parser.plugin.PluginManager;
import com.dalvovex.kuku.utils.AppNameUtil;
import com.dalvovex.kuku.utils.AppUtil;
import com.dalvovex.kuku.utils.DownloadDialog;
import com.dalvovex.kuku.utils.DownloadSettings;
import com.dalvovex.kuku.utils.DownloadTask;
import com.dalvovex.kuku.utils.DownloadTips;
import com.dalvovex.kuku.utils.EmulatorUtil;
import com.dalvovex.kuku.utils.FileUtil;
import com.dalvovex.kuku.utils.NetUtil;
import com.dalvovex.kuku.utils.UserInfoUtil;

import java.util.ArrayList;

public abstract class JsBridge {
    /**
     * The container of the host page. It is used to reach the activity and to push script back
     * into the page.
     */
    private WebHost view;
    public JsBridge(WebHost view){
        this.view = view;
    }

    @JavascriptInterface
    public void setEvent(String eventName){

    }
    @JavascriptInterface
    public void callCustomerServicePhone(String phone){

    }
    @JavascriptInterface
    public void qqCustomerService(String qqCustomer){

    }
    @JavascriptInterface
    public void closePayWindow(){

    }

    /**
     * Passes the account id to the plugin manager's registration event.
     */
    @JavascriptInterface
    public void setRegisterWithAccountID(String accountID){
        PluginManager.getInstance().eventOfRegister(accountID);
    }

    /**
     * The user info is saved before the login event fires, so the save has finished by the time
     * the event is raised.
     */
    @JavascriptInterface
    public void setLoginSuccessBusiness(String userInfo){
        UserInfoUtil.save(userInfo);
        PluginManager.getInstance().eventOfLogin();
    }

    @JavascriptInterface
    public void setPayment(String orderid, String userType, String type, String price){
        // Converts the price string to whole cents. For example, "6.99" gives 6.99f*100 =
        // 698.99994, which rounds to 699. A non-numeric price throws NumberFormatException.
        int cash = Math.round(Float.valueOf(price)*100);
        PluginManager.getInstance().eventOfPurchase(cash);
    }

    @JavascriptInterface
    public void setOrder(String cporderid, String currencytype, String virtualcurrencyamount){
        float currencyAmount = Float.valueOf(virtualcurrencyamount);

    }

    @JavascriptInterface
    public String getChanelPay(){
        // Gives an empty string when MyApplication cannot read the channel.
        return MyApplication.getInstance().getChannel();
    }

    @JavascriptInterface
    public String getChanelGameId(){
        return MyApplication.getInstance().getGameId();
    }

    @JavascriptInterface
    public String getDeviceInfo(){
        return AppInfo.getDeviceInfo();
    }

    @JavascriptInterface
    public boolean isQQInstalled(){
        // Returns false without asking the SDK when the configured app id string is empty.
        if(TextUtils.isEmpty(MyApplication.getInstance().getQqAppId())){
           return false;
        }else{
            return Tencent.createInstance("",MyApplication.getAppContext()).isQQInstalled(MyApplication.getAppContext());
        }
    }

    @JavascriptInterface
    public boolean isWXAppInstalled(){
        // Uses the static wxApi created in MyApplication.onCreate, so it works only after the
        // application has started.
        if(TextUtils.isEmpty(MyApplication.getInstance().getWxAppId())){
            return false;
        }else {
            return MyApplication.wxApi.isWXAppInstalled();
        }
    }
    @JavascriptInterface
    public void userChange(String gameServer, String gameRole){

    }
    @JavascriptInterface
    public void qqLogin(){

    }

    @JavascriptInterface
    public void weixinLogin(){

    }

    @JavascriptInterface
    public void payOrder(String balancejson){

    }

    @JavascriptInterface
    public void screenShot(){

    }

    @JavascriptInterface
    public int appVersion(){
        return AppInfo.getVersionCode();
    }


    /**
     * commit writes synchronously, so the bridge call blocks until the value is saved. It pairs
     * with getLocalValue, which returns an empty string for unknown keys.
     */
    @JavascriptInterface
    public void setLocalValue(String key, String value){
        SharedPreferences.Editor editor = MyApplication.getAppContext().getSharedPreferences("", Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        editor.commit();
    }

    @JavascriptInterface
    public String getLocalValue(String key){
        SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,"");
    }

    @JavascriptInterface
    public String getPakageName(){
        return AppInfo.getPackageName();
    }


    @JavascriptInterface
    public boolean isEmulator(){
        return EmulatorUtil.isEmulator();
    }

    @JavascriptInterface
    public String getEmulatorInfo(){
        return EmulatorUtil.getInfo();
    }

    @JavascriptInterface
    public void openByBrowser(String url){
        NetUtil.openInBrowser(url);
    }

    @JavascriptInterface
    public void openAppByPackageNameV2(String pkgName){
        AppUtil.openApp(pkgName);
    }
    /**
     * 判断是否安装了某应用
     * */
    @JavascriptInterface
    public boolean haveInstalled(String packageName){
        return AppUtil.isInstalled(packageName);
    }

    /**
     * 获取应用名字
     * */
    @JavascriptInterface
    public String getAppName(){
        return AppNameUtil.getAppName(MyApplication.getInstance());
    }

    /**
     * 获取可用空间大小 */
    @JavascriptInterface
    public String getAvailableSize(){
        return String.valueOf(FileUtil.getAvailableSize());
    }

    /**
     * Shows a confirmation dialog first. Every outcome except cancel starts the same download;
     * they differ only in whether the choice is remembered and which tip is shown.
     */
    @JavascriptInterface
    public void downloadFile(final String url, final String fileName, String saveLocation, int isForce){
        final Activity activity = view.getActivity();
        DownloadDialog.show(activity, url, isForce, new DownloadDialog.Callback() {
            @Override
            public void onCancel() {
                JsBridge.this.view.loadUrl("javascript:downloadProgress('"+fileName+"");
                DownloadDialog.dismiss(activity);
            }

            @Override
            public void onRemember() {
                // The agreement is stored before the download starts, so the setting persists even
                // if the download later fails.
                DownloadSettings.get(JsBridge.this.view.getActivity()).setAgreed(true);
                JsBridge.this.startDownload(url,fileName,saveLocation);
                DownloadTips.notifyRemembered(JsBridge.this.view);
            }

            @Override
            public void onConfirm() {
                JsBridge.this.startDownload(url,fileName,saveLocation);
                DownloadTips.notifyStarted(JsBridge.this.view);
            }

            @Override
            public void onProceed() {
                JsBridge.this.startDownload(url,fileName,saveLocation);
            }
        });
    }

    /**
     * Progress is cut to an int before it is sent to the page, so 99.7 reports as 99. The page
     * sees 100 only from onComplete.
     */
    private void startDownload(String url,final String fileName,String saveLocation){
        DownloadTask task = DownloadTask.create(url, fileName, saveLocation, new DownloadTask.Listener() {
            @Override
            public void onProgress(String name, double progress) {
                JsBridge.this.view.loadUrl("javascript:downloadProgress('"+name+"',"+(int)progress+")");
            }
            //下载完成
            @Override
            public void onComplete(String name, String path) {
                JsBridge.this.view.loadUrl("javascript:downloadProgress('"+name+"',"+100+")");
            }

            @Override
            public void onFailed(String name) {
                JsBridge.this.view.loadUrl("javascript:downloadProgress('"+name+"");
            }
        });
        task.start();
    }

    /**
     * Creates a task from the url and file name with no listener and pauses it. Any error is only
     * logged.
     */
    @JavascriptInterface
    public void pauseDownloadTask(String url, String fileName){
        try {
            DownloadTask.create(url, fileName, null).pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the APK path from the file name used by the download task. If the first install
     * attempt throws, it is tried once more with the same arguments, and a second failure is only
     * logged.
     */
    @JavascriptInterface
    public void installApk(String fileName){
        try {
            String apkPath = DownloadTask.getFilePath(fileName);
            try {
                FileUtil.installApk(this.view.getActivity(),apkPath);
            } catch (Exception e) {
                FileUtil.installApk(this.view.getActivity(),apkPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean isWifi(){
        return NetUtil.isWifi(this.view.getActivity());
    }

    @JavascriptInterface
    public long getUrlContentLength(String url){
        return NetUtil.getUrlContentLength(url);
    }

    @JavascriptInterface
    public void addDesktopShortcut(String label, final String shortcutURL, String icoUrl){
        AppUtil.addDesktopShortcut(this.view.getActivity(),label,shortcutURL,icoUrl);
    }

    /**
     * Once the shortcut is created, a one-element list holding it is passed to
     * setDynamicShortcuts. Errors raised while starting the creation are only logged.
     */
    @JavascriptInterface
    public void addLongClickShortcut(String label, final String shortcutURL, String icoUrl){
        try{
            AppUtil.createShortcut(this.view.getActivity(), label, shortcutURL, icoUrl, new AppUtil.ShortcutCallback() {
                @Override
                public void onCreated(ShortcutInfo shortcutInfo) {
                    ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
                    list.add(shortcutInfo);
                    AppUtil.setDynamicShortcuts(JsBridge.this.view.getActivity(), list);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A failure to open the portrait window is logged and not reported to the page.
     */
    @JavascriptInterface
    public void openPortraitWindow(String url){
        try {
            MainActivity.openPortraitWindow(this.view.getActivity(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
