/*
 * One screen in the energy saver flow with a single exit. onCreate wires both clickable views to
 * this activity. onClick and onBackPressed then share openDetailedResult, so every way out of the
 * screen leaves by the same path.
 */
package mobile.expert.app.ui.energy_options;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import mobile.expert.app.R;

/**
 * The energy saver's result. Its button, the back arrow and Back go on to
 * EnergyOptionsDetailedResultActivity, the screen with the other tools.
 */
public class EnergyOptionsResultActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_options_result);
        findViewById(R.id.btnShowResult).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Overrides the default finish-on-Back without calling super, so Back never returns to the
     * screen that opened this one.
     */
    @Override
    public void onBackPressed() {
        openDetailedResult();
    }

    @Override
    public void onClick(View v) {
        // No id check is needed, because the result button and the back arrow go to the same
        // place.
        openDetailedResult();
    }

    /**
     * Finishes, so Back from the detailed result skips this screen.
     */
    public final void openDetailedResult() {
        startActivity(new Intent(this, EnergyOptionsDetailedResultActivity.class));
        finish();
    }
}
