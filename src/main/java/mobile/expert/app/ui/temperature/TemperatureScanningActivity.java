/*
 * Scanning screen opened by TemperatureFragment. onCreate starts a Lottie animation, a
 * ScanCountDownTimer, an InstalledAppScanTask run off the main thread with ScanCompleteCallback
 * delivered back on it, and an AnimatedAppPanel slideshow over trackWay and packageName. These
 * helpers each receive the activity itself, and its public collections are emptied just before the
 * task starts. Back press shows a cancel dialog holding progressTimer. The slideshow stops in
 * onStop and restarts in onRestart, and onDestroy cancels the timer.
 */
package mobile.expert.app.ui.temperature;

import common.core.util.Analytics;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.AppPreferences;

import app.ui.dialog.TemperatureCancelDialog;
import app.ui.temperature.listeners.InstalledAppScanTask;
import app.ui.temperature.listeners.ScanCompleteCallback;
import app.ui.temperature.listeners.ScanCountDownTimer;
import app.ui.temperature.listeners.StopScanClickListener;
import app.util.AnimatedAppPanel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import mobile.expert.app.R;

public class TemperatureScanningActivity extends AppCompatActivity {
	public CountDownTimer progressTimer;
	public Set<String> seenPackages = new HashSet<>();
	public Set<String> checkedPackages = new HashSet<>();
	public List<ApplicationInfo> cachedApps = new ArrayList<ApplicationInfo>();
	public List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
	public List<ApplicationInfo> junkApps = new ArrayList<ApplicationInfo>();
	public List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
	public List<String> packageNames= new ArrayList<String>();
	public TextView packageName;
	public RelativeLayout trackWay;
	public PackageManager packageManager;
	public Display display;
	public AnimatedAppPanel movePackageName;
	public AppPreferences prefs;
	public LottieAnimationView anim;

	@Override
	public void onBackPressed() {
		Analytics.logEvent("cool_try_stop");
		TemperatureCancelDialog cancelDialog = new TemperatureCancelDialog(progressTimer);
		cancelDialog.show(getSupportFragmentManager(), null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_analyze);
		Analytics.logEvent("cool_screen");
		prefs = new AppPreferences(this);

		// Counts visits up to 3: a stored 0 becomes 1, then 2, then 3, after which the value stays
		// at 3.
		if (prefs.sharedPreferences.getInt("gift_box_visibility", 0) < 3){
			int giftBoxVisibility = prefs.sharedPreferences.getInt("gift_box_visibility", 0) + 1;
			prefs.editor.putInt("gift_box_visibility", giftBoxVisibility);
			prefs.editor.commit();
		}
		if(Locale.getDefault().toString().equals("en_US")||Locale.getDefault().toString().equals("es_BZ")||Locale.getDefault().toString().equals("en_PW")){

		} else {
		}
		// requireNonNull throws at once if the window has no default display, rather than later
		// when display is used.
		display = Objects.requireNonNull(getWindowManager().getDefaultDisplay());
		anim = (LottieAnimationView) findViewById(R.id.imgAnim);
		anim.setAnimation("screen_2.json");
		anim.playAnimation();

		packageName = (TextView) findViewById(R.id.packageName);
		trackWay= (RelativeLayout) findViewById(R.id.rl_running_track);

		// The timer is kept in a field so that the cancel dialog shown on back press, and
		// onDestroy, can stop it.
		progressTimer = new ScanCountDownTimer(this, 10000, 100);

		progressTimer.start();

		((ImageView) findViewById(R.id.back)).setOnClickListener(new StopScanClickListener(this));

		packageManager = getPackageManager();
		TypedArray pathsArray = getResources().obtainTypedArray(R.array.path);
		pathsArray.recycle();

		// The collections are emptied before the scan task is created, so the task starts from
		// empty collections.
		packageNames.clear();
		seenPackages.clear();
		cachedApps.clear();
		installedApps.clear();
		junkApps.clear();
		packageInfos.clear();

		long launchingTime = System.currentTimeMillis();
		InstalledAppScanTask scanData = new InstalledAppScanTask(this, launchingTime);
		// The scan action runs on an io thread and ScanCompleteCallback runs on the main thread,
		// so the callback may touch views.
		Completable.fromAction(scanData)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ScanCompleteCallback(this));

		movePackageName = new AnimatedAppPanel(this);
		movePackageName.startSlideshow(trackWay, packageName);

	}

	@Override
	public void onStop() {
		super.onStop();
		// The panel is started in onCreate and again in onRestart.
		movePackageName.stopSlideshow();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		movePackageName.startSlideshow(trackWay, packageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the screen is gone.
		progressTimer.cancel();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}
}
