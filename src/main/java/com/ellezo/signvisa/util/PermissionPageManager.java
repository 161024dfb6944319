/*
 * Opens a permission settings screen suited to the device maker, and falls back to this app's
 * system details page. openPermissionPage matches Build.MANUFACTURER exactly, case included, and
 * calls one helper per maker. Most helpers start a fixed component and call openAppDetails if
 * starting throws. Depending on the helper, the action given to the constructor serves as the
 * Intent action or as a package-name extra.
 */
package com.ellezo.signvisa.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class PermissionPageManager {

    private final String TAG = "PermissionPageManager";
    private Context context;
    /**
     * Used as the Intent action by openHuaweiSettings, openSonySettings and openLgSettings, and as
     * the package extra by openXiaomiSettings and openMeizuSettings.
     */
    private String action = "";

    public PermissionPageManager(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    /**
     * 通过包名打开权限管理页面
     */
    private void launchPackageActivity(String packageName) {
        // A missing package only prints the error and returns, with no fallback page.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return;
        }

        // Queries the launcher activities inside that package. The list is logged, only the first
        // match is started, and an empty list starts nothing.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Log.e(TAG, "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            Log.e(TAG, resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
        }
        Iterator iterator = resolveinfoList.iterator();
        ResolveInfo resolveinfo = iterator.hasNext() ? (ResolveInfo) iterator.next() : null;

        if (resolveinfo != null) {
            String packageN = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageN, className);
            intent.setComponent(cn);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                openAppDetails();
                e.printStackTrace();
            }

        }


    }


    private void openLgSettings() {
        try {
            // Any failure, including a component that does not exist, shows a toast and then opens
            // the details page.
            Intent intent = new Intent(action);
            ComponentName comp = new ComponentName("com.android.settings","com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtil.show2("跳转失败");
            e.printStackTrace();
            openAppDetails();
        }
    }

    private void openSonySettings() {
        try {
            Intent intent = new Intent(action);
            ComponentName componentName =  new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(componentName);
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtil.show2("跳转失败");
            e.printStackTrace();
            openAppDetails();
        }
    }

    private void openHuaweiSettings(){
        try {
            Intent intent = new Intent(action);
            // FLAG_ACTIVITY_NEW_TASK lets this start succeed when context is not an Activity; the
            // other helpers do not set it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp =  new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtil.show2("跳转失败");
            e.printStackTrace();
            openAppDetails();
        }
    }

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static String getMiuiVersion() {
        String propName = KEY_MIUI_VERSION_NAME;

        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and keeps only the first line of its output; an
            // IOException yields null. The finally block closes the reader on every path,
            // including when readLine throws.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    private void openXiaomiSettings(){
        String rom = getMiuiVersion();
        Intent intent = new Intent();
        // equals is called on the constants, so a null version matches nothing and ends in
        // openAppDetails, as does any value outside V6 to V9. V6 and V7 open one editor activity,
        // and V8 and V9 open another.
        if ("V6".equals(rom) || "V7".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", action);
        } else if ("V8".equals(rom) || "V9".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", action);
        }else{
            openAppDetails();
            return;
        }
        context.startActivity(intent);
    }

    private void openMeizuSettings(){
        try{
            // Only ActivityNotFoundException leads to openAppDetails here; other exceptions
            // propagate to the caller.
            Intent meizuIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            meizuIntent.addCategory(Intent.CATEGORY_DEFAULT);
            meizuIntent.putExtra("packageName", action);
            context.startActivity(meizuIntent);
        }catch (ActivityNotFoundException localActivityNotFoundException){
            localActivityNotFoundException.printStackTrace();
            openAppDetails();
        }
    }

    private void openSamsungSettings(){
            // No dedicated page is tried; this goes straight to the details page.
            openAppDetails();
    }

    /**
     * 打开当前应用详情页
     */
    private void openAppDetails() {
        // The package URI names this app, so the settings page shows its details. A failure here
        // is only printed, and that ends the fallback chain.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * oppo设备，进入权限管理的页面
     */
    private void openColorOsSettings() {
        // Relies on launchPackageActivity, so if that package is not installed nothing opens.
        launchPackageActivity("com.coloros.safecenter");
    }

    /**
     * 酷派设置，进入权限管理页面
     */
    private void openCoolpadSettings() {
        launchPackageActivity("com.yulong.android.security:remote");

    }

    /**
     * vivo
     */
    private void openVivoSettings() {
        launchPackageActivity("com.bairenkeji.icaller");
    }

    public void openPermissionPage() {
        // Any manufacturer that is not listed, or that differs in letter case, goes to
        // openAppDetails.
        String manufacturer = Build.MANUFACTURER;
        switch (manufacturer) {
            case "HUAWEI":
                //华为
                openHuaweiSettings();
                break;
            case "vivo":
                //vivo
                openVivoSettings();
                break;
            case "OPPO":
                //oppo
                openColorOsSettings();
                break;
            case "Coolpad":
                //酷派
                openCoolpadSettings();
                break;
            case "Meizu":
                //魅族
                openMeizuSettings();
                break;
            case "Xiaomi":
                //小米
                openXiaomiSettings();
                break;
            case "samsung":
                //三星
                openSamsungSettings();
                break;
            case "Sony":
                //索尼
                openSonySettings();
                break;
            case "LG":
                //LG
                openLgSettings();
                break;
            default:
                //其他
                openAppDetails();
                break;
        }
    }


}
