/*
 * Tells DiffUtil how two snapshots of Task lists differ. The caller fills both snapshots with
 * setOldTask and setNewTask before running the diff. Rows match by package name, and a matched row
 * counts as changed when its date, size or checked flag differs.
 */
package mobile.expert.app.ui.apps;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import mobile.expert.app.item.Task;

public class PackageDiffUtil extends DiffUtil.Callback {

    /**
     * Private copies, so adding to or removing from the caller's lists later does not shift
     * positions during a diff. The setters clear before copying, so one instance can be reused.
     */
    private final List<Task> oldTask = new ArrayList<>();
    private final List<Task> newTask= new ArrayList<>();

    @Override
    public int getOldListSize() {
        return oldTask.size();
    }

    @Override
    public int getNewListSize() {
        return newTask.size();
    }

    public void setOldTask(List<Task> _oldTask){
        oldTask.clear();
        oldTask.addAll(_oldTask);
    }

    public void setNewTask(List<Task> _newTask){
        newTask.clear();
        newTask.addAll(_newTask);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Task oldPackage = oldTask.get(oldItemPosition);
        Task newPackage = newTask.get(newItemPosition);

        // The package name is the identity key; getPackageName must not return null for old items.
        return oldPackage.getPackageName().equals(newPackage.getPackageName());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Task oldPackage = oldTask.get(oldItemPosition);
        Task newPackage = newTask.get(newItemPosition);

        // Name and icon are not compared, so a change in only those is not reported as a content
        // change.
        return oldPackage.getDate().equals(newPackage.getDate()) &&
                oldPackage.getSize() == newPackage.getSize() &&
                oldPackage.isChecked() == newPackage.isChecked();
    }
}
