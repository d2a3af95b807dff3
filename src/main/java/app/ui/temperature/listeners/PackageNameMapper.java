/*
 * Maps an ApplicationInfo to its package name for Kotlin collection helpers such as
 * CollectionsKt.map. One shared instance is used.
 */
package app.ui.temperature.listeners;

import android.content.pm.ApplicationInfo;

import kotlin.jvm.functions.Function1;

public final class PackageNameMapper implements Function1 {
	public static final PackageNameMapper INSTANCE = new PackageNameMapper();

	@Override
	public final Object invoke(Object app) {
		// Any argument that is not an ApplicationInfo raises ClassCastException.
		return ((ApplicationInfo)app).packageName;
	}
}
