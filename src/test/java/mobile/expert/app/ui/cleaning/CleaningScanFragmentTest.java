/*
 * Drives the cleaning tab end to end under Robolectric: the storage and folder access gate, the
 * background scan, the expandable junk list, and the clean-and-result flow. setUp replaces
 * RxJava's io scheduler with a TestScheduler, so scan work runs only when a test calls
 * io.triggerActions(). It also registers StorageProvider under both the external-storage documents
 * authority and "media", so the app's document and video queries read real files written under
 * Robolectric's external storage. makeJunk lays out files for every scan stage, and scanned()
 * grants access, opens the tab and drains both the scheduler and the main looper. The header, row
 * and group helpers find a group by its count field and map it to the view the list currently
 * shows.
 */
package mobile.expert.app.ui.cleaning;

import static mobile.expert.app.Phone.allFilesAccess;
import static mobile.expert.app.Phone.idle;
import static mobile.expert.app.Phone.startMain;
import static mobile.expert.app.Phone.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannedString;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.AppPreferences;
import app.ui.dialog.CleanerConfirmDialog;
import app.ui.dialog.CleaningAlertDialogFragment;
import app.util.AppCacheScanTask;
import app.util.AppFilesScanTask;
import app.util.CleanManager;
import app.util.MessengerCacheScanner;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import j.a.a.cleaning.saf.SafPermissionDialog;
import j.a.a.cleaning.storage.StoragePermissionDialog;
import j.a.a.model.boost.BoostSession;
import mobile.expert.app.MainActivity;
import mobile.expert.app.Phone;
import mobile.expert.app.R;

/** The junk cleaner: access gate, scan, junk list and clean, opened as the app's cleaning tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CleaningScanFragmentTest {
    /**
     * The app treats a persisted grant on this tree URI (primary:Android/data) as folder access;
     * grantAccess takes it, and the gate test releases it so that the folder dialog is asked for.
     */
    private static final Uri TREE = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data");
    /**
     * Static because Robolectric creates the StorageProvider instance itself, and the provider
     * must see the paths the test adds; setUp clears it so one test's videos never reach another.
     */
    private static final List<String> VIDEOS = new ArrayList<>();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Nothing the app schedules on io runs until triggerActions(), which is why the scan's
     * progress views can be checked right after open().
     */
    private final TestScheduler io = new TestScheduler();
    private File ext;
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    /** The system's storage documents and media index, served from Robolectric's external storage. */
    public static class StorageProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The "media" authority answers every query with the same two-column video table
            // (path, file name) built from VIDEOS; the projection and selection are ignored.
            if (uri.getAuthority().equals("media")) {
                MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME});
                for (String path : VIDEOS) {
                    videos.addRow(new Object[]{path, new File(path).getName()});
                }
                return videos;
            }
            // Document IDs look like "primary:Android/data/..."; dropping the "primary:" prefix
            // gives a path under external storage, so "primary:Android/data" maps to
            // ext/Android/data.
            String id = DocumentsContract.getDocumentId(uri);
            File file = new File(Environment.getExternalStorageDirectory(), id.substring("primary:".length()));
            // A URI ending in /children lists the folder's entries; any other URI yields one row
            // for the document itself. listFiles returns null for a missing folder or a plain
            // file, and that null becomes an empty cursor.
            File[] files = uri.getPath().endsWith("/children") ? file.listFiles() : new File[]{file};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files == null ? new File[0] : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // A child's ID is the parent ID plus "/" and its name, so the child
                    // "org.user.app" of "primary:Android/data" becomes
                    // "primary:Android/data/org.user.app", which maps back to a real path when
                    // queried again. Folders report MIME_TYPE_DIR; files report octet-stream
                    // whatever their extension; any other column gets the file name.
                    row[i] = column.equals(DocumentsContract.Document.COLUMN_DOCUMENT_ID) ? (f == file ? id : id + "/" + f.getName())
                            : column.equals(DocumentsContract.Document.COLUMN_MIME_TYPE) ? (f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream")
                            : column.equals(DocumentsContract.Document.COLUMN_SIZE) ? f.length() : f.getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query does anything; insert, update and delete change nothing and report no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        // External storage is mounted, and the public directory is pointed at the same root, so
        // both kinds of path lookup land in ext.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(ext.toPath());
        // All-files access starts refused, so tests that never call grantAccess meet the storage
        // dialog first.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // Robolectric never shows a window, so a playing animation would never end: this phone has
        // animations turned off, and they jump to their end at once.
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        VIDEOS.clear();
        Robolectric.setupContentProvider(StorageProvider.class, "com.android.externalstorage.documents");
        Robolectric.setupContentProvider(StorageProvider.class, "media");
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so this test's TestScheduler is not left installed for
        // later tests.
        RxJavaPlugins.reset();
    }

    /**
     * Creates a file of exactly size bytes without writing content; setLength alone sets the
     * length the scan reports. Missing parent folders are created first.
     */
    private File file(String path, long size) throws Exception {
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Besides installing the package, registers a MAIN/LAUNCHER activity restricted to that
     * package, so a launcher query for the package resolves.
     */
    private void install(String pkg, int flags) {
        Phone.install(pkg, pkg, flags);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * Opens both gates: the all-files op is allowed, and a persisted grant is taken on TREE with
     * flags 3 (read and write).
     */
    private void grantAccess() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        app.getContentResolver().takePersistableUriPermission(TREE, 3);
    }

    /** Junk of every stage, next to files no stage may take. */
    private void makeJunk() throws Exception {
        // Three apps: an ordinary one whose data and cache are junk, a system app whose cache must
        // survive the clean, and the messenger whose media folder the messenger stage reads.
        install("org.user.app", 0);
        install("org.system.app", ApplicationInfo.FLAG_SYSTEM);
        install("org.telegram.messenger", 0);
        // Download/old.apk and root.apk are the two APKs listed; keep.txt is not an APK, and the
        // nested APK in a subfolder is neither listed nor deleted, per the asserts further down.
        file("Download/old.apk", 3000);
        file("root.apk", 1000);
        file("Download/keep.txt", 500);
        file("Download/sub/nested.apk", 700);
        file("Android/data/org.user.app/cache/c.bin", 2000);
        file("Android/data/org.user.app/files/f.bin", 4000);
        file("Android/data/org.system.app/cache/s.bin", 900);
        // An app's leftover folder that holds only an empty folder counts as empty.
        new File(ext, "Android/data/org.gone.app/cache").mkdirs();
        file("Telegram/Telegram Images/a.jpg", 5000);
        // 11 << 20 is 11,534,336 bytes and 9 << 20 is 9,437,184; per the asserts, only the larger
        // video is listed.
        VIDEOS.add(file("Movies/big.mp4", 11 << 20).getPath());
        VIDEOS.add(file("Movies/small.mp4", 9 << 20).getPath());
    }

    private CleaningScanFragment open() {
        // The extra optimization_click = 7 makes MainActivity open on the tab that the cast below
        // expects to be the cleaning fragment.
        controller = startMain(new Intent(app, MainActivity.class).putExtra("optimization_click", 7));
        main = controller.get();
        return (CleaningScanFragment) tab(main);
    }

    private CleaningScanFragment scanned() throws Exception {
        // Access and files are prepared before open(), so the scan starts at once; triggerActions
        // runs the queued io work, and idle delivers its results on the main thread.
        grantAccess();
        makeJunk();
        CleaningScanFragment f = open();
        io.triggerActions();
        idle();
        return f;
    }

    /**
     * Dialogs may be added to the fragment's parent manager or to the activity's, so both lists
     * are searched; the first instance of the type wins, and null means none is shown.
     */
    private static <T extends Fragment> T shown(Fragment host, Class<T> type) {
        List<Fragment> fragments = new ArrayList<>(host.getParentFragmentManager().getFragments());
        fragments.addAll(host.requireActivity().getSupportFragmentManager().getFragments());
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Idles so the dismissal, and any dialog or activity the click triggers, exist before the
        // next assert.
        idle();
    }

    /**
     * Maps group → group index → flat list position → child index relative to the first visible
     * position. It returns null when the header is scrolled out of view, because getChildAt is out
     * of range. idle first lets the list lay out its latest data.
     */
    private View header(CleaningScanFragment f, int count) {
        idle();
        ExpandableListView list = f.expandableListView;
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(f.cleaningGroups.indexOf(group(f, count))));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /**
     * Same mapping for a child row, without idling: the caller must have expanded the group and
     * idled already.
     */
    private View row(CleaningScanFragment f, int count, int child) {
        ExpandableListView list = f.expandableListView;
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(f.cleaningGroups.indexOf(group(f, count)), child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /**
     * Tests use count as the stage key: 1 app data, 2 caches, 3 APKs, 4 empty folders, 5 messenger
     * media, 7 videos. It returns the first match, or null.
     */
    private BoostSession group(CleaningScanFragment f, int count) {
        for (BoostSession group : f.cleaningGroups) {
            if (group.count == count) {
                return group;
            }
        }
        return null;
    }

    @Test
    public void accessGateAsksForStorageThenFolderAccessThenScans() {
        // Folder access is held at the start, so storage access is the one asked for first.
        app.getContentResolver().takePersistableUriPermission(TREE, 3);
        CleaningScanFragment f = open();
        StoragePermissionDialog storage = shown(f, StoragePermissionDialog.class);
        assertNotNull(storage);
        // Closing the storage dialog brings up the deny confirmation; its positive button returns
        // to the storage dialog, which is clicked again below.
        click(storage, R.id.dialogStoragePermissionIvClose);
        CleanerConfirmDialog deny = shown(f, CleanerConfirmDialog.class);
        assertEquals(app.getString(R.string.dialog_prompt_cleaner_fragment_permission_scan_deny_txt_title), deny.txtTitle.getText().toString());
        click(deny, R.id.txtBtnPositive);

        click(shown(f, StoragePermissionDialog.class), R.id.dialogStoragePermissionBtnPositive);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Before the settings screen returns, the op is granted and the folder grant is dropped,
        // so the gate next asks for folder access through SafPermissionDialog.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        app.getContentResolver().releasePersistableUriPermission(TREE, 3);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle();

        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary", ext,
                "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        click(shown(f, SafPermissionDialog.class), R.id.dialogSafBtnPositive);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker's result carries TREE as its data, and the assert below checks that the app
        // persisted a grant for it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TREE));
        idle();
        assertEquals(TREE, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // No junk was made, so the scan finds nothing; the result screen starts, the main activity
        // finishes, and no session time is recorded.
        io.triggerActions();
        idle();
        // Nothing found: the result screen opens at once.
        assertEquals(CleaningResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(0, CleaningAnimationActivity.sessionTime);
    }

    @Test
    public void denyDialogExitRestartsTheMainScreen() {
        app.getContentResolver().takePersistableUriPermission(TREE, 3);
        CleaningScanFragment f = open();
        click(shown(f, StoragePermissionDialog.class), R.id.dialogStoragePermissionIvClose);
        // The negative button on the deny confirmation restarts MainActivity in a fresh task, with
        // NEW_TASK and CLEAR_TASK both set.
        click(shown(f, CleanerConfirmDialog.class), R.id.txtBtnNegative);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void scanFindsEachStagesJunkAndListsIt() throws Exception {
        grantAccess();
        makeJunk();
        CleaningScanFragment f = open();
        View view = f.requireView();
        // The progress bar shows before the io scheduler is drained, because no scan work has run
        // yet.
        assertEquals(View.VISIBLE, view.findViewById(R.id.progressBar4).getVisibility());
        // Pressing the toolbar button mid-scan asks to stop; after the positive button,
        // scanPending stays set until the queued work runs, and it is cleared below.
        main.menuButton.performClick();
        idle();
        CleanerConfirmDialog stop = shown(f, CleanerConfirmDialog.class);
        assertEquals(app.getString(R.string.dialog_prompt_cleaner_fragment_scan_txt_title), stop.txtTitle.getText().toString());
        click(stop, R.id.txtBtnPositive);
        assertTrue(f.scanPending);

        io.triggerActions();
        idle();
        // No stage reports row 4 ("cleanMoreDisposable"): it spins until the list replaces the rows.
        for (int id : new int[]{R.id.ivDone1, R.id.ivDone2, R.id.ivDone3, R.id.ivDone5}) {
            assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        }
        assertFalse(f.scanPending);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rvData).getVisibility());
        // Six groups: counts 1, 2, 3, 4, 5 and 7.
        assertEquals(6, f.cleaningGroups.size());
        // APKs: 3000 + 1000 = 4000 bytes over two items; keep.txt and the nested APK are left out.
        assertEquals(4000, group(f, 3).time);
        assertEquals(2, group(f, 3).items.size());
        assertEquals("org.user.app", group(f, 1).items.get(0).packageName);
        // App data is the 4000-byte f.bin and cache is the 2000-byte c.bin; the system app's
        // 900-byte cache is not counted.
        assertEquals(4000, group(f, 1).time);
        assertEquals(2000, group(f, 2).time);
        // The empty-folder group lists the app's top folder org.gone.app, not its empty cache
        // subfolder; its size is read from the group rather than fixed, because it comes from
        // folder sizes.
        assertEquals(new File(ext, "Android/data/org.gone.app").getPath(), group(f, 4).items.get(0).path);
        assertEquals(1, group(f, 4).items.size());
        assertEquals(5000, group(f, 5).time);
        assertEquals(11 << 20, group(f, 7).time);
        // A product of 1 means each of these four groups holds exactly one item.
        assertEquals(1, group(f, 1).items.size() * group(f, 2).items.size() * group(f, 5).items.size() * group(f, 7).items.size());
        // The total adds every group: 4000 + 4000 + 2000 + the empty-folder size + 5000 +
        // 11,534,336. It is also stored under clean_total_size.
        long total = 4000 + 4000 + 2000 + group(f, 4).time + 5000 + (11 << 20);
        assertEquals(total, f.totalJunkSize);
        assertEquals(total, new AppPreferences(app).getLong("clean_total_size"));
        // APKs and empty folders start selected; app data, caches, messenger media and videos do not.
        assertEquals(4000 + group(f, 4).time, f.getTotalSelectedSize());
        assertTrue(f.clearButton.getText().toString().contains(common.core.util.Analytics.formatSize(4000 + group(f, 4).time)));
    }

    @Test
    public void junkListExpandsChecksWarnsAndOpensVideos() throws Exception {
        CleaningScanFragment f = scanned();
        ExpandableListView list = f.expandableListView;
        int apks = f.cleaningGroups.indexOf(group(f, 3));
        header(f, 3).performClick();
        idle(1);
        assertTrue(list.isGroupExpanded(apks));
        // Child 0 of the APK group is old.apk, shown with its 3000-byte size formatted; a second
        // header click collapses the group again.
        View first = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(apks, 0)) - list.getFirstVisiblePosition());
        assertEquals("old.apk", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals(common.core.util.Analytics.formatSize(3000), ((TextView) first.findViewById(R.id.tvSize)).getText().toString());
        header(f, 3).performClick();
        idle(1);
        assertFalse(list.isGroupExpanded(apks));

        int video = f.cleaningGroups.indexOf(group(f, 7));
        header(f, 7).performClick();
        idle();
        View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(video, 0)) - list.getFirstVisiblePosition());
        assertEquals("big.mp4", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.findViewById(R.id.imgVideoPreview).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        // Checking the only video selects it, sets the group's done flag, and adds 11 << 20 to the
        // selected size.
        row.findViewById(R.id.ckItem).performClick();
        assertTrue(group(f, 7).items.get(0).selected);
        assertTrue(group(f, 7).done);
        assertEquals(4000 + group(f, 4).time + (11 << 20), f.getTotalSelectedSize());

        // Checking the app-data header raises a warning, and Cancel leaves the item unselected.
        // The second time, "not show again" is ticked and Allow selects the item and stores
        // cleaner_not_show_again.
        header(f, 1).findViewById(R.id.ckHeader).performClick();
        idle();
        click(shown(f, CleaningAlertDialogFragment.class), R.id.cancel);
        assertFalse(group(f, 1).items.get(0).selected);
        header(f, 1).findViewById(R.id.ckHeader).performClick();
        idle();
        CleaningAlertDialogFragment alert = shown(f, CleaningAlertDialogFragment.class);
        alert.requireView().findViewById(R.id.cbNotShowAgain).performClick();
        click(alert, R.id.btnAllow);
        assertTrue(group(f, 1).items.get(0).selected);
        assertTrue(new AppPreferences(app).prefs.getBoolean("cleaner_not_show_again", false));

        // Clicking the headers of the four selected groups unchecks each one, leaving 0 bytes
        // selected and the clear button disabled. Confirming from the toolbar then only shows the
        // nothing-selected toast and starts no activity.
        for (int count : new int[]{1, 3, 4, 7}) {
            header(f, count).findViewById(R.id.ckHeader).performClick();
        }
        assertEquals(0, f.getTotalSelectedSize());
        assertFalse(f.clearButton.isEnabled());
        main.menuButton.performClick();
        idle();
        click(shown(f, CleanerConfirmDialog.class), R.id.txtBtnPositive);
        assertEquals(app.getString(R.string.cleaning_toast_unchecked_alert), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingAnAppDataRowWarnsOnlyWhenSelectingIt() throws Exception {
        CleaningScanFragment f = scanned();
        // With the group already checked, the first row tap deselects the item without a warning;
        // the second tap selects it again and raises the warning.
        f.setGroupChecked(f.cleaningGroups.indexOf(group(f, 1)), true);
        header(f, 1).performClick();
        idle(1);
        row(f, 1, 0).performClick();
        idle();
        assertFalse(group(f, 1).items.get(0).selected);
        assertNull(shown(f, CleaningAlertDialogFragment.class));
        row(f, 1, 0).performClick();
        idle();
        assertTrue(group(f, 1).items.get(0).selected);
        assertNotNull(shown(f, CleaningAlertDialogFragment.class));
        // a turned phone rebuilds the screen; the alert, whose list is gone, closes
        main = controller.recreate().get();
        idle();
        assertNull(shown(tab(main), CleaningAlertDialogFragment.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void headersScrolledIntoViewActOnTheirOwnGroup() throws Exception {
        // This phone shows four of the six headers; the user scrolls down to the last ones.
        CleaningScanFragment f = scanned();
        // Scrolls down by two header heights so the last headers come into view. header()
        // subtracts the first visible position, so the click lands on the messenger header and the
        // APK group stays done.
        f.expandableListView.scrollListBy(2 * header(f, 3).getHeight());
        header(f, 5).findViewById(R.id.ckHeader).performClick();
        assertTrue(group(f, 5).items.get(0).selected);
        assertTrue(group(f, 3).done);
    }

    @Test
    public void clearDeletesExactlyTheSelectedItemsAndShowsTheResult() throws Exception {
        CleaningScanFragment f = scanned();
        // Messenger media and videos are selected first; cleaner_not_show_again is set before app
        // data is selected, so no warning dialog appears.
        f.setGroupChecked(f.cleaningGroups.indexOf(group(f, 5)), true);
        f.setGroupChecked(f.cleaningGroups.indexOf(group(f, 7)), true);
        new AppPreferences(app).editor.putBoolean("cleaner_not_show_again", true).commit();
        f.setGroupChecked(f.cleaningGroups.indexOf(group(f, 1)), true);
        BoostSession apks = group(f, 3);
        // Unchecks APK child 1 through the list listener, so that file must survive while child 0
        // (old.apk) is deleted.
        new app.cleaning.listener.CleaningFragmentListener(f).updateChildChecked(f.cleaningGroups.indexOf(apks), 1, false);
        // The selected size is captured before cleaning, because the animation screen must report
        // the same figure as cleanedSize.
        long freed = f.getTotalSelectedSize();
        String kept = apks.items.get(1).path;

        f.clearButton.performClick();
        Intent clean = shadowOf(main).getNextStartedActivity();
        assertEquals(CleaningAnimationActivity.class.getName(), clean.getComponent().getClassName());
        // Starting the clean stores a positive clean_menu_notification value.
        assertTrue(new AppPreferences(app).getLong("clean_menu_notification") > 0);
        Activity animation = Robolectric.buildActivity(CleaningAnimationActivity.class, clean).setup().get();
        Intent result = null;
        // The animation screen's work depends on real time as well as the schedulers. Each pass
        // sleeps 20 ms, drains io and advances the main looper 100 ms, and the loop stops once the
        // result screen starts or after 100 passes.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(20);
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = shadowOf(animation).getNextStartedActivity();
        }
        assertEquals(CleaningResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(freed, CleaningAnimationActivity.cleanedSize);
        assertTrue(new File(kept).exists());
        assertFalse(new File(apks.items.get(0).path).exists());
        // Cleaning app data removes the whole files folder, while cache/c.bin stays because the
        // cache group was never selected.
        assertFalse(new File(ext, "Android/data/org.user.app/files").exists());
        assertTrue(new File(ext, "Android/data/org.user.app/cache/c.bin").exists());
        // The empty-folder item deletes the whole org.gone.app folder. The small video was never
        // listed, so it stays, as do the non-APK file, the nested APK and the system app's cache.
        assertFalse(new File(ext, "Android/data/org.gone.app").exists());
        assertFalse(new File(ext, "Telegram/Telegram Images/a.jpg").exists());
        assertFalse(new File(ext, "Movies/big.mp4").exists());
        assertTrue(new File(ext, "Movies/small.mp4").exists());
        assertTrue(new File(ext, "Download/keep.txt").exists());
        assertTrue(new File(ext, "Download/sub/nested.apk").exists());
        assertTrue(new File(ext, "Android/data/org.system.app/cache/s.bin").exists());

        // The result screen formats the freed size into cleaning_result, stores cta_pref_clean,
        // and its button opens the options screen.
        Activity shown = Robolectric.buildActivity(CleaningResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.cleaning_result, common.core.util.Analytics.formatSize(freed)),
                ((TextView) shown.findViewById(R.id.clean_result)).getText().toString());
        assertTrue(new AppPreferences(app).getLong("cta_pref_clean") > 0);
        shown.findViewById(R.id.btnShowResult).performClick();
        assertEquals(CleaningResultOptionsActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultOptionsButtonsOpenTheirTools() {
        Activity options = Robolectric.buildActivity(CleaningResultOptionsActivity.class).setup().get();
        // Parallel arrays per button: the started class's simple name, an int extra to check (null
        // means none is checked), and its expected value.
        int[] buttons = {R.id.back, R.id.main_menu, R.id.boost, R.id.cool, R.id.battery, R.id.apps, R.id.spam};
        String[] screens = {"MainActivity", "MainActivity", "OptimizationScanningActivity", "MainActivity", "MainActivity", "MainActivity", "NotificationPermission"};
        String[] extras = {null, null, null, "type", "optimization_click", "optimization_click", null};
        int[] values = {0, 0, 0, 3, 2, 4, 0};
        for (int i = 0; i < buttons.length; i++) {
            options.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(options).getNextStartedActivity();
            // Matching on "." plus the simple name lets screens from different packages share one
            // array.
            assertTrue(next.getComponent().getClassName().endsWith("." + screens[i]));
            if (extras[i] != null) {
                assertEquals(values[i], next.getIntExtra(extras[i], 0));
            }
        }
        // The boost button sets fromOptimizeGuide, and the options screen finishes after its
        // clicks.
        assertTrue(common.core.util.Analytics.fromOptimizeGuide);
        assertTrue(options.isFinishing());
    }

    @Test
    public void belowApi30AppDataAndCachesAreReadFromTheirFolders() throws Exception {
        // No access is granted here; the scan tasks run directly on the test thread, without the
        // fragment or its gate.
        makeJunk();
        // An app's label may be styled text.
        for (String pkg : new String[]{"org.user.app", "org.telegram.messenger"}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = new SpannedString(pkg);
        }
        ArrayList<BoostSession> groups = new ArrayList<>();
        // The listener ignores all callbacks; each task appends its group to the shared list in
        // run order, so the files task yields group 0 (count 1) and the cache task yields group 1
        // (count 2).
        CleanManager manager = new CleanManager(groups, new CleanManager.CleanListenerAdapter() {
            @Override public void onComplete() { }
            @Override public void onSizeChanged(long size) { }
        }, app);
        new AppFilesScanTask(manager).run();
        new AppCacheScanTask(manager).run();
        assertEquals(2, groups.size());
        assertEquals(1, groups.get(0).count);
        assertEquals(4000, groups.get(0).items.get(0).size);
        // App data starts unselected, while the cache group is marked done.
        assertFalse(groups.get(0).items.get(0).selected);
        assertEquals(2, groups.get(1).count);
        assertEquals(2000, groups.get(1).items.get(0).size);
        assertTrue(groups.get(1).done);
        // totalSize adds both stages: 4000 + 2000 = 6000.
        assertEquals(6000, manager.totalSize);
        // The styled label set above comes back as its plain package text, both for the cache item
        // and for the messenger group appended third.
        assertEquals("org.user.app", groups.get(1).items.get(0).label);
        new MessengerCacheScanner(manager).run();
        assertEquals("org.telegram.messenger", groups.get(2).items.get(0).label);
    }
}
