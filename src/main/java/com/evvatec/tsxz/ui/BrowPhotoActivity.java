/*
 * Opens the camera as soon as the activity is created. When a result arrives for request code 1,
 * it writes the returned bitmap to a file with a random name in a folder on external storage. That
 * path is then recorded as an Img row through DatabaseUtil. The ViewPager is only looked up.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.Img;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 查看图片
 */
public class BrowPhotoActivity extends Activity {
	private ViewPager vp;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browphoto);
		userInfo = LoginUserUtil.getUserInfo();
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1 is the code onActivityResult checks; initView runs after the camera is
		// launched, once the layout is already set.
		startActivityForResult(intent1, 1);
		initView();
	}

	public void back(View v) {
		finish();
	}

	private void initView() {
		vp = (ViewPager) findViewById(R.id.vp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// With no output location passed to ACTION_IMAGE_CAPTURE, the camera returns a small
			// thumbnail bitmap under the "data" extra.
			Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
			String path = Environment.getExternalStorageDirectory().toString() + "/西藏骑行";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file2 = new File(file, UUID.randomUUID() + ".jpg");
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file2);
				// 把位图输出到指定的文件中
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
						// The Img row is added only when the stream was opened and close did not
						// throw IOException.
						Img img = new Img();
						img.setImguri(file2.toString());
						DatabaseUtil.getInstance(this).addImg(img);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
