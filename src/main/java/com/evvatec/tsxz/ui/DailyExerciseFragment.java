/*
 * Lists the rides stored on the device for the logged-in user in a pull-to-refresh ZListView with
 * swipe-to-delete rows. Pages of DetialRoad from databaseUtil go into the shared list field, which
 * the adapter reads directly. Refresh resets page to 0 and clears the list, and load more
 * increments page and appends. It registers with LoginBroadCast to reload on login and to empty
 * the list on logout, and unregisters in onDestroy. Tapping a row opens RidingTrackActivity with
 * that ride.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetlistmsgBean;
import com.evvatec.tsxz.broadcast.LoginBroadCast;
import com.evvatec.tsxz.broadcast.LoginListenner;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.zListView.adapter.BaseSwipeAdapter;
import com.evvatec.tsxz.customview.zListView.enums.DragEdge;
import com.evvatec.tsxz.customview.zListView.enums.ShowMode;
import com.evvatec.tsxz.customview.zListView.widget.ZListView;
import com.evvatec.tsxz.customview.zListView.widget.ZSwipeItem;
import com.evvatec.tsxz.dao.DetialRoad;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.activity.RidingTrackActivity;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 每日锻炼记录
 * 
 */
public class DailyExerciseFragment extends Fragment implements
		LoginListenner {

	private Context context;
	private ZListView mListView;
	private SlideAdapter adapter;
	private GetlistmsgBean getlistmsgBean;
	private UserInfo userInfo;
	private FinalBitmap fb;

	private List<DetialRoad> list = new ArrayList<DetialRoad>();
	/**
	 * Zero-based page index passed to searchDetialRoad. Refresh and login reset it to 0.
	 */
	private int page = 0;

	private DatabaseUtil databaseUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		databaseUtil = DatabaseUtil.getInstance(context);

		// Paired with removeListener in onDestroy.
		LoginBroadCast.getIntance().addListener(this);

		View view = inflater.inflate(R.layout.route_frame_dailyexercise, null);
		context = getActivity();
		initView(view);
		userInfo = LoginUserUtil.getUserInfo();
		// 加载本地轨迹
		getLOcationData(page, true);

		return view;
	}

	@Override
	public void onLogin() {
		// Restarts at page 0 and clears before loading.
		page = 0;
		userInfo = LoginUserUtil.getUserInfo();
		// 加载本地轨迹
		getLOcationData(page, true);
	}

	@Override
	public void onLogout() {
		userInfo = LoginUserUtil.getUserInfo();
		// Turns off both pull gestures and empties the rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		list.clear();
		adapter.notifyDataSetChanged();
	}

	private void initView(View view) {
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.icon_transparent);
		fb.configLoadfailImage(R.drawable.icon_transparent);
		mListView = (ZListView) view
				.findViewById(R.id.daily_exercise_fragment_listView);
		// Load more is off from the start; only pull-to-refresh is active.
		mListView.setPullLoadEnable(false);
		adapter = new SlideAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the list index: position 1 opens list.get(0).
				gotoRidingTrack(list.get(position - 1));
			}
		});

		mListView.setXListViewListener(new ZListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 0;
				getLOcationData(page, true);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the fetch, and the results are appended.
				page++;
				getLOcationData(page, false);
			}
		});

	}

	private void gotoRidingTrack(DetialRoad content) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", content);

		Intent intentToRidingTrack = new Intent(context,
				RidingTrackActivity.class);

		intentToRidingTrack.putExtras(bundle);
		startActivity(intentToRidingTrack);

	}

	/**
	 * Reads the fragment's list directly. generateView inflates a row, and fillValues binds it and
	 * wires the delete action.
	 */
	private class SlideAdapter extends BaseSwipeAdapter {

		protected static final String TAG = "ListViewAdapter";
		private Activity context;
		private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局

		public SlideAdapter(Activity context) {
			super();
			this.context = context;
			mInflater = getActivity().getLayoutInflater();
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
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Every row uses the same swipe container id.
			return R.id.swipe_item;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {

			return context.getLayoutInflater().inflate(
					R.layout.daily_exercise_list_item, parent, false);
		}

		@Override
		public void fillValues(final int position, View convertView) {
			final ZSwipeItem swipeItem = (ZSwipeItem) convertView
					.findViewById(R.id.swipe_item);
			swipeItem.setShowMode(ShowMode.PullOut);
			swipeItem.setDragEdge(DragEdge.Right);
			swipeItem.addSwipeListener(null);

			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);

			// Closes the swipe, then deletes the ride at the position captured when this row was
			// bound.
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swipeItem.close();
					deleteLocationData(position);
				}
			});

			ImageView view = (ImageView) convertView
					.findViewById(R.id.smallimg);
			TextView totalmileage = (TextView) convertView
					.findViewById(R.id.totalmileage);
			TextView casttime = (TextView) convertView
					.findViewById(R.id.casttime);
			TextView beginendtime = (TextView) convertView
					.findViewById(R.id.beginendtime);
			DetialRoad item = list.get(position);
			totalmileage.setText(item.getTotalmileage() + " km");
			// The km divided by the elapsed hours (milliseconds / 3600000.0), shown with two
			// decimals: 1.5 km in 5400000 ms displays "1.00".
			double d = item.getTotalmileage() / ((item.getEndtime() - item.getStarttime()) / 3600000.0);
			String speed_result = String.format("%.2f", d);
			casttime.setText(speed_result + " km/时");
			// Start and end are shown as yyyy-MM-dd HH:mm, with the end on a new line prefixed by
			// "-".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = sdf.format(new Date(item.getStarttime()));
			String dateend = sdf.format(new Date(item.getEndtime()));
			beginendtime.setText(date + "\n-" + dateend);

		}
	}

	private static class ViewHolder {
		ImageView smallimg;
		TextView totalmileage;
		TextView casttime;
		TextView beginendtime;
	}

	/**
	 * Returns url unchanged if it starts with "http"; otherwise returns an empty string, e.g.
	 * "/a.png" gives "".
	 */
	public String revers(String url) {
		if (!url.startsWith("http")) {
			return "";
		}
		return url;
	}

	/**
	 * 获取本地该用户的轨迹
	 * @param p 页码
	 * @param isrefersh 是否清空后重新加载
     */

	private void getLOcationData(final int p,final boolean isrefersh) {

		// With no logged-in user nothing loads and the list keeps its contents.
		if(userInfo != null) {
			List<DetialRoad> qxRoads = databaseUtil.searchDetialRoad(p,1);

			// Refresh clears before appending; load more keeps earlier pages.
			if(isrefersh){
				list.clear();
			}

			list.addAll(qxRoads);
			adapter.notifyDataSetChanged();

			// Stops the refresh indicator only when a pull refresh is running.
			if (mListView.ismPullRefreshing()) {
				mListView.stopRefresh();
			}
		}
	}

	private void deleteLocationData(final int position){
		// The track id is read before the row is removed from the list, then the adapter is
		// refreshed.
		databaseUtil.deleteDetialroad(1L,list.get(position).getTrackhistoryid());
		list.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so login broadcasts no longer reach this fragment, then cancels any queued
		// requests with these three tags.
		LoginBroadCast.getIntance().removeListener(this);
		MyUtil.getRequestQueen(getActivity()).cancelAll("getdData");
		MyUtil.getRequestQueen(getActivity()).cancelAll("loadMore");
		MyUtil.getRequestQueen(getActivity()).cancelAll("deleteTracksetmsg");
	}

}
