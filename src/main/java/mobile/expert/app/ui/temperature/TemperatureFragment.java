/*
 * Shows the battery reading held in BatteryTempReceiver.batteryTemperature as a status screen and
 * lets the user start a scan. updateUi chooses one of four looks (no reading, hot, normal, good)
 * from the reading, the two thresholds, the artificiallyCooled flag and the time since the last
 * cooling stored in prefs. It runs when the view is created, on each battery broadcast seen by
 * batteryReceiver, and on each ScaleConfig event from EventBus. Both registrations are undone in
 * onDestroyView. startScanning opens TemperatureScanningActivity, either at once when
 * Analytics.fromCoolCpuGuide is set or through the optimize button's listener.
 */
package mobile.expert.app.ui.temperature;

import common.core.util.Analytics;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.airbnb.lottie.LottieAnimationView;

import app.AppPreferences;
import j.a.a.data.ScaleConfig;

import app.ui.base.BaseLayoutFragment;
import app.ui.temperature.listeners.TemperatureFragmentClickListener;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.services.BatteryTempReceiver;

public class TemperatureFragment extends BaseLayoutFragment {
	/**
	 * A batteryTemperature of exactly 0 is treated as no reading.
	 */
	public static final int NO_TEMP_DATA = 0;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_temperature;
	}

	public LottieAnimationView coolingAnimation;
	public LottieAnimationView indicatorAnimation;
	public TextView txtTemperature;
	public TextView descTitle;
	public TextView txtStatus;
	public TextView txtStatusDesc;
	public Button btnTemperatureOpt;

	public AppPreferences prefs;
	public long lastCoolTime;

	/**
	 * Thresholds in the same units as batteryTemperature: a reading of at least 31 is hot, from 26
	 * up to but not including 31 is normal, and anything lower is good.
	 */
	public float temp_hot_point = 31;
	public float temp_normal_point = 26;

	/**
	 * Ignores the intent's contents and only redraws from the shared reading.
	 */
	public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUi();

		}
	};

	/**
	 * Only MODE_ALLOWED counts as granted; MODE_DEFAULT and every other mode return false.
	 */
	public final boolean hasUsageStatsPermission() {
		AppOpsManager appOps = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), requireActivity().getPackageName());
		return (mode == AppOpsManager.MODE_ALLOWED) ;
	}



	/**
	 * The hot and normal looks need the reading in range, artificiallyCooled unset and more than 3
	 * hours (10,800,000 ms) since lastCoolTime. Otherwise any nonzero reading falls to the good
	 * look, whatever its value. Both animations are replayed at the end with their new assets.
	 */
	public final void updateUi(){
		if (BatteryTempReceiver.batteryTemperature == NO_TEMP_DATA ) {
			// The en_US, es_BZ and en_PW locales get Fahrenheit. With no reading a fixed text is
			// shown, and txtStatus and txtStatusDesc keep whatever text they had before.
			if(Locale.getDefault().toString().equals("en_US")||Locale.getDefault().toString().equals("es_BZ")||Locale.getDefault().toString().equals("en_PW")){
				txtTemperature.setText("80F");
			} else {
				txtTemperature.setText("32C");
			}
			descTitle.setText(R.string.temperature_desc_title_success);
			descTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_fine_temp), null);
			coolingAnimation.setAnimation("green_cpu.json");
			indicatorAnimation.setAnimation("indicator_temperature_green.json");
			txtTemperature.setTextColor(getResources().getColor(R.color.color_green_circle));
		}else if(BatteryTempReceiver.batteryTemperature >= temp_hot_point && !BatteryTempReceiver.artificiallyCooled
				&& (System.currentTimeMillis()-lastCoolTime)>(3*60*60*1000)){
			if(Locale.getDefault().toString().equals("en_US")||Locale.getDefault().toString().equals("es_BZ")||Locale.getDefault().toString().equals("en_PW")){
				// Converts Celsius to Fahrenheit and rounds it, e.g. 35 gives 9/5 × 35 + 32 = 95,
				// shown as "95 F".
				txtTemperature.setText(Math.round(Math.round((9 / (float)5) * BatteryTempReceiver.batteryTemperature + 32)) + " F");
			}else {
				txtTemperature.setText(Math.round(BatteryTempReceiver.batteryTemperature) + "C");
			}
			coolingAnimation.setAnimation("red_cpu.json");
			txtTemperature.setTextColor(getResources().getColor(R.color.color_red_circle));
			descTitle.setText(getString(R.string.temperature_desc_cold));
			descTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_overheat_temp), null);
			indicatorAnimation.setAnimation("indicator_temperature_red.json");
			txtStatus.setText(getString(R.string.temperature_status_hot));
			txtStatusDesc.setText(Html.fromHtml(getString(R.string.temperature_status_desc_hot)));
		} else if(BatteryTempReceiver.batteryTemperature >= temp_normal_point && BatteryTempReceiver.batteryTemperature < temp_hot_point && !BatteryTempReceiver.artificiallyCooled
				&& (System.currentTimeMillis()-lastCoolTime)>(3*60*60*1000)){
			// Reached for readings from temp_normal_point up to just below temp_hot_point.
			if(Locale.getDefault().toString().equals("en_US")||Locale.getDefault().toString().equals("es_BZ")||Locale.getDefault().toString().equals("en_PW")){
				txtTemperature.setText(Math.round(Math.round((9 / (float)5) * BatteryTempReceiver.batteryTemperature + 32)) + " F");
			}else {
				txtTemperature.setText(Math.round(BatteryTempReceiver.batteryTemperature) + "C");
			}
			coolingAnimation.setAnimation("orange_cpu.json");
			txtTemperature.setTextColor(getResources().getColor(R.color.color_yellow_circle));
			descTitle.setText(R.string.temperature_desc_title_success);
			descTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_fine_temp), null);
			indicatorAnimation.setAnimation("indicator_temperature_yellow.json");
			txtStatus.setText(getString(R.string.temperature_status_normal));
			txtStatusDesc.setText(Html.fromHtml(getString(R.string.temperature_status_desc_normal)));
		} else {
			// Also reached by a hot or normal reading within 3 hours of a cooling or while
			// artificiallyCooled is set.
			if(Locale.getDefault().toString().equals("en_US")||Locale.getDefault().toString().equals("es_BZ")||Locale.getDefault().toString().equals("en_PW")){
				txtTemperature.setText(Math.round(Math.round((9 / (float) 5) * BatteryTempReceiver.batteryTemperature + 32)) + " F");
			} else {
				txtTemperature.setText(Math.round(BatteryTempReceiver.batteryTemperature) + "C");
			}
			descTitle.setText(R.string.temperature_desc_title_success);
			descTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_fine_temp), null);
			coolingAnimation.setAnimation("green_cpu.json");
			txtTemperature.setTextColor(getResources().getColor(R.color.color_green_circle));
			indicatorAnimation.setAnimation("indicator_temperature_green.json");
			txtStatus.setText(getString(R.string.temperature_status_good));
			txtStatusDesc.setText(Html.fromHtml(getString(R.string.temperature_status_desc_good)));
		}
		coolingAnimation.playAnimation();
		indicatorAnimation.playAnimation();
	}

	@Subscribe
	public void onEvent(ScaleConfig s){
		updateUi();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {

		// This is paired with unregister in onDestroyView.
		EventBus.getDefault().register(this);

		// Only three views are bound here. updateUi also needs descTitle, txtStatus and
		// txtStatusDesc, which onViewCreated binds before its first call to it.
		View rootView = inflater.inflate(R.layout.fragment_temperature, container, false);

		coolingAnimation = (LottieAnimationView) rootView.findViewById(R.id.btnCooling);
		indicatorAnimation = (LottieAnimationView) rootView.findViewById(R.id.indCool);
		txtTemperature = (TextView) rootView.findViewById(R.id.txtTemperature);

		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		Analytics.logEvent("Banner_Bottom");
		Navigation.findNavController(view);

		if (Locale.getDefault().toString().equals("en_US") || Locale.getDefault().toString().equals("es_BZ") || Locale.getDefault().toString().equals("en_PW")) {

		} else {

		}
		((MainActivity) requireActivity()).setToolbarTitle(R.string.temperature_tv_boost);
		prefs = new AppPreferences(requireContext());
		descTitle = (TextView) view.findViewById(R.id.desc_temperature_title);
		btnTemperatureOpt = (Button) view.findViewById(R.id.btn_temperature_optimiz);
		txtStatus = (TextView) view.findViewById(R.id.txtStatus);
		txtStatusDesc = (TextView) view.findViewById(R.id.txtStatusDesc);
		
		// commit writes synchronously, and the flag is set again on every view creation.
		prefs.editor.putBoolean("cleaner_show_dialog_after_fragment", true);
		prefs.editor.commit();
		String artificially_cooled = prefs.sharedPreferences.getString("artificially_cool", "");
		// lastCoolTime is the millisecond time that TemperatureResultActivity stores as a string.
		// An empty value gives 0, which always counts as more than 3 hours ago.
		lastCoolTime = artificially_cooled.length() > 0 ? Long.valueOf(prefs.sharedPreferences.getString("artificially_cool", "")) : 0;
		// The flag is cleared before scanning, so one request leads to one scan and a recreated
		// view doesn't scan again.
		if(Analytics.fromCoolCpuGuide) {
			Analytics.fromCoolCpuGuide = false;
			startScanning();
		}
		btnTemperatureOpt.setOnClickListener(new TemperatureFragmentClickListener(this));

		Log.d("setSuppScreen", "TemperatureFragment 185");
		((MainActivity) requireActivity()).analytics.setCurrentScreen(requireActivity(), "Temperature", null);
		Log.d("setSuppScreen", "TemperatureFragment 187");
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
		ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// ACTION_BATTERY_CHANGED is sticky, so the receiver is also called with the last battery
		// intent soon after registering. The receiver is tied to the activity and removed in
		// onDestroyView.
		requireActivity().registerReceiver(batteryReceiver, ifilter);

		updateUi();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Animations stop while the screen is hidden; onResume starts them again.
		coolingAnimation.cancelAnimation();
		indicatorAnimation.cancelAnimation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		coolingAnimation.playAnimation();
		// A repeat count of 9999 keeps both animations going while the screen is visible.
		coolingAnimation.setRepeatCount(9999);
		indicatorAnimation.setRepeatCount(9999);
		indicatorAnimation.playAnimation();
}


	@Override
	public void onDestroyView() {
		// Undoes the registrations made in onCreateView and onViewCreated, so each new view
		// registers exactly once.
		EventBus.getDefault().unregister(this);
		requireActivity().unregisterReceiver(batteryReceiver);
		super.onDestroyView();
	}

	/**
	 * Records the menu reminder time only when usage-stats access is granted (the result screen
	 * records the cooling itself), but opens the scanning screen either way.
	 */
	public final void startScanning(){
		if(hasUsageStatsPermission()){
			prefs.editor.putLong("temperature_menu_notification", System.currentTimeMillis());
			prefs.editor.commit();
		}
		Intent scanningIntent = new Intent(getContext(), TemperatureScanningActivity.class);
		startActivity(scanningIntent);
	}


}
