/*
 * Binds a dialog layout that has no data variables. The id table gives four child views their
 * slots in the bindings array, and the constructor takes each view from its slot along with the
 * root FrameLayout. The binding then registers itself on the root view. The only state is
 * dirtyFlags. The constructor and invalidateAll set it to 1 and request a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is nonzero.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import mobile.expert.app.R;

public class DialogSafBindingImpl extends DialogSafBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0 belongs to the root layout, so the ids take slots 1 to 4. The casts in the
        // private constructor must use these same numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(mobile.expert.app.R.id.dialogSafIvArrow, 1);
        sViewsWithIds.put(mobile.expert.app.R.id.dialogSafBtnNegative, 2);
        sViewsWithIds.put(mobile.expert.app.R.id.dialogSafBtnPositive, 3);
        sViewsWithIds.put(mobile.expert.app.R.id.dialogSafIvClose, 4);
    }

    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    /**
     * Nonzero means a rebind is pending. Every read and write inside the methods holds the
     * object's lock.
     */
    public long dirtyFlags = -1;

    public DialogSafBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for five slots, the root plus four mapped views, with null because the layout has
        // no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }


    private DialogSafBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[2], (Button) bindings[3], (AppCompatImageView) bindings[1], (ImageView) bindings[4]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag after mapping, then stores this binding under the dataBinding key
        // so the binding can be found from its view.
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
