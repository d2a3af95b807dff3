/*
 * Reacts to a package-removal broadcast. It compares the current launchable, non-system apps with
 * the package and name lists saved last time to find what was removed, then saves the new lists.
 * It sums the data folder size for one removed package under external storage. It then builds a
 * popup whose text depends on that size and name, with button listeners that redirect or close.
 * The popup is shown as an overlay only with draw-over permission and only while the app is not in
 * the foreground.
 */
package mobile.expert.app.services;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.monitor.DialogCancelListener;
import app.monitor.DialogCloseListener;
import app.monitor.SplashRedirectListener;

import common.core.util.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobile.expert.app.AFApplication;
import mobile.expert.app.R;

public class UninstallReceiver extends BroadcastReceiver {

    public TextView descriptionView;
    public Button cleanButton;
    public Button closeButton;
    public ImageView closeImage;
    public static final int ZERO_SIZE = 0;
    /**
     * Replaced on each broadcast by the freshly scanned launchable apps.
     */
    public List<ApplicationInfo> launchableApps = new ArrayList<ApplicationInfo>();

    @SuppressLint("StringFormatMatches")
    @Override
    public void onReceive(Context context, Intent intent) {
        /* Setting dialog layout */
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_clean);

        descriptionView = dialog.findViewById(R.id.description);
        closeButton = dialog.findViewById(R.id.btnClose);
        cleanButton = dialog.findViewById(R.id.btnClean);
        closeImage = dialog.findViewById(R.id.imgClose);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // These lists come from the previous broadcast. On the first run both are empty, so
        // nothing counts as removed and the generic text is shown.
        Set<String> packages = preferences.getStringSet("appsPackageList", new HashSet<String>());
        Set<String> appNames = preferences.getStringSet("appsNameList", new HashSet<String>());

        Set<String> currentPackages = new HashSet<>();
        Set<String> currentAppNames = new HashSet<>();

        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> fullPackages = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);

        /* launchable_apps array is filled with applications that you can open */
        List<ApplicationInfo> launchable_apps = new ArrayList<ApplicationInfo>();
        // If the launch-intent lookup throws for a package, the exception is logged and that
        // package is skipped.
        for (ApplicationInfo packageInfo : fullPackages) {
            try {
                if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    launchable_apps.add(packageInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        launchableApps = launchable_apps;

        if (launchableApps.size() != 0) {
            for (ApplicationInfo app : launchableApps) {
                if (!app.packageName.equals(context.getPackageName())) {
                    // The app's own package and system or updated-system apps are never recorded,
                    // so they can never be reported as removed.
                    boolean isSystemPackage = (app.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
                    if (!isSystemPackage) {
                        String packageName = app.packageName;
                        String appName = context.getPackageManager().getApplicationLabel(app).toString();
                        currentPackages.add(packageName);
                        currentAppNames.add(appName);
                    }
                }
            }
        }

        // what remains are the apps that were removed since the last check
        packages.removeAll(currentPackages);
        // Names are compared separately from packages. For example, saved {a,b,c} against current
        // {a,c} leaves {b}, but the leftover name is not tied to the leftover package by position.
        appNames.removeAll(currentAppNames);
        SharedPreferences.Editor editor = preferences.edit();
        // The current scan is saved before the popup is built, so the next broadcast compares
        // against this one.
        editor.putStringSet("appsPackageList", currentPackages);
        editor.putStringSet("appsNameList", currentAppNames);
        editor.apply();

        long totalSize = ZERO_SIZE;
        // Only the first element of an unordered set is examined, so when several apps were
        // removed, which one is measured is arbitrary.
        if (packages.toArray().length > 0) {
            File targetDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packages.toArray()[0]);
            File[] files = targetDir.listFiles();
            if (files != null) {

                for (File file : files) {
                    // Only subdirectories are summed. Plain files directly inside the package
                    // folder are not counted.
                    if (file.isDirectory() && (Analytics.getFolderSize(file) != 0)) {
                        totalSize += Analytics.getFolderSize(file);
                    }
                }
            }
        }

        // With zero size, the text names the app (description_2), or falls back to description_1
        // when no name is left. With a size, description_3 adds the formatted size.
        if (totalSize <= ZERO_SIZE) {
            if (appNames.toArray().length > ZERO_SIZE) {
                String description = context.getString(R.string.popup_clean_description_2);
                descriptionView.setText(Html.fromHtml(String.format(description,
                        appNames.toArray()[ZERO_SIZE])));
            } else {
                descriptionView.setText(context.getString(R.string.popup_clean_description_1));
            }
        } else {
            if (appNames.toArray().length > ZERO_SIZE) {
                String description = context.getString(R.string.popup_clean_description_3);
                descriptionView.setText(Html.fromHtml(String.format(description,
                            appNames.toArray()[ZERO_SIZE], Analytics.formatSize(totalSize))));
            } else {
                descriptionView.setText(context.getString(R.string.popup_clean_description_1));
            }
        }

        // Listeners For Buttons
        cleanButton.setOnClickListener(new SplashRedirectListener(context, dialog));
        // Close Button
        closeButton.setOnClickListener(new DialogCloseListener(dialog));
        // Close Button Image
        closeImage.setOnClickListener(new DialogCancelListener(dialog));

        // Android O and later need TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        // Older versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        boolean permissionAllowedForDrawOver = Settings.canDrawOverlays(context);

        // When the permission is missing or the app is in the foreground, the dialog is built but
        // never shown, and no event is logged.
        if (permissionAllowedForDrawOver && !AFApplication.instance.inForeground) {
            Analytics.logEvent("clear_window_show");
            dialog.show();
        }
    }

}
