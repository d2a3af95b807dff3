/*
 * Shows the trash cleaning screen. Tapping the button or the circle stores the current time under
 * a key and opens TrashActivity for a result. The view switches to its cleaned state, with zeroed
 * texts and disabled controls, in two cases: TrashActivity returns OK, or the screen opens within
 * ten minutes of the last stored time. It also reports the screen to analytics and refreshes the
 * ads menu through the host MainActivity. On every resume it asks DialogUtil for the rating
 * dialog.
 */
package mobile.expert.app.ui.trash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobile.expert.app.Data;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.dialogs.DialogUtil;

public class TrashFragment extends Fragment {

    /**
     * Key for the time, in epoch milliseconds stored as a decimal string, at which cleaning was
     * last started.
     */
    private final String TRASH_KEY = "trash";

    private TextView text0, text1, text2, text3;
    private ImageView ivCircle, ivLogo;
    private Button btnClear;
    private Data data;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trash, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        data = new Data(getContext());
        ivCircle = view.findViewById(R.id.iv_temperature_circle);
        ivLogo = view.findViewById(R.id.im_src_temperature);
        btnClear = view.findViewById(R.id.btn_temperature_optimiz);
        text0 = view.findViewById(R.id.text0);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);

        // The time is written when cleaning starts, not when TrashActivity reports success. So
        // initTrashDevice treats any start in the last ten minutes as done.
        btnClear.setOnClickListener(v -> {
            data.saveText(TRASH_KEY, String.valueOf(System.currentTimeMillis()));
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(new Intent(getContext(), TrashActivity.class), 1);
        });
        ivCircle.setOnClickListener(v -> {
            data.saveText(TRASH_KEY, String.valueOf(System.currentTimeMillis()));
            startActivityForResult(new Intent(getContext(), TrashActivity.class), 1);
        });

        // This has to come after the findViewById calls, because initWhiteCircle changes those
        // views.
        initTrashDevice();

        ((MainActivity)getActivity()).analytics.setCurrentScreen(getActivity(), "Trash", null);
        ((MainActivity)getActivity()).updateAdsMenu();
    }

    /**
     * The Intent parameter hides the data field inside this method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Only request code 1 together with RESULT_OK switches the view. Any other result
            // leaves the screen as it was.
            initWhiteCircle();
        }
    }

    private void initTrashDevice() {
        // An empty stored value becomes 0, which makes the elapsed time huge, so the cleaned state
        // is not shown.
        long lastTrashDevice = data.getText(TRASH_KEY).length() > 0 ?
                Long.valueOf(data.getText(TRASH_KEY)) : 0L;
        // Example: stored 1,000,000 and now 1,300,000 gives 300,000 ms, which is under 600,000, so
        // the cleaned state is shown.
        if((System.currentTimeMillis() - lastTrashDevice) < 600000L) //10 minut
            initWhiteCircle();
    }

    /**
     * Both click targets are disabled here, so cleaning cannot be started again while this state
     * is shown.
     */
    private void initWhiteCircle() {
        btnClear.setText(R.string.trash_btn_clear_success);
        btnClear.setClickable(false);
        ivCircle.setClickable(false);
        ivCircle.setImageResource(R.drawable.circle_white);
        ivLogo.setImageResource(R.drawable.logo);
        ivLogo.setScaleX((float)0.7);
        ivLogo.setScaleY((float)0.7);
        text0.setVisibility(View.GONE);
        text0.setText(R.string.trash_text_zero);
        text1.setText(R.string.trash_text_zero);
        text2.setText(R.string.trash_text_zero);
        text3.setText(R.string.trash_text_zero);
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogUtil.showRateDialog(getContext());
    }
}
