/*
 * Turns the scan's JSON into a checklist and back again. onCreate parses the extra into items and
 * restores each icon from the package manager. It then hands that same list object, not a copy, to
 * EnergyOptionsAdapter, with this activity as both context and callback. updateSelectionViews
 * recounts checks by walking that list, and onClick serializes it again for the optimize step. One
 * Gson instance does both directions, so the incoming and outgoing JSON carry the same set of
 * fields.
 */
package mobile.expert.app.ui.energy_options;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.energy.options.list.EnergyOptionsAdapter;
import app.energy.options.list.EnergyOptionsCallback;
import app.energy.options.model.EnergyItem;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/**
 * The energy saver's app list: the scan's apps ("energy_options_items") with a checkbox each. Its
 * button hands the whole list, checks included, to EnergyOptionsOptimizeActivity as "EXTRA_TASKS".
 */
public class EnergyOptionsSettings extends AppCompatActivity implements EnergyOptionsCallback, View.OnClickListener {

    public final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    public ArrayList<EnergyItem> items;
    public TextView selectedText;
    public Button optimizeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_options_settings);

        // A missing extra gives a null string, and Gson returns null for it rather than throwing.
        // The check below turns that into an empty list, so the icon loop, the adapter and the
        // counter all still work.
        items = gson.fromJson(getIntent().getStringExtra("energy_options_items"), new TypeToken<ArrayList<EnergyItem>>() {}.getType());
        if (items == null) {
            items = new ArrayList<>();
        }
        // The JSON leaves the icons out; they come from the installed packages.
        for (EnergyItem item : items) {
            try {
                // item.subtitle is used as the package name here. An app uninstalled since the
                // scan throws NameNotFoundException, which is only printed, so that item keeps
                // whatever icon it had after parsing.
                item.icon = getPackageManager().getApplicationIcon(item.subtitle);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        selectedText = findViewById(R.id.selectedApps);
        optimizeButton = findViewById(R.id.btnOptimize);
        optimizeButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        RecyclerView list = findViewById(R.id.energyAppsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new EnergyOptionsAdapter(this, this, items));
        // Runs once the views exist, so the count and button state match the parsed checks before
        // any tap.
        updateSelectionViews();
    }

    /**
     * Shows how many apps are checked; the button works with one or more.
     */
    public void updateSelectionViews() {
        // Counts by walking the whole list on every call rather than keeping a running total, so
        // it stays right however the checks changed. For example, 2 of 5 checked formats the
        // string with 2 and 5 and enables the button.
        int checked = 0;
        for (EnergyItem item : items) {
            if (item.checked) {
                checked++;
            }
        }
        selectedText.setText(getString(R.string.energy_options_selected, checked, items.size()));
        // With zero checked the button is disabled, so a tap can't send a selection with nothing
        // in it.
        optimizeButton.setEnabled(checked > 0);
    }

    @Override
    public void onBackPressed() {
        // Back leaves for MainActivity and finishes, instead of returning to whatever started this
        // screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOptimize) {
            Intent intent = new Intent(this, EnergyOptionsOptimizeActivity.class);
            intent.putExtra("EXTRA_TASKS", gson.toJson(items));
            startActivity(intent);
            // Finishing here means Back from the optimize screen does not come back to this list.
            finish();
        } else {
            // Besides the optimize button, only the back arrow uses this listener, and it takes
            // the same path as system Back.
            onBackPressed();
        }
    }
}
