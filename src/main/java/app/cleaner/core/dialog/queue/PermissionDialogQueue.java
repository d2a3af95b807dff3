/*
 * Stores the FragmentManager and PermissionState it is given and does nothing else; both stay
 * fixed for the object's life.
 */
package app.cleaner.core.dialog.queue;

import androidx.fragment.app.FragmentManager;

import app.permission.PermissionState;

/**
 * The fragment manager the cleaner's access dialogs are shown on, with the permissions they ask
 * for; the scan screen shows the dialog of the first permission still missing.
 */
public class PermissionDialogQueue {
    public final FragmentManager fragmentManager;
    /**
     * A reference to the caller's PermissionState, so later changes there show here.
     */
    public final PermissionState holder;

    public PermissionDialogQueue(FragmentManager fragmentManager, PermissionState holder) {
        this.fragmentManager = fragmentManager;
        this.holder = holder;
    }
}
