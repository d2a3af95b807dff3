package app.util.permission;

/**
 * One access the cleaner needs before it scans; Permissions lists them in the order their access
 * dialogs are shown.
 */
public abstract class PermissionItem {

    /** True while the access is held. */
    public abstract boolean getGranted();
}
