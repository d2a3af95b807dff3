/*
 * Fetches configured events from the application's settings event and starts each one with a view:
 * a rate dialog, or a premium banner for users not marked VIP. Optional listener containers let
 * callers attach event and view listeners before the event starts. Nothing happens when the
 * context is null or no event is configured for the key.
 */
package mobile.expert.app.dialogs;

import android.content.Context;
import android.view.ViewGroup;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import mobile.expert.app.AFApplication;
import mobile.expert.app.models.SettingsUtils;
import mobile.expert.app.models.events.ListenerContainer;
import mobile.expert.app.models.events.base.Event;
import mobile.expert.app.models.events.base.EventListener;
import mobile.expert.app.models.events.base.EventView;
import mobile.expert.app.models.events.base.SettingsEvent;
import mobile.expert.app.models.events.base.ViewListener;

public class DialogUtil {

    /**
     * Listeners are attached before event.start, so they are already in place when the event
     * decides whether to show the view. A null container, or a null listener inside it, is simply
     * skipped.
     */
    public static void showRateDialog(@CheckForNull Context context, @CheckForNull ListenerContainer listenerContainer) {
        if (context != null) {
            EventListener eventListener = null;
            ViewListener viewListener = null;
            if (listenerContainer != null){
                eventListener = listenerContainer.getEventListener();
                viewListener = listenerContainer.getViewListener();
            }
            Event event = AFApplication.getInstance().getSettingsEvent().getEvent(SettingsEvent.Key.EVENT_RATE);
            if (event != null) {
                if (eventListener != null){
                    event.setEventListener(eventListener);
                }
                EventView dialogView = new RateDialog(context, event);
               if (viewListener != null){
                   dialogView.setViewListener(viewListener);
               }
                event.start(dialogView);
            }
        }
    }

    /**
     * Same as the overload above, but no listeners are attached.
     */
    public static void showRateDialog(@CheckForNull Context context) {
        if (context != null) {
            Event event = AFApplication.getInstance().getSettingsEvent().getEvent(SettingsEvent.Key.EVENT_RATE);
            if (event != null) {
                event.start(new RateDialog(context, event));
            }
        }
    }

    /**
     * Returns the started controller so the caller can close the banner later. It returns null
     * when the user is VIP or no ad-premium event is configured.
     */
    @CheckForNull
    public static AdPremiumController showAdPremiumSnack(@Nonnull ViewGroup viewGroup, @CheckForNull ListenerContainer listenerContainer) {
        if (SettingsUtils.isNotVip()) {
            EventListener eventListener = null;
            ViewListener viewListener = null;
            if (listenerContainer != null) {
                eventListener = listenerContainer.getEventListener();
                viewListener = listenerContainer.getViewListener();
            }
            Event event = AFApplication.getInstance().getSettingsEvent().getEvent(SettingsEvent.Key.EVENT_AD_PREMIUM);
            if (event != null) {
                if (eventListener != null) {
                    event.setEventListener(eventListener);
                }
                // The banner is not inflated; it wraps the caller's existing view group. That view
                // group must already contain the close button.
                AdPremiumController eventView = new AdPremiumController(viewGroup);
                if (viewListener != null) {
                    eventView.setViewListener(viewListener);
                }
                event.start(eventView);
                return eventView;
            }
        }
        return null;
    }

}
