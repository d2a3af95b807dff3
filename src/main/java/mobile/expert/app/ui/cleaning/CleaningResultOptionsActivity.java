/*
 * Final screen of the cleaning flow. It shows the same result text as CleaningResultActivity and
 * wires each tool button to its own listener object, which is built with this activity.
 */
package mobile.expert.app.ui.cleaning;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppPreferences;
import app.cleaning.listener.AppManagerGuideListener;
import app.cleaning.listener.BackClickListener;
import app.cleaning.listener.CoolCpuGuideListener;
import app.cleaning.listener.MainReturnListener;
import app.cleaning.listener.NotificationGuideListener;
import app.cleaning.listener.OptimizeGuideListener;
import app.cleaning.listener.SetModeGuideListener;
import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/**
 * Last cleaning screen: repeats the result and offers the other tools.
 */
public class CleaningResultOptionsActivity extends AppCompatActivity {
    /**
     * Created at the start of onCreate, before any click listener can run.
     */
    public AppPreferences prefsHelper;

    /** Back returns to the main screen as the only activity of a new task. */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back from
        // MainActivity leaves the app instead of returning to the cleaning screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_result_options);
        prefsHelper = new AppPreferences(this);
        Analytics.logEvent("clean_resultopt_scr");
        ((TextView) findViewById(R.id.clean_result)).setText(CleaningResultActivity.resultText(this));
        // The on-screen back control has its own listener, separate from the system back handled
        // by onBackPressed.
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.main_menu).setOnClickListener(new MainReturnListener(this));
        findViewById(R.id.boost).setOnClickListener(new OptimizeGuideListener(this));
        findViewById(R.id.cool).setOnClickListener(new CoolCpuGuideListener(this));
        findViewById(R.id.battery).setOnClickListener(new SetModeGuideListener(this));
        findViewById(R.id.apps).setOnClickListener(new AppManagerGuideListener(this));
        findViewById(R.id.spam).setOnClickListener(new NotificationGuideListener(this));
    }
}
