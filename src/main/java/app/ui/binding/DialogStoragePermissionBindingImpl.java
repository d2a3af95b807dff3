/*
 * Binds a two-view dialog layout with no data variables. The id table gives the button slot 1 and
 * the close image slot 2, and the root FrameLayout takes slot 0. The constructor stores this
 * binding on the root view, marks it dirty and requests a rebind. executeBindings only clears
 * dirtyFlags, so hasPendingBindings becomes false after the first pass and true again after
 * invalidateAll.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import mobile.expert.app.R;

public class DialogStoragePermissionBindingImpl
        extends DialogStoragePermissionBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The slot numbers here must match the indexes cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(mobile.expert.app.R.id.dialogStoragePermissionBtnPositive, 1);
        sViewsWithIds.put(mobile.expert.app.R.id.dialogStoragePermissionIvClose, 2);
    }

    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    /**
     * Any nonzero value means a rebind is pending. Methods change it only under the object's lock.
     */
    public long dirtyFlags = -1;

    public DialogStoragePermissionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root and the two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private DialogStoragePermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[1], (ImageView) bindings[2]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the tag used to find the root, then stores this binding under the dataBinding
        // key.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
