/*
 * Reads the statics that CleaningAnimationActivity left, commits the clean time to preferences,
 * and forwards to CleaningResultOptionsActivity from either the button or back, finishing itself
 * each time.
 */
package mobile.expert.app.ui.cleaning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppPreferences;
import common.core.util.Analytics;
import mobile.expert.app.R;

/**
 * Shows how much the last clean freed (or that nothing needed cleaning) and leads on to the
 * result options.
 */
public class CleaningResultActivity extends AppCompatActivity {

    /** Back moves on to the options screen, like the button. */
    @Override
    public void onBackPressed() {
        // Logged as its own event, separate from the screen view, then handled like the button.
        Analytics.logEvent("clean_result_scr_back");
        openResultOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_result);
        Analytics.logEvent("clean_result_scr");
        // The start screen offers cleaning again a day after this.
        new AppPreferences(this).editor.putLong("cta_pref_clean", System.currentTimeMillis()).commit();
        ((TextView) findViewById(R.id.clean_result)).setText(resultText(this));
        // The button and back share openResultOptions, so both paths leave this screen the same
        // way.
        findViewById(R.id.btnShowResult).setOnClickListener(v -> openResultOptions());
    }

    /** The freed size of the last clean, or the already-clean text when none ran. */
    public static String resultText(Context context) {
        // A sessionTime of 0 selects the nothing-cleaned text; otherwise the formatted size goes
        // into the result string. The method is static, so the options screen shows exactly the
        // same text.
        return CleaningAnimationActivity.sessionTime == 0 ? context.getString(R.string.cleaning_result_nothing)
                : context.getString(R.string.cleaning_result, Analytics.formatSize(CleaningAnimationActivity.cleanedSize));
    }

    /** Finishes, so back from the options screen skips this one. */
    public void openResultOptions() {
        // Finishing right after the start keeps this screen out of the back stack.
        startActivity(new Intent(this, CleaningResultOptionsActivity.class));
        finish();
    }
}
