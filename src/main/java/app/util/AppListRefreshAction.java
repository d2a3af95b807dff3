/*
 * Refills the panel's shared apps list in place: the list is cleared, then filled with whatever
 * AnimatedAppPanel.getInstalledNonSystemApps returns for the panel's context.
 */
package app.util;

public final class AppListRefreshAction implements io.reactivex.functions.Action {
    public final AnimatedAppPanel slider;

    public AppListRefreshAction(AnimatedAppPanel slider) {
        this.slider = slider;
    }

    @Override
    public final void run() {
        slider.apps.clear();
        slider.apps.addAll(AnimatedAppPanel.getInstalledNonSystemApps(slider.context));
    }
}
