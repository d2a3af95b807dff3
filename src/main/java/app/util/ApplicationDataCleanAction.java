package app.util;

public final class ApplicationDataCleanAction implements f.a.m.a {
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
        cleanManager.listener.onTaskFinished("applicationDataDisposable");
    }
}
