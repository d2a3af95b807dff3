/*
 * Keeps the ViewListener in a protected field that is null before the first set and again after a
 * cancel, so subclasses read a value that may be null.
 */
package mobile.expert.app.models.events.base;

/**
 * EventView that keeps its view listener; subclasses only supply show().
 */
public abstract class BaseEventView implements EventView {

    protected ViewListener viewListener;

    @Override
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void cancelViewListener() {
        viewListener = null;
    }
}
