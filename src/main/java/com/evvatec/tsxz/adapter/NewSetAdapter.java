/*
 * Binds NotifyObj items into CommonAdapter rows, showing each key as text and turning the integer
 * value into a label.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.NotifyObj;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;

import java.util.List;

public class NewSetAdapter extends CommonAdapter<NotifyObj> {

    public NewSetAdapter(List<NotifyObj> mDatas, int layoutId, Context context) {
        super(mDatas, layoutId, context);
    }

    @Override
    public void setContent(ViewHolder holder, NotifyObj bean) {
        TextView textcontent = (TextView) holder.getView(R.id.textcontent);
        TextView notystyle = (TextView) holder.getView(R.id.notystyle);

        textcontent.setText(bean.getKey());

        // A value of 0 shows "振动" and 1 shows "无"; any other value sets no text, so the TextView
        // keeps what it held before.
        switch (bean.getValue()){
            case 0 :
                notystyle.setText("振动");
                break;
            case 1:
                notystyle.setText("无");
                break;
        }

    }
}
