package app.util;

public final class BannerListRefreshAction implements io.reactivex.functions.Action {
    public final AnimatedAppPanel task;

    public BannerListRefreshAction(AnimatedAppPanel task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Clearing before adding keeps earlier entries from repeating; the list becomes the
        // current installed non-system apps.
        AnimatedAppPanel slider = this.task;
        slider.apps.clear();
        slider.apps.addAll(AnimatedAppPanel.getInstalledNonSystemApps(slider.context));
    }
}
