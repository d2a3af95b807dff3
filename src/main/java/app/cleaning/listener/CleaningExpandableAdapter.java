/*
 * Binds a list of BoostSession groups and their AppItem children to the rows of an animated
 * expandable list. The list widget asks for counts, groups and children by position, and the two
 * view methods inflate or recycle a row, cache its child views in a holder stored as the row's
 * tag, and refill every field from the model. Checkbox state is read from the model fields
 * selected and done on every bind, so a recycled row shows its new item's state. Each checkbox or
 * row click goes to a separate listener object built with this adapter, the positions, the holder
 * and the model item.
 */
package app.cleaning.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import app.AppPreferences;
import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import common.core.util.Analytics;
import mobile.expert.app.R;
import mobile.expert.app.ui.cleaning.AnimatedExpandableListView;
import app.ui.dialog.CleaningAlertDialogFragment;

/**
 * CleaningExpandableAdapter handles visual representation of app cleaning screen.
 * It shows items in groups: each group header has a checkbox, a total size and an expand arrow,
 * and each child row shows an app, APK file, empty folder, messenger or video entry with its own checkbox.
 * The size of a checked child is shown in green, otherwise in dark grey.
 */

public class CleaningExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements CleaningAlertDialogFragment.CleaningAlertListener {
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Backing data read by position on every count and getter call; the constructor keeps the
     * caller's list itself, so later changes to it show up the next time rows are rebound.
     */
    public List<BoostSession> groups;
    public final SelectionCallback callback;
    public boolean checkedAll = false;
    /**
     * Replaced by a new AppPreferences each time getGroupView runs.
     */
    public AppPreferences helper;


    /**
     * Callback handed to the adapter by the screen that owns the list.
     */
    public interface SelectionCallback {
    }

    /**
     * Create a CleaningExpandableAdapter instance with provided context, and list to be manipulated,
     * and a selection callback.
     *
     * @param context  The context to use
     * @param groups   The list to be manipulated.
     * @param callback The selection callback.
     */
    public CleaningExpandableAdapter(final Context context, List<BoostSession> groups, final SelectionCallback callback) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
        this.callback = callback;
        checkedAll = false;
    }

    /**
     * Builds or recycles one child row and refills it from the AppItem at the given positions; the
     * item's score chooses which image view and which text lines are shown.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, final boolean last, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Fetched before the recycle check because every step below needs it; an index outside the
        // group's items throws from List.get.
        final AppItem item = (AppItem) getChild(groupPosition, childPosition);
        // A row is inflated only when the list offers none to reuse; its views are looked up once
        // and kept in the holder set as the tag, so later reuses skip findViewById.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_cleaning, parent, false);
            holder.name = convertView.findViewById(R.id.tvName);
            holder.name.setSelected(true);
            holder.size = convertView.findViewById(R.id.tvSize);
            holder.appIcon = convertView.findViewById(R.id.imgIconApp);
            holder.apkIcon = convertView.findViewById(R.id.imgFileApk);
            holder.videoPreview = convertView.findViewById(R.id.imgVideoPreview);
            holder.checkBox = convertView.findViewById(R.id.ckItem);
            holder.itemLayout = convertView.findViewById(R.id.BaseItemLayout);
            holder.title = convertView.findViewById(R.id.tvTitle);
            holder.description = convertView.findViewById(R.id.tvDesc);
            convertView.setTag(holder);
        } else {
            // A reused row carries the holder stored when it was first inflated.
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Name, title and description visibility is reset before the switch because a recycled row
        // may still be in the layout a case 5 or 7 item left it in.
        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(item.label);
        holder.size.setText(Analytics.formatSize(item.size));
        holder.checkBox.setChecked(item.selected);
        holder.size.setText(Analytics.formatSize(item.size));
        holder.title.setVisibility(View.GONE);
        holder.description.setVisibility(View.GONE);
        // Size colour follows the checkbox just set from item.selected: the green value when
        // selected, dark grey otherwise.
        if (holder.checkBox.isChecked())
            holder.size.setTextColor(Color.parseColor("#05CF86"));
        else {
            holder.size.setTextColor(Color.parseColor("#353535"));
        }
        // Listeners are recreated on every bind so they capture this row's current positions and
        // item instead of the item the recycled row showed before.
        final ChildViewHolder finalHolder = holder;
        holder.checkBox.setOnClickListener(new ChildCheckListener(this, groupPosition, childPosition, finalHolder, item));
        /* Perform toggle operation */
        convertView.setOnClickListener(new ChildToggleListener(this, groupPosition, childPosition, finalHolder, item));
        // Scores 1, 2 and 6 show the item's own icon; 3 and 4 reuse the apk image view with a
        // fixed drawable; 5 and 7 switch to the title and description layout. Any other score
        // leaves image visibility as the recycled row had it.
        switch (item.score) {
            case 1:
            case 2:
            case 6:
                holder.appIcon.setVisibility(View.VISIBLE);
                holder.apkIcon.setVisibility(View.INVISIBLE);
                holder.videoPreview.setVisibility(View.INVISIBLE);
                holder.appIcon.setImageDrawable(item.appIcon);
                break;
            case 3:
                holder.appIcon.setVisibility(View.INVISIBLE);
                holder.apkIcon.setVisibility(View.VISIBLE);
                holder.videoPreview.setVisibility(View.INVISIBLE);
                holder.apkIcon.setImageDrawable(ContextCompat.getDrawable(convertView.getContext(), R.drawable.ic_apk));
                break;
            case 4:
                holder.appIcon.setVisibility(View.INVISIBLE);
                holder.apkIcon.setVisibility(View.VISIBLE);
                holder.videoPreview.setVisibility(View.INVISIBLE);
                holder.apkIcon.setImageDrawable(ContextCompat.getDrawable(convertView.getContext(), R.drawable.ic_empty_folder));
                break;
            // Hides the single name line and shows the label as the title, with a fixed messenger
            // description string under it, beside the app icon.
            case 5:
                holder.title.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.VISIBLE);
                holder.appIcon.setVisibility(View.VISIBLE);
                holder.apkIcon.setVisibility(View.INVISIBLE);
                holder.videoPreview.setVisibility(View.INVISIBLE);
                holder.name.setVisibility(View.INVISIBLE);
                holder.title.setText(item.label);
                holder.description.setText(R.string.cleaning_adapter_messenger_description);
                holder.appIcon.setImageDrawable(item.appIcon);
                break;
            // Shows name and version in the two text lines and item.icon as a bitmap preview; only
            // this case attaches a click listener to the preview view.
            case 7:
                holder.title.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.VISIBLE);
                holder.appIcon.setVisibility(View.INVISIBLE);
                holder.apkIcon.setVisibility(View.INVISIBLE);
                holder.videoPreview.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.INVISIBLE);
                holder.title.setText(item.name);
                holder.description.setText(item.version);
                holder.videoPreview.setImageBitmap(item.icon);
                holder.videoPreview.setOnClickListener(new VideoOpenListener(this, item));
                break;
        }
        return convertView;
    }

    /**
     * Counts come straight from the group's items list, the same list getChild indexes into.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Builds or recycles a group header, rotates its arrow by expansion state and refills title,
     * checkbox and size from the BoostSession.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
        helper = new AppPreferences(context);
        GroupViewHolder holder;
        final BoostSession group = (BoostSession) getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_header, parent, false);
            convertView.setVisibility(View.VISIBLE);
            holder.size = convertView.findViewById(R.id.tvHeaderSize);
            holder.indicator = convertView.findViewById(R.id.item_arrow);
            holder.title = convertView.findViewById(R.id.item_header_name);
            holder.checkBox = convertView.findViewById(R.id.ckHeader);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Header listeners are bound on every call, so a recycled header acts on its new group.
        /* Perform toggle operation */
        convertView.setOnClickListener(new ToggleGroupListener(this, groupPosition));
        /* Perform checkbox group click listener */
        holder.checkBox.setOnClickListener(new CleaningCheckListener(this, groupPosition, holder, group));
        // Both rotations are set explicitly because a recycled header may still hold the other
        // one; open is 180 degrees, closed is 0.
        if (isExpanded) {
            holder.indicator.setRotation(180);
        } else {
            holder.indicator.setRotation(0);
        }
        // When the group is null, title, checkbox and size keep whatever the recycled header last
        // showed.
        if (group != null) {
            holder.title.setText(group.title);
            holder.checkBox.setChecked(group.done);
            // The header size comes from the group's time field, formatted by the same formatSize
            // used for child sizes.
            holder.size.setText(Analytics.formatSize(group.time));

        }
        return convertView;
    }

    /**
     * Child ids equal the child position, so the same id appears in every group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * View holder for a group header row.
     */
    public static class GroupViewHolder {
        /**
         * Expand arrow whose rotation getGroupView sets on every bind.
         */
        public ImageView indicator;
        public TextView title;

        public TextView size;
        public CheckBox checkBox;

    }

    /**
     * Caches one child row's views, filled once at inflation and stored as the row's tag. For
     * every score the switch handles, exactly one of appIcon, apkIcon and videoPreview is visible.
     */
    public static class ChildViewHolder {
        public TextView name;
        public TextView size;
        public ImageView appIcon;
        public ImageView apkIcon;
        public ImageView videoPreview;
        public CheckBox checkBox;
        public FrameLayout itemLayout;
        public TextView title;
        public TextView description;

    }


}
