/*
 * Holds one list row with an app icon, its label and a button. The button text is chosen once from
 * usage-stats access when the holder is built. bind attaches a click handler that passes the bound
 * ApplicationInfo to the listener, which the activity uses to open settings or start an uninstall.
 */
package mobile.expert.app.ui.temperature.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import javax.annotation.CheckForNull;

import mobile.expert.app.R;
import mobile.expert.app.utils.PermissionUtils;

public class TemperaturePackageViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private final ImageView icApp;
    private final TextView txtNameApp;
    private final Button bCloseApp;


    @CheckForNull
    private TemperaturePackageListener temperaturePackageListener;


    public void addTemperaturePackageListener(
            TemperaturePackageListener packageListener) {

        this.temperaturePackageListener = packageListener;
    }

    public TemperaturePackageViewHolder(View itemView) {

        super(itemView);

        this.context = itemView.getContext();
        this.icApp = (ImageView) itemView.findViewById(R.id.icApp);
        this.txtNameApp = (TextView) itemView.findViewById(R.id.txtNameApp);
        this.bCloseApp = (Button) itemView.findViewById(R.id.bCloseApp);

        // The label reflects access at the time the holder is built and is not updated on later
        // binds.
        if (PermissionUtils.checkUsageStats(context)) {
            bCloseApp.setText(context.getString(R.string.close_app));
        } else {
            bCloseApp.setText(context.getString(R.string.apps_btn_delete));
        }
    }

    public void bind(ApplicationInfo appInfo) {

        // The icon and label are loaded from PackageManager on every bind, on the calling thread.
        Drawable icon = context.getPackageManager().getApplicationIcon(appInfo);
        String name = context.getPackageManager().getApplicationLabel(appInfo).toString();

        icApp.setImageDrawable(icon);
        txtNameApp.setText(name);

        // Each bind installs a new handler that captures this row's appInfo, so a recycled holder
        // reports the app it currently shows.
        bCloseApp.setOnClickListener(v -> {

            if (temperaturePackageListener != null) {
                temperaturePackageListener.onClosePackage(appInfo);
            }

        });

    }

    /**
     * Implemented by the activity, which receives the app whose button was pressed.
     */
    public interface TemperaturePackageListener {

        void onClosePackage(ApplicationInfo packageInfo);

    }
}
