/*
 * Runs on the main thread once the old APK scan completes. It marks that stage done and lets
 * CleanManager save the total and possibly report completion, then signals the stage.
 */
package app.util;

public final class OldApkDoneAction implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public OldApkDoneAction(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        CleanManager cm = this.cleanManager;
        cm.oldApkDone = true;
        cm.finishIfDone();
        cm.listener.onStageDone("oldApkDisposable");
    }
}
