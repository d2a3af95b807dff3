/*
 * Wraps one boolean in SharedPreferences under the given key. disable writes true, isDisabled
 * reads the flag with false as the default, and start only asks the given view to show itself.
 */
package mobile.expert.app.models.events.base;

import android.content.SharedPreferences;

/**
 * One prompt the app may show (rate dialog, premium snack). Once disabled it stays off for good:
 * the flag is stored under the event's key and SettingsEvent no longer hands it out.
 */
public class Event {

    private final SharedPreferences preferences;
    private final String key;
    private EventListener eventListener;

    public Event(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void start(EventView view) {
        view.show();
    }

    public void disable() {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // isDisabled returns true right after this call.
        preferences.edit().putBoolean(key, true).apply();
    }

    public boolean isDisabled() {
        return preferences.getBoolean(key, false);
    }
}
