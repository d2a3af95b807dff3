/*
 * Message holding one boolean flag, exposed both as a public field and through a getter.
 */
package mobile.expert.app.events;

public class ForceStopApp {

    public boolean forceStopApp = false;

    public ForceStopApp(boolean forceStopApp) {
        this.forceStopApp = forceStopApp;
    }

    public boolean isForceStopApp() {
        return forceStopApp;
    }
}
