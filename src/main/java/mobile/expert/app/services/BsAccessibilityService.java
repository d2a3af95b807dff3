/*
 * Both callbacks are empty, so events and interrupts that reach the service have no effect; all it
 * offers is being switched on in the system settings.
 */
package mobile.expert.app.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service, declared in the manifest. RocketOptimizationActivity only checks
 * whether the user has enabled it; it handles no events.
 */
public class BsAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
