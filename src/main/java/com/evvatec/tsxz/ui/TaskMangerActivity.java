/*
 * Loads the signed-in user's missions from the server and shows them in an expandable list split
 * into completed and uncompleted groups, with a percentage, a circular progress bar and a points
 * total. onCreate builds the dialog, reads the user and binds the views before getData posts the
 * request. The Volley response regroups the missions into the shared mdatas map, which the adapter
 * reads directly, and then refreshes the list.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.TaskListAdapter;
import com.evvatec.tsxz.bean.MissionBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.customview.CircleProgressBarView;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.DialogUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务管理
 */
public class TaskMangerActivity extends Activity {

    // 分组元素
    private Map<String, List<MissionBean>> mdatas = new HashMap<String, List<MissionBean>>();

    private TextView percent;
    private TextView jifen;
    private CircleProgressBarView progressbar;
    private ExpandableListView listview;
    private TaskListAdapter listAdapter;
    private UserInfo userInfo;
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskmanagement_layout);
        // getData shows this dialog, and both response paths dismiss it, so it must exist before
        // getData runs.
        dialogUtil = DialogUtil.create(this).setLayoutRes(R.layout.login_dialog_o, false);
        // getParams reads this user's id when the request is sent.
        userInfo = LoginUserUtil.getUserInfo();
        // Views and adapter must be bound before getData, because the response handler writes into
        // them.
        initView();
        getData();
    }

    private void initView() {
        jifen = (TextView) findViewById(R.id.jifen);
        progressbar = (CircleProgressBarView) findViewById(R.id.progressbar);
        // 设置最大进度
        progressbar.setMax(100);
        percent = (TextView) findViewById(R.id.percent);
        listview = (ExpandableListView) findViewById(R.id.listview);
        // The adapter receives the mdatas map object itself, so filling it in resetdate plus
        // notifyDataSetChanged is enough to refresh the list.
        listAdapter = new TaskListAdapter(this, R.layout.group_item, R.layout.child_item, mdatas);
        listview.setAdapter(listAdapter);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Missions whose iscomplete is 0 count as uncompleted; any other value counts as completed.
     */
    private void resetdate(List<MissionBean> beans) {
        List<MissionBean> complite = new ArrayList<MissionBean>();
        List<MissionBean> uncomplite = new ArrayList<MissionBean>();
        for (MissionBean missionBean : beans) {
            if (missionBean.getIscomplete() == 0) {
                uncomplite.add(missionBean);
            } else {
                complite.add(missionBean);
            }
        }
        // put replaces the lists under the same two keys, so repeated loads never add extra
        // groups.
        mdatas.put("已完成任务", complite);
        mdatas.put("以下任务还未完成",uncomplite);
        // With 3 of 4 missions complete, progress is 75, shown as "75%" and on the bar out of 100.
        int progress = getPercent(complite.size(), beans.size());
        percent.setText(progress+"%");
        progressbar.setProgress(progress);

        // Points are summed only over completed missions, and null or empty jifen values are
        // skipped.
        int count = 0;
        for (MissionBean missionBean : complite) {
            String jifen = missionBean.getJifen();
            if (!(jifen == null || "".equals(jifen))) {
                count += Integer.parseInt(jifen);
            }
        }
        this.jifen.setText("当前任务获得积分:" + count+"分");
    }

    /**
     * Rounds to a whole percent: 1 of 3 gives 33.33 and returns 33, 2 of 3 returns 67, and a total
     * of 0 returns 0 rather than dividing.
     */
    public int getPercent(int x, int total) {
        double d = 1.0 * x;
        double tempresult = total == 0 ? 0 : d * 100 / total;
        String result=String.format("%.0f",tempresult);
        return Integer.parseInt(result);
    }

    public void getData(){
    	dialogUtil.show();
    	String url = HttpConfig.mergUrl("User/getMissionStatus", null);
		StringRequest request = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any code other than 200 leaves the list unchanged; only the dialog is
					// dismissed.
					if(jsonObject.getInt("code") == 200){
						String ret = jsonObject.getString("msg");
						Log.i("MyView", ret);
						// The msg field holds the mission list as a JSON array string.
						List<MissionBean> beans = JSON.parseArray(ret, MissionBean.class);
						Log.i("MyView", "beans.size=" + beans.size());
						resetdate(beans);
						listAdapter.notifyDataSetChanged();
						// Expands every group, which after resetdate means the two status groups.
						for(int i = 0; i < mdatas.keySet().toArray().length; i++){
							listview.expandGroup(i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs whether parsing succeeds or throws, so the dialog never stays open
					// after a response.
					dialogUtil.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(TaskMangerActivity.this, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				dialogUtil.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> keyvalues = new HashMap<String, String>();
				// The POST body carries the user id and a token made by passing a fixed string
				// through TimeUtil.getBase64.
				keyvalues.put("user", ""+userInfo.getUserid());
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
				
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(this).add(request);
    }
}
