/*
 * Moves a seven-step icon animation forward by one step for each value received, with the current
 * step held in slider.slideDirection. In steps 1 to 6 the head of slider.apps gets a new
 * ImageView, saved in the slider field for that step, added to the container, slid to its offset,
 * and then removed from the list. Step 7 slides the six saved icons by the whole container width
 * and sets the counter back to 1, leaving the list untouched. All of this state lives on the
 * slider and is changed in place.
 */
package app.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ThumbnailFlyOutConsumer implements io.reactivex.functions.Consumer<Object> {
    /**
     * Supplies the shared list, step counter, icon fields and slideIcon that each step uses.
     */
    public final AnimatedAppPanel slider;
    public final RelativeLayout container;
    public final TextView label;

    public ThumbnailFlyOutConsumer(AnimatedAppPanel slider, RelativeLayout rl, TextView tv) {
        this.slider = slider;
        this.container = rl;
        this.label = tv;
    }

    @Override
    public final void accept(Object obj) {
        // An empty list skips the whole step, label included, so step 7 waits as well until the
        // list holds an app.
        if (!slider.apps.isEmpty()) {
            // Taken from the current container height each time: a height of 110 gives 80-pixel
            // square icons.
            slider.iconSize = container.getHeight() - 30;
            slider.iconLayoutParams = new LinearLayout.LayoutParams(slider.iconSize, slider.iconSize);
            // Names the app about to be placed; at step 7 this is the next app, which is not
            // removed.
            label.setText(slider.apps.get(0).name);
            // Each step adds the next icon one slot further left; step 7 slides all icons out
            switch (slider.slideDirection) {
                case 1: {
                    slider.firstIcon = new ImageView(slider.context);
                    slider.firstIcon.setImageDrawable(slider.apps.get(0).icon);
                    slider.firstIcon.setLayoutParams(slider.iconLayoutParams);
                    container.addView(slider.firstIcon);
                    // Step n passes -(width - n × (iconSize + 10)); for a 400-pixel width and
                    // 80-pixel icons step 1 passes -310.
                    slider.slideIcon(slider.firstIcon, -(container.getWidth() - slider.iconSize - 10));
                    slider.slideDirection = slider.slideDirection + 1;
                    // After removal apps.get(0) is the app for the next step.
                    slider.apps.remove(0);
                    break;
                }
                case 2: {
                    slider.secondIcon = new ImageView(slider.context);
                    slider.secondIcon.setImageDrawable(slider.apps.get(0).icon);
                    slider.secondIcon.setLayoutParams(slider.iconLayoutParams);
                    container.addView(slider.secondIcon);
                    // In the same example -(400 - 160 - 20) = -220.
                    slider.slideIcon(slider.secondIcon, -(container.getWidth() - slider.iconSize * 2 - 20));
                    slider.slideDirection = slider.slideDirection + 1;
                    slider.apps.remove(0);
                    break;
                }
                case 3: {
                    slider.thirdIcon = new ImageView(slider.context);
                    slider.thirdIcon.setImageDrawable(slider.apps.get(0).icon);
                    slider.thirdIcon.setLayoutParams(slider.iconLayoutParams);
                    container.addView(slider.thirdIcon);
                    // In the same example -(400 - 240 - 30) = -130.
                    slider.slideIcon(slider.thirdIcon, -(container.getWidth() - slider.iconSize * 3 - 30));
                    slider.slideDirection = slider.slideDirection + 1;
                    slider.apps.remove(0);
                    break;
                }
                case 4: {
                    slider.fourthIcon = new ImageView(slider.context);
                    slider.fourthIcon.setImageDrawable(slider.apps.get(0).icon);
                    slider.fourthIcon.setLayoutParams(slider.iconLayoutParams);
                    container.addView(slider.fourthIcon);
                    // In the same example -(400 - 320 - 40) = -40.
                    slider.slideIcon(slider.fourthIcon, -(container.getWidth() - slider.iconSize * 4 - 40));
                    slider.slideDirection = slider.slideDirection + 1;
                    slider.apps.remove(0);
                    break;
                }
                case 5: {
                    slider.fifthIcon = new ImageView(slider.context);
                    slider.fifthIcon.setImageDrawable(slider.apps.get(0).icon);
                    slider.fifthIcon.setLayoutParams(slider.iconLayoutParams);
                    container.addView(slider.fifthIcon);
                    // In the same example -(400 - 400 - 50) = 50, so the offset turns positive.
                    slider.slideIcon(slider.fifthIcon, -(container.getWidth() - slider.iconSize * 5 - 50));
                    slider.slideDirection = slider.slideDirection + 1;
                    slider.apps.remove(0);
                    break;
                }
                case 6: {
                    slider.sixthIcon = new ImageView(slider.context);
                    slider.sixthIcon.setImageDrawable(slider.apps.get(0).icon);
                    slider.sixthIcon.setLayoutParams(slider.iconLayoutParams);
                    container.addView(slider.sixthIcon);
                    // In the same example -(400 - 480 - 60) = 140.
                    slider.slideIcon(slider.sixthIcon, -(container.getWidth() - slider.iconSize * 6 - 60));
                    slider.slideDirection = slider.slideDirection + 1;
                    slider.apps.remove(0);
                    break;
                }
                case 7: {
                    // All six saved icons get minus the full width, -400 in the example; they are
                    // the views created in steps 1 to 6.
                    slider.slideIcon(slider.firstIcon, -container.getWidth());
                    slider.slideIcon(slider.secondIcon, -container.getWidth());
                    slider.slideIcon(slider.thirdIcon, -container.getWidth());
                    slider.slideIcon(slider.fourthIcon, -container.getWidth());
                    slider.slideIcon(slider.fifthIcon, -container.getWidth());
                    slider.slideIcon(slider.sixthIcon, -container.getWidth());
                    // Back to step 1; the old views remain in the container while step 1 creates a
                    // new first icon.
                    slider.slideDirection = 1;
                    break;
                }
            }
        }
    }
}
