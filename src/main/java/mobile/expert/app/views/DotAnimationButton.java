/*
 * Animates a button label by adding dots on a timer that exists only while the view is attached.
 * onAttachedToWindow creates and starts a DotAnimationTimer, onDetachedFromWindow cancels it, and
 * updateDots is the step for one tick. Code that changes the label from outside takes lock and
 * sets originalText to null.
 */
package mobile.expert.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.cta.DotAnimationTimer;

/**
 * A button whose text gains zero to three dots, one more each half second, while it is on screen
 * (DotAnimationTimer drives it).
 */
public class DotAnimationButton extends AppCompatButton {
    public final Object lock = new Object();
    public boolean animating;
    /** The text without dots; null until the timer's next tick captures it. */
    public String originalText;
    public int dotCount;
    public DotAnimationTimer timer;

    public DotAnimationButton(Context context) {
        super(context);
    }

    public DotAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        timer = new DotAnimationTimer(this, Integer.MAX_VALUE, 500);
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }

    public static void updateDots(DotAnimationButton button) {
        // Cycles through 1, 2, 3 and 0, so after three dots the next tick shows the bare text.
        button.dotCount = (button.dotCount + 1) % 4;
        button.setText(button.originalText + "...".substring(0, button.dotCount));
    }
}
