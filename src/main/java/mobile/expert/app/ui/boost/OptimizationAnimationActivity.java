/*
 * Plays a looping Lottie animation while a ProcessKillTask works through the package names passed
 * in the "tasks" extra, reporting progress to a CleaningProgressCallback built over the same list.
 * Both the back key and the on-screen back button go through this activity, and the back key hands
 * the running task to a cancel dialog.
 */
package mobile.expert.app.ui.boost;

import common.core.util.Analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import app.AppPreferences;
import app.ui.dialog.RamCleaningCancelDialog;
import j.a.a.boost.task.ProcessKillTask;
import app.boost.actions.AnimationBackClickListener;
import app.boost.actions.CleaningProgressCallback;

import java.util.ArrayList;

import mobile.expert.app.R;

public class OptimizationAnimationActivity extends AppCompatActivity
{
    /**
     * Assigned at the end of onCreate and handed to the cancel dialog on back press, so the dialog
     * acts on the task that is actually running.
     */
    public ProcessKillTask killTask;
    public TextView cleaningText;
    public AppPreferences prefs;

    public void onBackPressed() {
        Analytics.logEvent("ram_clean_try_stop");
        new RamCleaningCancelDialog(killTask).show(getSupportFragmentManager(), null);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization_animation);
        prefs = new AppPreferences(this);
        Analytics.logEvent("ram_clean_screen");
        cleaningText = findViewById(R.id.app_cleaning);
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new AnimationBackClickListener(this));
        LottieAnimationView animationView = findViewById(R.id.animation);
        animationView.setAnimation("optimization_animation.json");
        // Repeats a fixed number of times rather than indefinitely, so the animation keeps playing
        // while the task runs.
        animationView.setRepeatCount(420);
        animationView.playAnimation();
        // May be null if the starting intent has no "tasks" extra; the list is passed on
        // unchecked.
        ArrayList<String> tasksForKilling = getIntent().getStringArrayListExtra("tasks");

        ActivityManager.MemoryInfo beforeMemoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(beforeMemoryInfo);

        // The task and the progress callback share one list instance, so both see the same package
        // names in the same order.
        killTask = new ProcessKillTask(this, tasksForKilling, new CleaningProgressCallback(this, tasksForKilling));
        killTask.execute(new Void[0]);
    }
}
