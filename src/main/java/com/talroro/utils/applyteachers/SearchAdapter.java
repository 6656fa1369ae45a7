/*
 * Shows schools by name in a list and filters them by case-insensitive substring match on the
 * typed text. The constructor keeps the full list as the source and starts the shown list as a
 * copy of it. The filter builds a new match list from the source and publishResults swaps it into
 * mObjects, which getCount, getItem and getView all read.
 */
package com.talroro.utils.applyteachers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valnelio.service.Dictionary.NPSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校自动补全：按输入的文字模糊匹配学校名称，mObjects 是当前匹配出的学校
 */
public class SearchAdapter extends BaseAdapter implements Filterable {

    /*当前显示（匹配出）的学校*/
    public List<NPSchool> mObjects;

    /**
     * The caller's list itself is kept rather than copied, so changes the caller makes to it show
     * up in later filtering.
     */
    private final List<NPSchool> mOriginalValues;
    private final LayoutInflater mInflater;
    private final int mResource;
    /*最多显示的条数，-1 不限*/
    private final int mMaxMatch;
    private SchoolFilter mFilter;

    public SearchAdapter(Context context, int textViewResourceId, List<NPSchool> objects, int maxMatch) {
        mInflater = LayoutInflater.from(context);
        mResource = textViewResourceId;
        mOriginalValues = objects == null ? new ArrayList<NPSchool>() : objects;
        // A separate list, so the shown list can be replaced without touching the source.
        mObjects = new ArrayList<NPSchool>(mOriginalValues);
        mMaxMatch = maxMatch;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the filtered list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused, and a new row is inflated only when none is offered.
        View view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
        // The layout may be a bare TextView or a container with an android.R.id.text1 child,
        // otherwise the cast fails.
        TextView text = (TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.text1));
        text.setText(mObjects.get(position).name);
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused for every filter request.
        if (mFilter == null) {
            mFilter = new SchoolFilter();
        }
        return mFilter;
    }

    private class SchoolFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            List<NPSchool> matched = new ArrayList<NPSchool>();
            // A null or blank prefix becomes "", and contains("") is true for every name, so all
            // schools match up to the limit.
            String key = prefix == null ? "" : prefix.toString().trim().toLowerCase();
            for (NPSchool school : mOriginalValues) {
                // The cap is checked before each add, so with mMaxMatch 10 the scan stops once 10
                // schools have matched. Zero or negative means no cap.
                if (mMaxMatch > 0 && matched.size() >= mMaxMatch) {
                    break;
                }
                // Schools without a name never match.
                if (school.name != null && school.name.toLowerCase().contains(key)) {
                    matched.add(school);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mObjects = (List<NPSchool>) results.values;
            // Zero matches invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Gives the school name as the text shown for a chosen result.
            return ((NPSchool) resultValue).name;
        }
    }
}
