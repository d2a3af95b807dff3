/*
 * Runs the optimization step behind an animation. It decodes the EnergyItem list passed as JSON in
 * "EXTRA_TASKS" and adds the checked entries, mapped by ScanResultMapper, to the apps saved by
 * EnergizedAppStore. It turns each checked entry's package name into a RunningApp and hands that
 * list to ProcessOptimizer through ProcessOptimizeRunner inside an RxJava Completable. The
 * subscription lives in disposables until onDestroy. Back shows a confirm dialog, and its negative
 * choice leaves for MainActivity.
 */
package mobile.expert.app.ui.energy_options;

import common.core.util.Analytics;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.gson.Gson;

import app.ui.dialog.CleanerConfirmDialog;
import j.a.a.model.boost.RunningApp;
import app.energy.options.OptimizeActivityClickListener;
import app.energy.options.OptimizeCallback;
import app.energy.options.ResultListTypeToken;
import app.energy.options.ScanResultMapper;
import app.energy.options.model.EnergyItem;
import app.util.EnergizedAppStore;
import app.util.ProcessOptimizeRunner;
import app.util.ProcessOptimizer;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class EnergyOptionsOptimizeActivity extends AppCompatActivity implements CleanerConfirmDialog.ConfirmDialogListener {

    public static final int DEFAULT_MODE = 0;
    public CompositeDisposable disposables = new CompositeDisposable();

    public ImageView backButton;
    public TextView appCleaningText;

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onNegativeClick(String tag) {
        // The tag matches the one passed to CleanerConfirmDialog in showExitDialog, so other
        // dialogs' negative clicks are ignored.
        if ("DIALOG_BACK".equals(tag)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * No action here, so the optimization keeps running after this choice.
     */
    @Override
    public void onPositiveClick(String tag) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_options_optimization);

        Analytics.logEvent("energysaver_opt_screen");

        appCleaningText = findViewById(R.id.app_cleaning);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OptimizeActivityClickListener(this));

        LottieAnimationView lottieAnimationView = findViewById(R.id.animation);
        lottieAnimationView.setAnimation("anim_energy_options_optimization.json");
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();

        // The type token carries the generic element type, so Gson builds EnergyItem objects
        // instead of plain maps.
        Type type = new ResultListTypeToken(this).getType();
        ArrayList<EnergyItem> tasks;
        if (getIntent().hasExtra("EXTRA_TASKS")) {
            // Gson returns null for a null or empty string, which the null check below handles
            // along with an empty list.
            tasks = new Gson().fromJson(getIntent().getStringExtra("EXTRA_TASKS"), type);
        } else {
            tasks = new ArrayList<>();
        }

        ArrayList<RunningApp> runningProcessList = new ArrayList<RunningApp>();
        ApplicationInfo appInfo;

        if (tasks != null && !tasks.isEmpty()) {
            // Remember the checked apps, the ones optimized below, alongside the ones stored before
            List resultItems = CollectionsKt.map(CollectionsKt.filter(tasks, item -> item.checked), ScanResultMapper.INSTANCE);
            EnergizedAppStore store = new EnergizedAppStore(this);
            ArrayList currentEnergized = store.loadEnergizedApps();
            currentEnergized.addAll(resultItems);
            store.saveEnergizedApps(currentEnergized);

            for (EnergyItem energyItem : tasks) {
                if (energyItem.checked) {
                    try {
                        // subtitle is used as the package name. Packages that are no longer
                        // installed throw, are logged and are skipped, so the list can be shorter
                        // than the checked items.
                        appInfo = getPackageManager().getApplicationInfo(energyItem.subtitle, 0);
                        RunningApp runningApp = new RunningApp(this, appInfo);
                        runningProcessList.add(runningApp);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);

        // The callback and the optimizer get the same runningProcessList instance.
        OptimizeCallback optimizeCallback = new OptimizeCallback(this, runningProcessList);
        ProcessOptimizer processOptimizer = new ProcessOptimizer(this, runningProcessList, optimizeCallback);
        ProcessOptimizeRunner optimizeRunner = new ProcessOptimizeRunner(processOptimizer);
        // The kill loop runs on the io thread; the callbacks post to the UI thread themselves.
        Completable completable = Completable.create(optimizeRunner)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // subscribe() has no error handler. Keeping the Disposable in disposables lets onDestroy
        // stop the chain.
        disposables.add(completable.subscribe());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose the composite is finished, so this activity does not add work to it again.
        disposables.dispose();
    }

    public final void showExitDialog() {
        CleanerConfirmDialog dialog = CleanerConfirmDialog.newInstance(
                getString(R.string.dialog_prompt_energy_options_optimization_txt_title),
                getString(R.string.dialog_prompt_energy_options_optimization_txt_desc),
                getString(R.string.dialog_prompt_energy_options_optimization_btn_negative),
                getString(R.string.dialog_prompt_energy_options_optimization_btn_positive),
                "DIALOG_BACK", "Activity");

        // The show tag equals the dialog tag argument, "DIALOG_BACK", which onNegativeClick
        // checks.
        dialog.show(getSupportFragmentManager(), "DIALOG_BACK");
    }
}
