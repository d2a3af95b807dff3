/*
 * Connects two layout resources to their generated data-binding classes. getDataBinder turns a
 * layout id into a small local index and checks the root view's tag against the expected
 * "layout/<name>_0" string. It then builds the matching binding, or returns null for layouts it
 * does not know. getLayoutId does the reverse mapping from tag to layout id. The class has no
 * dependent mappers and no binding variables.
 */
package mobile.expert.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.ui.binding.DialogSafBindingImpl;
import app.ui.binding.DialogStoragePermissionBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key.
   * getDataBinder's > 0 test therefore means "one of ours".
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put(R.layout.dialog_saf_permission, 1);
    layoutIdMap.put(R.layout.dialog_storage_permission, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Other mappers to consult: none, the app uses no binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing or mismatched tag throws instead of returning null. The layout is known, so a
      // wrong tag means the inflated view does not match this binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/dialog_saf_permission_0".equals(tag)) {
            return new DialogSafBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_saf_permission is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/dialog_storage_permission_0".equals(tag)) {
            return new DialogStoragePermissionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_storage_permission is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id not in layoutIdMap, which lets the caller fall back to other
    // handling.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Only merge layouts have several roots, and neither layout is one.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for any tag other than the two known ones, including null.
    return "layout/dialog_saf_permission_0".equals(tag) ? R.layout.dialog_saf_permission
        : "layout/dialog_storage_permission_0".equals(tag) ? R.layout.dialog_storage_permission : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables.
    return null;
  }
}
