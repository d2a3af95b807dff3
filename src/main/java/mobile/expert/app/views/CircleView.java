/*
 * A LinearLayout compound view that inflates circle_layout and shows a value text over one bold
 * ring and three thin rings that pulse. setColor chooses the tint and animation timing for a Color
 * and then restarts the pulses. startAnimation starts the three thin rings at staggered times,
 * each growing while fading. Each ring then resets itself and repeats forever from its own end
 * action. Every constructor calls init, which sets the view fields the other methods rely on.
 */
package mobile.expert.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import mobile.expert.app.R;

public class CircleView extends LinearLayout {

    /**
     * These default timings stay in use until setColor replaces them.
     */
    private int animationDelay = 350;
    private int animationDuration = 700;
    private float animationScale = 1.45f;

    private TextView txtValue;
    private ImageView lineBold, lineAnimation1, lineAnimation2, lineAnimation3;

    public enum Color {
        GREEN, YELLOW, RED;
    }

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * With the default delay of 350 ms, the rings start at 350, 700 and 1400 ms. With GREEN's 900
     * ms they start at 900, 1800 and 3600 ms.
     */
    public void startAnimation() {
        lineAnimation1.clearAnimation();
        lineAnimation2.clearAnimation();
        lineAnimation3.clearAnimation();
        startDefaultAnimation(lineAnimation1, animationDuration, animationDelay);
        startDefaultAnimation(lineAnimation2, animationDuration, animationDelay * 2);
        startDefaultAnimation(lineAnimation3, animationDuration, animationDelay * 4);
    }

    /**
     * Each cycle scales the ring up to animationScale and fades it to 0.1 alpha. The scale is read
     * from the field on every cycle, but the duration is the value passed in on the first call.
     */
    private void startDefaultAnimation(final View view, final long animationDuration, long delay) {
        view.animate()
                .setStartDelay(delay)
                .scaleX(animationScale)
                .scaleY(animationScale)
                .alpha(0.1f)
                .setDuration(animationDuration)
                .withEndAction(() -> {
                    Log.i("123", "endAnimation " + view.getId());
                    resetViewSpecifications(view);
                    // Later cycles wait a full duration before starting. For RED that means each
                    // ring waits 1050 ms, then pulses for 1050 ms.
                    startDefaultAnimation(view, animationDuration, animationDuration);
                });
    }

    /**
     * Restores full size and opacity so the next pulse starts from the ring's resting look.
     */
    private void resetViewSpecifications(View viewForAnimate) {
        viewForAnimate.setScaleX(1f);
        viewForAnimate.setScaleY(1f);
        viewForAnimate.setAlpha(1f);
    }

    private void init() {
        View.inflate(getContext(), R.layout.circle_layout, this);
        txtValue = findViewById(R.id.txtValue);
        lineBold = findViewById(R.id.lineBold);
        lineAnimation1 = findViewById(R.id.lineThinkAnimation1);
        lineAnimation2 = findViewById(R.id.lineThinkAnimation2);
        lineAnimation3 = findViewById(R.id.lineThinkAnimation3);
    }

    /**
     * GREEN gives the slowest and smallest pulse and RED the fastest and largest. A null colour
     * throws at color.name().
     */
    public void setColor(Color color) {
        if (color.name().equals(Color.GREEN.name())) {
            animationDelay = 900;
            animationScale = 1.15f;
            animationDuration = 1800;
            txtValue.setTextColor(getResources().getColor(R.color.color_green_circle));
            lineBold.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_green_circle));
            lineAnimation1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_green_circle));
            lineAnimation2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_green_circle));
            lineAnimation3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_green_circle));
        } else if (color.name().equals(Color.YELLOW.name())) {
            animationDelay = 660;
            animationScale = 1.25f;
            animationDuration = 1425;
            txtValue.setTextColor(getResources().getColor(R.color.color_yellow_circle));
            lineBold.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_yellow_circle));
            lineAnimation1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_yellow_circle));
            lineAnimation2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_yellow_circle));
            lineAnimation3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_yellow_circle));
        } else if (color.name().equals(Color.RED.name())) {
            animationDelay = 525;
            animationScale = 1.35f;
            animationDuration = 1050;
            txtValue.setTextColor(getResources().getColor(R.color.color_red_circle));
            lineBold.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_red_circle));
            lineAnimation1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_red_circle));
            lineAnimation2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_red_circle));
            lineAnimation3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_red_circle));
        }
        // Restarting the rings here starts them with the newly set delay and duration.
        startAnimation();
    }

    /**
     * Only the text changes here; the colour and animation stay as they are.
     */
    public void setValue(String value){
        txtValue.setText(value);
    }

}
