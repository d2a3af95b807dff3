package app.util;

public final class ResidualFilesDisposeAction implements io.reactivex.functions.Action {
    public final CleanManager task;

    public ResidualFilesDisposeAction(CleanManager task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Sets logDone before finishIfDone so the check sees this stage as finished, then reports
        // the stage by name.
        CleanManager cleanManager = this.task;
        cleanManager.logDone = true;
        cleanManager.finishIfDone();
        cleanManager.listener.onStageDone("residualFilesDisposable");
    }
}
