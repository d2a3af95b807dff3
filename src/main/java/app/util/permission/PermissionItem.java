package app.util.permission;

/**
 * One access the cleaner needs before it scans; the scan screen pairs each with its access dialog.
 */
public abstract class PermissionItem {

    /** True while the access is held. */
    public abstract boolean getGranted();
}
