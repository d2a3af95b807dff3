/*
 * Inflates the layout a subclass names through getLayoutId as the fragment's view.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseLayoutFragment extends Fragment {

	public abstract int getLayoutId();

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int id = getLayoutId();

		// Passing false lets the fragment manager attach the returned view to container itself.
		return inflater.inflate(id, container, false);
	}
}
