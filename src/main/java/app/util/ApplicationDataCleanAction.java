package app.util;

public final class ApplicationDataCleanAction implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public ApplicationDataCleanAction(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    /**
     * Sets applicationDataDone before finishIfDone so the check sees this stage as finished, then
     * reports the stage by name.
     */
    @Override
    public final void run() {
        cleanManager.applicationDataDone = true;
        cleanManager.finishIfDone();
        cleanManager.listener.onStageDone("applicationDataDisposable");
    }
}
