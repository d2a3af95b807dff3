/*
 * Click handler on a group header that collapses or expands the group in the fragment's animated
 * expandable list. A header that is off screen when collapsing, or whose bottom reaches the list's
 * bottom edge, switches at once; otherwise the group's GroupInfo is marked as animating. The last
 * group always expands through expandGroup with animate set to true.
 */
package app.cleaning.listener;

import android.view.View;
import android.widget.ExpandableListView;

import mobile.expert.app.ui.cleaning.AnimatedExpandableListView;

public final class ToggleGroupListener implements View.OnClickListener {
    public final CleaningExpandableAdapter presenter;
    public final int groupPosition;

    @Override
    public final void onClick(View view) {
        CleaningFragmentListener listener = (CleaningFragmentListener) presenter.callback;
        if(listener.fragment.expandableListView.isGroupExpanded(groupPosition)){
              AnimatedExpandableListView listView = listener.fragment.expandableListView;
              // Packs the group index into an expandable position and converts it to a flat index
              // over the visible rows; -1 means the group is not in the flattened list.
              int flatListPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
              if (flatListPosition != -1) {
                  // Subtracting the first visible position gives an index among the attached row
                  // views; flat 12 with first visible 10 gives child 2.
                  int childIndex = flatListPosition - listView.getFirstVisiblePosition();
                  // A header that is off screen, or whose bottom reaches the list's bottom,
                  // collapses without animation.
                  if (childIndex < 0 || childIndex >= listView.getChildCount()) {
                      listView.collapseGroup(groupPosition);
                      return;
                  } else if (listView.getChildAt(childIndex).getBottom() >= listView.getBottom()) {
                      listView.collapseGroup(groupPosition);
                      return;
                  }
              }

              // Finds which child of which group is at the top of the screen, so the collapse can
              // start from the first visible child when it belongs to this group.
              long fvPosition = listView.getExpandableListPosition(listView.getFirstVisiblePosition());
              int fvGroupPosition;
              int fvChildPosition = ExpandableListView.getPackedPositionChild(fvPosition);
              fvGroupPosition = ExpandableListView.getPackedPositionGroup(fvPosition);
            
              AnimatedExpandableListView.GroupInfo info = listView.adapter.getGroupInfo(groupPosition);
              info.animating = true;
              // A header at the top (child -1) or another group starts from child 0; if child 3 of
              // this group is first visible, firstChildPosition is 3.
              info.firstChildPosition = fvChildPosition == -1 || fvGroupPosition != groupPosition ? 0 : fvChildPosition;
              info.expanding = false;
              // On this path only the flags are set and the list redrawn; collapseGroup is not
              // called.
              listView.adapter.notifyDataSetChanged();
              listView.isGroupExpanded(groupPosition);    
          }else{
              AnimatedExpandableListView listView = listener.fragment.expandableListView;
              // The last group skips the position checks and uses expandGroup with animate set to
              // true.
              boolean willExpandLastGroup = groupPosition == listView.adapter.getGroupCount() - 1;
              if (!willExpandLastGroup) {
                  int flatListPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                  if (flatListPosition != -1) {
                    int childIndex = flatListPosition - listView.getFirstVisiblePosition();
                    if (childIndex < listView.getChildCount()) {
                        View child = listView.getChildAt(childIndex);
                        // A header at or below the list's bottom edge expands at once with its
                        // height reset to -1 instead of animating.
                        if (child != null && child.getBottom() >= listView.getBottom()) {
                            listView.adapter.getGroupInfo(groupPosition).height = -1;
                            listView.expandGroup(groupPosition);
                            return;
                        }
                    }
                }
               // Otherwise the animation starts from child 0 with expanding true, and expandGroup
               // then records the group as expanded in the list's state.
               AnimatedExpandableListView.GroupInfo info = listView.adapter.getGroupInfo(groupPosition);
               info.animating = true;
               info.firstChildPosition = 0;
               info.expanding = true;
               listView.expandGroup(groupPosition);   
              }else{
               listView.expandGroup(groupPosition, true);      
              }
         }
    } 

    public ToggleGroupListener(CleaningExpandableAdapter presenter,int groupPosition){
        this.presenter=presenter;
        this.groupPosition=groupPosition;
    }
}
