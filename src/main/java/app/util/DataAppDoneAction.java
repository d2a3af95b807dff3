/*
 * Runs on the main thread once the messenger cache scan completes. It marks that stage done and
 * lets CleanManager save the total and possibly report completion, then signals the stage.
 */
package app.util;

public final class DataAppDoneAction implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public DataAppDoneAction(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        CleanManager cm = this.cleanManager;
        cm.dataAppDone = true;
        cm.finishIfDone();
        cm.listener.onStageDone("dataAppDisposable");
    }
}
