/*
 * Empty class with no members; PermissionState keeps one as its dialog holder.
 */
package app.permission

class PermissionHolder
