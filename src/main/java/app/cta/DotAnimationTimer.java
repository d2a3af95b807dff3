/*
 * Drives the dot animation on a button: each tick runs under the button's lock, remembers the
 * button's text the first time it can, and then asks the button to redraw its dots.
 */
package app.cta;

import android.os.CountDownTimer;

import mobile.expert.app.views.DotAnimationButton;

public class DotAnimationTimer extends CountDownTimer {
    public final DotAnimationButton button;

    public DotAnimationTimer(DotAnimationButton button,  long millisInFuture,  long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The lock keeps the animating flag, originalText and the dot update from interleaving
        // with other code that uses the same lock.
        synchronized (button.lock) {
            this.button.animating = true;

            // The text is captured only once, so dots added on earlier ticks never become part of
            // the remembered text.
            if (this.button.originalText == null) {
                this.button.originalText = this.button.getText() != null ? this.button.getText().toString() : null;
            }

            // While no text is available, animating stays true and no dots are drawn until a later
            // tick finds text.
            if (this.button.originalText != null) {
                DotAnimationButton.updateDots(this.button);
                this.button.animating = false;
            }
        }
    }

    @Override
    public void onFinish() {

    }
}
