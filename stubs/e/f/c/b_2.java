package e.f.c;

import android.content.DialogInterface;

import com.zipoapps.permissions.PermissionRequester;

/** Stand-in for the premium SDK's dialog button that asks for the permission again. */
public final class b_2 implements DialogInterface.OnClickListener {

    private final PermissionRequester requester;

    public b_2(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        requester.i();
    }
}
