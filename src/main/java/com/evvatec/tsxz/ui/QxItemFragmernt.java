/*
 * Shows one news category's articles, each with its title and formatted time. The category arrives
 * as the serializable argument "item". Its id goes into a single request made when the view is
 * created. The answer replaces the list, and the inner adapter reads that same list. The empty
 * text view doubles as a status line for an empty result, a server message or a network failure.
 */
package com.evvatec.tsxz.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetNewsCateBean;
import com.evvatec.tsxz.bean.GetNewsListBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.tools.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 骑行资讯中一个分类的页面（QxNewsFragment 以参数 "item" 传入该分类）：该分类的资讯，标题与时间。
 */
public class QxItemFragmernt extends Fragment {
	/**
	 * Taken from the arguments on every onCreateView; getParams reads its newstypeid.
	 */
	private GetNewsCateBean.Msg item;
	private List<GetNewsListBean.Msg> news = new ArrayList<GetNewsListBean.Msg>();
	private NewsAdapter adapter;
	private TextView empty;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qx_item_fragment, container, false);
		// A fragment created without arguments or without "item" fails here.
		item = (GetNewsCateBean.Msg) getArguments().getSerializable("item");
		ListView listView = (ListView) view.findViewById(R.id.qx_item_list);
		empty = (TextView) view.findViewById(R.id.qx_item_empty);
		adapter = new NewsAdapter();
		listView.setAdapter(adapter);
		getNewsList();
		return view;
	}

	private void getNewsList() {
		String url = HttpConfig.mergUrl("News/getNewsList", null);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				// Parsed once generically to read "code", then again into the typed bean for the
				// rows.
				JSONObject object = JSON.parseObject(data);
				if (object.getIntValue("code") == 200) {
					// Each answer replaces the list rather than appending, so a repeated request
					// does not duplicate rows.
					news.clear();
					news.addAll(JSON.parseObject(data, GetNewsListBean.class).getMsg());
					adapter.notifyDataSetChanged();
					// The notice appears only when a successful answer has no rows.
					empty.setText("暂无资讯");
					empty.setVisibility(news.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					// On a non-200 code the server's message becomes the status text and the old
					// rows stay.
					empty.setText(object.getString("msg"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				empty.setText("连接服务器失败，请检查网络！");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> keyValues = new HashMap<String, String>();
				// The category id tells the server which category to list.
				keyValues.put("newstypeid", item.getNewstypeid());
				keyValues.put("token", TimeUtil.getBase64("YOUR_API_TOKEN"));
				return keyValues;
			}
		};
		// Sent without a tag, so nothing cancels it when the fragment goes away.
		MyUtil.getRequestQueen(getActivity()).add(request);
	}

	/**
	 * Reads the fragment's news list directly, so notifyDataSetChanged after changing news is
	 * enough to redraw.
	 */
	class NewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, not server ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their texts are rewritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qx_item_news, parent, false);
			}
			GetNewsListBean.Msg msg = news.get(position);
			((TextView) convertView.findViewById(R.id.qx_item_news_title)).setText(msg.getTitle());
			((TextView) convertView.findViewById(R.id.qx_item_news_time)).setText(TimeUtil.timeToStr1(msg.getAddtime()));
			return convertView;
		}
	}
}
