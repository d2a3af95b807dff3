package app.util;

public final class ApplicationDataCleanAction implements io.reactivex.functions.Action {
    public final CleanManager task;

    public ApplicationDataCleanAction(CleanManager task) {
        this.task = task;
    }

    /**
     * Sets junkDone before finishIfDone so the check sees this stage as finished, then reports the
     * stage by name.
     */
    @Override
    public final void run() {
        CleanManager cleanManager = this.task;
        cleanManager.junkDone = true;
        cleanManager.finishIfDone();
        cleanManager.listener.onStageDone("applicationDataDisposable");
    }
}
