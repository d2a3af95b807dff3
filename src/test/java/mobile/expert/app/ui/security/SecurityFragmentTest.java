/*
 * Hosts SecurityFragment in a plain FragmentActivity and checks that the first child of its root
 * view shows security_title.
 */
package mobile.expert.app.ui.security;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobile.expert.app.R;

/** The security screen from another version: it shows its layout when started. */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

    @Test
    public void showsItsLayout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecurityFragment fragment = new SecurityFragment();

        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The title is found by position, so the layout must keep a ViewGroup root with the title
        // as its first child.
        TextView title = (TextView) ((android.view.ViewGroup) fragment.requireView()).getChildAt(0);
        assertEquals(host.getString(R.string.security_title), title.getText().toString());
    }
}
