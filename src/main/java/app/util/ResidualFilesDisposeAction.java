package app.util;

public final class ResidualFilesDisposeAction implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public ResidualFilesDisposeAction(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        // Sets residualFilesDone before finishIfDone so the check sees this stage as finished, then reports
        // the stage by name.
        cleanManager.residualFilesDone = true;
        cleanManager.finishIfDone();
        cleanManager.listener.onStageDone("residualFilesDisposable");
    }
}
