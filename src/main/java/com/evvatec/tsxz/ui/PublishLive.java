/*
 * Activity screen where a user writes text, picks one image and posts both to the server as a
 * "live" entry. Images come in through onActivityResult: a camera capture (request 1) or an album
 * pick (request 10) is first sent to BrowActivity, and its result (request 2) replaces the single
 * entry in mdata, which feeds the horizontal recycler view. On publish, the text and image are
 * checked, the first image is shrunk and base64-encoded into arrbase64, and these are posted with
 * the user id, track history id and location. A response with code 200 opens PubulishSuccess and
 * closes this screen; anything else leaves the form for another try.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.HttpTool;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.DialogUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.maxwin.view.MyRecyclerView;
import me.maxwin.view.MyRecylerAdapter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布直播
 */
public class PublishLive extends Activity implements View.OnClickListener {

	private ImageButton gotoclub;
	private ImageButton takephoto;
	private TextView second_title_tv;
	private EditText edittext;
	private Button publishbtn;
	private MyRecyclerView recylerview;
	/**
	 * Backs the recycler adapter and holds at most one image path, since add clears it before
	 * adding; only entry 0 is uploaded.
	 */
	private List<String> mdata = new ArrayList<String>();
	private MyRecylerAdapter recylerAdapter;
	private Context context;
	private String path;// 存放图片的路径
	/**
	 * -1 means the launching intent passed no image; it is overwritten later by BrowActivity's
	 * result.
	 */
	private int index = -1; // 每个发布的图片索引
	private double totalmileage;// 总里程
	private DialogUtil dialog;
	private String fromWhere;
	private UserInfo userInfo;
	/**
	 * Set only by getBase64; an empty value makes publish treat the selection as having no image.
	 */
	private String arrbase64 = ""; //记录选择上传的图片
	private long trackhistoryid;
	private String currentCity;
	private String currentDistrick;
	private LatLng currentLat;
	private String currentweather;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_publishliving);
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		userInfo =  LoginUserUtil.getUserInfo();
		LoginUserUtil.addActivity(this);
		currentCity = LoginUserUtil.getCity();
		currentweather = LoginUserUtil.getWeather();
		currentDistrick = LoginUserUtil.getXian();
		currentLat = LoginUserUtil.getLatLng();
		totalmileage = DatabaseUtil.getInstance(this).getTotalMileage(0);
		// Not used here except to pass it on to the success screen.
		fromWhere = getIntent().getStringExtra("fromWhere");
		trackhistoryid = LoginUserUtil.getTrackhistoryid();
		context = this;
		initView();
		initOption();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for the camera result, which may reach a recreated activity.
		outState.putString("path", path);
	}
	
	/**
	 * imageLoader 属性配置
	 */
	private void initOption(){
		// Used by getBase64's synchronous load; a failed load shows the app icon in views, but
		// loadImageSync then yields null instead.
		options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.appicon) // 设置图片下载期间显示的图片
									  .showImageForEmptyUri(R.drawable.appicon) // 设置图片Uri为空或是错误的时候显示的图片
									  .showImageOnFail(R.drawable.appicon) // 设置图片加载或解码过程中发生错误显示的图片	
									  .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
									  .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
  			                          .considerExifParams(true)
  			                          .imageScaleType(ImageScaleType.NONE_SAFE)
  			                          .build();
	}

	/**
	 * 初始化界面
	 */
	private void initView(){
		edittext = (EditText) findViewById(R.id.edittext);
		publishbtn = (Button) findViewById(R.id.publishbtn);
		publishbtn.setOnClickListener(this);
		second_title_tv = (TextView) findViewById(R.id.second_title_tv);
		second_title_tv.setText("发布直播");
		String imguri = getIntent().getStringExtra("imguri");
		// The intent's image is preloaded only when the caller also passes an index other than -1.
		index = getIntent().getIntExtra("index", -1);
		if(index != -1){
			mdata.add(imguri);
		}
		recylerview = (MyRecyclerView) findViewById(R.id.recylerview); 
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this); 
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recylerview.setLayoutManager(linearLayoutManager); 
		// add changes mdata and then calls notifyDataSetChanged on this adapter to refresh the
		// row.
		recylerAdapter = new MyRecylerAdapter(this, mdata,R.layout.publish_imglist_item);
		recylerview.setAdapter(recylerAdapter);
		gotoclub = (ImageButton) findViewById(R.id.gotoclub);
		takephoto = (ImageButton) findViewById(R.id.takephoto);
		takephoto.setOnClickListener(this);
		gotoclub.setOnClickListener(this);
	}

	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		// Closes the screen without posting; nothing typed or picked is kept.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the camera (1) and album (10) paths end by starting BrowActivity with request 2, so
		// only case 2 changes the selection.
		switch (requestCode) {
		// path was set to the capture file just before the camera was
		// launched (and restored in onCreate if the activity was recreated meanwhile), and is
		// recorded before the user confirms the image in BrowActivity.
		case 1: //拍照完毕回调
			if(resultCode == RESULT_OK){
				Img img = new Img();
				img.setImguri(path.toString());
				// The capture is stored in the local image table even if the user later rejects it
				// in BrowActivity.
				DatabaseUtil.getInstance(this).addImg(img);
				String imguri = path.toString();
				Intent browIntent = new Intent(this, BrowActivity.class);
				browIntent.putExtra("imguri", imguri);
				browIntent.putExtra("ispulishlive", true);
				startActivityForResult(browIntent, 2);
			}
			break;
		case 2://选择单一图片完毕回调
			if(resultCode == RESULT_OK){
				// Falls back to 0 when BrowActivity sends no index.
				index = data.getIntExtra("index", 0);
				String imguri = data.getStringExtra("imguri");
				add(imguri);
			}
			break;
		case 10://点击相册进入 选择图片的回调
			if(resultCode == RESULT_OK){
				Intent intent = new Intent(PublishLive.this,
						BrowActivity.class);
				intent.putExtra("imguri", data.getStringExtra("imguri"));
				intent.putExtra("ispulishlive", true);
				startActivityForResult(intent, 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击图片， list增加
	 * @param str
	 */
	private void add(String str){
		// Empty strings and the path already shown are ignored; otherwise the single selection is
		// replaced.
		if(!"".equals(str) && !mdata.contains(str)){
			mdata.clear();
			mdata.add(str);
		}
		// Runs even when nothing changed, which is harmless for a one-item list.
		recylerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image cell and the album button both open PhotoClumb; its result arrives as request
		// 10.
		case R.id.imgview:
		case R.id.gotoclub:
			Intent intent = new Intent(PublishLive.this, PhotoClumb.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.takephoto:
			// Only the unmounted state blocks the camera; any other storage state goes on to the
			// capture.
			if (Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState())) {	
				ToastUtil.showToast(context, "当前没有可用的SD卡，无法进行拍照存储！", Toast.LENGTH_SHORT);
				return;
			}else{
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// path first holds the folder and is reassigned to the full file name below, which
				// is the value case 1 reads back.
				path = Environment.getExternalStorageDirectory().toString()+"/西藏骑行";
				File dir = new File(path);
				if(!dir.exists()){
					dir.mkdirs();
				}
				// A random UUID name keeps each capture from overwriting an earlier one.
				File file = new File(dir, UUID.randomUUID()+".jpg");
				path = file.toString();
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				//指定开启系统相机的Action    	
				startActivityForResult(intent1, 1);	
			}
			break;
		case R.id.publishbtn:
			publish();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证发布内容
	 */
	private void publish(){
		// With no logged-in user, the login screen opens and nothing is posted.
		if(userInfo == null){
			Intent loginIntent = new Intent(this, Login.class);
			startActivity(loginIntent);
		}else{
			if(edittext.getText().toString().length() == 0){
				ToastUtil.showToast(context, "发布内容不能为空", Toast.LENGTH_SHORT);
			}else if(mdata.size() == 0){
				ToastUtil.showToast(context, "请选择一张图片", Toast.LENGTH_SHORT);
			}else{
				//进度条
				dialog = DialogUtil
						.create(this)
						.setGravity(Gravity.CENTER)
						.setLayoutRes(R.layout.publish_dialog, false);
				// The button stays disabled and the dialog can't be dismissed until a response
				// handler or the empty-image branch re-enables them, blocking double posts.
				publishbtn.setEnabled(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCanceledAble(false);
				dialog.show();
				// Always true here, because an empty list was rejected above.
				if(mdata.size() != 0){
					getBase64(mdata.get(0));
				}
				// getBase64 leaves arrbase64 untouched when the loader returns null; an empty
				// value stops the post and restores the button.
				if(arrbase64 == null || arrbase64.equals("")){
					ToastUtil.showToast(context, "请选择一张图片", Toast.LENGTH_SHORT);
					dialog.dismiss();
					publishbtn.setEnabled(true);
				}else{
					publishPro();
				}
			}
		}

	}

	/**
	 * 图片解析成base64
	 * 
	 * @param path
	 */
	private void getBase64(String path) {
		String uriStr = "file://"+path;
		// Loads synchronously on the calling thread, which here is the click handler.
		Bitmap imageSync = ImageLoader.getInstance().loadImageSync(uriStr, options);
		if(imageSync != null ){
		imageSync = compressImage(imageSync);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The JPEG-shrunk bitmap is re-encoded as lossless PNG before encoding; Base64.DEFAULT
		// inserts line breaks in the output.
		imageSync.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
		arrbase64 = new String(b);
		}
	}
	


	private void publishPro(){
		// Builds the full endpoint URL for the publish call.
		String realUrl = HttpConfig.mergUrl("Live/PublishLive", null);
		Map<String, String> keyvalues = new HashMap<String,String>();
		keyvalues.put("trackhistoryid",trackhistoryid+"");
		keyvalues.put("userid", userInfo.getUserid()+"");
		keyvalues.put("livecontent", edittext.getText().toString());
		// When LoginUserUtil had no city, district or position, fixed fallback values are sent
		// instead; coordinates go out as decimal strings.
		keyvalues.put("city",currentCity == null ? "成都" : currentCity);
		keyvalues.put("xian",currentDistrick == null ? "高新区" : currentDistrick);
		keyvalues.put("livelat",currentLat== null ? "30.06" : currentLat.latitude+"");
		keyvalues.put("livelng",currentLat == null ? "104.05" : currentLat.longitude+"");
		keyvalues.put("liveimg", arrbase64);
		// The token is produced by TimeUtil.getBase64 from a constant string.
		keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
		// The map's entries become the POST parameters, including the base64 image.
		RequestParams rp = new RequestParams(keyvalues);
		HttpTool.post(realUrl, rp, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject errorResponse) {
				// Network or parse failure: restore the form so the user can retry.
				dialog.dismiss();
				publishbtn.setEnabled(true);
				ToastUtil.showToast(context, "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				try {
					// Only code 200 counts as success; any other code shows the server's msg text.
					if(response.getInt("code") == 200){
						Bundle bundle = new Bundle();
						bundle.putString("imguri", mdata.get(0));
						bundle.putString("fromWhere", fromWhere);
						bundle.putString("liveContent", edittext.getText().toString());
						Intent intent = new Intent(PublishLive.this, PubulishSuccess.class);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing keeps Back from the success screen from returning to this
						// filled-in form.
						finish();
					}else{
						ToastUtil.showToast(context, response.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					dialog.dismiss();
					publishbtn.setEnabled(true);
				}
			}
		});
	}
	


	/**
	 * 图片压缩
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image) {  

		// Works only on encoded size: the bitmap's pixel dimensions are not changed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
		int options = 100;  
		// Integer division, so the loop stops once the JPEG is at most 103,423 bytes (101 × 1024 −
		// 1), or after the pass at quality 0. The first pass recompresses at 100 again, then quality
		// drops by 10 per pass.
		while ( baos.toByteArray().length / 1024>100 && options >= 0) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩		
			baos.reset();//重置baos即清空baos  
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
			options -= 10;//每次都减少10  
		}  
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
		// Decodes the last JPEG bytes, so the result carries the quality loss of the final pass.
		return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
	}  

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged "publishPro" in the queue from MyUtil when the screen is
        // destroyed.
        MyUtil.getRequestQueen(context).cancelAll("publishPro");
    }

}
