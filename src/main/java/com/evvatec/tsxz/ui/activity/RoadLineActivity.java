/*
 * Lets the user pick one route from the list passed in the intent, marks the pick, saves it
 * through UserDetailedInfoUtil, and returns its id and name to the caller before closing. onCreate
 * finishes at once when JourneyActivity.currentPosition is 1, though the rest of onCreate still
 * runs. The starting selection is the saved route when its name matches one in the list, otherwise
 * the first route; with isFirst set, the first route is saved before that match. A static field
 * holds the running instance until onDestroy clears it.
 */
package com.evvatec.tsxz.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.RoadLineListAdapter;
import com.evvatec.tsxz.bean.GetRouteListBean;
import com.evvatec.tsxz.bean.RoadLineBean;
import com.evvatec.tsxz.bean.ScreenSize;
import com.evvatec.tsxz.constant.UserDetailedInfoUtil;
import com.evvatec.tsxz.impl.RoadLineListClickListener;
import com.evvatec.tsxz.util.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线选择
 */
public class RoadLineActivity extends Activity implements RoadLineListClickListener{
	private Context context;
	private RelativeLayout rela1,rela2;
	private LinearLayout line1;
	private ScreenSize screenSize;
	
	private ListView listView;
	private RoadLineListAdapter adapter;
	private List<RoadLineBean> roadList;
	private GetRouteListBean getRouteListBean;
	private boolean isFirst;
	
	public static RoadLineActivity mInstace = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_line_activity);
		mInstace = this;
		// finish() does not return from onCreate, so the views below are still set up.
		if (JourneyActivity.currentPosition == 1) {
			this.finish();
		}
		context = this;
		initView();
	}

	private void initView() {
		screenSize = ScreenSizeUtil.getScreenSize(context);
		
		if(getIntent()!=null){
			getRouteListBean = (GetRouteListBean)getIntent().getSerializableExtra("getRouteListBean");
			isFirst = getIntent().getBooleanExtra("isFirst", false);
		}
		
		line1 = (LinearLayout)findViewById(R.id.road_line_activity_linear1);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) line1.getLayoutParams();
		// The panel is 4/9 of the screen width and the header 5/24 of the screen height, using
		// integer division. For example, 1080 wide gives 480 and 1920 high gives 400.
		params.width = screenSize.screenW*4/9;
		line1.setLayoutParams(params);
		
		rela1 = (RelativeLayout)findViewById(R.id.road_line_activity_rela1);
		LinearLayout.LayoutParams params1 =(LinearLayout.LayoutParams) rela1.getLayoutParams();
		params1.height = screenSize.screenH*5/24;
		rela1.setLayoutParams(params1);
		
		listView = (ListView)findViewById(R.id.road_line_activity_list);
		adapter = new RoadLineListAdapter(context);
		listView.setAdapter(adapter);
		adapter.setListClickPos(this);
		
		rela2 = (RelativeLayout)findViewById(R.id.road_line_activity_rela2);
		rela2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		roadList = new ArrayList<RoadLineBean>();
		getLineData(getRouteListBean);
	}
	/**
	 * 返回选择item位置
	 */
	@Override
	public void getClickPos(int pos) {
		//重新整合，返回正确item
		for(int i=0;i<roadList.size();i++){
			// Every flag is cleared and only pos is set. The saved bean copies just the name and
			// the route id, not the day count.
			roadList.get(i).isClick = false;
			if(i == pos){
				roadList.get(i).isClick = true;
				
				RoadLineBean bean = new RoadLineBean();
				bean.beginroutename = roadList.get(i).beginroutename;
				bean.routeid = roadList.get(i).routeid;
				UserDetailedInfoUtil.setLineName(context,bean);
			}
		}
		
		adapter.addList(roadList);
		adapter.notifyDataSetChanged();
		
		Intent intent = new Intent();
		// The caller receives the route id under "id" and its name under "xian".
		intent.putExtra("id", roadList.get(pos).routeid);
		intent.putExtra("xian", roadList.get(pos).beginroutename);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getLineData(GetRouteListBean getRouteListBean) {
			// No bean (the road book's list did not load) gives an empty list.
			List<GetRouteListBean.Msg> msg = getRouteListBean == null ? new ArrayList<GetRouteListBean.Msg>() : getRouteListBean.getMsg();
			for(int i=0;i<msg.size();i++){
				RoadLineBean roadLineBean = new RoadLineBean();
				roadLineBean.setRouteid(msg.get(i).getRouteid());
				roadLineBean.setBeginroutename(msg.get(i).getBeginroutename());
				roadLineBean.setDaynum(msg.get(i).getDaynum());
				// The first route starts out marked; the loop below may move the mark.
				if(i==0){
					roadLineBean.setClick(true);
				}else{
					roadLineBean.setClick(false);
				}
				roadList.add(roadLineBean);
			}
			if(isFirst && !roadList.isEmpty()){
				UserDetailedInfoUtil.setLineName(context, roadList.get(0));
			}
			
			for(int i=0;i<roadList.size();i++){
				RoadLineBean roadBean = roadList.get(i);
				// The first route whose name equals the saved one takes the mark from index 0;
				// with no match, index 0 stays marked.
				if(roadBean.beginroutename.equals(UserDetailedInfoUtil.getLineName(context).beginroutename)){
					roadList.get(0).isClick = false;
					roadList.get(i).isClick = true;
					break;
				}
			}
			
			adapter.addList(roadList);
			adapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		// Clears the static reference so it does not outlive this activity.
		if(mInstace != null)
		{
			mInstace = null;
		}
		super.onDestroy();
	}
	

}
