/*
 * Checks storage access afresh on every getGranted call, picking the check by the running API
 * level; no result is cached.
 */
package app.util.permission.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import app.util.permission.PermissionItem;

/**
 * Access to shared storage: the read and write permissions, or from API 30 on the all-files
 * access that the storage dialog's settings screen grants.
 */
public class StoragePermissionItem extends PermissionItem {
    public final Context context;

    public StoragePermissionItem(Context context) {
        this.context = context;
    }

    @Override
    public boolean getGranted() {
        // R is API 30; from there on, only the all-files check below decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        // Below API 30 both permissions must be granted; if either is missing, the result is
        // false.
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
