package e.f.c;

import android.content.DialogInterface;

/** Stand-in for the premium SDK's dialog button that only closes the dialog. */
public final class d_2 implements DialogInterface.OnClickListener {

    public static final d_2 a = new d_2();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
