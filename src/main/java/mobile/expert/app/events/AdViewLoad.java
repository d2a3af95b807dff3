/*
 * Immutable holder of one boolean load flag, set only at construction.
 */
package mobile.expert.app.events;

public class AdViewLoad {

    private boolean isLoad;

    public AdViewLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    public boolean isLoad() {
        return isLoad;
    }
}
