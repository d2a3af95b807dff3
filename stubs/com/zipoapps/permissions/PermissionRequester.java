package com.zipoapps.permissions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import e.f.c.e_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the premium SDK's permission requester: asks for one runtime permission through
 * the activity-result API (registered here, so it is built in the activity's onCreate) and calls
 * back d when granted, e_4 when denied with a rationale to show, f when denied for good.
 */
public class PermissionRequester {

    private final AppCompatActivity activity;
    private final String permission;
    private final ActivityResultLauncher<String> launcher;

    public Function1<PermissionRequester, Unit> d;
    public Function1<PermissionRequester, Unit> e_4;
    public Function2<PermissionRequester, Boolean, Unit> f;

    public PermissionRequester(AppCompatActivity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                d.invoke(this);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                e_4.invoke(this);
            } else {
                f.invoke(this, true);
            }
        });
    }

    /** Requests the permission, or calls d at once when it is already granted. */
    public void i() {
        if (e_2.a(activity, permission)) {
            d.invoke(this);
        } else {
            launcher.launch(permission);
        }
    }
}
