/*
 * During an animation the adapter reports firstChildPosition + 1 children, and the last one is a
 * LinearLayout that holds the remaining real child views. A ValueAnimator moves that row's height
 * over 300 ms. When it ends, the group state is reset and the data is either refreshed (expanding)
 * or the group is collapsed through the list view that setAdapter linked in.
 */
package mobile.expert.app.ui.cleaning;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An ExpandableListView whose groups open and close with a height animation. A caller marks the
 * group's GroupInfo (animating, expanding, firstChildPosition) and then expands the group or
 * refreshes the adapter; the adapter then shows the children from firstChildPosition on inside
 * one stand-in row whose height runs between 0 and theirs, and on the end shows the real rows
 * (or collapses the group).
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Set only when setAdapter receives an AnimatedExpandableListAdapter.
     */
    public AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter needs this back reference to collapse the group when a shrink ends, so it
        // must be installed through this setAdapter before any collapse animation runs.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.listView = this;
        }
    }

    /** The animation state of one group. */
    public static class GroupInfo {
        /**
         * Set by the caller before expanding or refreshing, and cleared when the animation ends.
         */
        public boolean animating;
        public boolean expanding;
        public int firstChildPosition;
        /** The full height of the animated rows, -1 when not measured. */
        public int height = -1;
        View standIn;
    }

    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Keyed by group position. Entries are created on first use and never removed, so they
         * follow positions, not data items.
         */
        private final SparseArray<GroupInfo> groupInfos = new SparseArray<>();
        AnimatedExpandableListView listView;

        public GroupInfo getGroupInfo(int groupPosition) {
            // Always returns an object, so a caller can set fields for a group the list has not
            // asked about yet.
            GroupInfo info = groupInfos.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfos.put(groupPosition, info);
            }
            return info;
        }

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        /** 1 for the stand-in row, 0 for real rows, so neither is recycled as the other. */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            return info.animating && childPosition == info.firstChildPosition ? 1 : 0;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            return info.animating ? info.firstChildPosition + 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            GroupInfo info = getGroupInfo(groupPosition);
            // Rows before firstChildPosition pass through to the real view, with convertView
            // recycling intact.
            if (!info.animating || childPosition < info.firstChildPosition) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            // Built once per animation. Later calls return the same view, so the running animator
            // keeps acting on the row that is shown.
            if (info.standIn == null) {
                info.standIn = createStandIn(groupPosition, info, parent);
            }
            return info.standIn;
        }

        /** Stacks the animated children in one row and starts its height animation. */
        private View createStandIn(final int groupPosition, final GroupInfo info, ViewGroup parent) {
            final LinearLayout standIn = new LinearLayout(parent.getContext());
            standIn.setOrientation(LinearLayout.VERTICAL);
            // Uses the parent's exact width once it is laid out; before layout the width is left
            // unbounded.
            int widthSpec = parent.getWidth() > 0
                    ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int count = getRealChildrenCount(groupPosition);
            // Reset so that a repeated animation measures afresh instead of adding to the old
            // height.
            info.height = 0;
            for (int i = info.firstChildPosition; i < count; i++) {
                View child = getRealChildView(groupPosition, i, i == count - 1, null, standIn);
                child.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                info.height += child.getMeasuredHeight();
                standIn.addView(child);
            }
            // A list row with height 0 would be measured at its full height, so 1 is the least.
            int full = Math.max(1, info.height);
            // Children of 48 and 52 px give 1→100 when expanding and 100→1 when collapsing.
            ValueAnimator animator = info.expanding ? ValueAnimator.ofInt(1, full) : ValueAnimator.ofInt(full, 1);
            // The start height matches the animator's first value, so the row does not flash at
            // another size before the first frame.
            standIn.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, info.expanding ? 1 : full));
            animator.setDuration(300);
            animator.addUpdateListener(animation -> {
                // Each frame writes the new height and asks for a layout pass, which is what makes
                // the row visibly grow or shrink.
                standIn.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                standIn.requestLayout();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The state is reset before the list is refreshed, so the next pass returns
                    // the real count and real rows.
                    info.animating = false;
                    info.standIn = null;
                    if (info.expanding) {
                        notifyDataSetChanged();
                    } else {
                        // The group is collapsed only now, so its rows stay visible while they
                        // shrink.
                        listView.collapseGroup(groupPosition);
                    }
                }
            });
            animator.start();
            return standIn;
        }
    }
}
