package mobile.expert.app.ui.temperature;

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

import c.b.c.g_2;

import com.airbnb.lottie.LottieAnimationView;

import f.a.n.e.a.b_2;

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

/**
 * Runs InstalledAppScanTask, whose result goes to ScanCompleteCallback, alongside a 10-second
 * ScanCountDownTimer and a moving app-name panel.
 */
public class TemperatureScanningActivity extends g_2 {
	public static final int NO_FLAG = 0;
	public CountDownTimer progressTimer;
	public Set<String> packagesSeen = new HashSet<>();
	public Set<String> checkedPkgs = new HashSet<>();
	public List<ApplicationInfo> noSystemApps = new ArrayList<ApplicationInfo>();
	public List<ApplicationInfo> systemApps = new ArrayList<ApplicationInfo>();
	public List<ApplicationInfo> runningApps = new ArrayList<ApplicationInfo>();
	public List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
	public List<String> runningPackages= new ArrayList<String>();
	public TextView packageName;
	public RelativeLayout trackWay;
	public PackageManager packageManager;
	public Display display;
	public AnimatedAppPanel movePackageName;
	public AppPreferences prefs;
	public LottieAnimationView anim;

	@Override
	public void onBackPressed() {
		f.a.p.a.G("cool_try_stop");
		// Back does not leave. It opens a cancel dialog that is given progressTimer.
		TemperatureCancelDialog cancelDialog = new TemperatureCancelDialog(progressTimer);
		cancelDialog.show(getSupportFragmentManager(), null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_analyze);
		f.a.p.a.G("cool_screen");
		prefs = new AppPreferences(this);

		// Counts screen openings up to 3. Once the count reaches 3 it is no longer written.
		if (prefs.sharedPreferences.getInt("gift_box_visibility", 0) < 3){
			int giftBoxVisibility = prefs.sharedPreferences.getInt("gift_box_visibility", 0) + 1;
			prefs.editor.putInt("gift_box_visibility", giftBoxVisibility);
			prefs.editor.commit();
		}
		if(Locale.getDefault().toString().equals("en_US")||Locale.getDefault().toString().equals("es_BZ")||Locale.getDefault().toString().equals("en_PW")){

		} else {
		}
		Display display1 = getWindowManager().getDefaultDisplay();
		Objects.requireNonNull(display1);
		display = display1;
		anim = (LottieAnimationView) findViewById(R.id.imgAnim);
		anim.setAnimation("screen_2.json");
		anim.e();

		packageName = (TextView) findViewById(R.id.packageName);
		trackWay= (RelativeLayout) findViewById(R.id.rl_running_track);

		// 10000 ms total with 100 ms ticks gives 100 ticks.
		progressTimer = new ScanCountDownTimer(this, 10000, 100);

		progressTimer.start();

		((ImageView) findViewById(R.id.back)).setOnClickListener(new StopScanClickListener(this));

		packageManager = getPackageManager();
		TypedArray pathsArray = getResources().obtainTypedArray(R.array.path);
		pathsArray.recycle();

		// The lists are emptied before the scan task is created, so it starts from empty
		// collections.
		runningPackages.clear();
		packagesSeen.clear();
		noSystemApps.clear();
		systemApps.clear();
		runningApps.clear();
		packageInfos.clear();

		// Captured right before the task is built and passed to it.
		long launchingTime = System.currentTimeMillis();
		InstalledAppScanTask scanData = new InstalledAppScanTask(this, launchingTime);
		new b_2(scanData)
				.e(f.a.q.a.b)
				.a(f.a.j.a.a.a())
				.c(new ScanCompleteCallback(this));

		movePackageName = new AnimatedAppPanel(this);
		movePackageName.start(trackWay, packageName);

	}

	@Override
	public void onStop() {
		super.onStop();
		// The panel is started only in onCreate.
		movePackageName.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m.a.a.c_2.b().l(this);
	}
}
