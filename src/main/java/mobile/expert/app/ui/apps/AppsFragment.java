/*
 * Shows the installed apps in a sortable list, lets the user pick the sort order, and handles
 * results of activities whose request codes are tracked in pendingRequests. On each resume the
 * current list is copied and cleared, then handed to AppListLoader. AppListLoader runs on an io
 * thread and reports completion to AppsObserver on the main thread. The apps list is the working
 * copy: sortAndUpdateList sorts it and pushes it into the adapter through a DiffUtil pass.
 * onViewCreated must run before onResume and onActivityResult, since it binds the views and sets
 * packageManager and preferences.
 */
package mobile.expert.app.ui.apps;

import common.core.util.Analytics;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.AppPreferences;
import mobile.expert.app.events.AppEvent;
import mobile.expert.app.models.SettingsUtils;
import j.a.a.model.boost.AppUsageInfo;
import app.ui.apps.listeners.*;
import app.ui.base.BaseLayoutFragment;
import app.util.PermissionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/**
 * Serves as the adapter's item action listener and holds the state that the listener helpers read
 * through the fragment reference passed to them.
 */
public class AppsFragment extends BaseLayoutFragment implements AppsListAdapter.ItemActionListener {
    public PackageManager packageManager;
    public AppPreferences preferences;
    public List<UsageStats> usageStats;
    public Button grantPermissionButton;
    public Button optimizeButton;
    public LinearLayout sortLayout;
    public ProgressBar progressBar;
    public TextView sortTypeText;
    public ImageView sortTypeImage;
    public RadioGroup sortTypeGroup;
    public CardView sortPickCard;
    public RadioButton appSizeButton;
    public RadioButton lastLaunchButton;
    public RadioButton timeInAppButton;
    /**
     * The switches below recognise exactly "app size", "last launch" and "time in app"; any other
     * value gives an empty label and leaves the radios unchanged.
     */
    public String sortKey = "app size";
    /**
     * Built with this fragment as its listener; in this class its items list is rewritten only in
     * sortAndUpdateList.
     */
    public final AppsListAdapter adapter = new AppsListAdapter(this);
    public final AppDiffCallback diffCallback;
    /**
     * Sorted and copied into the adapter by sortAndUpdateList; onActivityResult removes matched
     * entries from it.
     */
    public final List<AppUsageInfo> apps = new ArrayList();
    /**
     * Maps a request code to the category string compared with AppUsageInfo.category when that
     * request returns; an entry is removed only when a RESULT_OK result finds a matching app.
     */
    public final Map<Integer, String> pendingRequests = new ConcurrentHashMap<>();
    public List<ApplicationInfo> installedApps = new ArrayList();

    public AppsFragment() {
        this.diffCallback = new AppDiffCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apps;
    }

    @Override
    public void onResume() {
        updateSortTypeText();
        // Copied before clear() so the loader still receives the previous contents while apps
        // itself starts empty.
        ArrayList previousApps = new ArrayList(this.apps);
        this.apps.clear();
        this.installedApps.clear();
        // Flag 0 asks for no optional metadata; packageManager is set in onViewCreated, which must
        // have run first.
        this.installedApps = this.packageManager.getInstalledApplications(0);
        AppListLoader appListLoader = new AppListLoader(this, previousApps);
        // The loader runs on an io-scheduler thread and AppsObserver is notified on the main
        // thread, where it may touch views.
        Completable.fromAction(appListLoader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AppsObserver(this));
        // Both branches call requestLayout because changing the width field alone does not
        // re-measure the button.
        if (hasUsageStatsPermission()) {
            this.grantPermissionButton.setVisibility(View.GONE);
            this.optimizeButton.getLayoutParams().width = 0;
            this.optimizeButton.requestLayout();
        } else {
            this.grantPermissionButton.setVisibility(View.VISIBLE);
            this.optimizeButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.optimizeButton.requestLayout();
        }
        super.onResume();
        // Only under MainActivity with a menu button: the button becomes a back arrow handled by
        // HomeClickListener, and this is redone on every resume.
        if (getActivity() != null && (getActivity() instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.menuButton != null) {
                mainActivity.menuButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_toolbar_arrow_left_black));
                mainActivity.menuButton.setOnClickListener(new HomeClickListener(this));
            }
        }
    }

    /**
     * True only when the mode is MODE_ALLOWED; MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all
     * count as not granted.
     */
    public final boolean hasUsageStatsPermission() {
        // The NoThrow variant returns a mode instead of throwing. getActivity() must be attached.
        return ((AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE))
                .checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), getActivity().getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The card's own id and the three radio ids are exempt, so clicks on them keep it open;
     * nothing happens while the picker is hidden.
     */
    public final void hideSortPickerOnOutsideClick(View view) {
        // Any click outside the sort options closes the open sort picker
        if (this.sortPickCard.getVisibility() == View.VISIBLE && view.getId() != R.id.app_size && view.getId() != R.id.lastLaunch && view.getId() != R.id.timeInApp && view.getId() != R.id.sortPick) {
            setSortPickerVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unknown request codes are ignored, as are result codes other than OK and CANCELED.
        if (pendingRequests.containsKey(Integer.valueOf(requestCode))) {
            // A cancelled uninstall only re-sorts the list.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Iterator<AppUsageInfo> it = this.apps.listIterator();
                    while (it.hasNext()) {
                        AppUsageInfo next = it.next();
                        // The category is looked up on each pass and compared with each app up to
                        // the first match; only that one app is hidden and removed, then the loop
                        // ends.
                        String str = pendingRequests.get(Integer.valueOf(requestCode));
                        if (str != null && next.category.equals(str)) {
                            next.visible = false;
                            // Scanned after next.visible is cleared but before next is removed, so
                            // the matched app already counts as hidden.
                            boolean anyVisible = false;
                            for (AppUsageInfo app : this.apps) {
                                if (app.visible) {
                                    anyVisible = true;
                                    break;
                                }
                            }
                            // Applies only to users who are not VIP, once no app in the list is
                            // visible.
                            if (!anyVisible && !SettingsUtils.isVip()) {
                                long lastShown = this.preferences.getLong("LONG_APPS_DELETE_AD_LAST_SHOW");
                                // The timestamp is written when the stored value is not positive,
                                // and otherwise rewritten only after more than 60000 ms. Example:
                                // stored 1,000,000 and now 1,050,000 gives 1,060,000, not before
                                // now, so nothing changes; at now 1,070,000 it is rewritten.
                                if (lastShown > 0) {
                                    Date date = new Date(lastShown + 60000);
                                    if (date.before(new Date())) {
                                        this.preferences.editor.putLong("LONG_APPS_DELETE_AD_LAST_SHOW", System.currentTimeMillis());
                                        this.preferences.editor.commit();
                                    }
                                } else {
                                    this.preferences.editor.putLong("LONG_APPS_DELETE_AD_LAST_SHOW", System.currentTimeMillis());
                                    this.preferences.editor.commit();
                                }
                            }
                            // Removing through the iterator keeps the running iteration valid.
                            it.remove();
                            pendingRequests.remove(Integer.valueOf(requestCode));
                            break;
                        }
                    }
                } catch (ConcurrentModificationException unused) {
                }
                // Runs after the loop on every RESULT_OK, matched or not; the cast requires the
                // host to be an AppCompatActivity.
                PermissionHelper.requestPermissions((AppCompatActivity) getActivity());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The pendingRequests entry stays here, since only a matched RESULT_OK removes it.
                sortAndUpdateList();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Analytics.logEvent("Banner_Bottom");
        Analytics.logEvent("app_manager_screen");
        // The toolbar title is set only when hosted by MainActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolbarTitle(R.string.apps_tv_boost);
        }
        this.sortLayout = (LinearLayout) view.findViewById(R.id.sort);
        this.optimizeButton = (Button) view.findViewById(R.id.btn_apps_optimiz);
        this.grantPermissionButton = (Button) view.findViewById(R.id.grant_permission);
        this.sortTypeText = (TextView) view.findViewById(R.id.sortType);
        this.sortTypeImage = (ImageView) view.findViewById(R.id.sortTypeImage);
        // One listener instance is shared by the group, card, progress bar, radios, root layout
        // and list.
        ViewClickListener viewClickListener = new ViewClickListener(this);
        this.sortTypeGroup = (RadioGroup) view.findViewById(R.id.sortTypeGroup);
        this.sortTypeGroup.setOnClickListener(viewClickListener);
        this.sortPickCard = (CardView) view.findViewById(R.id.sortPick);
        this.sortPickCard.setOnClickListener(viewClickListener);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setOnClickListener(viewClickListener);
        // The radios are looked up inside the group, not the whole view.
        this.appSizeButton = (RadioButton) this.sortTypeGroup.findViewById(R.id.app_size);
        this.appSizeButton.setOnClickListener(viewClickListener);
        this.lastLaunchButton = (RadioButton) this.sortTypeGroup.findViewById(R.id.lastLaunch);
        this.lastLaunchButton.setOnClickListener(viewClickListener);
        this.timeInAppButton = (RadioButton) this.sortTypeGroup.findViewById(R.id.timeInApp);
        this.timeInAppButton.setOnClickListener(viewClickListener);
        ((ConstraintLayout) view.findViewById(R.id.layout1)).setOnClickListener(viewClickListener);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOnClickListener(viewClickListener);
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView2.setAdapter(this.adapter);
        // preferences is created here, so onActivityResult depends on the view having been
        // created.
        this.preferences = new AppPreferences(requireContext());
        // commit() writes synchronously; the flag is set again each time the view is created.
        this.preferences.editor.putBoolean("cleaner_show_dialog_after_fragment", true);
        this.preferences.editor.commit();
        this.packageManager = requireActivity().getPackageManager();
        this.grantPermissionButton.setOnClickListener(new UsageAccessClickListener(this));
        this.sortTypeText.setOnClickListener(new SortTypeTextClickListener(this));
        this.sortTypeImage.setOnClickListener(new SortTypeImageClickListener(this));
        this.sortLayout.setOnClickListener(new SortLayoutClickListener(this));
        this.optimizeButton.setOnClickListener(new UninstallClickListener(this));
        try {
            // Double-brace initialisation fills an anonymous HashMap subclass; a
            // NullPointerException from logging is printed and swallowed so that EventBus
            // registration below still runs.
            Analytics.logEvent("Apps", new HashMap<String, Object>() {
                {
                    put("screen_name", "Apps");
                    put("screen_class", "AppsFragment");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    public final void sortAndUpdateList() {
        // AppComparator receives this fragment and defines the order.
        Collections.sort(this.apps, new AppComparator(this));
        // Old items are copied from the adapter before its list is replaced; copying afterwards
        // would make old and new identical and the diff empty.
        this.diffCallback.oldItems.clear();
        this.diffCallback.oldItems.addAll(this.adapter.items);
        this.diffCallback.newItems.clear();
        this.diffCallback.newItems.addAll(this.apps);
        this.adapter.items.clear();
        this.adapter.items.addAll(this.apps);
        this.adapter.notifyDataSetChanged();
        // detectMoves set to true lets reordering from a sort be reported as moves.
        DiffUtil.calculateDiff(this.diffCallback, true).dispatchUpdatesTo(this.adapter);
    }

    public final void setSortPickerVisible(boolean visible) {
        if (visible) {
            this.sortPickCard.setVisibility(View.VISIBLE);
            // Label and icon dim to half opacity while the picker is open and return to full when
            // it closes.
            this.sortTypeImage.setAlpha(0.5f);
            this.sortTypeText.setAlpha(0.5f);
            return;
        }
        this.sortPickCard.setVisibility(View.GONE);
        this.sortTypeImage.setAlpha(1.0f);
        this.sortTypeText.setAlpha(1.0f);
    }

    public final void updateSortRadios() {
        // Opens the picker first, then checks the radio matching sortKey and unchecks the other
        // two.
        setSortPickerVisible(true);
        String str = this.sortKey;
        switch (str) {
            case "time in app":
                this.appSizeButton.setChecked(false);
                this.lastLaunchButton.setChecked(false);
                this.timeInAppButton.setChecked(true);
                break;
            case "app size":
                this.appSizeButton.setChecked(true);
                this.lastLaunchButton.setChecked(false);
                this.timeInAppButton.setChecked(false);
                break;
            case "last launch":
                this.appSizeButton.setChecked(false);
                this.lastLaunchButton.setChecked(true);
                this.timeInAppButton.setChecked(false);
                break;
            default:
                break;
        }
        // Each call replaces the group's earlier listener, so only one stays attached.
        this.sortTypeGroup.setOnCheckedChangeListener(new SortOrderChangeListener(this));
    }

    public final void updateSortTypeText() {
        String str;
        String current = this.sortKey;
        switch (current) {
            case "time in app":
                str = getString(R.string.time_used);
                break;
            case "app size":
                str = getString(R.string.app_size);
                break;
            case "last launch":
                str = getString(R.string.last_launch);
                break;
            default:
                str = "";
                break;
        }
        // Example: sortKey "last launch" shows R.string.last_launch; an unrecognised key clears
        // the label.
        this.sortTypeText.setText(str);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before base teardown balances the register in onViewCreated; EventBus
        // throws when an already registered subscriber registers again, which a recreated view
        // would otherwise cause.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(AppEvent event) {
        Objects.requireNonNull(event);
        throw null;
    }
}
