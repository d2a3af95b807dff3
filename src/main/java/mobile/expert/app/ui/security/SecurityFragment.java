/*
 * Shows the fragment_security layout through BaseFragment's inflation and adds no behaviour beyond
 * the base view setup.
 */
package mobile.expert.app.ui.security;

import android.os.Bundle;
import android.view.View;

import mobile.expert.app.R;
import mobile.expert.app.ui.security.base.BaseFragment;

public class SecurityFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_security;
    }
}
