/*
 * Lets the user pick a notification style for four categories: route-book updates, private
 * messages and comments, emergency notices and riding news. Each category's value is read from and
 * saved through InfosetNetsUtil. Tapping a category row stores its position in clickIndex and
 * opens a dialog with two options, values 0 and 1. Choosing one checks only that option, vibrates
 * for value 0, saves the value for the category at clickIndex and copies it into the row.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.DialogNotifyAdapter;
import com.evvatec.tsxz.adapter.NewSetAdapter;
import com.evvatec.tsxz.bean.GetNewSetInfo;
import com.evvatec.tsxz.bean.NotifyObj;
import com.evvatec.tsxz.bean.NotifyValueItem;
import com.evvatec.tsxz.constant.InfosetNetsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声提醒设置
 *
 */
public class NewsSetActivity extends Activity implements View.OnClickListener {

	private ListView listview;
	private NewSetAdapter adapter;
	private ImageButton backimg;
	private List<NotifyObj> mDatas = new ArrayList<NotifyObj>();

	/**
	 * The two dialog options, values 0 and 1; at most one is checked at a time.
	 */
	private List<NotifyValueItem> mDatas_notify = new ArrayList<NotifyValueItem>();
	private Dialog dialog;
	private Context context;
	/**
	 * Position of the last tapped category row, 0 to 3; it indexes mDatas and chooses the setter
	 * in the dialog's switch.
	 */
	private int clickIndex;
	private DialogNotifyAdapter notifyAdapter;
	private Vibrator vibrator;

	private MediaPlayer mediaPlayer;
	private AudioManager audioService;
	/**
	 * Set to false once the ringer mode is found to be not normal; nothing shown sets it back, so
	 * productbell stays silent from then on.
	 */
	private boolean PlayBeep = true;
	List<String> listString = new ArrayList<String>();
	List<GetNewSetInfo> list = new ArrayList<GetNewSetInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.newsset_activity_layout);
    	context = this;
    		dialog = new Dialog(this, R.style.myDialogStyle);
    		View contentview = getLayoutInflater().inflate(R.layout.dialog_news, null);
    		dialog.setContentView(contentview);
    		initDialog(contentview);
    		dialog.setCancelable(true);
    		backimg=(ImageButton)findViewById(R.id.backimg);
    		backimg.setOnClickListener(this);
    		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		MediaPlayer mediaPlayer = new MediaPlayer();
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		listview = (ListView) findViewById(R.id.listview_new);
    		// The order of these four rows must match cases 0 to 3 in the dialog's switch, or a
    		// choice would be saved under the wrong category.
    		mDatas.add(new NotifyObj("路书更新提醒", InfosetNetsUtil.getRouteBookNotice(context)));
    		mDatas.add(new NotifyObj("私信评论通知", InfosetNetsUtil.getPrivateletterNotice(context)));
    		mDatas.add(new NotifyObj("紧急通知", InfosetNetsUtil.getEmergencyNotice(context)));
    		mDatas.add(new NotifyObj("骑行资讯更新", InfosetNetsUtil.getRidinginformationNotice(context)));
    		
    		adapter = new NewSetAdapter(mDatas, R.layout.newsset_item, NewsSetActivity.this);
    		listview.setAdapter(adapter);
    		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// The list has no header, so the position is the mDatas index directly.
    				clickIndex = position;
    				dialog.show();
    			}
    		});
    }

    private void initDialog(View contentview) {
		ListView listview_dialog = (ListView) contentview.findViewById(R.id.list_dialog);
		// Option 0 starts checked; later opens show the last choice made, not the tapped row's
		// stored value.
		mDatas_notify.add(new NotifyValueItem(0, true));
		mDatas_notify.add(new NotifyValueItem(1, false));
		notifyAdapter = new DialogNotifyAdapter(mDatas_notify, R.layout.dialogset_item, NewsSetActivity.this);
		listview_dialog.setAdapter(notifyAdapter);
		listview_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing every option before checking the tapped one keeps the choice single.
				for (NotifyValueItem ite : mDatas_notify) {
					ite.setChecked(false);
				}
				mDatas_notify.get(position).setChecked(true);
				notifyAdapter.notifyDataSetChanged();
				int value = mDatas_notify.get(position).getValue();
				// Feedback comes before saving, so the user feels the chosen style at once.
				play(value);
				switch (clickIndex) {
				case 0:
					InfosetNetsUtil.setRouteBookNotice(context, value);
					break;
				case 1:
					InfosetNetsUtil.setPrivateletterNotice(context, value);
					break;
				case 2:
					InfosetNetsUtil.setEmergencyNotice(context, value);
					break;
				case 3:
					InfosetNetsUtil.setRidinginformationNotice(context, value);
					break;
				default:
					break;
				}
				dialog.dismiss();	
				// Updates the row model in memory so the list shows the new value without reading
				// storage again.
				mDatas.get(clickIndex).setValue(mDatas_notify.get(position).getValue());
				adapter.notifyDataSetChanged();
			
			}
		});
	}

	/**
	 * Only value 0 gives feedback, by vibrating; value 1 does nothing here.
	 */
	private void play(int value) {
		switch (value) {
		case 0:
			buffer();
			break;
		default:
			break;
		}
	}

	public void buffer() {
		vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern alternates wait and vibrate times in milliseconds: wait 1000, vibrate 600,
		// wait 1000, vibrate 600. Repeat index -1 plays it once.
		vibrator.vibrate(new long[] { 1000, 600, 1000, 600 }, -1);
	}

	public void productbell() {

		// The raw sound plays only when the ringer mode is normal and PlayBeep is still true.
		audioService = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			PlayBeep = false;
		} else if (PlayBeep) {
			
			mediaPlayer = MediaPlayer.create(this, R.raw.pkq);
			mediaPlayer.setVolume(1.0f, 1.0f);
			mediaPlayer.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image button closes the screen.
		case R.id.backimg:
			finish();
				break;
		}
	}
   

}
