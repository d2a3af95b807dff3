package mobile.expert.app.models.events.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the app's events by key; a disabled event is no longer handed out.
 */
public class SettingsEvent {

    public enum Key {
        EVENT_RATE, EVENT_AD_PREMIUM
    }

    private final SharedPreferences preferences;

    public SettingsEvent(Context context) {
        preferences = context.getSharedPreferences("EVENTS", Context.MODE_PRIVATE);
    }

    public Event getEvent(Key key) {
        Event event = new Event(preferences, key.name());
        return event.isDisabled() ? null : event;
    }
}
