/*
 * Follow-up screen after a cooling result. It repeats the result line from the "text" extra, which
 * TemperatureResultActivity.proceed supplies, and wires each button to a listener that receives
 * this activity. Back press, and goToMainMenu wherever it is called from, restart MainActivity in
 * a fresh task.
 */
package mobile.expert.app.ui.temperature;

import common.core.util.Analytics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppPreferences;

import app.ui.temperature.listeners.AppManagerGuideClickListener;
import app.ui.temperature.listeners.CleanGuideClickListener;
import app.ui.temperature.listeners.NotificationGuideClickListener;
import app.ui.temperature.listeners.OptimizeGuideClickListener;
import app.ui.temperature.listeners.ResultOptionsBackClickListener;
import app.ui.temperature.listeners.ResultOptionsMainClickListener;
import app.ui.temperature.listeners.SetModeGuideClickListener;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

public class TemperatureResultOptionsActivity extends AppCompatActivity {

	public AppPreferences prefs;

	@Override
	public void onBackPressed() {
		goToMainMenu();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_result_options);
		prefs = new AppPreferences(this);

		Analytics.logEvent("cool_resultopt_scr");

		((ImageView) findViewById(R.id.back)).setOnClickListener(new ResultOptionsBackClickListener(this));

		// Shows the extra as given; this screen reads nothing else from the result screen.
		String previousText = getIntent().getStringExtra("text");
		((TextView) findViewById(R.id.cool_result)).setText(previousText);

		((Button) findViewById(R.id.main_menu)).setOnClickListener(new ResultOptionsMainClickListener(this));

		((Button) findViewById(R.id.boost)).setOnClickListener(new OptimizeGuideClickListener(this));
		((Button) findViewById(R.id.space)).setOnClickListener(new AppManagerGuideClickListener(this));
		((Button) findViewById(R.id.battery)).setOnClickListener(new SetModeGuideClickListener(this));
		((Button) findViewById(R.id.junk)).setOnClickListener(new CleanGuideClickListener(this));
		((Button) findViewById(R.id.spam)).setOnClickListener(new NotificationGuideClickListener(this));
	}

	/**
	 * Clearing the task also removes TemperatureResultActivity, which stays open beneath this
	 * screen.
	 */
	public final void goToMainMenu() {
		Intent mainIntent = new Intent(TemperatureResultOptionsActivity.this, MainActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainIntent);
		finish();
	}

}
