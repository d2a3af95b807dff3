/*
 * Declares the views of a dialog layout: two buttons and two images, held in final fields that the
 * constructor fills. DialogSafBindingImpl finds the views and sets the rebind state.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class DialogSafBinding extends ViewDataBinding {

    @NonNull
    public final Button btnNegative;
    @NonNull
    public final Button btnPositive;
    @NonNull
    public final AppCompatImageView ivArrow;
    @NonNull
    public final ImageView ivClose;

    /**
     * Passes the component, root and observed-field count to ViewDataBinding. The subclass passes
     * a count of 0 because the layout observes nothing.
     */
    public DialogSafBinding(Object _bindingComponent, View _root, int _localFieldCount,
                            Button btnNegative, Button btnPositive, AppCompatImageView ivArrow, ImageView ivClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.ivArrow = ivArrow;
        this.ivClose = ivClose;
    }
}
