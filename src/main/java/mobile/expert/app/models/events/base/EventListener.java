package mobile.expert.app.models.events.base;

/**
 * Listener an Event keeps for its caller.
 */
public interface EventListener {
}
