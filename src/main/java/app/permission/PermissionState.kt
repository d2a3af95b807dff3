/*
 * Plain container pairing a Permissions source with a PermissionHolder, with no behaviour.
 */
package app.permission

class PermissionState(
    val permissions: Permissions,
    val permissionDialogs: PermissionHolder
) {

}
