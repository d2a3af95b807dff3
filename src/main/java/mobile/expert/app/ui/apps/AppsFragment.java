package mobile.expert.app.ui.apps;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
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

import c.b.c.g_2;
import c.p.b.w;
import c.w.b.b_2;
import c.w.b.c_2;
import c.w.b.n_2;

import mobile.expert.app.AppPreferences;
import mobile.expert.app.events.AppEvent;
import j.a.a.model.PremiumSource;
import j.a.a.model.boost.AppUsageInfo;
import app.ui.base.BaseLayoutFragment;
import app.util.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class AppsFragment extends BaseLayoutFragment implements AppsListAdapter.ItemActionListener {
    public static final int DEFAULT_VALUE = 0;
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
    public String sortType = "app size";
    public final AppsListAdapter adapter = new AppsListAdapter(this);
    public final AppDiffCallback diffCallback;
    public final List<AppUsageInfo> apps = new ArrayList();
    public final Map<Integer, String> pendingRequests = new ConcurrentHashMap<>();
    public List<ApplicationInfo> installedApps = new ArrayList();

    public AppsFragment() {
        new Random();
        this.diffCallback = new AppDiffCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apps;
    }

    @Override
    public void onResume() {
        updateSortTypeText();
        // The copy is taken before clearing so the loader still gets the old items after apps is
        // emptied.
        ArrayList previousApps = new ArrayList(this.apps);
        this.apps.clear();
        this.installedApps.clear();
        // packageManager is assigned in onViewCreated, which runs before onResume.
        this.installedApps = this.packageManager.getInstalledApplications(0);
        AppListLoader appListLoader = new AppListLoader(this, previousApps);
        new f.a.n.e.a.b_2(appListLoader).e(f.a.q.a.b).a(f.a.j.a.a.a()).c(new AppsObserver(this));
        // Both branches call requestLayout because changing the width field alone does not
        // re-measure the button. A width of -2 is WRAP_CONTENT.
        if (hasUsageStatsPermission()) {
            this.grantPermissionButton.setVisibility(View.GONE);
            this.optimizeButton.getLayoutParams().width = 0;
            this.optimizeButton.requestLayout();
        } else {
            this.grantPermissionButton.setVisibility(View.VISIBLE);
            this.optimizeButton.getLayoutParams().width = -2;
            this.optimizeButton.requestLayout();
        }
        super.onResume();
        if (getActivity() != null && (getActivity() instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.menuButton != null) {
                mainActivity.menuButton.setImageDrawable(c.i.c.a.c_2.b(requireContext(), R.drawable.ic_toolbar_arrow_left_black));
                mainActivity.menuButton.setOnClickListener(new HomeClickListener(this));
            }
        }
    }

    public final boolean hasUsageStatsPermission() {
        // A result of 0 is AppOpsManager.MODE_ALLOWED. The NoThrow variant returns a mode instead
        // of throwing. getActivity() must be attached here.
        return ((AppOpsManager) getActivity().getSystemService("appops"))
                .checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), getActivity().getPackageName())
                == 0;
    }

    public final void onViewClicked(View view) {
        // Any click outside the sort options closes the open sort picker
        if (this.sortPickCard.getVisibility() == View.VISIBLE && view.getId() != R.id.app_size && view.getId() != R.id.lastLaunch && view.getId() != R.id.timeInApp && view.getId() != R.id.sortPick) {
            setSortPickerVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes recorded in pendingRequests are handled here.
        if (pendingRequests.containsKey(Integer.valueOf(requestCode))) {
            // -1 is Activity.RESULT_OK. A result of 0, RESULT_CANCELED, only re-sorts the list.
            if (resultCode == -1) {
                try {
                    Iterator<AppUsageInfo> it = this.apps.listIterator();
                    while (it.hasNext()) {
                        AppUsageInfo next = it.next();
                        String str = pendingRequests.get(Integer.valueOf(requestCode));
                        // Only the first item whose category equals the stored value is removed,
                        // along with its request code, and then the loop stops.
                        if (str != null && next.category.equals(str)) {
                            next.visible = false;
                            // The matched item is hidden before this scan, so finding none visible
                            // means it was the last visible one.
                            boolean anyVisible = false;
                            for (AppUsageInfo app : this.apps) {
                                if (app.visible) {
                                    anyVisible = true;
                                    break;
                                }
                            }
                            if (!anyVisible && !f.a.p.a.b.getBoolean(PremiumSource.VIP.name(), false)) {
                                long lastShown = this.preferences.getLong("LONG_APPS_DELETE_AD_LAST_SHOW");
                                // The stored time is refreshed only when it is unset or more than
                                // 60000 ms old. A value of 1,000,000 is replaced only once the
                                // clock passes 1,060,000.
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
                            // Removal goes through the iterator, and the read-only for-each above
                            // finishes before it.
                            it.remove();
                            pendingRequests.remove(Integer.valueOf(requestCode));
                            break;
                        }
                    }
                } catch (ConcurrentModificationException unused) {
                }
                // This runs after every OK result, whether or not an item matched.
                PermissionHelper.requestPermissions((g_2) getActivity());
            } else if (resultCode == 0) {
                sortAndUpdateList();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        f.a.p.a.G("Banner_Bottom");
        f.a.p.a.G("app_manager_screen");
        w activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolbarTitle(R.string.apps_tv_boost);
        }
        this.sortLayout = (LinearLayout) view.findViewById(R.id.sort);
        this.optimizeButton = (Button) view.findViewById(R.id.btn_apps_optimiz);
        this.grantPermissionButton = (Button) view.findViewById(R.id.grant_permission);
        this.sortTypeText = (TextView) view.findViewById(R.id.sortType);
        this.sortTypeImage = (ImageView) view.findViewById(R.id.sortTypeImage);
        ViewClickListener viewClickListener = new ViewClickListener(this);
        this.sortTypeGroup = (RadioGroup) view.findViewById(R.id.sortTypeGroup);
        this.sortTypeGroup.setOnClickListener(viewClickListener);
        this.sortPickCard = (CardView) view.findViewById(R.id.sortPick);
        this.sortPickCard.setOnClickListener(viewClickListener);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setOnClickListener(viewClickListener);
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
        getContext();
        recyclerView2.setLayoutManager(new LinearLayoutManager(1, false));
        recyclerView2.setAdapter(this.adapter);
        this.preferences = new AppPreferences(requireContext());
        this.preferences.editor.putBoolean("cleaner_show_dialog_after_fragment", true);
        this.preferences.editor.commit();
        this.packageManager = requireActivity().getPackageManager();
        this.grantPermissionButton.setOnClickListener(new UsageAccessClickListener(this));
        this.sortTypeText.setOnClickListener(new RetryClickListener(this));
        this.sortTypeImage.setOnClickListener(new ReloadClickListener(this));
        this.sortLayout.setOnClickListener(new RefreshClickListener(this));
        this.optimizeButton.setOnClickListener(new UninstallClickListener(this));
        try {
            f.a.p.a.H("Apps", new HashMap<String, Object>() {
                {
                    put("screen_name", "Apps");
                    put("screen_class", "AppsFragment");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        m.a.a.c_2.b().j(this);
    }

    public final void sortAndUpdateList() {
        // apps is sorted in place first. The adapter's current items are captured as the old side
        // before they are replaced with the sorted list.
        Collections.sort(this.apps, new AppComparator(this));
        this.diffCallback.oldItems.clear();
        this.diffCallback.oldItems.addAll(this.adapter.items);
        this.diffCallback.newItems.clear();
        this.diffCallback.newItems.addAll(this.apps);
        this.adapter.items.clear();
        this.adapter.items.addAll(this.apps);
        this.adapter.a.b();

        // Myers diff between the previous and the sorted list
        int oldSize = this.diffCallback.oldItems.size();
        int newSize = this.diffCallback.newItems.size();
        ArrayList<n_2.f_2> snakes = new ArrayList<>();
        ArrayList<n_2.e_2> stack = new ArrayList<>();
        stack.add(new n_2.e_2(0, oldSize, 0, newSize));
        // The arrays are indexed as max + k, where k is the diagonal x minus y, so they must cover
        // every diagonal either search can reach, plus the shift by delta. For 3 old and 5 new
        // items, max is 2 + 8 = 10 and each array holds 20 entries.
        int max = Math.abs(oldSize - newSize) + (oldSize + newSize);
        int arraySize = max * 2;
        int[] forward = new int[arraySize];
        int[] backward = new int[arraySize];
        ArrayList<n_2.e_2> rangePool = new ArrayList<>();
        while (!stack.isEmpty()) {
            n_2.e_2 range = stack.remove(stack.size() - 1);
            int oldStart = range.a;
            int oldEnd = range.b;
            int newStart = range.c;
            int newEnd = range.d;
            int oldLength = oldEnd - oldStart;
            int newLength = newEnd - newStart;
            n_2.f_2 snake;
            search: {
                if (oldLength >= 1 && newLength >= 1) {
                    int delta = oldLength - newLength;
                    // Half the combined length, rounded up, bounds how far each direction must
                    // search before the two meet. For 3 and 5 items this is (3 + 5 + 1) / 2 = 4.
                    int dLimit = (oldLength + newLength + 1) / 2;
                    // Only the window of diagonals this range can touch is reset, so the same
                    // arrays serve every range. The backward window is shifted by delta because
                    // the backward search is centred on diagonal delta and starts from oldLength.
                    Arrays.fill(forward, max - dLimit - 1, max + dLimit + 1, 0);
                    Arrays.fill(backward, max - dLimit - 1 + delta, max + dLimit + 1 + delta, oldLength);
                    // With an odd length difference the searches can first meet during a forward
                    // step, and with an even one during a backward step. The overlap test
                    // therefore runs in only one of the two loops.
                    boolean checkInForward = delta % 2 != 0;
                    for (int d = 0; d <= dLimit; d++) {
                        for (int k = -d; k <= d; k += 2) {
                            int x;
                            boolean removal;
                            // At k == -d the diagonal can only be entered from k + 1, and at k ==
                            // d only from k - 1. Otherwise the neighbour that reached farther in x
                            // is extended.
                            if (k == -d || (k != d && forward[max + k - 1] < forward[max + k + 1])) {
                                x = forward[max + k + 1];
                                removal = false;
                            } else {
                                x = forward[max + k - 1] + 1;
                                removal = true;
                            }
                            int y = x - k;
                            while (x < oldLength && y < newLength && this.diffCallback.b(oldStart + x, newStart + y)) {
                                x++;
                                y++;
                            }
                            forward[max + k] = x;
                            // Forward paths are compared only against diagonals the backward
                            // search filled in the previous round, which are delta - (d - 1)
                            // through delta + (d - 1).
                            if (checkInForward && k >= delta - d + 1 && k <= delta + d - 1 && forward[max + k] >= backward[max + k]) {
                                snake = new n_2.f_2();
                                snake.a = backward[max + k];
                                snake.b = snake.a - k;
                                snake.c = forward[max + k] - backward[max + k];
                                snake.d = removal;
                                snake.e = false;
                                break search;
                            }
                        }
                        for (int k = -d; k <= d; k += 2) {
                            int backwardK = k + delta;
                            int x;
                            boolean removal;
                            // This mirrors the forward step and walks toward the start of the
                            // range. Backward paths are compared against the forward diagonals -d
                            // through d filled in this round.
                            if (backwardK == d + delta || (backwardK != -d + delta && backward[max + backwardK - 1] < backward[max + backwardK + 1])) {
                                x = backward[max + backwardK - 1];
                                removal = false;
                            } else {
                                x = backward[max + backwardK + 1] - 1;
                                removal = true;
                            }
                            int y = x - backwardK;
                            while (x > 0 && y > 0 && this.diffCallback.b(oldStart + x - 1, newStart + y - 1)) {
                                x--;
                                y--;
                            }
                            backward[max + backwardK] = x;
                            if (!checkInForward && backwardK >= -d && backwardK <= d && forward[max + backwardK] >= backward[max + backwardK]) {
                                snake = new n_2.f_2();
                                snake.a = backward[max + backwardK];
                                snake.b = snake.a - backwardK;
                                snake.c = forward[max + backwardK] - backward[max + backwardK];
                                snake.d = removal;
                                snake.e = true;
                                break search;
                            }
                        }
                    }
                    throw new IllegalStateException("DiffUtil hit an unexpected case while trying to calculate the optimal path. Please make sure your data is not changing during the diff calculation.");
                }
                snake = null;
            }
            if (snake != null) {
                // A zero-length match still splits the range but is not recorded.
                if (snake.c > 0) {
                    snakes.add(snake);
                }
                // The match was found relative to the range, so it is shifted by the range start
                // before both halves are built from it.
                snake.a += range.a;
                snake.b += range.c;
                n_2.e_2 left;
                if (rangePool.isEmpty()) {
                    left = new n_2.e_2();
                } else {
                    left = rangePool.remove(rangePool.size() - 1);
                }
                left.a = range.a;
                left.c = range.c;
                // The left half ends where the match begins. For a forward match, the single step
                // that led into it also lies before it, so that side's end is pulled back by one.
                if (snake.e) {
                    left.b = snake.a;
                    left.d = snake.b;
                } else if (snake.d) {
                    left.b = snake.a - 1;
                    left.d = snake.b;
                } else {
                    left.b = snake.a;
                    left.d = snake.b - 1;
                }
                stack.add(left);
                // For a backward match the extra step comes after it, so the right half starts one
                // further on, in old for a removal and in new for an insertion.
                if (snake.e) {
                    if (snake.d) {
                        range.a = snake.a + snake.c + 1;
                        range.c = snake.b + snake.c;
                    } else {
                        range.a = snake.a + snake.c;
                        range.c = snake.b + snake.c + 1;
                    }
                } else {
                    range.a = snake.a + snake.c;
                    range.c = snake.b + snake.c;
                }
                // The popped range object is reused as the right half. Ranges with an empty side
                // yield no match and are pooled for reuse as later left halves.
                stack.add(range);
            } else {
                rangePool.add(range);
            }
        }
        Collections.sort(snakes, n_2.a);
        n_2.c_2 result = new n_2.c_2(this.diffCallback, snakes, forward, backward, true);

        // Dispatch the computed updates to the adapter in batches
        b_2 adapterCallback = new b_2(this.adapter);
        c_2 batchingCallback;
        if ((Object) adapterCallback instanceof c_2) {
            batchingCallback = (c_2) (Object) adapterCallback;
        } else {
            batchingCallback = new c_2(adapterCallback);
        }
        ArrayList<n_2.d_2> postponedUpdates = new ArrayList<>();
        int oldPos = result.e;
        int newPos = result.f;
        // Matches are walked from last to first, so each removal or insertion lies after every
        // position not yet handled, and those positions keep their indices.
        for (int index = snakes.size() - 1; index >= 0; index--) {
            n_2.f_2 snake = result.a.get(index);
            int snakeSize = snake.c;
            int endX = snake.a + snakeSize;
            int endY = snake.b + snakeSize;
            if (endX < oldPos) {
                int count = oldPos - endX;
                if (!result.g) {
                    batchingCallback.c(endX, count);
                } else {
                    while (true) {
                        count--;
                        if (count < 0) {
                            break;
                        }
                        int pos = endX + count;
                        // The low five bits are the flag, and the bits above them are passed to
                        // the lookup in postponedUpdates.
                        int flag = result.b[pos] & 31;
                        if (flag != 0) {
                            if (flag == 4 || flag == 8) {
                                n_2.d_2 update = n_2.c_2.b(postponedUpdates, result.b[pos] >> 5, false);
                                batchingCallback.a(pos, update.b - 1);
                                if (flag == 4) {
                                    int changedPos = update.b - 1;
                                    Objects.requireNonNull(result.d);
                                    batchingCallback.d(changedPos, 1, null);
                                }
                            } else if (flag == 16) {
                                postponedUpdates.add(new n_2.d_2(pos, pos, true));
                            } else {
                                throw new IllegalStateException("unknown flag for pos " + pos + " " + Long.toBinaryString(flag));
                            }
                        } else {
                            // A plain removal moves every postponed entry one place down so their
                            // stored positions stay aligned.
                            batchingCallback.c(pos, 1);
                            for (n_2.d_2 update : postponedUpdates) {
                                update.b--;
                            }
                        }
                    }
                }
            }
            if (endY < newPos) {
                int count = newPos - endY;
                if (!result.g) {
                    // Insertions go at endX because everything after it has already been processed
                    // and now matches the new list.
                    batchingCallback.b(endX, count);
                } else {
                    while (true) {
                        count--;
                        if (count < 0) {
                            break;
                        }
                        int pos = endY + count;
                        int flag = result.c[pos] & 31;
                        if (flag != 0) {
                            if (flag == 4 || flag == 8) {
                                n_2.d_2 update = n_2.c_2.b(postponedUpdates, result.c[pos] >> 5, true);
                                batchingCallback.a(update.b, endX);
                                if (flag == 4) {
                                    Objects.requireNonNull(result.d);
                                    batchingCallback.d(endX, 1, null);
                                }
                            } else if (flag == 16) {
                                postponedUpdates.add(new n_2.d_2(pos, endX, false));
                            } else {
                                throw new IllegalStateException("unknown flag for pos " + pos + " " + Long.toBinaryString(flag));
                            }
                        } else {
                            // Each plain insertion moves every postponed entry one place up.
                            batchingCallback.b(endX, 1);
                            for (n_2.d_2 update : postponedUpdates) {
                                update.b++;
                            }
                        }
                    }
                }
            }
            // Items inside the match keep their place, and only those flagged 2 are reported as
            // changed.
            for (int offset = snakeSize - 1; offset >= 0; offset--) {
                int pos = snake.a + offset;
                if ((result.b[pos] & 31) == 2) {
                    Objects.requireNonNull(result.d);
                    batchingCallback.d(pos, 1, null);
                }
            }
            oldPos = snake.a;
            newPos = snake.b;
        }
        batchingCallback.e();
    }

    /**
     * The label is dimmed to half opacity while the picker is open, and closing restores full
     * opacity.
     */
    public final void setSortPickerVisible(boolean visible) {
        if (visible) {
            this.sortPickCard.setVisibility(View.VISIBLE);
            this.sortTypeImage.setAlpha(0.5f);
            this.sortTypeText.setAlpha(0.5f);
            return;
        }
        this.sortPickCard.setVisibility(View.GONE);
        this.sortTypeImage.setAlpha(1.0f);
        this.sortTypeText.setAlpha(1.0f);
    }

    public final void showSortPicker() {
        setSortPickerVisible(true);
        String str = this.sortType;
        // An unknown sortType leaves all three buttons unchanged. These strings must match the
        // ones in updateSortTypeText.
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
        // The listener is attached after setChecked so that checking the current option here does
        // not fire it.
        this.sortTypeGroup.setOnCheckedChangeListener(new SortOrderChangeListener(this));
    }

    public final void updateSortTypeText() {
        String str;
        String current = this.sortType;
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
            // An unknown sort type shows an empty label.
            default:
                str = "";
                break;
        }
        this.sortTypeText.setText(str);
    }

    @Override
    public void onDestroyView() {
        // This pairs with the call made at the end of onViewCreated.
        m.a.a.c_2.b().l(this);
        super.onDestroyView();
    }

    @m.a.a.m_2
    public void onEvent(AppEvent event) {
        Objects.requireNonNull(event);
        throw null;
    }
}
