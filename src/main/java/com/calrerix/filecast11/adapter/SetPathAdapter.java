/*
 * Backs a list of path strings for a ListView. Each row shows either the entry's text in white at
 * 17dp, or, for the back entry, a back button and its backing view with the text hidden. Rows are
 * inflated once and then recycled through a holder kept in the view's tag. Every bind attaches the
 * listener passed to the constructor to both back controls. The list is read on each getCount,
 * getItem and getView call, and setItem swaps it out wholesale.
 */
package com.calrerix.filecast11.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calrerix.filecast11.R;

import java.util.ArrayList;

/**
 * path setting용 Adapter
 */
public class SetPathAdapter extends BaseAdapter {
    private final String pathTag = "PatListLog";
    private Activity activity;
    /**
     * A single shared holder reference that each getView call reassigns. It only carries the
     * current row's controls between the two halves of getView.
     */
    PathNameHolder holder = null;
    private View.OnClickListener mPathBackListener;

    /**
     * Public and replaced by reference in setItem, so the adapter always reads whichever list the
     * caller last handed over.
     */
    public ArrayList<String> m_list = new ArrayList<String>();

    /**
     * The listener is not used here beyond being stored; getView attaches it to the back controls
     * of every row it binds.
     */
    public SetPathAdapter(Activity activity, View.OnClickListener pathBackListener) {
        super();
        this.activity = activity;
        this.mPathBackListener = pathBackListener;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot and not the string once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView pathname;
        Button back_bt;
        View mViewBack;
        // A new row is inflated with attachToRoot false because the ListView attaches it itself.
        // Its three controls are stored in the tag so that recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            /* Inflate the layout */
            LayoutInflater vi = (LayoutInflater) activity.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.pathlist_view, parent, false);

            pathname = (TextView) convertView.findViewById(R.id.pathinfo);
            back_bt = (Button) convertView.findViewById(R.id.back_bt);
            mViewBack = convertView.findViewById(R.id.back_bt_view);

            holder = new PathNameHolder();
            holder.pathname = pathname;
            holder.back_bt = back_bt;
            holder.mViewBack = mViewBack;
            convertView.setTag(holder);
        } else {
            // A recycled row takes its controls from the holder saved when it was first inflated.
            holder = (PathNameHolder) convertView.getTag();
            pathname = holder.pathname;
            back_bt = holder.back_bt;
            mViewBack = holder.mViewBack;
        }

        // Both branches set the visibility of all three controls, because a recycled row may last
        // have shown the other kind of entry.
        if (m_list.get(position) == "<뒤로>") {
            back_bt.setBackgroundResource(R.layout.setback_bt);
            back_bt.setVisibility(View.VISIBLE);
            mViewBack.setVisibility(View.VISIBLE);
            pathname.setVisibility(View.GONE);
        } else {
            pathname.setText(m_list.get(position));
            pathname.setTextColor(Color.parseColor("#ffffff"));
            pathname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            pathname.setVisibility(View.VISIBLE);
            back_bt.setVisibility(View.GONE);
            mViewBack.setVisibility(View.GONE);
        }
        // The listener is reattached on every bind, including text rows where both controls are
        // GONE and cannot be tapped.
        convertView.findViewById(R.id.back_bt).setOnClickListener(mPathBackListener);
        convertView.findViewById(R.id.back_bt_view).setOnClickListener(mPathBackListener);
        return convertView;
    }

    public void setItem(ArrayList<String> m_list) {
        // Stores the caller's list itself rather than a copy, so later changes the caller makes to
        // that list show up here.
        this.m_list = m_list;
    }

    private class PathNameHolder
    {
        TextView pathname ;
        Button back_bt;
        View mViewBack;
    }
}
