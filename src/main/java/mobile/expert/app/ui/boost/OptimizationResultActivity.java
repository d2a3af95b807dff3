/*
 * Shows the outcome of a boost: the app count from "apps_amount" and the size from "mem_diff",
 * both formatted into R.string.boost_result. It also stores the current time under
 * "cta_pref_boost" in the preferences of a StartCtaProvider.DataHolder. Pressing back replaces
 * this screen with OptimizationResultOptionsActivity and forwards both extras.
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
import app.boost.actions.ResultBackClickListener;
import app.boost.actions.ResultCloseClickListener;
import app.util.StartCtaProvider;

import mobile.expert.app.R;

public class OptimizationResultActivity extends AppCompatActivity {
    public void onBackPressed() {
        // Back never returns to the previous screen; it goes through openResultOptions, which
        // finishes this activity.
        Analytics.logEvent("boost_result_scr_back");
        openResultOptions();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization_result);
        Analytics.logEvent("boost_result_scr");
        StartCtaProvider.DataHolder dataHolder = StartCtaProvider.DataHolder.create(this);
        long currentTimeMillis = System.currentTimeMillis();
        AppPreferences prefs = dataHolder.preferences;
        // The timestamp is written on every visit; commit() writes synchronously before the layout
        // is wired up.
        prefs.editor.putLong("cta_pref_boost", currentTimeMillis);
        prefs.editor.commit();

        Button showResultButton = findViewById(R.id.btnShowResult);
        showResultButton.setOnClickListener(new ResultCloseClickListener(this));

        // Both values default to 0 when the extra is absent, which shows zero apps and a zero
        // size.
        long memoryDifference = getIntent().getLongExtra("mem_diff", 0);
        int amountOfTasks = getIntent().getIntExtra("apps_amount", 0);

        TextView resultTextView = findViewById(R.id.boost_result);
        // The argument order, count first and then formatted size, must match the placeholders in
        // R.string.boost_result.
        resultTextView.setText(String.format(getString(R.string.boost_result), amountOfTasks, Analytics.formatSize(memoryDifference)));

        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new ResultBackClickListener(this));
    }

    /**
     * Copies both extras so the options screen shows the same numbers, then finishes this screen
     * so back from there cannot land here again.
     */
    public final void openResultOptions() {
        Intent intent = new Intent(this, OptimizationResultOptionsActivity.class);
        intent.putExtra("mem_diff", getIntent().getLongExtra("mem_diff", 0));
        intent.putExtra("apps_amount", getIntent().getIntExtra("apps_amount", 0));
        startActivity(intent);
        finish();
    }
}
