/*
 * Shows the strings that start with the typed text. The Filter scans a snapshot taken in the
 * constructor. It publishes the matches by clearing and refilling mDatas, the list the caller
 * passed in, and then notifies the view. getView and the count always read mDatas.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evvatec.tsxz.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Filled once in the constructor; nothing else adds to it.
     */
    private List<String> mDatas_copy = new ArrayList<String>();
    private List<String> mDatas;
    private MyFilter myFilter;
    private LayoutInflater inflater;
    private int layoutId;

    public AutoCompleteAdapter(Context context, int resource, List<String> mDatas) {
        this.mDatas = mDatas;
        mDatas_copy.addAll(mDatas);
        this.inflater = LayoutInflater.from(context);
        layoutId = resource;
    }

    @Override
    public Filter getFilter() {
        // One Filter is created on first use and then reused for every query.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread, so it only reads the snapshot and builds a new
            // list; mDatas changes only in publishResults on the UI thread.
            List<String> searched = new ArrayList<String>();
            // 在完整的原始数据中筛选，避免上一次筛选结果影响本次
            if (constraint != null) {
                for (String str : mDatas_copy) {
                    // This is a case-sensitive prefix test. With the items "abc", "abd" and "xyz",
                    // the text "ab" keeps "abc" and "abd", and "" keeps all three; a null
                    // constraint keeps none here.
                    if (str.startsWith(constraint.toString())) {
                        searched.add(str);
                    }
                }
            }

            FilterResults fResult = new FilterResults();
            fResult.count = searched.size();
            fResult.values = searched;
            return fResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mDatas.clear();
            // A null constraint restores the full snapshot instead of the empty result.
            if (constraint == null)
                mDatas.addAll(mDatas_copy);
            else
                mDatas.addAll((List<String>) results.values);
            AutoCompleteAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = mDatas.get(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new Holder();
            holder.textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.textview.setText(item);
        return convertView;
    }

    class Holder {
        TextView textview;
    }
}
