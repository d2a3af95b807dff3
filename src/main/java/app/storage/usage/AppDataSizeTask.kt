/*
 * Measures the files folders under shared storage's Android/data for installed, launchable,
 * non-system apps and reports them as one group. run() does its work synchronously as an RxJava
 * Action: it filters installed packages, lists Android/data through a DocumentFile tree, keeps
 * packages whose folder has a files child, and sums each such folder through StorageQuery. Each
 * app with a nonzero sum becomes an AppItem in a BoostSession. The group is added to the shared
 * results only when the grand total is positive, and that total is added to the holder's
 * CleanManager before its listener is told.
 */
package app.storage.usage

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import j.a.a.model.boost.AppItem
import j.a.a.model.boost.BoostSession
import app.util.CleanManager
import app.util.CleanManagerHolder
import app.util.StorageQuery
import io.reactivex.functions.Action
import mobile.expert.app.R

class AppDataSizeTask(val context : Context, private val managerHolder : CleanManagerHolder, private val results : ArrayList<BoostSession>, callback : CleanManager.CleanListener) : Action {

    /**
     * Category code written into the group's count and into each AppItem; the cache task uses 2.
     */
    private val type = 1

    override fun run() {

        // count receives the category code, not the number of items.
        val group =
            BoostSession().apply {
                title = context.getString(R.string.application_data)
                count = type
            }

        val appsList = ArrayList<AppItem>()

        // only get apps that have launcher activity
        val packages = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

        val pkgList = ArrayList<ApplicationInfo>().apply {

            // filter system apps
            for (info in packages) {
                val intent = context.packageManager.getLaunchIntentForPackage(info.packageName)

                if (intent != null) {
                    val flags = (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                    // Preinstalled apps, updated preinstalled apps and this app's own package are
                    // all excluded.
                    val isSystem = ((info.flags and flags) != 0) || info.packageName == context.applicationContext.packageName

                    if (!isSystem) {
                        add(info)
                    }
                }
            }
        }

        val pkgNames = pkgList.map { it.packageName }
        val foundPkgs = ArrayList<ApplicationInfo>()
        // Tree URI on the external storage provider's primary volume, rooted at Android/data; it
        // serves both the listing and the size queries.
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data" )
        val root = DocumentFile.fromTreeUri(context, tree)

        // A null result from fromTreeUri or listFiles skips the scan, so no package is found and a
        // zero total is reported.
        root?.listFiles()?.forEach { df ->
            if (df != null) {
                // A null folder name is mapped to an empty string so the contains check can still
                // run.
                val pkg  = df.name ?: ""
                if (pkgNames.contains(pkg)) {

                    val children = df.listFiles()
                    children.forEach {
                        if (it != null) {
                            val  childName = it.name ?: ""
                            if (childName == "files") {

                                // Recovers the ApplicationInfo for this folder name, which is
                                // needed later for the label and icon.
                                val ai = pkgList.firstOrNull { p -> p.packageName == pkg}
                                ai?.let { p -> foundPkgs.add(p) }
                            }
                        }
                    }
                }
            }
        }

        var itemSize = 0L

        foundPkgs.forEach {

            // Document id resolved against the same tree, e.g.
            // primary:Android/data/com.example/files.
            val filePath = "primary:Android/data/${it.packageName}/files"
            var folderSize = 0L

            // The first lambda is empty; the second runs once per cursor row, adds the size column
            // to folderSize and returns false.
            StorageQuery.query(context.contentResolver,
                tree,
                filePath,
                {

                },
                { cursor ->

                    val dataSize = cursor.getLong(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE))
                    folderSize += dataSize
                    false
                })

            // Apps whose files folder sums to zero bytes are skipped.
            if (folderSize > 0L) {
                val name = context.packageManager.getApplicationLabel(it).toString()
                val icon = it.loadIcon(context.packageManager)
                val pkg = it.packageName
                val size = folderSize
                val item = AppItem(pkg, name, icon, size, type, filePath, false)
                group.done = false
                // group.time accumulates across apps: sizes 300 then 20 give 300 and then 320, and
                // itemSize copies it for the checks below.
                group.time = size + itemSize
                itemSize = group.time
                appsList.add(item)
            }
        }

        group.items = appsList

        // With nothing found, no group is added, but the CleanManager total and the listener calls
        // below still happen.
        if (itemSize > 0L) {
            results.add(group)
        }

        val cleanManager = managerHolder.cleanManager
        cleanManager.totalSize += itemSize
        // The reported size is the shared CleanManager total, which the cache task also adds to,
        // and onStart follows it.
        cleanManager.listener.onSizeChanged(cleanManager.totalSize)
        cleanManager.listener.onStart()
    }
}
