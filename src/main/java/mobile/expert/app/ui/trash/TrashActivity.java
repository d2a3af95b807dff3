/*
 * Runs a timed cleaning screen. It loads a banner ad for users for whom SettingsUtils.isNotVip()
 * is true and shows a logo for everyone else. A countdown then fills a progress bar and swaps the
 * message text at fixed steps. When the countdown ends, the result is set to OK and the close
 * button becomes clickable; until then, Back does nothing.
 */
package mobile.expert.app.ui.trash;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mobile.expert.app.R;
import mobile.expert.app.models.SettingsUtils;

public class TrashActivity extends Activity {

    private TextView tvTitle, tvText;
    private Button button;
    private AdRequest adRequest;
    private AdView mAdView;
    private ProgressBar progressBar;
    private CountDownTimer countDownTimer;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);

        mAdView = findViewById(R.id.adViewTrash);
        ImageView imgLogo = findViewById(R.id.imgLogo);
        if(SettingsUtils.isNotVip()) {
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }  else {
            mAdView.setVisibility(View.INVISIBLE);
            imgLogo.setVisibility(View.VISIBLE);
        }

        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_message);
        button = findViewById(R.id.button);
        progressBar = findViewById(R.id.progressBar);

        tvText.setText(R.string.trash_list_item_1);

        // 6300 ms at 60 ms per tick gives about 105 ticks, and count goes up by one per tick. The
        // guard below keeps the progress bar from going past 100 for the last few ticks.
        countDownTimer = new CountDownTimer(6300, 60) {

            public void onTick(long millisUntilFinished) {
                if(count <= 100)
                    progressBar.setProgress(count);
                // The message changes once count reaches 33 and again at 66, roughly a third and
                // two thirds of the way through.
                switch (count) {
                    case 33: tvText.setText(R.string.trash_list_item_2);
                        break;
                    case 66: tvText.setText(R.string.trash_list_item_3);
                        break;
                }
                count++;
            }

            public void onFinish() {
                tvText.setText(R.string.text_done);
                progressBar.setProgress(100);
                // Forcing count to 100 lets onBackPressed accept Back even if fewer ticks fired
                // than expected.
                count = 100;
                button.setClickable(true);
                setResult(Activity.RESULT_OK);
            }
        }.start();

        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Setting the listener makes the button clickable, so it is locked after; onFinish
        // unlocks it.
        button.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer from calling onTick or onFinish on the views of a destroyed
        // activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until count equals 100. Count gets there either through the ticks or
        // when onFinish sets it.
        if(count == 100) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
