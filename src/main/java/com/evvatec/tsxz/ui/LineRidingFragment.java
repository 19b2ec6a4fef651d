/*
 * Shows the signed-in user's locally stored riding records as a swipeable, pageable list.
 * getLOcationData reads one page of DetialRoad rows from DatabaseUtil and keeps only those whose
 * matching QxRoad has a begin time. It either replaces or extends the shared list that
 * SlideAdapter renders. Swiping a row right-to-left reveals a delete button that removes the
 * record from the database and the list, and tapping a row opens RidingTrackActivity. Login
 * broadcasts reload page 0, logout empties the list, and deleteWayTrackhistory posts a removal to
 * the server and drops the row only on code 200.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetWayTrackhistoryBean;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.SlideView;
import com.evvatec.tsxz.customview.zListView.adapter.BaseSwipeAdapter;
import com.evvatec.tsxz.customview.zListView.enums.DragEdge;
import com.evvatec.tsxz.customview.zListView.enums.ShowMode;
import com.evvatec.tsxz.customview.zListView.widget.ZListView;
import com.evvatec.tsxz.customview.zListView.widget.ZSwipeItem;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.QxRoad;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.ui.activity.RidingTrackActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ⅰ.界面说明: 道鲜路线-沿途骑行列表
 * @ClassName: LineRidingFragment 
 */
public class LineRidingFragment extends Fragment implements View.OnClickListener, LoginListenner{

	private ZListView mListView;
	/**
	 * Backing data for SlideAdapter; every change to it is followed by
	 * adapter.notifyDataSetChanged().
	 */
	private List<DetialRoad> list = new ArrayList<DetialRoad>();
	private Context context;
	private FinalBitmap fb;
	private DatabaseUtil databaseUtil;
	/**
	 * Reset to 0 on refresh and login, and incremented on load-more, so page numbers stay in step
	 * with how much of list is filled.
	 */
	private int page = 0;//默认加载第0页
	private SlideAdapter adapter;
	private SlideView mLastSlideViewWithStatusOn;
	private GetWayTrackhistoryBean getWayTrackhistoryBean;
	private UserInfo userInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
		databaseUtil = DatabaseUtil.getInstance(context);
		// Registers for onLogin/onLogout callbacks; onDestroy removes it again so a destroyed
		// fragment is not called.
		LoginBroadCast.getIntance().addListener(this);
		View view = inflater.inflate(R.layout.route_frame_lineriding, null);
		context = getActivity();
		// Must run before getLOcationData, which uses both adapter and mListView.
		initView(view);
		// A null user here makes the first getLOcationData call a no-op.
		userInfo=LoginUserUtil.getUserInfo();
		getLOcationData(page, true);
		return view;
	}
	
	@Override
	public void onLogin() {
		// Treats login like a pull-to-refresh: back to page 0 with the list replaced.
		page=0;
		userInfo=LoginUserUtil.getUserInfo();
		getLOcationData(page, true);
	}

	@Override
	public void onLogout() {
		userInfo=LoginUserUtil.getUserInfo();
		// Turns off both pull gestures so an empty, logged-out list cannot be reloaded by
		// dragging.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		list.clear();
		adapter.notifyDataSetChanged();
	}
	
	private void initView(View view) {
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.icon_transparent);
		fb.configLoadfailImage(R.drawable.icon_transparent);
		
		mListView = (ZListView) view.findViewById(R.id.line_riding_fragment_listView);
		// Pull-up loading starts disabled; pull-down refresh is left as the list view sets it.
		mListView.setPullLoadEnable(false);
		adapter = new SlideAdapter(getActivity());
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Offset by one: clicked position 1 maps to list entry 0.
				DetialRoad msg = list.get(position - 1);
				gotoRidingTrack(msg);
			}
		});

		mListView.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0 and replaces the list.
				page = 0;
				getLOcationData(page, true);
			}
			@Override
			public void onLoadMore() {
				// Load-more advances the page and appends its rows to what is already shown.
				page++;
				getLOcationData(page, false);
			}
		});
	}

	/**
	 * 删除
	 * @param position
	 * @param waytrackhistoryid    
	 */
	private void deleteWayTrackhistory(final int position,final String waytrackhistoryid) {
		// Posts the record id to the server and parses the JSON reply; code 200 shows the server's
		// msg and drops the row, any other code shows it prefixed as a failure, and a malformed
		// reply is only logged.
		String url = HttpConfig.mergUrl("TrackHistory/delWayTrackhistory", null);

		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.getInt("code");
							if (code == 200) {// 成功
								ToastUtil.showToast(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT);
								// Uses the index captured when the request was made, so the list
								// must not shift before the reply arrives.
								list.remove(position);
								adapter.notifyDataSetChanged();
								
							} else {
								ToastUtil.showToast(getActivity(), "删除失败:"+jsonObject.getString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
							ToastUtil.showToast(getActivity(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sent as form fields of the POST body: the record id and a token built by
				// TimeUtil.getBase64.
				Map<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("waytrackhistoryid", waytrackhistoryid);
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_KEY"));
				return keyvalues;
			}

		};
		// The tag lets onDestroy cancel this request if it is still queued.
		request.setTag("deleteWayTrackhistory");
		MyUtil.getRequestQueen(getActivity()).add(request);
	}

	/**
	 * 
	 * @Description: 进入骑行轨迹
	 * @param msg    
	 */
	private void gotoRidingTrack(DetialRoad msg) {
		Bundle bundle = new Bundle();
		// The whole record travels to RidingTrackActivity as a Serializable under "msg", with
		// "from" set to "fr".
		bundle.putSerializable("msg", msg);
		Intent intentToRidingTrack = new Intent(context, RidingTrackActivity.class);
		intentToRidingTrack.putExtras(bundle);
		intentToRidingTrack.putExtra("from", "fr");//从线路骑行到骑行列表过去
		startActivity(intentToRidingTrack);
	}
	
	/**
	 * 查询数据库本地数据
	 * @param page
	 * @param isrefersh    
	 */
	private void getLOcationData(int page,boolean isrefersh) {
		// Without a user nothing is loaded and a running refresh is not stopped here.
		if (userInfo!=null) {
			// Second argument 2 matches the 2L passed to deleteDetialroad.
			List<DetialRoad> qxRoads=databaseUtil.searchDetialRoad(page,2);
			if(isrefersh){//刷新
				// Only a refresh clears; load-more keeps earlier pages.
				list.clear();
			}
			
			// 只保留有开始时间的线路
			ArrayList<DetialRoad> newList=new ArrayList<>();
			for (int i = 0; i < qxRoads.size(); i++) {
				// Calls getBtime() on the getQxroad result without a null check. For example, a
				// page of 5 rows where 2 have no begin time appends 3.
				if (databaseUtil.getQxroad(qxRoads.get(i).getTrackhistoryid()).getBtime()!=null) {
					newList.add(qxRoads.get(i));
				}
			}
			
			list.addAll(newList);
			adapter.notifyDataSetChanged();
			// stopRefresh is called only while a pull-refresh is in progress, so loads from login
			// or load-more leave the header alone.
			if (mListView.ismPullRefreshing()) {
				mListView.stopRefresh();
			}
		}
	}
	
	/**
	 * 删除数据
	 * @param position    
	 */
	private void deleteLocationData(int position) {
		// Deletes the database row by trackhistoryid first, then removes the same index from
		// memory so both stay in step.
		databaseUtil.deleteDetialroad(2L, list.get(position).getTrackhistoryid());
		list.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Rows come straight from the outer list. generateView only inflates the row layout, and
	 * fillValues binds data and the delete listener each time a row is shown.
	 */
	private class SlideAdapter extends BaseSwipeAdapter {

		protected static final String TAG = "ListViewAdapter";
		private LayoutInflater mInflater;
		private Activity context;

		public SlideAdapter(Activity context) {
			super();
			this.context = context;
			this.mInflater = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when rows are removed.
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Tells BaseSwipeAdapter which view inside each row is the swipe container.
			return R.id.swipe_item;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			return context.getLayoutInflater().inflate(R.layout.line_riding_list_item, parent, false);
		}

		@Override
		public void fillValues(final int position, View convertView) {
			//滑动层
			final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
			// Dragging from the right edge pulls the delete layout out beside the row.
			swipeItem.setShowMode(ShowMode.PullOut);
			swipeItem.setDragEdge(DragEdge.Right);
			swipeItem.addSwipeListener(null);
			
			// 删除按钮
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the swipe before deleting, so the reused view does not stay open on
					// the row that moves into its place.
					swipeItem.close();
					// position is the one bound in fillValues; notifyDataSetChanged after removal
					// rebinds rows so later clicks get current indexes.
					deleteLocationData(position);
				}
			});
			
			ImageView line_riding_list_item_img=(ImageView) convertView.findViewById(R.id.line_riding_list_item_img);
			TextView line_riding_list_item_name_tv=(TextView) convertView.findViewById(R.id.line_riding_list_item_name_tv);
			TextView line_riding_list_item_node_tv=(TextView) convertView.findViewById(R.id.line_riding_list_item_node_tv);
			ImageView riding_line_state_iv=(ImageView) convertView.findViewById(R.id.riding_line_state_iv);
			TextView riding_line_state_tv=(TextView) convertView.findViewById(R.id.riding_line_state_tv);
			TextView riding_line_mileage_tv=(TextView) convertView.findViewById(R.id.riding_line_mileage_tv);
			TextView riding_line_time_tv=(TextView) convertView.findViewById(R.id.riding_line_time_tv);
			
			final DetialRoad msg = list.get(position);
			
			// Image and name come from the linked QxRoad, while mileage and times come from the
			// DetialRoad itself.
			QxRoad qxRoad = databaseUtil.getQxroad(msg.getTrackhistoryid());
			
			fb.display(line_riding_list_item_img, qxRoad.getWayimg());
			line_riding_list_item_name_tv.setText(qxRoad.getWayname());
			
			// Mileage is printed with a "km" suffix, e.g. 12.5 becomes "12.5km".
			riding_line_mileage_tv.setText(msg.getTotalmileage()+"km");
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// starttime and endtime are read as epoch milliseconds through Date(long).
			String date=sdf.format(new Date(msg.getStarttime()));
			String dateend=sdf.format(new Date(msg.getEndtime()));
			// Start time, then a new line starting with a dash and the end time.
			riding_line_time_tv.setText(date + "\n-"+dateend);
			
			
		}
	}

	// 骑行轨迹的viewholder
	private static class ViewHolder {

		/**
		 * Looks up the same seven child views that fillValues finds by id.
		 */
		ViewHolder(View view) {
			line_riding_list_item_img = (ImageView) view
					.findViewById(R.id.line_riding_list_item_img);
			line_riding_list_item_name_tv = (TextView) view
					.findViewById(R.id.line_riding_list_item_name_tv);
			line_riding_list_item_node_tv = (TextView) view
					.findViewById(R.id.line_riding_list_item_node_tv);
			riding_line_state_iv = (ImageView) view
					.findViewById(R.id.riding_line_state_iv);
			riding_line_state_tv = (TextView) view
					.findViewById(R.id.riding_line_state_tv);
			riding_line_mileage_tv = (TextView) view
					.findViewById(R.id.riding_line_mileage_tv);
			riding_line_time_tv = (TextView) view
					.findViewById(R.id.riding_line_time_tv);
			
		}

		public ImageView line_riding_list_item_img;
		public TextView line_riding_list_item_name_tv;
		public TextView line_riding_list_item_node_tv;
		public ImageView riding_line_state_iv;
		public TextView riding_line_state_tv;
		public TextView riding_line_mileage_tv;
		public TextView riding_line_time_tv;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginBroadCast.getIntance().removeListener(this);
		// Cancels queued Volley requests by tag; "deleteWayTrackhistory" matches the tag set on
		// the delete request.
		MyUtil.getRequestQueen(getActivity()).cancelAll("getrData");
		MyUtil.getRequestQueen(getActivity()).cancelAll("loadMore");
		MyUtil.getRequestQueen(getActivity()).cancelAll("deleteWayTrackhistory");
	}

}
