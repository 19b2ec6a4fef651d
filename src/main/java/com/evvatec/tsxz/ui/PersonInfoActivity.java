/*
 * Lets the signed-in user edit profile fields and the avatar, then saves them to the server.
 * onCreate builds the views and image options, reads the current user from LoginUserUtil and fills
 * the form, so a user must already be signed in. The avatar comes from the camera or the gallery
 * through a bottom dialog, and onActivityResult loads it into the bitmap field; getBase64 later
 * compresses and encodes that bitmap. Saving posts all fields to User/setUserInfo. On success it
 * fetches the full record from User/getUserInfo, stores it locally and in LoginUserUtil, and
 * closes the screen, with a progress dialog from dialogUtil shown across both requests.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.SetUserInfoBean;
import com.evvatec.tsxz.constant.HttpConfig;
import com.evvatec.tsxz.constant.MyUtil;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.util.DialogUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the back button, save, the avatar image and the three buttons of the
 * photo dialog; takephoto registers this activity as the listener for those three.
 */
public class PersonInfoActivity extends Activity implements OnClickListener {
	/** 控件 **/

	private EditText editetxt_nickname;
	private EditText editetxt_email;
	private EditText editetxt_phone;
	private EditText editetxt_age;
	private EditText editetxt_zhiye;
	private EditText editetxt_collage;
	private EditText editetxt_place;
	private RadioButton manbtn, womanbtn, privatebtn;
	private ImageView iv_tupian_top;
	private ImageView iv_takephoto;
	private TextView ib_make_sure;
	private ImageButton backimg;
	private Dialog dialog;

	/** 数据变量 **/
	private UserInfo userInfo;
	private String username;
	private String emailaddress;
	private String phonenumber;
	private String age;
	/**
	 * Label of the chosen gender radio button. initData sets it from the stored user, a radio
	 * click replaces it, and the save request sends it unchanged.
	 */
	private String sex;
	private String professional;
	private String school;
	private String homeaddress;
	/**
	 * File URI handed to the camera; set before the capture intent starts and read back in
	 * onActivityResult for request code 1.
	 */
	private Uri mOutPutFileUri = null;
	/**
	 * URI string of the last picked or captured image; empty until onActivityResult gets
	 * RESULT_OK.
	 */
	private String avtorstring = "";
	/**
	 * Decoded avatar; null means no new image was chosen, and then the save request has no userimg
	 * field.
	 */
	private Bitmap bitmap = null;
	private DisplayImageOptions options;

	/**
	 * Progress dialog for the save; dismissed when the server reports a save failure, on a network
	 * error, or when the profile reload ends.
	 */
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personinfo_activity);
		dialogUtil = DialogUtil.create(PersonInfoActivity.this).setLayoutRes(R.layout.login_dialog_update,false);
		// initView runs first so initData has the widgets and the image options; initData must
		// come after the userInfo read because it dereferences that field.
		initView();
		userInfo = LoginUserUtil.getUserInfo();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Memory and disk caching with power-of-two downsampling; the same options are used by
	 * loadImageSync in onActivityResult.
	 */
	private void initOption() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	}

	private void initView() {
		initOption();
		// One dialog instance is reused, and takephoto replaces its content each time it opens.
		dialog = new Dialog(PersonInfoActivity.this, R.style.myDialogStyle);
		iv_tupian_top = (ImageView) findViewById(R.id.iv_tupian_top);

		ib_make_sure = (TextView) findViewById(R.id.ib_make_sure);
		ib_make_sure.setOnClickListener(this);

		backimg = (ImageButton) findViewById(R.id.backimg);
		backimg.setOnClickListener(this);

		iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
		iv_takephoto.setOnClickListener(this);
		// 用户昵称
		editetxt_nickname = (EditText) findViewById(R.id.editetxt_nickname);
		// 邮箱地址
		editetxt_email = (EditText) findViewById(R.id.editetxt_email);
		// 联系电话
		editetxt_phone = (EditText) findViewById(R.id.editetxt_phone);
		// 年龄
		editetxt_age = (EditText) findViewById(R.id.editetxt_age);
		// 性别-男生
		manbtn = (RadioButton) findViewById(R.id.manbtn);
		// 性别-女生
		womanbtn = (RadioButton) findViewById(R.id.womanbtn);
		// 性别-保密
		privatebtn = (RadioButton) findViewById(R.id.privatebtn);
		// 职业
		editetxt_zhiye = (EditText) findViewById(R.id.editetxt_zhiye);
		// 所在地区
		editetxt_place = (EditText) findViewById(R.id.editetxt_place);
		// 毕业院校
		editetxt_collage = (EditText) findViewById(R.id.editetxt_collage);

		// Each gender button stores its own label text into sex; an empty label leaves the
		// previous value.
		manbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String man = manbtn.getText().toString();
				if (man != null && !"".equals(man)) {
					sex = man;
				}
			}
		});
		womanbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String woman = womanbtn.getText().toString();
				if (woman != null && !"".equals(woman)) {
					sex = woman;
				}
			}
		});

		privatebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String noknow = privatebtn.getText().toString();
				if (noknow != null && !"".equals(noknow)) {
					sex = noknow;
				}
			}
		});

	}

	/**
	 * @Description 初始化个人信息数据
	 */
	private void initData() {
		ImageLoader.getInstance().displayImage(userInfo.getUserimg(),
				iv_tupian_top, options);// 设置头像
		editetxt_nickname.setText(userInfo.getNickname());// 设置用户昵称
		editetxt_email.setText(userInfo.getUseremail());// 设置邮箱地址
		editetxt_phone.setText(userInfo.getTel());// 设置电话号码
		editetxt_age.setText(userInfo.getUserage());// 设置年龄
		editetxt_zhiye.setText(userInfo.getUserjob());// 设置职业
		editetxt_place.setText(userInfo.getUserlive());// 设置所在地区
		editetxt_collage.setText(userInfo.getUserschool());// 设置毕业院校
		String gender = userInfo.getSex();// 获取用户性别数据
		// Only the exact values 男 and 女 select those buttons; any other value, including null,
		// checks the private option and sets sex to 保密.
		if ("男".equals(gender)) {
			manbtn.setChecked(true);
			sex = "男";
		}else if("女".equals(gender)){
			womanbtn.setChecked(true);
			sex = "女";
		}else{
			privatebtn.setChecked(true);
			sex = "保密";
		}

	}

	// 更换头像
	public void takephoto() {
		// Builds the photo source sheet; its three buttons lead back into onClick by id.
		View view2 = getLayoutInflater().inflate(R.layout.takephotodialog2,
				null);
		Button takephotobtn = (Button) view2.findViewById(R.id.takephotobtn);// 拍照上传
		Button clumbbtn = (Button) view2.findViewById(R.id.clumbbtn);// 从相册获取
		Button canclebtn = (Button) view2.findViewById(R.id.canclebtn);// 取消
		takephotobtn.setOnClickListener(this);
		clumbbtn.setOnClickListener(this);
		canclebtn.setOnClickListener(this);
		dialog.setContentView(view2);
		dialog.show();

		// Window attributes are changed after show so the sheet spans the full screen width and
		// sits at the bottom.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		layoutParams.width = outMetrics.widthPixels;
		layoutParams.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(layoutParams);
	}

	private void putPersonData() {
		Toast.makeText(getApplicationContext(), "正在保存，请不要重复点击", Toast.LENGTH_SHORT).show();
		dialogUtil.show();
		// Encoded once here from the bitmap field, before the request is queued; getParams reuses
		// this value.
		final String avt = getBase64(avtorstring);
		String url = HttpConfig.mergUrl("User/setUserInfo", null);
		Log.i("A", "url=" + url);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							System.out.println("-------------" + msg);
							System.out.println("-------------" + arg0);
							Log.i("arg0", "arg0=" + arg0);
							// On success the saved profile is reloaded instead of the screen
							// closing here; getUserDetailedInfo closes it and dismisses the
							// progress dialog.
							if (code == 200) {
								SetUserInfoBean bean = JSON.parseObject(arg0,
										SetUserInfoBean.class);
								Log.i("msg", "msg=" + msg);

								Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();

								getUserDetailedInfo(userInfo.getUserid());

							} else {
								Toast.makeText(getApplicationContext(), "设置失败："+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								dialogUtil.dismiss();
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(getApplicationContext(), "连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();
				dialogUtil.dismiss();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("userid", userInfo.getUserid() + "");
				keyvalues.put("tel", phonenumber);
				keyvalues.put("nickname", username);
				keyvalues.put("sex", sex);
				if (bitmap != null) {
					if (avt != null && avt.length() != 0) {
						keyvalues.put("userimg", avt);
					}
				}
				keyvalues.put("useremail", emailaddress);
				keyvalues.put("userage", age);
				keyvalues.put("userjob", professional);
				keyvalues.put("userlive", homeaddress);
				keyvalues.put("userschool", school);
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
				return keyvalues;
			}
		};
		MyUtil.getRequestQueen(this).add(request);
	}
	private void getUserDetailedInfo(final long userid) {
		String url = HttpConfig.mergUrl("User/getUserInfo", null);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {

						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int code = jsonObject.getInt("code");
							if(code == 200){
								// The msg field holds the user record as JSON, which is parsed
								// into a fresh UserInfo.
								String msg = jsonObject.getString("msg");
								//更新bean对象
								UserInfo userInfo = JSON.parseObject(msg,UserInfo.class);
								// Account, password and last time are copied from the in-memory
								// user onto the parsed record before it is stored, so the saved
								// record keeps them.
								userInfo.setAcccount(PersonInfoActivity.this.userInfo.getAcccount());//用户账号
								userInfo.setPassword(PersonInfoActivity.this.userInfo.getPassword());//用户密码
								userInfo.setLatetime(PersonInfoActivity.this.userInfo.getLatetime());
								// The record is written to local storage and to the login holder,
								// so PersionCenterActivity shows it in onResume.
								UserInfoUtil.getInstance(PersonInfoActivity.this)
										.insertOrUpdateUser(userInfo);
								LoginUserUtil.setUserInfo(userInfo);
								PersonInfoActivity.this.finish();
							}else{
								Toast.makeText(PersonInfoActivity.this,jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// The finally block still dismisses the progress dialog on this early
							// return.
							return;
						}finally {
							dialogUtil.dismiss();
						}

					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(PersonInfoActivity.this,
						"连接服务器失败，请检查网络！", Toast.LENGTH_SHORT).show();

				dialogUtil.dismiss();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> keyvalues = new HashMap<String, String>();
				keyvalues.put("userid", "" + userid);
				keyvalues.put("token", TimeUtil.getBase64("YOUR_TOKEN_SECRET"));
				return keyvalues;
			}
		};
		// A tag lets Volley cancel this request by that key.
		request.setTag("getUserDetailedInfo");
		MyUtil.getRequestQueen(this).add(request);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.backimg:
				PersonInfoActivity.this.finish();
				break;
			case R.id.ib_make_sure:
				username = editetxt_nickname.getText().toString();
				emailaddress = editetxt_email.getText().toString();
				professional = editetxt_zhiye.getText().toString();
				school = editetxt_collage.getText().toString();
				homeaddress = editetxt_place.getText().toString();
				age = editetxt_age.getText().toString();
				phonenumber = editetxt_phone.getText().toString();

				// Phone, email and age are checked before the nickname, so when several fields are
				// empty only the first message shows; the three required hints also turn red.
				if ("".equals(phonenumber) || "".equals(emailaddress)
						|| "".equals(age)) {
					Toast.makeText(PersonInfoActivity.this, "请先完善个人资料信息",
							Toast.LENGTH_SHORT).show();
					editetxt_age.setHintTextColor(Color.RED);
					editetxt_phone.setHintTextColor(Color.RED);
					editetxt_email.setHintTextColor(Color.RED);
				} else if ("".equals(username)) {
					Toast.makeText(PersonInfoActivity.this, "请填写昵称",
							Toast.LENGTH_SHORT).show();
				} else {
					// 保存到服务器
					putPersonData();
				}
				break;
			case R.id.iv_takephoto:
				takephoto();
				break;
			case R.id.takephotobtn:
				// Request code 1 marks a camera result in onActivityResult.
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 照相输出保存非默认路径
				String path = Environment.getExternalStorageDirectory()
						.toString() + "/" + "aaaa";
				File path1 = new File(path);
				if (!path1.exists()) {
					path1.mkdirs();
				}
				// The timestamped name gives each capture its own file in the folder above.
				File file = new File(path1, (System.currentTimeMillis() + ".jpg"));
				mOutPutFileUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);

				startActivityForResult(intent, 1);
				break;
			case R.id.clumbbtn:
				// 从相册中获取图片
				intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 2 marks a gallery pick; any code other than 1 takes its URI from
				// data.
				startActivityForResult(intent, 2);
				break;
			case R.id.canclebtn:
				dialog.dismiss();
				break;

		}
	}

	/**
	 * Draws the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 to keep alpha,
	 * and opaque ones get RGB_565 at half the bytes per pixel.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The source dialog closes for every result, including a cancel.
		dialog.dismiss();
		// A camera given EXTRA_OUTPUT writes to that file, so its URI comes from
		// the saved field. A gallery pick carries the image URI in data.
		if (resultCode == RESULT_OK) {
			// 拍照获取的图片
			if (requestCode == 1) {
				avtorstring = mOutPutFileUri.toString();
			} else {
				avtorstring = data.getDataString();
			}
			// Loaded synchronously with this screen's options so the bitmap is ready before a
			// save; it replaces the avatar preview straight away.
			bitmap = ImageLoader.getInstance().loadImageSync(avtorstring,
					options);
			iv_tupian_top.setImageBitmap(bitmap);
		}
	}

	/**
	 * @Description 将头像图片转为Base64字符串
	 * @param file
	 * @return String
	 */
	@SuppressWarnings("deprecation")
	private String getBase64(String file) {
		// The string comes from the bitmap field. It is JPEG-compressed under the size limit,
		// encoded again as PNG, which ignores the quality value, and then Base64-encoded with
		// DEFAULT line breaks. It is empty when no image was chosen.
		String s;
		if (bitmap != null) {
			Bitmap bitmap2 = compressImage(bitmap);// 对图片进行质量压缩
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos);
			byte[] b = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
			s = new String(b);
		} else {
			s = "";
		}

		return s;
	}

	/**
	 * @Description 对图片进行压缩
	 * @param image
	 * @return Bitmap
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Size is counted in whole kilobytes by integer division. 103,000 bytes gives 100, which
		// is not over the limit, so the loop stops; 103,424 bytes gives 101 and goes on. The first
		// pass repeats quality 100, and the passes after it try 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 100) {
			// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos,清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%,把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The returned bitmap is decoded from the last JPEG bytes, so it carries that quality
		// loss.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}
}
