/*
 * Shows the outcome of a cooling run. onCreate records the "cta_pref_cool" time. If more than
 * three hours have passed since the time in "artificially_cool", it lowers
 * BatteryTempReceiver.batteryTemperature by a percentage, stores the lowered value and the new
 * cooling time, and shows the drop; otherwise it shows an already-cooled message. proceed, also
 * run on back press, then either restarts MainActivity in a fresh task or opens the options screen
 * with the result text.
 */
package mobile.expert.app.ui.temperature;

import common.core.util.Analytics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppPreferences;

import app.ui.temperature.listeners.ResultBackClickListener;
import app.ui.temperature.listeners.ResultButtonClickListener;
import app.util.StartCtaProvider;

import java.util.LinkedList;
import java.util.Locale;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;

public class TemperatureResultActivity extends AppCompatActivity {

	/**
	 * Set when no drop is shown; proceed then returns to the main screen instead of opening the
	 * options screen.
	 */
	public boolean cooled = false;
	public AppPreferences prefs;
	private LinkedList<String> junk_items = new LinkedList<String>();

	@Override
	public void onBackPressed() {
		proceed();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Analytics.logEvent("cool_result_scr");

		prefs = new AppPreferences(this);
		StartCtaProvider.DataHolder ctaHolder = StartCtaProvider.DataHolder.create(this);
		long ctaTime = System.currentTimeMillis();
		AppPreferences ctaPrefs = ctaHolder.preferences;
		ctaPrefs.editor.putLong("cta_pref_cool", ctaTime);
		ctaPrefs.editor.commit();

		setContentView(R.layout.activity_temperature_result);

		((ImageView) findViewById(R.id.back)).setOnClickListener(new ResultBackClickListener(this));
		Button btnResult = (Button) findViewById(R.id.results);
		btnResult.setOnClickListener(new ResultButtonClickListener(this));
		TextView txtResult = (TextView) findViewById(R.id.cool_result);
		long lastCoolTime = prefs.sharedPreferences.getString("artificially_cool", "").length() > 0 ? Long.parseLong(prefs.sharedPreferences.getString("artificially_cool", "")) : 0;
		// The same three locales as elsewhere decide Fahrenheit.
		boolean inFarenhight = (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW"));
		BatteryTempReceiver.initTemperature(inFarenhight, this);

		int dropInTemperature = 0;

		// A lastCoolTime of 0, meaning nothing was stored, always passes to the cooling branch.
		if(System.currentTimeMillis()-lastCoolTime <= 3*60*60*1000){//not 3 hours
			dropInTemperature = 0;
		} else {//3 hours - can cool
			if(inFarenhight){
				// Integer arithmetic truncates. In Fahrenheit a reading of 40 shows a drop of 12
				// while the stored value becomes 40 − 6 = 34; in Celsius 35 shows a drop of 3 and
				// becomes 32.
				dropInTemperature = (BatteryTempReceiver.batteryTemperature*30)/100;
				BatteryTempReceiver.batteryTemperature = BatteryTempReceiver.batteryTemperature - (BatteryTempReceiver.batteryTemperature*15)/100;
			} else {
				dropInTemperature = (BatteryTempReceiver.batteryTemperature*10)/100;
				BatteryTempReceiver.batteryTemperature = BatteryTempReceiver.batteryTemperature - dropInTemperature;
			}
			// The lowered value and the new cooling time are stored. "artificially_cool" holds the
			// string timestamp that starts the next 3-hour window, both here and in
			// TemperatureFragment.
			prefs.editor.putInt("cooledTemperatureBattery", BatteryTempReceiver.batteryTemperature);
			prefs.editor.commit();
			prefs.editor.putString("artificially_cool", String.valueOf(System.currentTimeMillis()));
			prefs.editor.commit();
			prefs.editor.putLong("temperature_menu_notification", System.currentTimeMillis());
			prefs.editor.commit();
			BatteryTempReceiver.initTemperature(inFarenhight, this);
		}


		// A drop of 0 also comes from small readings, e.g. a Celsius 9 gives 9 × 10 / 100 = 0,
		// which is shown as already cooled.
		if(dropInTemperature == 0){
			cooled = true;
			txtResult.setVisibility(View.GONE);
			TextView txtStatus = (TextView) findViewById(R.id.cool_result_success);
			txtStatus.setText(R.string.cool_result_already_cooled);
			btnResult.setText(R.string.proceed_to_main_screen);
		}else {
			String txt = "";
			if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW")) {
				txt = dropInTemperature + " " + "F";
			} else {
				txt = dropInTemperature + " " + "°C";
			}
			txtResult.setText(String.format(getString(R.string.cool_result), txt));
		}
	}

	public final void proceed() {
		if(cooled){
			Intent mainIntent = new Intent(TemperatureResultActivity.this, MainActivity.class);
			// NEW_TASK with CLEAR_TASK drops the whole back stack, so MainActivity is left alone
			// in a new task.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
			finish();
		} else {
			Intent resultIntent = new Intent(TemperatureResultActivity.this, TemperatureResultOptionsActivity.class);
			// Passes the shown result line on for the options screen to display; this activity
			// stays open beneath it.
			resultIntent.putExtra("text", ((TextView) findViewById(R.id.cool_result)).getText().toString() );
			startActivity(resultIntent);
		}
	}
}
