/*
 * Builds the list of permission items for the app to present, always starting with the storage
 * item and adding an all-files-access item on Android 11 (API 30) and later.
 */
package app.permission

import android.content.Context
import android.os.Build
import app.util.permission.PermissionItem
import app.util.permission.allfiles.AllFilesAccessItem
import app.util.permission.allfiles.checker.AllFilesAccessChecker
import app.util.permission.storage.StoragePermissionItem

class Permissions(
    private val context: Context
) {

    /**
     * Creates a new list on every call, so a caller can change the returned list without affecting
     * later calls.
     */
    fun getItems(): MutableList<PermissionItem> {
        val items = mutableListOf<PermissionItem>()
        items.add(StoragePermissionItem(context))

        // Below API 30 the list holds only the storage item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            items.add(AllFilesAccessItem(context, AllFilesAccessChecker()))
        }

        return items
    }
}
