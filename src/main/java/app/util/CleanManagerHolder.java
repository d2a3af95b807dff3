/*
 * Carries a CleanManager reference, which startScan passes to the API 30 size tasks.
 */
package app.util;

public final class CleanManagerHolder {

    public final CleanManager cleanManager;

    public CleanManagerHolder(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }
}
