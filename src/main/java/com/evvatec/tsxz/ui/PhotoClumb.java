/*
 * Lets the user pick one image from either of two grids, shown as pages of a ViewPager, and
 * returns its URI to the caller. Page 0 lists the image URI of each Img record returned by
 * DatabaseUtil. Page 1 lists file paths read from the MediaStore external images table. Tapping a
 * cell puts the item under the "imguri" extra, sets RESULT_OK and finishes. The two buttons and
 * page swipes move the same pager and keep the buttons' bottom indicators in step.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.PhotoAdapter;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.tools.PhotoPagerAdapter;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.MyEmptylayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings(value = { "deprecation", "unchecked" })
public class PhotoClumb extends Activity implements android.view.View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager vp1;
	// The order of pages in this list is the pager index used by btnclick and onPageSelected: 0 is
	// the database grid and 1 the phone gallery grid.
	private List<View> views=new ArrayList<View>();
	private PhotoPagerAdapter pagerAdapter;
	private Button qxbtn;
	private Button sjbtn;    //手机按目
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoclumb);
		initView();
	}
	/**
	 * 选中状态：在按钮底部显示qp图标
	 * @param textview
	 * @return void
	 */
	private void setCheck(View textview){
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// its minimum size first; with no bounds the icon would not show.
		Drawable obtntu = getResources().getDrawable(R.drawable.qp);
		obtntu.setBounds(0, 0, obtntu.getMinimumWidth(), obtntu.getMinimumHeight());
		((TextView) textview).setCompoundDrawables(null, null, null, obtntu);
	}
	// Same as setCheck but shows the qp1 icon, marking a button as not selected.
	private void clearCheck(TextView textview){
		Drawable obtntu1 = getResources().getDrawable(R.drawable.qp1);
		obtntu1.setBounds(0, 0, obtntu1.getMinimumWidth(), obtntu1.getMinimumHeight());
		textview.setCompoundDrawables(null, null, null, obtntu1);
	}
	private void initView(){
		vp1=(ViewPager) findViewById(R.id.vp1);
		vp1.setOnPageChangeListener(this);
		// Both pages inflate the same layout, so each grid is looked up inside its own inflated
		// view and not through the activity.
		final View localphotoView=getLayoutInflater().inflate(R.layout.localphotoclumb, null);
		final GridView gridView=(GridView) localphotoView.findViewById(R.id.gridview);
		List<String> list1=new ArrayList<String>();
		List<Img> listimg=DatabaseUtil.getInstance(PhotoClumb.this).searchAll();
		for (Img img : listimg) {
			list1.add(img.getImguri());
		}
		PhotoAdapter adapter=new PhotoAdapter(list1, R.layout.grid_imgitem, PhotoClumb.this);
		gridView.setAdapter(adapter);
		new MyEmptylayout(PhotoClumb.this, gridView, R.layout.view_empty, R.layout.view_loading, R.layout.view_error) {
			@Override
			public void oninitErrorView(View view) {
			}
		}.showView();
		//点击gridview事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The launching intent itself is reused as the result, so the extra is added on
				// top of whatever it already carried.
				Intent intent=getIntent();
				PhotoAdapter adapter=(PhotoAdapter) gridView.getAdapter();
				intent.putExtra("imguri", adapter.getItem(position).toString());
				PhotoClumb.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		final View localphotoView1=getLayoutInflater().inflate(R.layout.localphotoclumb, null);
		final GridView gridView1=(GridView) localphotoView1.findViewById(R.id.gridview);
		List<String> list2=new ArrayList<String>();
		 // 查询手机相册中的图片
	        Cursor cursor = this.getContentResolver().query(
	        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                new String[] {}, // String[] projection要获取的数据字段，空代表所有
	                "", // 查询条件，如果为空代表所有数据
	                new String[] {},     //与上面""对应查询所有
	                ""     // 排序的sql
	        );
	        if(cursor != null) {
				
	            // On an empty result moveToFirst fails and isAfterLast is true, so the loop is
	            // skipped and the grid gets an empty list.
	            cursor.moveToFirst();
	            while(!cursor.isAfterLast()) { 
	                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	                list2.add(url);
	                cursor.moveToNext();
	            }
	            cursor.close();
	        }
		PhotoAdapter adapter1=new PhotoAdapter(list2, R.layout.grid_imgitem, PhotoClumb.this);
		gridView1.setAdapter(adapter1);
		new MyEmptylayout(PhotoClumb.this, gridView1, R.layout.view_empty, R.layout.view_loading, R.layout.view_error) {
			@Override
			public void oninitErrorView(View view) {
			}
		}.showView();
		//点击gridview事件
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=getIntent();
				PhotoAdapter adapter=(PhotoAdapter) gridView1.getAdapter();
				intent.putExtra("imguri", adapter.getItem(position).toString());
				PhotoClumb.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		views.add(localphotoView);
		views.add(localphotoView1);
		pagerAdapter=new PhotoPagerAdapter(views);
		vp1.setAdapter(pagerAdapter);
		qxbtn=(Button) findViewById(R.id.qxbtn);
		sjbtn=(Button) findViewById(R.id.sjbtn);
		qxbtn.setOnClickListener(this);
		sjbtn.setOnClickListener(this);
	}
	/**
	 * 此处是返回
	 * @param view
	 * @return void
	 */
	public void back(View view){
		finish();
	}
	@Override
	public void onClick(View v) {
		btnclick(v);
	}
	// The first switch moves the pager and the second sets the indicators directly. onPageSelected
	// fires only when the page actually changes, so tapping the button of the page already shown
	// would otherwise leave the indicators as they were.
	private void btnclick(View v){
		switch (v.getId()) {
		case R.id.qxbtn:
			vp1.setCurrentItem(0);
			break;
		case R.id.sjbtn:
			vp1.setCurrentItem(1);
			break;

		default:
			break;
		}
		switch (v.getId()) {
		case R.id.qxbtn:
			setCheck(qxbtn);
			clearCheck(sjbtn);
			break;
		case R.id.sjbtn:
			setCheck(sjbtn);
			clearCheck(qxbtn);
			break;
		default:
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Keeps the button indicators in step when the user swipes; the indexes follow the order
		// of views.
		switch (arg0) {
		case 0:
			setCheck(qxbtn);
			clearCheck(sjbtn);
			break;
		case 1:
			setCheck(sjbtn);
			clearCheck(qxbtn);
			break;
        default:
			break;
		}
	}
}
