/*
 * Lists the routes in GetUserWayBean's msg list. Each row shows the route image, the start and end
 * times and the name, with a checkbox checked from getUserWayBeanStates at the same position.
 * Clicks on the checkbox, and also on the image and the name when isSelect is true, report the row
 * position to the bmRouteCheckboxOnClickListener. The adapter never writes the states array, so
 * the listener's owner must update it and refresh the list for a change to survive the next bind.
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
public class BmRouteListAdapter extends BaseAdapter {

    private GetUserWayBean getUserWayBean = new GetUserWayBean();
    private LayoutInflater inflater;
    private int layoutId;
    /**
     * Indexed by row position, so it must be at least as long as the msg list.
     */
    private boolean[] getUserWayBeanStates;
    /**
     * Must be set with setCheckboxOnClickListener before any row can be clicked, because clicks
     * call it without a null check.
     */
    private bmRouteCheckboxOnClickListener checkboxOnClickListener;
    private FinalBitmap fb;
    private boolean isSelect;

    public BmRouteListAdapter(Context context, GetUserWayBean getUserWayBean, boolean[] getUserWayBeanStates, int layoutId, boolean isSelect) {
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
        viewHolder.checkbox.setChecked(getUserWayBeanStates[position]);
        viewHolder.title.setText(msg.getWayname());

        //将控件的tag设为此item的位置,方便在控件的点击事件中取回
        viewHolder.checkbox.setTag(position);
        viewHolder.img.setTag(position);
        viewHolder.title.setTag(position);
        // A new listener is attached on every bind and reads the position from the tag, so a
        // reused checkbox reports the row it shows now.
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxOnClickListener.bmRouteCheckboxOnClick(v, (Integer) v.getTag());
            }
        });
        // With isSelect false, no listener is ever set on the image or the name, and isSelect
        // never changes, so reused views never carry one.
        if (isSelect) {//如果是选择图层,则图片也可选,否则点击图片没反应
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkboxOnClickListener.bmRouteCheckboxOnClick(v, (Integer) v.getTag());
                }
            });
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkboxOnClickListener.bmRouteCheckboxOnClick(v, (Integer) v.getTag());
                }
            });
        }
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

    public void setCheckboxOnClickListener(bmRouteCheckboxOnClickListener checkboxOnClickListener) {
        this.checkboxOnClickListener = checkboxOnClickListener;
    }

    public boolean[] getGetUserWayBeanStates() {
        return getUserWayBeanStates;
    }

    /**
     * The new array is used from the next bind and must cover every position.
     */
    public void setGetUserWayBeanStates(boolean[] getUserWayBeanStates) {
        this.getUserWayBeanStates = getUserWayBeanStates;
    }

    //选择路线的回调接口
    public interface bmRouteCheckboxOnClickListener {
        /**
         * The second argument is the row position taken from the view's tag, not a view id.
         */
        void bmRouteCheckboxOnClick(View view, int checkboxID);
    }
}
