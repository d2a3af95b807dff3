/*
 * Pair of argument-free callbacks that a view keeps through setViewListener.
 */
package mobile.expert.app.models.events.base;

/**
 * Told when an event's view is shown and when it is hidden again.
 */
public interface ViewListener {

    void onShow();

    void onHide();
}
