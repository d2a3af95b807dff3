package mobile.expert.app.models.events.base;

public class SettingsEvent {
    public SettingsEvent() {

    }

}
