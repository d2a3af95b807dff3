/*
 * Collects details of installed packages through the PackageManager of the activity passed to the
 * constructor. getInstalledApps clears the shared res list and then fills it with each package's
 * label, package name, data directory, version name and code, and icon, also recording each label
 * in app_labels. getPackages calls it without system packages and returns that same res list.
 */
package mobile.expert.app.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppDetails {
    public ListView list;

    Activity mActivity;

    public AppDetails(Activity activity) {
        mActivity = activity;

    }

    /**
     * One record per package that getInstalledApps keeps.
     */
    class PackageInfoStruct {
        Drawable icon;
        String appname = "";
        String pname = "";
        String versionName = "";
        int versionCode = 0;
        String datadir = "";
    }

    /**
     * Shared by every call: getInstalledApps clears and refills it, so any list returned earlier
     * changes too.
     */
    public ArrayList<PackageInfoStruct> res = new ArrayList<PackageInfoStruct>();

    public String[] app_labels;

    /**
     * True when the platform's FLAG_STOPPED bit is set in the app's flags.
     */
    public static boolean isStoppedApplication(ApplicationInfo appInfo) {
        return (appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    public ArrayList<PackageInfoStruct>  getPackages() {

        ArrayList<PackageInfoStruct> apps = getInstalledApps(false);
        int max = apps.size();
        for (int i=0; i<max; i++) {
            apps.get(i);
        }
        return apps;
    }
    private ArrayList<PackageInfoStruct> getInstalledApps(boolean getSysPackages) {

        PackageManager pm = mActivity.getPackageManager();
        res.clear();
        List<PackageInfo> packs =  pm.getInstalledPackages(0);

        try {

            app_labels = new String[packs.size()];

        } catch (Exception ex) {
            Toast.makeText(mActivity.getApplicationContext(),
                    ex.getMessage(), Toast.LENGTH_SHORT).show();  }

        for(int i=0;i<packs.size();i++) {

            PackageInfo p = packs.get(i);

            // When system packages are not requested, packages whose versionName is null are left
            // out.
            if ((!getSysPackages) && (p.versionName == null)) {
                continue ;
            }

            PackageInfoStruct newInfo = new PackageInfoStruct();
            newInfo.appname = p.applicationInfo.loadLabel(mActivity.getPackageManager()).toString();
            newInfo.pname = p.packageName;
            newInfo.datadir = p.applicationInfo.dataDir;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            newInfo.icon = p.applicationInfo.loadIcon(mActivity.getPackageManager());
            res.add(newInfo);

            // The index comes from packs, not res, so skipped packages leave null entries in
            // app_labels.
            app_labels[i] = newInfo.appname;
        }
        return res;
    }
}
