/*
 * Handles JPush broadcasts by action. A custom message is posted as a local notification whose tap
 * opens Sos_Detail with the sos id and type. Both a custom message and a notification shown by
 * JPush then store the sostype with a read flag in the isreadconfig preferences and rebroadcast
 * them as MESSAGE_RECEIVED_ACTION. Opening a notification starts MainActivity. The msg field
 * carries the parsed payload from Noty, or from the notification branch, to the code that saves
 * and sends its sostype, so it must be filled before those reads.
 */
package com.evvatec.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.SosBean;
import com.evvatec.tsxz.dbs.SosNewsNotyDb;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.Sos_Detail;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private SosNewsNotyDb dbhelper;
    private SharedPreferences sp;
    /**
     * Starts as an empty Msg so it is not null before the first payload; Noty and the notification
     * branch replace it.
     */
    private SosBean.Msg msg = new SosBean.Msg();
    /**
     * Never reassigned in this class, so every stored and broadcast flag is true.
     */
    private boolean flag = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //   处理 自定义消息 message
            Noty(context, bundle);
            // Noty must run first, because it replaces msg with this message's payload, and the
            // sostype below is read from it.
            Intent msgIntent = new Intent("MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("flag", flag);
            sp = context.getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("flag", flag);
            ed.putString("sostype", msg.getSostype());//sos类型
            // commit() writes synchronously, so the preferences already hold the new sostype when
            // the broadcast below is delivered.
            ed.commit();
            msgIntent.putExtra("sostype", msg.getSostype());//sos类型
            context.sendBroadcast(msgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String title = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The sostype comes in the notification's extras; one without extras has none.
            msg = JSON.parseObject(extra, SosBean.Msg.class);
            if (msg == null) {
                msg = new SosBean.Msg();
            }

            Intent msgIntent = new Intent("MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("flag", flag);
            sp = context.getSharedPreferences("isreadconfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("flag", flag);
            ed.putString("sostype", msg.getSostype());//sos类型
            ed.commit();
            msgIntent.putExtra("sostype", msg.getSostype());//sos类型
            context.sendBroadcast(msgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent it = new Intent(context, MainActivity.class);
            // NEW_TASK is required because the receiver's context is not an activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }


    /**
     * Parses the extras JSON into msg, URL-decodes its text as UTF-8 and posts it under the fixed
     * id 100, so each new message replaces the previous notification instead of adding another.
     */
    public void Noty(Context context, Bundle bundle) {
        String titile = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        msg = JSON.parseObject(extra, SosBean.Msg.class);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.appicon);
        mBuilder.setContentTitle("\u6fc2\u65c8\u2510\u6960\u6223\ue511");
        String str = msg.getMsg().toString();
        String strUTF8 = null;
        try {
            // URL decoding turns %XX sequences into UTF-8 bytes and + into spaces, so "a+b%21"
            // becomes "a b!"; if it throws, the stack trace is printed and the text stays null.
            strUTF8 = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mBuilder.setContentText(strUTF8);
        mBuilder.setAutoCancel(true);//自己维护通知的消失
        //构建一个Intent   点击后回调APP
        mBuilder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        Intent resultIntent = new Intent(context, Sos_Detail.class);
        // CLEAR_TASK with NEW_TASK replaces any existing task, so Sos_Detail starts fresh with
        // these extras.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("from", "\u6d88\u606f");
        resultIntent.putExtra("sosid", msg.getSosid());//sos id
        resultIntent.putExtra("sostype", msg.getSostype());//sos类型
        //通过PendingIntent传入Intent来开启APP
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message and
        // overwrites its extras, so a tap always opens the latest sosid and sostype.
        mBuilder.setContentIntent(pendingIntent);
        //发送通知
        mNotificationManager.notify(100, mBuilder.build());
    }

}
