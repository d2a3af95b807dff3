/*
 * Runs a junk scan screen. When the view is created it sets up the toolbar, checks storage
 * permissions, and then either shows the first missing permission dialog or starts a scan through
 * CleanManager, which reports back through ScanListener. ScanListener marks each scan stage as
 * done, tracks the total size found, and on completion either shows the expandable list of groups
 * with a clear button or, when the total is zero, opens CleaningResultActivity. The cleaningGroups
 * list is one instance shared by the scan controller, the list adapter and this fragment.
 * Confirmation dialogs return through onPositiveClick and onNegativeClick, keyed by request-code
 * strings, and permission dialogs return through the fragment result registered under TAG.
 */
package mobile.expert.app.ui.cleaning

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.Navigation

import com.google.gson.GsonBuilder

import common.core.util.Analytics

import app.AppPreferences
import j.a.a.model.boost.BoostSession
import j.a.a.cleaning.saf.SafPermissionDialog
import j.a.a.cleaning.storage.StoragePermissionDialog
import app.ui.dialog.CleanerConfirmDialog
import app.cleaner.core.dialog.queue.PermissionDialogQueue
import app.permission.Permissions
import app.permission.PermissionHolder
import app.permission.PermissionState
import app.cleaning.listener.ScanButtonListener
import app.cleaning.listener.ScanResultListener
import app.cleaning.listener.ScanBackListener
import app.cleaning.listener.SafUriPermissionListener
import app.cleaning.listener.BackKeyListener
import app.cleaning.listener.ScanStopListener
import app.cleaning.listener.CleaningExpandableAdapter
import app.cleaning.listener.CleaningFragmentListener
import app.cleaning.listener.UpdateSizeTask
import app.ui.permission.PermissionDialog
import app.ui.permission.PermissionDialogHelper
import app.ui.base.BaseLayoutFragment
import app.util.CleanManager
import app.util.PermissionHelper

import mobile.expert.app.MainActivity
import mobile.expert.app.R
import mobile.expert.app.views.DotAnimationButton

import java.util.Calendar
import java.util.Date

class CleaningScanFragment : BaseLayoutFragment(), CleanerConfirmDialog.ConfirmDialogListener,
    PermissionDialog.PermissionDialogListener, FragmentResultListener {
    /**
     * Receives the result of the document-tree picker opened for the SAF permission and passes it
     * to SafUriPermissionListener. It is registered in onAttach.
     */
    lateinit var safPermissionLauncher: ActivityResultLauncher<Intent>
    /**
     * Receives the result of the all-files settings screen or the legacy permission request and
     * passes it to ScanResultListener.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the adapter's group count from the last completed scan. onComplete uses it to index
     * into cleaningGroups, so it must not exceed that list's size.
     */
    var groupCount = 0
    lateinit var listAdapter: CleaningExpandableAdapter
    lateinit var scanController: CleanManager
    lateinit var preferenceStore: AppPreferences
    lateinit var expandableListView: AnimatedExpandableListView
    lateinit var junkSizeText: TextView
    lateinit var junkFoundText: TextView
    lateinit var typeText: TextView
    lateinit var clearSizeText: TextView
    lateinit var scanButton: DotAnimationButton
    lateinit var clearButton: Button
    lateinit var processScrollView: ScrollView
    lateinit var doneIcon1: ImageView
    lateinit var doneIcon2: ImageView
    lateinit var doneIcon3: ImageView
    lateinit var doneIcon4: ImageView
    lateinit var doneIcon5: ImageView
    lateinit var progressBar1: ProgressBar
    lateinit var progressBar2: ProgressBar
    lateinit var progressBar3: ProgressBar
    lateinit var progressBar4: ProgressBar
    lateinit var progressBar5: ProgressBar
    lateinit var headerLayout:ConstraintLayout
    /**
     * These three flags are set by separate scan stages in any order, and the fifth progress row
     * is marked done only once all three are true.
     */
    var oldApkDone = false
    var bigVideoDone = false
    /**
     * Holds the total junk size last reported through onSizeChanged. Zero at completion means
     * nothing was found, and showCleanDialog shows this value rather than the selected size.
     */
    @JvmField var totalJunkSize: Long = 0
    var residualFilesDone = false
    /**
     * Cleared in onComplete once the result list is shown.
     */
    @JvmField var scanPending = true
    /**
     * Gates onComplete, so scan results that arrive while the fragment is paused or stopped are
     * ignored. onPause and onStop set it false, and onResume sets it true.
     */
    @JvmField var resumed: Boolean = true
    /**
     * This same list instance is passed to CleanManager and CleaningExpandableAdapter, so all
     * three work on one list. onDestroyView empties it, which makes the next
     * checkPermissionsAndLoad start a fresh scan.
     */
    @JvmField val cleaningGroups: ArrayList<BoostSession> = ArrayList()
    val scanListener = ScanListener(this)

    /**
     * Callback that CleanManager receives in onViewCreated. Its methods read and change this
     * fragment's fields and views directly.
     */
    inner class ScanListener(@JvmField val fragment: CleaningScanFragment) : CleanManager.CleanListener {
        // Posts UpdateSizeTask to the UI thread rather than running it on the caller's thread.
        override fun onStart() {
            requireActivity().runOnUiThread(
                UpdateSizeTask(this)
            )
        }

        // On completion it counts the scan, then either reveals the result list or leaves for the
        // result screen, and finally re-applies the checked state of groups already flagged done.
        override fun onComplete() {
            if (resumed) {
                val prefs = preferenceStore.prefs
                // Reads the stored scan count, defaulting to 0, and writes back count plus one.
                // For example, a stored 4 becomes 5.
                val scanCount = prefs.getInt("INT_ROM_SCAN_COUNT", 0)
                preferenceStore.editor.putInt("INT_ROM_SCAN_COUNT", scanCount + 1)
                preferenceStore.editor.commit()
                // A non-zero total switches the screen from scan progress to the result list. The
                // clear button text shows the currently selected size, and the toolbar menu button
                // is rewired to ScanBackListener.
                if (totalJunkSize != 0L) {
                    Analytics.logEvent("junk_list_screen")
                    scanPending = false
                    scanButton.visibility = View.GONE
                    processScrollView.visibility = View.GONE
                    Analytics.logEvent("clean_settings_scr")
                    expandableListView.visibility = View.VISIBLE
                    headerLayout.visibility = View.VISIBLE
                    clearButton.visibility = View.VISIBLE
                    junkFoundText.visibility = View.VISIBLE
                    clearButton.text = Html.fromHtml(
                        String.format(
                            resources.getString(R.string.cleaning_button),
                            Analytics.formatSize(totalSelectedSize)
                        )
                    )
                    clearButton.setOnClickListener(ScanButtonListener(this@CleaningScanFragment))
                    (requireActivity() as MainActivity).menuButton
                        .setOnClickListener(ScanBackListener(this@CleaningScanFragment))
                } else {
                    // Nothing was found, so the session time is reset, the result activity is
                    // opened and the hosting activity is finished.
                    PermissionHelper.requestAccess(activity as AppCompatActivity)
                    CleaningAnimationActivity.sessionTime = 0L
                    startActivity(Intent(context, CleaningResultActivity::class.java))
                    requireActivity().finish()
                }
                // Any group whose done flag is already set is pushed through setGroupChecked so
                // its items become selected and the sizes and button text refresh.
                if (cleaningGroups.size != 0) {
                    groupCount = listAdapter.groupCount
                    for (i in 0 until groupCount) {
                        if (cleaningGroups[i].done) {
                            setGroupChecked(i, true)
                        }
                    }
                    listAdapter.notifyDataSetChanged()
                }
            }
        }

        // Only stores the reported size. Nothing is redrawn here.
        override fun onSizeChanged(sizeIn: Long) {
            totalJunkSize = sizeIn
        }

        // The first four stage ids each map to one done icon and progress bar. The other three
        // only set flags, and the fifth row switches once all three flags are true. Unknown ids
        // change nothing.
        override fun onStageDone(scannerId: String) {
            when (scannerId) {
                "applicationCacheDisposable" -> {
                    doneIcon1.visibility = View.VISIBLE
                    progressBar1.visibility = View.GONE
                }
                "applicationDataDisposable" -> {
                    doneIcon2.visibility = View.VISIBLE
                    progressBar2.visibility = View.GONE
                }
                "dataAppDisposable" -> {
                    doneIcon3.visibility = View.VISIBLE
                    progressBar3.visibility = View.GONE
                }
                "cleanMoreDisposable" -> {
                    doneIcon4.visibility = View.VISIBLE
                    progressBar4.visibility = View.GONE
                }
                "oldApkDisposable" -> {
                    oldApkDone = true
                }
                "residualFilesDisposable" -> {
                    residualFilesDone = true
                }
                "bigVideoDisposable" -> {
                    bigVideoDone = true
                }
            }
            if (oldApkDone && residualFilesDone && bigVideoDone) {
                doneIcon5.visibility = View.VISIBLE
                progressBar5.visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cleaning
    }

    /**
     * Handles results sent by the storage and SAF permission dialogs. Either key may be present,
     * and each key is handled independently.
     */
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Acts only while attached and only for the key registered in onViewCreated.
        if (context != null && TAG == requestKey) {
            if (bundle.containsKey("storage_permission")) {
                // The dialog reports whether the user chose to proceed. If so, the request is
                // launched, and otherwise the deny dialog is shown.
                if (bundle.getBoolean("storage_permission_is_launched", false)) {
                    PermissionHelper.stopBackgroundTask()
                    val context = requireContext()
                    permissionLauncher.launch(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Intent(
                                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                Uri.parse("package:${context.packageName}")
                            )
                        } else {
                            Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS).apply {
                                putExtra(
                                    ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS,
                                    arrayOf(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                )
                            }
                        },
                        null
                    )

                } else {
                    showPermissionDeniedDialog()
                }
            }
            // The SAF branch works the same way, but it asks for a document tree instead of a
            // runtime permission.
            if (bundle.containsKey("saf_permission")) {
                if (bundle.getBoolean("saf_is_launched", false)) {
                    PermissionHelper.stopBackgroundTask()
                    val context = requireContext()
                    // Builds a tree-picker intent for the primary storage volume with the initial
                    // location set to Android/data. This uses createOpenDocumentTreeIntent, which
                    // exists only from Android 10.
                    safPermissionLauncher.launch(
                        (context.getSystemService(Context.STORAGE_SERVICE) as StorageManager)
                            .primaryStorageVolume
                            .createOpenDocumentTreeIntent()
                            .putExtra(
                                DocumentsContract.EXTRA_INITIAL_URI,
                                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Android/data")
                            ), null)
                } else {
                    showPermissionDeniedDialog()
                }
            }
        }
        // Empties the bundle whether or not the key matched.
        bundle.clear()
    }

    /**
     * Both launchers are registered here because the Activity Result API requires registration
     * before the fragment reaches STARTED. Registering them later would throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        safPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            SafUriPermissionListener(this, context)
        )
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ScanResultListener(this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Dropping the groups here means a recreated view begins with an empty list and
     * checkPermissionsAndLoad starts a new scan.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cleaningGroups.clear()
    }

    /**
     * Cleared before super so a completion arriving during pause is ignored.
     */
    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * Leaving the screen cancels every running scan through the controller and blocks any late
     * onComplete.
     */
    override fun onStop() {
        super.onStop()
        scanController.cancelAll()
        resumed = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is tied to the view lifecycle, so it is removed automatically when the view
        // is destroyed.
        parentFragmentManager.setFragmentResultListener(TAG, viewLifecycleOwner, this)
        Analytics.logEvent("Banner_Bottom")
        Analytics.logEvent("junk_scan_screen")
        junkSizeText = view.findViewById(R.id.tvJunkSize)
        clearButton = view.findViewById(R.id.btnClear)
        expandableListView = view.findViewById(R.id.rvData)
        typeText = view.findViewById(R.id.tvType)
        clearSizeText = view.findViewById(R.id.tvClearSize)
        headerLayout = view.findViewById(R.id.clHeader)
        scanButton = view.findViewById(R.id.btnScan)
        junkFoundText = view.findViewById(R.id.tvJunkFound)
        processScrollView = view.findViewById(R.id.svProcesses)
        doneIcon1 = view.findViewById(R.id.ivDone1)
        doneIcon2 = view.findViewById(R.id.ivDone2)
        doneIcon3 = view.findViewById(R.id.ivDone3)
        doneIcon4 = view.findViewById(R.id.ivDone4)
        doneIcon5 = view.findViewById(R.id.ivDone5)
        progressBar1 = view.findViewById(R.id.progressBar1)
        progressBar2 = view.findViewById(R.id.progressBar2)
        progressBar3 = view.findViewById(R.id.progressBar3)
        progressBar4 = view.findViewById(R.id.progressBar4)
        progressBar5 = view.findViewById(R.id.progressBar5)
        // Resets the total for this view before a new scan can report a size.
        totalJunkSize = 0L
        preferenceStore = AppPreferences(requireContext())
        // The controller is created per view with the shared group list and the listener, and
        // checkPermissionsAndLoad later calls startScan on it.
        scanController = CleanManager(cleaningGroups, scanListener, requireContext())
        scanButton.visibility = View.VISIBLE
        // Toolbar setup depends on the hosting MainActivity. context!! can throw a
        // NullPointerException, which is caught and only printed.
        try {
            (requireActivity() as MainActivity).setToolbarTitle(R.string.cleaning_junk)
            (requireActivity() as MainActivity).toolbarTitle.setTextColor(
                Color.parseColor(
                    "#FEFEFE"
                )
            )
            (requireActivity() as MainActivity).toolbar.setBackgroundColor(
                Color.parseColor(
                    "#FF7A00"
                )
            )
            (requireActivity() as MainActivity).menuButton.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_toolbar_arrow_left_whight
                )
            )
            (requireActivity() as MainActivity).menuButton
                .setOnClickListener(ScanStopListener(this@CleaningScanFragment))
            (requireActivity() as MainActivity).adsView.visibility = View.GONE
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
        }
        // The root view must be focusable and hold focus to receive the key events that
        // BackKeyListener handles.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(BackKeyListener(this@CleaningScanFragment))
        // This must run after the views and scanController are assigned, because it may start a
        // scan or build the adapter.
        checkPermissionsAndLoad()
    }

    /**
     * Any exception thrown while navigating or restarting is caught and printed.
     */
    override fun onNegativeClick(requestCode: String) {
        try {
            when (requestCode) {
                SCAN_STOP_REQUEST_CODE -> {
                    Analytics.logEvent("junk_stop_scan")
                    Navigation.findNavController(requireView())
                        .navigate(R.id.navigation_start_screen, null, null)
                }
                SCAN_CLEAR_REQUEST_CODE -> {
                    Analytics.logEvent("junk_stop_list")
                    Navigation.findNavController(requireView())
                        .navigate(R.id.navigation_start_screen, null, null)
                }
                // Declining the deny dialog calls requestUsageStats and then restarts MainActivity
                // in a new task, clearing the existing one.
                SCAN_PERMISSION_DENY_REQUEST_CODE -> {
                    PermissionHelper.requestUsageStats(activity)
                    val intent = Intent(context, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The positive button on the stop-scan dialog only logs an event, so the scan simply
     * continues.
     */
    override fun onPositiveClick(requestCode: String) {
        when (requestCode) {
            SCAN_STOP_REQUEST_CODE -> {
                Analytics.logEvent("junk_continue_scan")
            }
            SCAN_CLEAR_REQUEST_CODE -> {
                Analytics.logEvent("junk_continue_list")
                // Cleaning needs at least one selected item. Otherwise a toast is shown and
                // nothing starts.
                if (!hasCheckedItems()) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.cleaning_toast_unchecked_alert),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    startCleaning()
                }
            }
            // Retrying runs the permission check again, which either shows the next missing dialog
            // or loads.
            SCAN_PERMISSION_DENY_REQUEST_CODE -> {
                checkPermissionsAndLoad()
            }
        }
    }

    /**
     * Sets the group's done flag and every item's selected flag to the same value, then recomputes
     * the selected total over all groups. The label and button are refreshed from that total.
     */
    @SuppressLint("SetTextI18n")
    fun setGroupChecked(groupIndex: Int, check: Boolean) {
        val group = cleaningGroups[groupIndex]
        val items = group.items
        group.done = check
        for (item in items) {
            item.selected = check
        }
        // The sum covers all groups, not just this one, so the button shows the whole selection.
        val fullSize: Long = totalSelectedSize
        Log.d("FULL_SIZE ", Analytics.formatSize(fullSize))
        clearSizeText.text = "${getString(R.string.cleaning_title)} ${Analytics.formatSize(fullSize)}"
        clearButton.text = Html.fromHtml(
            String.format(
                resources.getString(R.string.cleaning_button),
                Analytics.formatSize(fullSize)
            )
        )
        // A zero selection disables the clear button.
        clearButton.isEnabled = fullSize != 0L
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Sums the size of every selected item across all groups. For example, group A with a selected
     * 100 and an unselected 50, plus group B with a selected 200, gives 300. An empty list gives
     * 0.
     */
    val totalSelectedSize: Long
        get() {
            var size = 0L
            for (group in cleaningGroups) {
                var gSize = 0L
                for (item in group.items) {
                    if (item.selected) gSize += item.size
                }
                size += gSize
            }
            return size
        }

    /**
     * Returns true at the first selected item found, and false for an empty list or no selection.
     */
    fun hasCheckedItems(): Boolean {
        for (i in 0 until cleaningGroups.size) {
            for (j in 0 until cleaningGroups[i].items.size) {
                if (cleaningGroups[i].items[j].selected) return true
            }
        }
        return false
    }

    /**
     * Intentionally a no-op.
     */
    override fun onAllow(type: Int) {
        return
    }

    /**
     * Cancelling a permission dialog hands this fragment to PermissionDialogHelper.register.
     */
    override fun onPermissionCancel() {
        PermissionDialogHelper.register(this)
    }

    override fun onClose() {
        showPermissionDeniedDialog()
    }

    /**
     * Builds the deny dialog under SCAN_PERMISSION_DENY_REQUEST_CODE and targets this fragment, so
     * button presses come back to onPositiveClick or onNegativeClick here.
     */
    fun showPermissionDeniedDialog() {
        val dialog = CleanerConfirmDialog.newInstance(
            getString(R.string.dialog_prompt_cleaner_fragment_permission_scan_deny_txt_title),
            getString(R.string.dialog_prompt_cleaner_fragment_permission_scan_deny_txt_desc),
            getString(R.string.dialog_prompt_cleaner_fragment_permission_scan_deny_btn_negative),
            getString(R.string.dialog_prompt_cleaner_fragment_permission_scan_deny_btn_positive),
            SCAN_PERMISSION_DENY_REQUEST_CODE, "Fragment"
        )
        dialog.setTargetFragment(this, 0)
        // Not cancelable, so the dialog can only be left through one of its two buttons.
        dialog.isCancelable = false
        dialog.show(parentFragmentManager, null)
    }

    /**
     * Asks whether to stop a running scan. Its answer arrives under SCAN_STOP_REQUEST_CODE.
     */
    fun showScanDialog() {
        Analytics.logEvent("junk_scan_try_stop")
        val dialog = CleanerConfirmDialog.newInstance(
            getString(R.string.dialog_prompt_cleaner_fragment_scan_txt_title),
            getString(R.string.dialog_prompt_cleaner_fragment_scan_txt_desc),
            getString(R.string.dialog_prompt_cleaner_fragment_scan_btn_positive),
            getString(R.string.dialog_prompt_cleaner_fragment_scan_btn_negative),
            SCAN_STOP_REQUEST_CODE, "Fragment"
        )
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, null)
    }

    /**
     * Asks whether to leave the result list. The description is formatted with the number and unit
     * of the total found size, not the selected size.
     */
    fun showCleanDialog() {
        Analytics.logEvent("junk_list_try_stop")
        val dialog = CleanerConfirmDialog.newInstance(
            getString(R.string.dialog_prompt_cleaner_fragment_settings_clean_txt_title),
            getString(R.string.dialog_prompt_cleaner_fragment_settings_clean_txt_desc,
                Analytics.formatSizeNumber(totalJunkSize), Analytics.formatSizeUnit(totalJunkSize)),
            getString(R.string.dialog_prompt_cleaner_fragment_settings_clean_btn_negative),
            getString(R.string.dialog_prompt_cleaner_fragment_settings_clean_btn_positive),
            SCAN_CLEAR_REQUEST_CODE, "Fragment"
        )
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, null)
    }

    /**
     * Returns early when detached. If any basic permission is missing, it shows one permission
     * dialog and returns without loading. Otherwise it starts a scan when the list is empty, or
     * refreshes the existing list, and then attaches a new adapter over the shared groups.
     */
    fun checkPermissionsAndLoad() {
        val context = context ?: return
        val permissions = Permissions(context)
        // A single ungranted permission is enough to take the dialog path.
        val basicPermissionNotGranted = permissions.getItems().any { !it.granted }
        if (basicPermissionNotGranted) {
            val dialogQueue = PermissionDialogQueue(
                parentFragmentManager, PermissionState(permissions, PermissionHolder())
            )
            val holder = dialogQueue.holder
            val states = holder.permissions.getItems()
            val dialogs = ArrayList<DialogFragment>()
            dialogs.add(StoragePermissionDialog())
            // The SAF dialog is added only from Android 11, so on older versions only the storage
            // dialog exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dialogs.add(SafPermissionDialog())
            }
            // zip stops at the shorter list, so each permission state is paired with the dialog at
            // the same position and any states without a dialog are not checked here.
            val pairs = states.zip(dialogs)
            // Only the dialog of the first permission still missing is shown
            for ((permission, dialog) in pairs) {
                if (!permission.granted) {
                    dialog.show(dialogQueue.fragmentManager, dialog.javaClass.simpleName)
                    return
                }
            }
            return
        }
        // An empty list means no results yet, so a scan is started. Otherwise the existing results
        // are redrawn.
        if (cleaningGroups.size == 0)
            scanController.startScan()
        else
            listAdapter.notifyDataSetChanged()
        // A new adapter is built on every load over the same cleaningGroups instance. onComplete
        // reads its groupCount.
        listAdapter = CleaningExpandableAdapter(
            requireActivity(), cleaningGroups, CleaningFragmentListener(this)
        )
        expandableListView.setAdapter(listAdapter)
    }

    /**
     * Saves a timestamp and the groups as JSON to preferences, records expiry times for selected
     * items in groups with count 6, and then opens CleaningAnimationActivity.
     */
    fun startCleaning() {
        preferenceStore.editor.putLong("clean_menu_notification", System.currentTimeMillis())
        preferenceStore.editor.commit()
        val intent = Intent(requireActivity(), CleaningAnimationActivity::class.java)
        val gson = GsonBuilder()
        gson.excludeFieldsWithoutExposeAnnotation()
        // Only fields marked with @Expose are written, because
        // excludeFieldsWithoutExposeAnnotation is set. The JSON is stored under group_items.
        val result: String = gson.create().toJson(cleaningGroups)
        preferenceStore.editor.putString("group_items", result)
        preferenceStore.editor.commit()
        // The range runs to cleaningGroups.size inclusive. The extra final pass starts the
        // animation activity and returns, so with an empty list the activity still starts on the
        // first pass.
        for (i in 0..cleaningGroups.size) {
            if (i == cleaningGroups.size) {
                startActivity(intent)
                return
            }
            val group = cleaningGroups[i]
            val prefs = context!!.getSharedPreferences(
                "APP_GARBAGE",
                Context.MODE_PRIVATE
            ).edit()
            // Only groups whose count equals 6 get per-path entries.
            if (group.count == 6) {
                for (o in group.items) {
                    if (o.selected) {
                        val s = Calendar.getInstance()
                        s.time = Date()
                        // Each selected item's path is stored with the current time plus 12 hours
                        // in milliseconds, and its ENTER entry is written as null.
                        s.add(Calendar.HOUR_OF_DAY, 12)
                        prefs.putString("APP_GARBAGE_ENTER_" + o.path, null)
                        prefs.putLong("APP_GARBAGE_" + o.path, s.time.time)
                        prefs.commit()
                    }
                }
            }
        }
        startActivity(intent)
    }

    companion object {
        /**
         * Used both as the fragment result request key and as the key checked in onFragmentResult.
         */
        @JvmField val TAG: String = CleaningScanFragment::class.java.simpleName
        private const val SCAN_STOP_REQUEST_CODE = "dialog_scan"
        private const val SCAN_CLEAR_REQUEST_CODE = "dialog_settings_clean"
        private const val SCAN_PERMISSION_DENY_REQUEST_CODE = "dialog_permission_scan_deny"
    }
}
