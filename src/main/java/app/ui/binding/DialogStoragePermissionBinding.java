/*
 * Declares the views of a permission dialog layout: one button and one close image, in final
 * fields set by the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogStoragePermissionBinding extends ViewDataBinding {

    @NonNull
    public final Button btnPositive;
    @NonNull
    public final ImageView ivClose;

    /**
     * Hands the component, root and field count to ViewDataBinding before storing the two views.
     */
    public DialogStoragePermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          Button btnPositive, ImageView ivClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPositive = btnPositive;
        this.ivClose = ivClose;
    }
}
