/*
 * Shows routes from a GetWayInfoBean as list rows, each with an image, name, description, checkbox
 * and calendar area. Selection state is kept in a boolean array parallel to getMsg(), supplied by
 * the caller. The adapter only reads that array and reports taps through two listener interfaces,
 * so the owner must update the array and refresh. The isSelect flag, fixed at construction,
 * decides whether rows can be selected, and a calendar tap also stores the route's wayid in the
 * "isreadconfig" preferences.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetWayInfoBean;

import net.tsz.afinal.FinalBitmap;

public class NobmRouteListAdapter extends BaseAdapter {
    /**
     * This default object is replaced by the constructor argument before any use.
     */
    private GetWayInfoBean getWayInfoBean = new GetWayInfoBean();

    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    private FinalBitmap fb;
    /** 领取线路事件 */
    private calendarOnClickListener onClickListener;
    /** 多选选择监听 */
    private nobmRouteCheckboxOnClickListener checkboxOnClickListener;
    /** 多选选择状态集合 */
    private boolean[] getWayInfoBeanStates;
    /** 多选按钮是否可选 */
    private boolean isSelect;
    /**
     * Private preferences file "isreadconfig", where a calendar tap commits the wayid of the last
     * tapped route.
     */
    private SharedPreferences sp;

    public NobmRouteListAdapter(Context context, GetWayInfoBean getWayInfoBean, boolean[] getWayInfoBeanStates, int layoutId,
            boolean isSelect) {
        super();
        this.context = context;
        this.getWayInfoBean = getWayInfoBean;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
        this.getWayInfoBeanStates = getWayInfoBeanStates;
        this.isSelect = isSelect;

        // One FinalBitmap per adapter, using default_local as both the loading image and the
        // failure image.
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_local);
        fb.configLoadfailImage(R.drawable.default_local);
        sp = context.getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {

        // The count comes from getMsg(), so the states array must be at least this long or getView
        // throws ArrayIndexOutOfBoundsException.
        return getWayInfoBean.getMsg().size();
    }

    @Override
    public Object getItem(int position) {

        return getWayInfoBean.getMsg().get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.routelist_select_nobm_ll = (LinearLayout) convertView.findViewById(R.id.routelist_select_nobm_ll);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.route_choose_item2_img1);
            viewHolder.introduction = (TextView) convertView.findViewById(R.id.route_choose_item2_desc);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.route_choose_item2_check);
            viewHolder.title = (TextView) convertView.findViewById(R.id.route_choose_item2_name);
            viewHolder.calendar = (LinearLayout) convertView.findViewById(R.id.route_choose_item2_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GetWayInfoBean.Msg msg = getWayInfoBean.getMsg().get(position);
        fb.display(viewHolder.img, msg.getWayimg());
        viewHolder.introduction.setText(msg.getWaydesc());
        // The check state is set from the array on every bind because a recycled view keeps the
        // old row's state. A click toggles the box on screen, but the array changes only if the
        // listener updates it.
        viewHolder.checkbox.setChecked(getWayInfoBeanStates[position]);
        viewHolder.title.setText(msg.getWayname());
        // Each clickable view is tagged with its position, so the listeners read the current row
        // index from v.getTag() after recycling.
        viewHolder.checkbox.setTag(position);
        viewHolder.img.setTag(position);
        viewHolder.routelist_select_nobm_ll.setTag(position);
        viewHolder.calendar.setTag(position);

        // 多选框点击
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkboxOnClickListener != null) {
                    // With no callback registered, a checkbox click changes nothing beyond the
                    // box's own visual toggle.
                    checkboxOnClickListener.nobmRouteCheckboxOnClick(v, (Integer) v.getTag());
                }
            }
        });

        // 领取线路 图片点击事件
        viewHolder.calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The callback runs first, then the wayid is written synchronously with
                    // commit(). Both happen only when a listener is set.
                    onClickListener.calendaOnClick(v, (Integer) v.getTag());
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("wayid", msg.getWayid());
                    ed.commit();
                }
            }
        });

        // 整个列表是否表单多选按钮点击监听
        if (isSelect) {
            // 可以点击图片多选
            viewHolder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkboxOnClickListener != null) {
                        checkboxOnClickListener.nobmRouteCheckboxOnClick(v, (Integer) v.getTag());

                    }
                }
            });

            // 可以点击列表选项多选
            viewHolder.routelist_select_nobm_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkboxOnClickListener != null) {
                        checkboxOnClickListener.nobmRouteCheckboxOnClick(v, (Integer) v.getTag());
                    }
                }
            });

        }

        // 是否显示多选
        if (!isSelect) {
            // isSelect never changes for an adapter, so the checkbox is hidden on every row and
            // recycled rows stay consistent without ever setting it visible again.
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        return convertView;

    }

    class ViewHolder {
        LinearLayout calendar;
        CheckBox checkbox;
        ImageView img;
        TextView introduction;
        TextView title;
        LinearLayout routelist_select_nobm_ll;
    }

    /** 领取线路事件 */
    public interface calendarOnClickListener {

        /**
         * Receives the tapped view and the row position read from its tag.
         */
        void calendaOnClick(View v, int position);
    }

    /** 多选回调监听接口 */
    public interface nobmRouteCheckboxOnClickListener {
        /**
         * Receives the tapped view (checkbox, image or row) and the row position, so one handler
         * can toggle the matching entry in the states array.
         */
        public void nobmRouteCheckboxOnClick(View v, int position);
    }

    public void setOnClickListener(calendarOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setCheckboxOnClickListener(nobmRouteCheckboxOnClickListener checkboxOnClickListener) {
        this.checkboxOnClickListener = checkboxOnClickListener;
    }

    public boolean[] getGetWayInfoBeanStates() {
        return getWayInfoBeanStates;
    }

    public void setGetWayInfoBeanStates(boolean[] getWayInfoBeanStates) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the check boxes
        // to redraw.
        this.getWayInfoBeanStates = getWayInfoBeanStates;
    }

}
