package mobile.expert.app.events;

/**
 * EventBus event the app manager tab subscribes to; it carries nothing and nothing posts it yet.
 */
public class AppEvent {
}
