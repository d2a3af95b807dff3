/*
 * Offers a static register entry point that takes a PermissionDialog listener and does no work
 * with it.
 */
package app.ui.permission;

public final class PermissionDialogHelper {
    public static void register(final PermissionDialog.PermissionDialogListener target) {
    }
}
