/*
 * Lists the routes in GetUserWayBean's msg list, one row per entry. Each row shows the route image
 * through FinalBitmap, with default_local while loading and on failure, the start and end times
 * with their prefixes, and the route name. Row views are inflated once and then reused through a
 * ViewHolder kept in the view's tag. The row checkbox is always unchecked, and it is hidden when
 * isSelect is false.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetUserWayBean;

import net.tsz.afinal.FinalBitmap;

/**
 * List 适配器
 *
 */
public class ArealRouteListAdapter extends BaseAdapter {

    private GetUserWayBean getUserWayBean = new GetUserWayBean();
    private LayoutInflater inflater;
    private int layoutId;
    private boolean[] getUserWayBeanStates;
    private FinalBitmap fb;
    private boolean isSelect;

    public ArealRouteListAdapter(Context context, GetUserWayBean getUserWayBean, boolean[] getUserWayBeanStates, int layoutId, boolean isSelect) {
        this.getUserWayBean = getUserWayBean;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
        this.getUserWayBeanStates = getUserWayBeanStates;
        this.isSelect = isSelect;
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_local);
        fb.configLoadfailImage(R.drawable.default_local);
    }

    @Override
    public int getCount() {
        // The count and the items both read getMsg() on every call, so that list must be non-null,
        // and positions index straight into it.
        return getUserWayBean.getMsg().size();
    }

    @Override
    public Object getItem(int position) {
        return getUserWayBean.getMsg().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no view to reuse; otherwise its holder comes from the
        // tag, so every field below is set again on each bind to overwrite the old row's content.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.begintime = (TextView) convertView.findViewById(R.id.begintime);
            viewHolder.endtime = (TextView) convertView.findViewById(R.id.endtime);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetUserWayBean.Msg msg = getUserWayBean.getMsg().get(position);
        fb.display(viewHolder.img, msg.getWayimg());
        viewHolder.begintime.setText("始：" + msg.getBegintime());
        viewHolder.endtime.setText("止：" + msg.getEndtime());
        viewHolder.checkbox.setChecked(false);
        viewHolder.title.setText(msg.getWayname());

        // This only ever hides the checkbox and never shows it again; isSelect is fixed when the
        // adapter is built, so all rows agree.
        if (!isSelect) {//如果不是选择图层,就隐藏勾选组件.
            viewHolder.checkbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView endtime;
        TextView begintime;
        ImageView img;
        TextView title;
        CheckBox checkbox;
    }

    public boolean[] getGetUserWayBeanStates() {
        return getUserWayBeanStates;
    }

    public void setGetUserWayBeanStates(boolean[] getUserWayBeanStates) {
        this.getUserWayBeanStates = getUserWayBeanStates;
    }

}
