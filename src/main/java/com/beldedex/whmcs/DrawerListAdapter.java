/*
 * Feeds the navigation drawer's expandable list from two parallel lists. groups holds each group's
 * title, and children holds, at the same index, a list of that group's child titles. Views are
 * inflated once and reused through convertView, and each group row also gets the icon at its index
 * in iconIds. Lookups by position return null and every id is zero, so the list works only from
 * the views built here.
 */
package com.beldedex.whmcs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseExpandableListAdapter {

    /**
     * Icons are matched by group index, so groups must have no more than these nine entries or
     * getGroupView throws ArrayIndexOutOfBoundsException.
     */
    int[] iconIds = new int[]{R.drawable.home, R.drawable.client, R.drawable.ic_orderr, R.drawable.ic_bill, R.drawable.support,
            R.drawable.utilities, R.drawable.ic_quick, R.drawable.aboutus, R.drawable.feedback};

    ArrayList groups;
    /**
     * Every entry must be a list because getChildList casts it; a group with no children needs an
     * empty list, not null.
     */
    ArrayList children;
    Context context;

    public DrawerListAdapter(Context context, ArrayList groups, ArrayList children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    private ArrayList getChildList(int i) {
        // i is the group position, and the cast fails if that entry is not an ArrayList.
        return (ArrayList) children.get(i);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View inflatedView = convertView;
        // Inflates only when there is no recycled view; false keeps the parent from attaching it,
        // since the list adds the view itself.
        if (inflatedView == null) {
            int layout = R.layout.drawer_list_child_item;
            inflatedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(layout, parent, false);
        }
        // Child entries are cast to CharSequence, so they must be strings or other character
        // sequences.
        CharSequence childText = (CharSequence) getChildList(groupPosition).get(childPosition);

        ((TextView) inflatedView.findViewById(R.id.tvChildName)).setText(childText);
        return inflatedView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // DrawerGroupClickListener uses this count to decide whether tapping a group opens a
        // screen.
        return getChildList(groupPosition).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View inflatedView = convertView;
        if (inflatedView == null) {
            int layout = R.layout.drawer_list_group_view;
            inflatedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(layout, parent, false);
        }

        // Group titles must be CharSequence as well.
        CharSequence groupText = (CharSequence) groups.get(groupPosition);
        ((TextView) inflatedView.findViewById(R.id.tvGroupName)).setText(groupText);
        ((ImageView) inflatedView.findViewById(R.id.ivGroupImage)).setImageResource(iconIds[groupPosition]);

        return inflatedView;
    }

    @Override
    public boolean hasStableIds() {
        // false fits the constant zero ids above, which cannot tell rows apart.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
