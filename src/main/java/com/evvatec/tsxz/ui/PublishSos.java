/*
 * Posts an emergency help request: the user types text, attaches up to three photos from the
 * camera or an album screen, and the activity sends them to the server with the current position.
 * The map makes this class its location source, so location fixes reach onLocationChanged only
 * after activate, and only the first fix is kept. Photos are held twice, as paths in mdata and as
 * downscaled bitmaps in bitList at matching indexes. On publish, a background thread saves the
 * bitmaps again, zips them and posts the form with the zip. A main-thread handler then closes the
 * screen on success or shows a toast.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.DialogShowUtil;
import com.evvatec.tsxz.tools.SysPrintUtil;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.util.BitmapUtils;
import com.evvatec.tsxz.util.DailyExeBean;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.Parameter;
import com.evvatec.tsxz.util.PsClassImg;
import com.evvatec.tsxz.util.SyncHttp;
import com.evvatec.tsxz.util.ZipControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.maxwin.view.MyRecyclerView;
import me.maxwin.view.MyRecylerAdapter;

import org.json.JSONObject;

//发布紧急求助
public class PublishSos extends Activity implements View.OnClickListener,AMapLocationListener,LocationSource{
	private ImageButton takephoto;
	private ImageButton gotoclub;
	private TextView second_title_tv;
	private LinearLayout bottom;
	private LocationManagerProxy locationManager;
	private MapView mapview;
	private RelativeLayout rootview;
	private Button publishbtn;
	/**
	 * Paths of the attached photos, read directly by the recycler adapter; index j matches bitList
	 * index j, because add appends to both together.
	 */
	private List<String> mdata=new ArrayList<String>();
	private MyRecylerAdapter recylerAdapter;
	private MyRecyclerView recylerview;
	private EditText edittext;
	private UserInfo userInfo;
	private String wayid="";
	/**
	 * Full path of the file the camera was asked to write, set in onClick just before the capture
	 * intent starts.
	 */
	private String path;
	private String altitude="";//海拔
	private String city="成都";
	private String weather="12℃";
	/**
	 * Holds the first successful fix only; later fixes never overwrite it. While it is null,
	 * soslat and soslng are sent empty.
	 */
	private LatLng currentLatLng;//当前经纬度
	private String currentCity;
	private String currentDistrick;
	private ArrayList<PsClassImg> imglist=new ArrayList<PsClassImg>();
	private LocationSource.OnLocationChangedListener changedListener;
	private  DailyExeBean bean;
	private String sd;
	private String sd1;
	private DialogShowUtil dialogShowUtil;
	/**
	 * Millisecond name of the photo folder and zip, set only in zipFile; with no photos attached
	 * it keeps its earlier value, empty on a first publish.
	 */
	private String zipname="";
	/**
	 * Static so that the static compressImage can show a toast; it refers to the most recently
	 * created instance.
	 */
	private static Context context;
	/**
	 * Downscaled copies of the photos, written to disk again when zipping; an entry is null when
	 * compressImage could not decode the file.
	 */
	private List<Bitmap> bitList=new ArrayList<Bitmap>();
	private String picpath="";
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_publishliving);
		((MapView)findViewById(R.id.mapview)).onCreate(savedInstanceState);
		wayid=LoginUserUtil.getWayId()+"";
		context=this;
		// Restores the camera output path when the activity was recreated while the camera app was
		// in front.
		if(savedInstanceState!=null){
			path=savedInstanceState.getString("path");
		}
		initView();
		startLocation();
		
		// Must run after initView, which assigns rootview and bottom.
		controlKeyboardLayout(rootview,bottom);
	}

	/**
	 * Keeps scrollToView above the soft keyboard by scrolling root. On each layout pass it
	 * measures how much of the window is covered at the bottom, and more than 100 px counts as an
	 * open keyboard. Example: a root view 1920 high with a visible frame ending at 1200 leaves 720
	 * hidden; if bottom ends at y 1800, root scrolls by 1800 - 1200 = 600, so its lower edge sits
	 * at the keyboard's top.
	 */
	private void controlKeyboardLayout(
			final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

			            @Override 

			            public void onGlobalLayout() { 

	                     Rect rect = new Rect(); 
	                     //获取root在窗体的可视区域 
			            root.getWindowVisibleDisplayFrame(rect); 
			                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度) 
			            int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom; 
			                 //若不可视区域高度大于100，则键盘显示 
			               if (rootInvisibleHeight > 100) { 
				                int[] location = new int[2]; 
				                 //获取scrollToView在窗体的坐标 
				                scrollToView.getLocationInWindow(location); 
				                 //计算root滚动高度，使scrollToView在可见区域的底部 
				                int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom; 
				                 root.scrollTo(0, srollHeight); 
				               } else { 
				                   //键盘隐藏 
				                 root.scrollTo(0, 0); 
				              } 
				           } 
				      }); 
}
	
	
	protected void onResume() {
		super.onResume();
		mapview.onResume();
		// Reloaded on every resume so that sendZip posts the current user's id.
		userInfo=LoginUserUtil.getUserInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// the camera's photo path, for a result that comes back to a recreated screen
		outState.putString("path", path);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		// Removes the location listener so that updates do not outlive the screen.
		stopLocation();
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// onCreate and activate both call this; only a call made while no manager exists registers
		// for updates.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);

			// 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米
			locationManager.requestLocationData("lbs", 2000l, 100.0f, this);
			locationManager.setGpsEnable(true);
		}
	}
	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		if (locationManager != null) {

			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		// Cleared so that a later startLocation builds a new manager.
		locationManager = null;
	}
	private void initView() {
		bottom=(LinearLayout)findViewById(R.id.bottom);
		rootview=(RelativeLayout)findViewById(R.id.rootview);
		mapview=(MapView)findViewById(R.id.mapview);
		AMap map=mapview.getMap();
		// The map answers by calling activate with its listener, and onLocationChanged then feeds
		// that listener.
		map.setLocationSource(this);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.setMyLocationEnabled(true);
		map.setMyLocationType(2);
		edittext=(EditText)findViewById(R.id.edittext);
		publishbtn=(Button)findViewById(R.id.publishbtn);
		publishbtn.setOnClickListener(this);
		second_title_tv=(TextView)findViewById(R.id.second_title_tv);
		second_title_tv.setText("紧急求助");
		recylerview=(MyRecyclerView)findViewById(R.id.recylerview);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recylerview.setLayoutManager(linearLayoutManager);
		// The adapter reads mdata itself, so changes to the list show only after
		// notifyDataSetChanged.
		recylerAdapter=new MyRecylerAdapter(this, mdata, R.layout.publish_imglist_item);
		recylerview.setAdapter(recylerAdapter);
		gotoclub=(ImageButton)findViewById(R.id.gotoclub);
		takephoto=(ImageButton)findViewById(R.id.takephoto);
		takephoto.setOnClickListener(this);
		gotoclub.setOnClickListener(this);
		// Uses the static context, which onCreate sets to this activity before calling initView.
		dialogShowUtil=new DialogShowUtil(context, "正在上传，请稍后...");
		
	}
	public void back(View view){
		finish();
	}

	/**
	 * 向图片列表中添加图片
	 * @param str
	 */
	private void add(String str){
		// Allows at most three photos, and a fourth is refused with a toast. Empty paths, which
		// come from an unknown request code, and paths already attached are skipped, but the list
		// still refreshes.
		if(mdata.size()>=3){
			Toast.makeText(this, "图片限3张", Toast.LENGTH_SHORT).show();
		}else{
			if(!"".equals(str)&&!mdata.contains(str)){
				mdata.add(str);
				// Decoded right away, so the zip step works from downscaled images rather than the
				// full-size files.
				Bitmap bitmap=compressImage(str);
				bitList.add(bitmap);
			}
				recylerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result adds nothing.
		if(resultCode==RESULT_OK){
			String imguri="";
			switch (requestCode) {
			case 1:
				// Camera result: the image is already in the file at path, which is recorded in
				// the local database and attached.
				Img img=new Img();
				img.setImguri(path.toString());
				DatabaseUtil.getInstance(this).addImg(img);
				imguri=path.toString();
				break;
			case 2:
				// The album screen returns the chosen file path as the imguri extra.
				imguri=data.getStringExtra("imguri");
				break;
			default:
				break;
			}
			add(imguri);
			
		}
	}
	/**
	 * Reads the file path and the orientation column from a media-store row and decodes the photo,
	 * rotating it by that many degrees when the angle is not 0.
	 */
	private void setImage(Uri mImageCaptureUri) {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null);
		String filePath, orientation;
		Bitmap photo;
		if (cursor != null) {
			cursor.moveToFirst();
			filePath = cursor.getString(cursor.getColumnIndex("_data"));
			orientation = cursor.getString(cursor
					.getColumnIndex("orientation"));
			cursor.close();
			if (filePath != null) {
				photo = BitmapFactory.decodeFile(filePath);
				int angle = 0;
				if (orientation != null && !"".equals(orientation)) {
					angle = Integer.parseInt(orientation);
				}
				if (angle != 0) { // 旋转图片
					Matrix m = new Matrix();

					int width = photo.getWidth();
					int height = photo.getHeight();
					m.setRotate(angle); // 旋转angle度
					photo = Bitmap.createBitmap(photo, 0, 0, width, height, m,
							true);// 从新生成图片
				}
			}
		}
	}
	/**
	 * Looks up the file path in the media store's DATA column for uri; any exception or a missing
	 * cursor gives null.
	 */
	private String doGetAvatarURL(Uri uri) {

		try {
			String[] pojo = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, pojo, null, null, null);
			if (cursor != null) {
				ContentResolver cr = getContentResolver();
				int colunm_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(colunm_index);
			}
		} catch (Exception e) {

		}
		return null;

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotoclub:
			Intent intent=new Intent(this,PhotoClumb.class);
			intent.putExtra("issos", true);
			startActivityForResult(intent, 2);
			break;
		case R.id.takephoto:
			String status = android.os.Environment.getExternalStorageState();
			// Only the unmounted state blocks the camera; other states go through to the capture.
			if (status.equals(android.os.Environment.MEDIA_UNMOUNTED)) {// 判断是否有SD卡
				ToastUtil.showToast(this, "当前没有可用的SD卡，无法进行拍照存储！", Toast.LENGTH_SHORT);
				return;
			}
			Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Captures go into a folder on external storage, created on first use, each under a
			// random UUID file name.
			path = Environment.getExternalStorageDirectory().toString()+"/西藏骑行";
			File dir= new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File b = new File(dir, UUID.randomUUID()+".jpg");
			
			path=b.toString();
			// The camera writes the full-size image to this file, so onActivityResult reads path
			// instead of the returned intent.
			in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(b));
			startActivityForResult(in, 1);
			break;
		case R.id.publishbtn:
			//如果内容不为空时
			if(!StringUtils.isEmpty(edittext.getText().toString())){
				sendZip();
			}else{
				ToastUtil.showToast(context, "发布内容不能为空", Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打包并发送信息
	 */
	private void sendZip() {
		// Stays disabled until the handler runs, so a second tap cannot start a parallel upload.
		publishbtn.setEnabled(false);
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
					
					@Override
					public void run() {
						// A new Message has what 0 and a null obj; the handler treats anything but
						// what 1 as failure, and shows obj when the server sent a msg.
						Message message=new Message();
						// With no photos no zip is built, and zipname and sd1 keep their earlier
						// values.
						if(mdata.size()>0){
							try {
								zipFile();
							
							} catch (Exception e) {
								// A zip failure is only logged, and the post is still sent.
								SysPrintUtil.pt("数据异常3333", e.toString());
								e.printStackTrace();
							}
						}
						SyncHttp syncHttp=new SyncHttp();
						List<Parameter> params=new ArrayList<Parameter>();
						params.add(new Parameter("userid", userInfo.getUserid()+""));
						params.add(new Parameter("wayid", wayid));
						params.add(new Parameter("soscontent", edittext.getText().toString()));
						params.add(new Parameter("soslat", currentLatLng==null?"":currentLatLng.latitude+""));
						params.add(new Parameter("soslng", currentLatLng==null?"":currentLatLng.longitude+""));
						params.add(new Parameter("type", 1+""));
						params.add(new Parameter("upload", zipname));//压缩图片的名字
						params.add(new Parameter("token", TimeUtil.getBase64("YOUR_TOKEN_KEY")));
						try {
							// Posts the fields and the zip file at sd1 to the addsosmsg endpoint;
							// the reply must be JSON with an int code, or the catch below runs.
							String result=syncHttp.postfile(HttpConfig.mergUrl("Isos/addsosmsg", null), sd1, params);
							JSONObject jsonObject=new JSONObject(result);
							if(jsonObject.getInt("code")==200){
								message.what=1;
							}else{
								message.obj=jsonObject.optString("msg");
							}
						} catch (Exception e) {
							
							e.printStackTrace();
						}finally{
							// Sent in finally, so the button comes back and the dialog closes even
							// when posting or parsing throws.
							handlerForPublishOver.sendMessage(message);
						}
					}
				}).start();
		
		
	}
	
	/**
	 * Builds the photo archive. It creates a folder named by the current milliseconds T, saves
	 * each bitList bitmap there as imageN.jpeg, and zips those files into T.zip beside the folder.
	 * Example: with two photos the folder holds image0.jpeg and image1.jpeg. sendZip calls this
	 * only when mdata is not empty.
	 */
	private void zipFile()throws Exception{
		//先把所有图片都存到文件夹中
		zipname=""+System.currentTimeMillis();
				
		// 压缩文件路径
		sd = Environment.getExternalStorageDirectory()+"/xzqx/img/"+zipname;
		sd1 = Environment.getExternalStorageDirectory()+"/xzqx/img/"+zipname+".zip";
			String pathString = sd;
			// 生成的zip文件路径
			String archiveString = sd1;
			File zipFile=null;
			zipFile = new File(pathString);
			if (!zipFile.exists()) {
				// mkdir creates only the last level, so the xzqx/img parent must already exist.
				zipFile.mkdir();
			}
			String[] fileSrcStrings=new String[mdata.size()];
			for(int j=0;j<mdata.size();j++){
				File fileOneFile = new File(mdata.get(j));
				if (!fileOneFile.exists()) {
					fileOneFile.mkdir();
				}
				String str="/image"+j+".jpeg";
				BitmapUtils.saveBitmap(bitList.get(j), sd, str);
				fileSrcStrings[j]=sd+str;
			}
			if(mdata.size()!=0){
				ZipControl mZipControl=new ZipControl();
				String commentString="Androi_Java_Zip_test.";
				mZipControl.writeByApacheZipOutputStream(fileSrcStrings, archiveString, commentString);
			}
			
		
		
	}
	/**
	 * Resolves a content uri to a file path through the media store DATA column, and falls back to
	 * the uri's own path when the query gives no cursor; context must be an Activity.
	 */
	public static String uriToPath(Context context, Uri uri){
		  String[] proj = { MediaStore.Images.Media.DATA };
		  Cursor cursor = ((Activity)context).managedQuery(uri, proj, null, null,null);
		  String path = null;
		  if(cursor != null){
		   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		   cursor.moveToFirst();
		   path = cursor.getString(column_index);  
		  }else{
		   //不常用
		   path = uri.getPath();
		  }
		  return path;
		 }
	/**
	 * Decodes a file at reduced size and then passes it through the quality loop below. The first
	 * pass reads only the dimensions. The sample size is the whole-number ratio of the longer side
	 * to 360 for width or 600 for height. Example: a 4000x3000 landscape photo gives 4000/360 =
	 * 11, and the decoder may round that down to a power of two. Square and small images keep 1.
	 * Returns null and shows a toast when the file cannot be decoded.
	 */
	public static Bitmap compressImage(String picpath) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picpath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 600f;// 这里设置高度为600f
		float ww = 360f;// 这里设置宽度为360f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap bitmap = BitmapFactory.decodeFile(picpath, newOpts);
		// 压缩好比例大小后再进行质量压缩
		if (bitmap == null) {
			ToastUtil.showToast(context, "图片已损坏，请重新选择！",Toast.LENGTH_SHORT);
			return null;
		}else{
			return compressImage(bitmap);
		}
		
	}
	/**
	 * Encodes the bitmap as JPEG and, while the output is over 1000 KB, encodes again with the
	 * quality lowered in steps of 10, then decodes the final bytes into a new bitmap. The pixel
	 * size stays the same; only JPEG detail is lost.
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 1000) { // 循环判断如果压缩后图片是否大于1M,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}
	/**
	 * Loads the file through the image loader and returns its PNG bytes as Base64 text.
	 */
	private String getBase64(String file) {
		String uri="file://"+file;
		Bitmap bitmap=ImageLoader.getInstance().loadImageSync(uri, options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		  byte[] b = baos.toByteArray();
		  b = Base64.encode(b, Base64.DEFAULT);
		  return new String(b);
	}

	public String getAllString(){
		String[] arr=new String[mdata.size()];
		for(int i=0;i<mdata.size();i++){
			arr[i]=getBase64(mdata.get(i));
		}
		return arr.toString();
	}

	
	/**
	 * Left empty; fixes are handled by the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handlerForPublishOver=new Handler(){
		public void handleMessage(Message msg) {
			publishbtn.setEnabled(true);
			dialogShowUtil.dialogDismiss();
			// what 1: sent; else the server's message, or none when the network failed
			if(msg.what==1){
				finish();
			}else{
				ToastUtil.showToast(context, msg.obj!=null?msg.obj.toString():"发布失败，请检查网络", Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are ignored until the map has called activate, and a fix with an error code other
		// than 0 is dropped.
		if (changedListener != null && amapLocation != null) {
				if (amapLocation != null
						&& amapLocation.getAMapException().getErrorCode() == 0) {
					if (currentLatLng == null){
						currentLatLng=new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
					}
					// Every good fix moves the map's location marker, even though only the first
					// one is stored.
					changedListener.onLocationChanged(amapLocation);
					if (currentCity == null){
						currentCity=amapLocation.getCity();
					}
					if (currentDistrick == null){
						currentDistrick=amapLocation.getDistrict();
					}
					Log.i("Log1", "l="+amapLocation.getLongitude()+",city="+amapLocation.getCity()+",dis="+amapLocation.getDistrict());
					
				}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener arg0) {
		Log.i("Log1", "activate=activate");
		// Kept for onLocationChanged; startLocation changes nothing if onCreate already started
		// updates.
		changedListener=arg0;
		startLocation();
		
	}

	@Override
	public void deactivate() {
		// After this, fixes stop until activate runs again.
		stopLocation();
	}

}
