/*
 * Measures the cache folders under shared storage's Android/data for installed, launchable,
 * non-system apps and reports them as one group. As an RxJava Action, run() does its work
 * synchronously: it filters installed packages, lists Android/data through a DocumentFile tree,
 * keeps packages whose folder has a cache child, then sums each cache folder through StorageQuery.
 * Apps with a nonzero sum become AppItems in a BoostSession. The group joins the shared results
 * list only when the grand total is positive, and the total is then added to the holder's
 * CleanManager before its listener is notified.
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

class AppCacheSizeTask(val context : Context, private val managerHolder : CleanManagerHolder, private val results : ArrayList<BoostSession>, callback : CleanManager.CleanListener) : Action {

    /**
     * Category code written into the group's count and into each AppItem; the data task uses 1.
     */
    private val type = 2

    override fun run() {

        // count receives the category code, not a number of items.
        val group =
            BoostSession().apply {
                title = context.getString(R.string.application_cache)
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
                    // Preinstalled apps, updated preinstalled apps and this app itself are all
                    // excluded.
                    val isSystem = ((info.flags and flags) != 0) || info.packageName == context.applicationContext.packageName

                    if (!isSystem) {
                        add(info)
                    }
                }
            }
        }

        val pkgNames = pkgList.map { it.packageName }
        val foundPkgs = ArrayList<ApplicationInfo>()
        // Tree URI on the external storage provider's primary volume, rooted at Android/data; both
        // the folder scan and the size queries run against it.
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data" )
        val root = DocumentFile.fromTreeUri(context, tree)

        // If fromTreeUri or listFiles yields null, the safe calls skip the scan, no package is
        // found, and the task reports a total of zero.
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
                            if (childName == "cache") {

                                // Maps the folder name back to its ApplicationInfo, which is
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
            // primary:Android/data/com.example/cache.
            val filePath = "primary:Android/data/${it.packageName}/cache"
            var folderSize = 0L

            // The first lambda is empty; the second runs once per cursor row, adds that row's size
            // column to folderSize and returns false.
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

            // Apps whose cache sums to zero bytes are left out of the group.
            if (folderSize > 0L) {
                val name = context.packageManager.getApplicationLabel(it).toString()
                val icon = it.loadIcon(context.packageManager)
                val pkg = it.packageName
                val size = folderSize
                val item = AppItem(pkg, name, icon, size, type, filePath, false)
                group.done = false
                // group.time holds the running total: sizes 100 then 50 give 100 and then 150, and
                // itemSize mirrors it for the checks below.
                group.time = size + itemSize
                itemSize = group.time
                appsList.add(item)
            }
        }

        group.items = appsList

        // Even when nothing is found, the holder's total is still updated and the listener is
        // still called.
        if (itemSize > 0L) {
            results.add(group)
        }

        val cleanManager = managerHolder.cleanManager
        cleanManager.totalSize += itemSize
        // The listener receives the total accumulated in the shared CleanManager, which the data
        // task also adds to, and onStart is called afterwards.
        cleanManager.listener.onSizeChanged(cleanManager.totalSize)
        cleanManager.listener.onStart()
    }
}
