package com.evvatec.tsxz.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetNewsCateBean;

/**
 * 骑行资讯中一个分类的页面（QxNewsFragment 以参数 "item" 传入该分类）。
 * The backend has no news-list call yet, so the page shows the category itself.
 */
public class QxItemFragmernt extends Fragment {
	private GetNewsCateBean.Msg item;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qx_item_fragment, container, false);
		item = (GetNewsCateBean.Msg) getArguments().getSerializable("item");
		TextView name = (TextView) view.findViewById(R.id.qx_item_name);
		TextView id = (TextView) view.findViewById(R.id.qx_item_id);
		name.setText(item.getNewstypename());
		id.setText("分类编号：" + item.getNewstypeid());
		return view;
	}
}
