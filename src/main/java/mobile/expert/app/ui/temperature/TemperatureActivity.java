/*
 * Plays a short animation for each app icon named in the intent's "list" extra, one icon at a
 * time, and finishes with RESULT_OK after the last one. onCreate turns the package names into
 * icons through the PackageManager and starts a countdown that fills a percent label. onResume
 * starts the chain with the first icon, and each animation's end listener advances currentIndex
 * and starts the next. The label timer and the icon chain run side by side and are sized to end at
 * about the same time; onDestroy cancels the timer.
 */
package mobile.expert.app.ui.temperature;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.R;

public class TemperatureActivity extends Activity {

	public FrameLayout container;
	ArrayList<Drawable> all_icons = new ArrayList<Drawable>();
	public List<Drawable> icons = new ArrayList<Drawable>();
	public List<String> packageNames = new ArrayList<String>();
	public PackageManager packageManager;
	public float screenWidth;

	/**
	 * Index into icons of the icon now on screen; only the animation end listener advances it.
	 */
	public int currentIndex=0;
	/**
	 * Counts timer ticks; the label shows the value only while it is at most 100.
	 */
	public int percent = 0;
	public TextView txtTimer;
	public CountDownTimer timer;
	/**
	 * Replaces the container's content with one square icon of width/6 and animates it. For width
	 * 1080 the icon is 180 px, slides 720 px right, then moves 300 px down while fading out.
	 */
	public final void animateIcon(final Drawable drawable, final float width) {


		container.removeAllViews();

		final AnimatorSet mAnimationSet = new AnimatorSet();

		mAnimationSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Chains by recursion through the listener: the next icon starts only when this
				// set ends, and the activity finishes after the last icon.
				currentIndex++;

				if(currentIndex<icons.size()){
					animateIcon(icons.get(currentIndex), width);
				}else {
					setResult(RESULT_OK);
					finish();
				}

			}


			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
				
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width/6, (int)width/6,1.0f);
		
		final ImageView view = new ImageView(this);
		view.setLayoutParams(params);
		view.setImageDrawable(drawable);
		container.addView(view);

		float endPositionX = width / 3 * 2;
		float endPositionY = 300;



		ObjectAnimator transX = ObjectAnimator.ofFloat(view, "translationX", endPositionX);
		ObjectAnimator transY = ObjectAnimator.ofFloat(view, "translationY", endPositionY);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		
		transX.setDuration(800);
		transY.setDuration(400);
		fadeOut.setDuration(400);
		
		// transY and fadeOut both start once transX ends, so each icon takes 800 + 400 = 1200 ms,
		// the figure the timer uses.
		mAnimationSet.play(transX).before(transY).before(fadeOut);
		mAnimationSet.start();

	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored unless currentIndex is exactly 100.
		if(currentIndex==100){
			setResult(RESULT_OK);
			finish();
		}
	}


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature);
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		screenWidth = size.x;
		

		packageManager = getPackageManager();
		container = (FrameLayout) findViewById(R.id.fl_container);
		txtTimer = (TextView) findViewById(R.id.tv_timer);

		List<String> packages = (ArrayList<String>) getIntent().getSerializableExtra("full_list");
		packageNames = (ArrayList<String>) getIntent().getSerializableExtra("list");
		// Names that don't resolve are skipped, so icons can be shorter than packageNames. The
		// extra must be present, since iterating a null list throws.
		for(String app: packageNames){
			try {
				Drawable icon = packageManager.getApplicationIcon(app);
				icons.add(icon);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// With no icon there is nothing to play, so the screen ends at once.
		if (icons.isEmpty()) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		// The total is 1200 ms per icon, as each icon's animation takes, plus 500. The tick interval
		// is one hundredth of the per-icon part, giving 100 ticks by the last icon's end, e.g. 5
		// icons gives 6500 ms with a tick every 60 ms.
		timer = new CountDownTimer(icons.size()*1200 + 500, icons.size()*1200 / 100) {
			@Override
			public void onTick(long millisUntilFinished) {

				// Ticks can carry percent past 100, so the label is capped here and onFinish sets
				// the final 100%.
				if (percent <= 100) {
					txtTimer.setText(percent + "%");
				}

				percent += 1;
			}

			@Override
			public void onFinish() {
				txtTimer.setText(100 + "%");
			}
		}.start();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The container holds the current icon once the chain has started, so a later resume
		// leaves the running chain alone.
		if(icons.size()>0 && container.getChildCount()==0)animateIcon(icons.get(0), screenWidth);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// timer stays null when onCreate returned early with no icons.
		if (timer != null) timer.cancel();
	}
}
