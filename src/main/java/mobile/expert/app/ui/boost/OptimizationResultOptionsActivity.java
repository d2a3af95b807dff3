/*
 * Repeats the boost result line from the "apps_amount" and "mem_diff" extras and offers six
 * follow-up buttons plus a back arrow. Each button gets its own click listener that is constructed
 * with this activity and decides where to go next. The hardware back key skips all of those and
 * restarts MainActivity in a cleared task.
 */
package mobile.expert.app.ui.boost;

import common.core.util.Analytics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppPreferences;
import app.boost.actions.CleanGuideClickListener;
import app.boost.actions.CleaningGuideClickListener;
import app.boost.actions.CoolCpuGuideClickListener;
import app.boost.actions.GoMainClickListener;
import app.boost.actions.OptionsMainClickListener;
import app.boost.actions.ResultOptionsBackClickListener;
import app.boost.actions.SetModeGuideClickListener;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class OptimizationResultOptionsActivity extends AppCompatActivity
{
    /**
     * Created in onCreate; nothing in this class reads it after that.
     */
    public AppPreferences prefs;

    /**
     * MainActivity starts as the only activity, so back cannot return into the boost flow.
     */
    public void onBackPressed() {
        // Logged before navigation so the event fires even though the activity finishes
        // immediately.
        Analytics.logEvent("boost_resultopt_scr_back");
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The cleared task already removes this screen, and finish() makes sure it closes right
        // away.
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization_result_options);
        prefs = new AppPreferences(this);
        Analytics.logEvent("boost_resultopt_scr");

        // Both extras default to 0 when missing, so the text still formats and shows zeros.
        long memoryDifference = getIntent().getLongExtra("mem_diff", 0);
        int amountOfTasks = getIntent().getIntExtra("apps_amount", 0);

        TextView resultTextView = findViewById(R.id.boost_result);
        // Uses the same string and argument order as OptimizationResultActivity, so both screens
        // show identical wording.
        resultTextView.setText(String.format(getString(R.string.boost_result), amountOfTasks, Analytics.formatSize(memoryDifference)));

        ImageView backButton = findViewById(R.id.back);
        // The on-screen back arrow uses its own listener, not onBackPressed, so its behaviour can
        // differ from the hardware back key.
        backButton.setOnClickListener(new ResultOptionsBackClickListener(this));

        // Each of the following buttons is bound once in onCreate to a listener that holds this
        // activity and uses it as the context for its navigation.
        Button mainMenuButton = findViewById(R.id.main_menu);
        mainMenuButton.setOnClickListener(new GoMainClickListener(this));

        Button coolButton = findViewById(R.id.cool);
        coolButton.setOnClickListener(new CoolCpuGuideClickListener(this));

        Button spaceButton = findViewById(R.id.space);
        spaceButton.setOnClickListener(new OptionsMainClickListener(this));

        Button batteryButton = findViewById(R.id.battery);
        batteryButton.setOnClickListener(new SetModeGuideClickListener(this));

        Button junkButton = findViewById(R.id.junk);
        junkButton.setOnClickListener(new CleanGuideClickListener(this));

        Button spamButton = findViewById(R.id.spam);
        spamButton.setOnClickListener(new CleaningGuideClickListener(this));
    }
}
