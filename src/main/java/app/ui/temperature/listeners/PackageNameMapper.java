package app.ui.temperature.listeners;

import android.content.pm.ApplicationInfo;

import h.o.b.l_2;

/**
 * A stateless shared instance that maps an ApplicationInfo to its package name.
 */
public final class PackageNameMapper implements l_2 {
	public static final PackageNameMapper INSTANCE = new PackageNameMapper();

	@Override
	public final Object invoke(Object app) {
		// Any other argument type throws ClassCastException.
		return ((ApplicationInfo)app).packageName;
	}
}
