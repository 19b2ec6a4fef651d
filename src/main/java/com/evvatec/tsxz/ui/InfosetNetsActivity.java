/*
 * Settings screen built from a fixed list of five labels, where each row's position selects an
 * action. Rows 0–2 open other activities. Row 3 asks before clearing the cache, and row 4 runs an
 * update check through UmengUpdateAgent. dialog is reused for the clear-cache question and the "no
 * update" notice, while dialog1 shows the notice after clearing. queryPacakgeSize calls
 * PackageManager's hidden getPackageSizeInfo through reflection. Its result arrives later through
 * PkgSizeObserver, which writes the cachesize field.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.SettingAdapter;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.util.GetCacheSizeAndClear;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class InfosetNetsActivity extends Activity {

	private ListView listview;
	/**
	 * The order of these labels must match the case numbers in the item click switch.
	 */
	private List<String> mDatas = new ArrayList<String>();
	private Context context;
	/**
	 * dialog gets new content each time it is shown, so the cache question and the update notice
	 * never appear at once with different content.
	 */
	private Dialog dialog, dialog1;
	/**
	 * Written asynchronously by PkgSizeObserver when a size query completes, not by
	 * queryPacakgeSize itself.
	 */
	private long cachesize;
	private String pack;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.infosetnews_activity_layout);
		context = this;
		dialog = new Dialog(this, R.style.myDialogStyle);
		dialog1 = new Dialog(this, R.style.myDialogStyle);

		mDatas.add("帐号设置");
		mDatas.add("消息提醒");
		mDatas.add("隐私设置");
		mDatas.add("清除缓存");
		mDatas.add("版本更新");
		initView();
		pack = this.getPackageName();
		// A failed reflection lookup is printed and swallowed here, so the screen still opens.
		try {
			queryPacakgeSize(pack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		SettingAdapter adapter = new SettingAdapter(mDatas, R.layout.set_item,
				this);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(InfosetNetsActivity.this,
							CountsetActivity.class);
					startActivity(intent);
					break;

				case 1:
					Intent intent1 = new Intent(InfosetNetsActivity.this,
							NewsSetActivity.class);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent(InfosetNetsActivity.this,
							PrivateActivity.class);
					startActivity(intent2);

					break;
				case 3:
					// A new view is inflated on each click and set as the dialog content, so the
					// listeners below always belong to the view that is shown.
					View view1 = getLayoutInflater().inflate(
							R.layout.clreardialoglayout, null);
					Button errbtn = (Button) view1.findViewById(R.id.errbtn);
					Button surebtn = (Button) view1.findViewById(R.id.surebtn);
					final TextView yesorno = (TextView) view1
							.findViewById(R.id.yesorno);
					errbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					surebtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clears first and then dismisses, so the notice from noty only
							// appears after clearAllCache has returned.
							GetCacheSizeAndClear.clearAllCache(context);
							dialog.dismiss();
							noty();
							
						}
					});
					dialog.setContentView(view1);
					try {
						// If getTotalCacheSize throws, the label keeps its layout text and the
						// size query is skipped, but the dialog is still shown because show()
						// comes after the try.
						yesorno.setText("是否清除缓存("
								+ GetCacheSizeAndClear.getTotalCacheSize(context)
								+ ") ?");
						queryPacakgeSize(pack);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					dialog.show();
					break;
				case 4:
					checkUpdate();
				default:
					break;
				}

			}
		});
	}

	public void back(View view) {
		finish();
	}

	private void checkUpdate() {
		// The listener is registered before update() is called so that the result reaches it.
		// Status values other than 0–3 do nothing.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					View view = getLayoutInflater().inflate(
							R.layout.updatedialoglayout, null);
					Button surebtn1 = (Button) view
							.findViewById(R.id.surebtnyes);
					surebtn1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.getWindow().setContentView(view);
					dialog.show();
					break;
				case 2: // none wifi
					ToastUtil.showToast(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
					break;
				case 3: // time out
					ToastUtil.showToast(context, "超时", Toast.LENGTH_SHORT);
					break;
				}
			}

		});
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(context);
	}

	/**
	 * A null package name does nothing. The method is looked up on the runtime class of the
	 * PackageManager, because the hidden method is not on the public type. Errors are printed and
	 * then rethrown, so each caller chooses how to handle them.
	 */
	public void queryPacakgeSize(String pkgName) throws Exception {
		if (pkgName != null) {
			PackageManager pm = getPackageManager();
			// 使用放射来调用隐藏的方法
			// 得到 getPackageSizeInfo 的方法
			try {
				Method mGetSizeMethod = pm.getClass().getDeclaredMethod(
						"getPackageSizeInfo",
						new Class[] { String.class,
								IPackageStatsObserver.class });
				// 调用该方法并且把需要查询大小的包名传递进去
				mGetSizeMethod.invoke(pm, new Object[] { pkgName,
						new PkgSizeObserver() });
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	public class PkgSizeObserver extends IPackageStatsObserver.Stub {

		/**
		 * Called back with the package's stats; only cacheSize is kept, in the activity's
		 * cachesize field.
		 */
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			cachesize = pStats.cacheSize; // 缓存大小
		}
	}

	@SuppressWarnings("unused")
	private String formateFileSize(long size) {
		return Formatter.formatFileSize(this, size); // 把大小转化为可读的字符串
	}

	/**
	 * Inflates a fresh notice view on each call; its OK button only dismisses dialog1.
	 */
	public void noty() {
		View viewdialog = getLayoutInflater()
				.inflate(R.layout.cleardialog, null);
		Button ok_btn = (Button) viewdialog.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.setContentView(viewdialog);
		dialog1.show();
	}
}
