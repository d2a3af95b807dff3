/*
 * Contract for something an Event can display; its view listener can be set and later cancelled to
 * stop the callbacks.
 */
package mobile.expert.app.models.events.base;

/**
 * What an Event shows: a dialog or a snack, with an optional listener for its showing and hiding.
 */
public interface EventView {

    void show();

    void setViewListener(ViewListener viewListener);

    void cancelViewListener();
}
