/*
 * Runs on the main thread once the application cache scan completes. It marks that stage done and
 * lets CleanManager save the total and possibly report completion, then signals the stage.
 */
package app.util;

public final class AppCacheDoneAction implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public AppCacheDoneAction(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        CleanManager cm = this.cleanManager;
        cm.appCacheDone = true;
        cm.finishIfDone();
        cm.listener.onStageDone("applicationCacheDisposable");
    }
}
