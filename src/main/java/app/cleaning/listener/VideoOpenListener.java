package app.cleaning.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import j.a.a.model.boost.AppItem;
import app.util.PermissionHelper;

import java.util.Objects;

public final class VideoOpenListener implements View.OnClickListener {
    public final CleaningExpandableAdapter presenter;
    public final AppItem item;

    @Override
    public final void onClick(View view) {
        CleaningExpandableAdapter.SelectionCallback callback = presenter.callback;
        String path = item.path;
        CleaningFragmentListener listener = (CleaningFragmentListener) callback;
        Objects.requireNonNull(listener);
        Intent  intent = new Intent("android.intent.action.VIEW");
        // Uri.parse takes the path as is, so a plain file path with no scheme produces a URI with
        // no scheme.
        intent.setDataAndType(Uri.parse(path), "video/*");
        try {
            PermissionHelper.stopBackgroundTask();
            listener.fragment.startActivity(intent);
            return;
        } catch (Throwable e) {
            return;
        }
    }

    public VideoOpenListener(CleaningExpandableAdapter presenter,AppItem item){ 
        this.presenter=presenter;
        this.item=item;
    }
}
