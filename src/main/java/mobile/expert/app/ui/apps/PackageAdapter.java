/*
 * Shows a list of Task entries as rows with a name, icon, date, size and checkbox. A caller
 * replaces the whole list through add. Row taps are passed to the OnItemClickListener as package
 * names. Checkbox changes are written back into the Task objects, so getPackageList shows the
 * current check states. Each checkbox's listener is removed when its row is recycled.
 */
package mobile.expert.app.ui.apps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.R;
import mobile.expert.app.item.Task;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

    /**
     * Owned by the adapter: add replaces its contents, and checkbox toggles change its elements in
     * place.
     */
    private final List<Task> packageList = new ArrayList<>();
    /**
     * Receives the package name of a tapped row; it is set once in the constructor.
     */
    private OnItemClickListener listener;

    public PackageAdapter(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * Replaces the current rows rather than adding to them, then rebinds every row; passing an
     * empty list clears the display.
     */
    public void add(List<Task> _packageList) {
        packageList.clear();
        packageList.addAll(_packageList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so callers see the check states set through the
     * checkboxes.
     */
    public List<Task> getPackageList() {
        return packageList;
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PackageViewHolder holder, final int position) {

        // A null name or icon clears the view, so the holder does not keep the value from the row
        // it showed before.
        if (packageList.get(position).getName() != null)
            holder.textName.setText(packageList.get(position).getName());
        else
            holder.textName.setText("");

        if (packageList.get(position).getIcon() != null)
            holder.packageIcon.setImageDrawable(packageList.get(position).getIcon());
        else
            holder.packageIcon.setImageDrawable(null);

        // getDate must not be null here; an empty date shows the apps_list_no_worked text instead.
        if (packageList.get(position).getDate().length() > 0)
            holder.textDate.setText(packageList.get(position).getDate());
        else
            holder.textDate.setText(R.string.apps_list_no_worked);

        // Runs before this bind's listener is attached, so restoring the stored state does not
        // write back into the list.
        holder.checkBox.setChecked(packageList.get(position).isChecked());
        // Divides the size by 1,000,000, so a size of 3,000,000 shows as "3 MB".
        holder.textSize.setText(Math.round(packageList.get(position).getSize() / 1000000L) + " MB");

        holder.container.setOnClickListener((v) -> {
            // position is captured at bind time; the tap is ignored if the list has since become
            // too short to hold that position.
            if (position < getItemCount())
                listener.onTaskClick(packageList.get(position).getPackageName());
        });

        // Stores the new state in the Task. The catch only logs failures, such as an
        // IndexOutOfBoundsException when the captured position is no longer in the list.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                packageList.get(position).setChecked(isChecked);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull PackageViewHolder holder) {
        // Removing the listener stops the next bind's setChecked from firing the listener of the
        // item this holder showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    public interface OnItemClickListener {
        void onTaskClick(String packageName);
    }

    /**
     * Looks up the row's views once, so binding does no view searches.
     */
    public static class PackageViewHolder extends RecyclerView.ViewHolder {

        TextView textName;
        ImageView packageIcon;
        TextView textVersion;
        TextView textSize;
        TextView textDate;
        CheckBox checkBox;
        View container;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);

            packageIcon = itemView.findViewById(R.id.packageIcon);
            textName = itemView.findViewById(R.id.packageName);
            textSize = itemView.findViewById(R.id.packageSize);
            textDate = itemView.findViewById(R.id.packageDate);
            checkBox = itemView.findViewById(R.id.packageCheckBox);
            container = itemView.findViewById(R.id.container);
        }
    }
}
