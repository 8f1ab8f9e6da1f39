/*
 * Lists area names in the given order and works out section letters from each entry's sort
 * letters. A row shows its letter header only when it is the first entry of its section. The list
 * must already be sorted by letter, or a letter header can appear partway through a run.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.GroupMemberBean;

import java.util.List;

/**
 * The area list, sorted by letter: the first row of each letter shows the letter above its name.
 * Sections are the upper-case first characters of the sort letters.
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    private final List<GroupMemberBean> members;

    public CityListAdapter(Context context, List<GroupMemberBean> members) {
        this.context = context;
        // The caller's list is kept as is; after any change, notifyDataSetChanged must be called.
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.city_letter);
        TextView name = (TextView) convertView.findViewById(R.id.city_name);
        // The section number is the upper-cased first character's code. For example, sort letters
        // "b" give 'B', which is 66.
        int section = getSectionForPosition(position);
        // For the list "A", "B", "b", positions 1 and 2 are both section 'B'. Only position 1 is
        // the first with that letter, so only it shows the header.
        if (getPositionForSection(section) == position) {
            letter.setVisibility(View.VISIBLE);
            // The cast turns the section code back into its character.
            letter.setText(String.valueOf((char) section));
        } else {
            letter.setVisibility(View.GONE);
        }
        name.setText(members.get(position).getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** The first position whose letter is section, or -1 when no entry has that letter. */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top, so each getView call can walk the whole list.
        for (int i = 0; i < members.size(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Each entry needs non-empty sort letters, since charAt(0) throws on an empty string.
        return Character.toUpperCase(members.get(position).getSortLetters().charAt(0));
    }
}
