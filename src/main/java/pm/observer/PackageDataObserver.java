/*
 * A callback type with a single abstract method, which receives the package name and whether the
 * operation succeeded.
 */
package pm.observer;

/**
 * The app's copy of the platform's hidden package-data observer: told when a request to free or
 * clear package data has finished.
 */
public abstract class PackageDataObserver {

    public abstract void onRemoveCompleted(String packageName, boolean succeeded);
}
