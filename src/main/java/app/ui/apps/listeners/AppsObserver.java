/*
 * Completion observer for the app-list load. On success it sorts and refreshes the fragment's
 * list, then hides the progress bar. On error it dismisses the activity's progress dialog and
 * hides the bar, and it ignores a NullPointerException, such as the one from a null activity when
 * the fragment is detached.
 */
package app.ui.apps.listeners;

import android.view.View;

import io.reactivex.observers.DisposableCompletableObserver;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.apps.AppsFragment;

public class AppsObserver extends DisposableCompletableObserver {
    public final AppsFragment fragment;

    public AppsObserver(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable e) {
        try {
            ((MainActivity) fragment.getActivity()).dismissProgressDialog();
            fragment.progressBar.setVisibility(View.GONE);
        } catch (NullPointerException ignored) {

        }
    }

    @Override
    public void onComplete() {
        fragment.sortAndUpdateList();
        fragment.progressBar.setVisibility(View.GONE);
    }
}
