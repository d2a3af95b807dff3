/*
 * Immutable pair of listeners, set once in the constructor and only read afterwards. Nothing here
 * checks for null, so either one may be absent.
 */
package mobile.expert.app.models.events;

import mobile.expert.app.models.events.base.EventListener;
import mobile.expert.app.models.events.base.ViewListener;

/**
 * The two optional listeners a caller hands to DialogUtil: one for the event, one for its view.
 */
public class ListenerContainer {

    private final EventListener eventListener;
    private final ViewListener viewListener;

    public ListenerContainer(EventListener eventListener, ViewListener viewListener) {
        this.eventListener = eventListener;
        this.viewListener = viewListener;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public ViewListener getViewListener() {
        return viewListener;
    }
}
