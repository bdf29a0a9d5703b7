/*
 * Handles the alarm broadcast that AlermMgr.setRingAlarmTime schedules. It plays the default
 * notification sound once, then posts a notification for each stored message that is due this
 * minute. Messages sit in the "welrivan" shared preferences as two JSON strings: "onceAlert" is
 * keyed by date and time, and "repeatAlert" is keyed by time of day. Afterwards the key goes to
 * AlermMgr.alertChanged, which arms the next repeating alarm.
 */
package com.welrivan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.welrivan.sdk.utils.ResourceUtil;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AlarmRingReceiver extends BroadcastReceiver{
	public void onReceive(Context context, Intent intent) { 
		
		// Other broadcasts are ignored; the action must match the one in the PendingIntent that
		// AlermMgr builds.
		if(intent != null && "android.alarm.welrivan.gf.action".equals(intent.getAction())){
			Calendar c = Calendar.getInstance(Locale.getDefault()); 
	        c.setTimeInMillis(System.currentTimeMillis()); 
	        
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);
	        
	        // Calendar.MONTH is zero-based and nothing is padded, so 9:05 in the third month gives
	        // month 2 and a key ending "-9-5"; stored keys must use the same form.
	        String saveKey = year + "-" + month + "-" + day + "-" + hour + "-" + minute;
			try { 
	            Uri defRing = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
	            MediaPlayer mMediaPlayer = MediaPlayer.create(context, defRing); 
	            if(mMediaPlayer != null){
	            mMediaPlayer.setLooping(false); 
	            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            	public void onCompletion(MediaPlayer mp) {
	            		mp.release();
	            	}
	            });
	            mMediaPlayer.start(); 
	            }
	           
	            SharedPreferences settings = context.getSharedPreferences("welrivan", Context.MODE_PRIVATE);
	            String alertMsgStr = settings.getString("onceAlert", "");
	            String appName = context.getResources().getString(ResourceUtil.getStringId(context, "app_name"));
	            String alertContent = "";
	            // once alert first
	            if(!"".equals(alertMsgStr)){
	            	JSONObject alertMsgObj = new JSONObject(alertMsgStr);
	            	JSONObject todayAlertObj = alertMsgObj.optJSONObject(saveKey);
	            	if(todayAlertObj != null){
	            		alertContent = todayAlertObj.optString("msg", "");

	            		// Passing true gives each alert a fresh notification id, so it does not
	            		// replace an earlier one.
	            		AlermMgr.getInstance().notificationMsg(context, appName, alertContent, true);
	            	}
	            }
	            // repeat alert
	            alertMsgStr = settings.getString("repeatAlert", "");
	            if(!"".equals(alertMsgStr)){
	            	JSONObject alertMsgObj = new JSONObject(alertMsgStr);
	            	// Repeat entries ignore the date, so 9:05 looks up "0-0-0-9-5"; this
	            	// reassigned key is also what alertChanged gets below.
	            	saveKey = 0 + "-" + 0 + "-" + 0 + "-" + hour + "-" + minute;
	            	JSONObject todayAlertObj = alertMsgObj.optJSONObject(saveKey);
	            	if(todayAlertObj != null){
	            		alertContent = todayAlertObj.optString("msg", "");

	            		AlermMgr.getInstance().notificationMsg(context, appName, alertContent, true);
	            	}
	            }
	              
	        }catch (Exception e) { 
	            e.printStackTrace(); 
	        } 

			// This call sits outside the try, so the next alarm is armed even if the sound or JSON
			// handling throws; if that happens before the repeat key is built, the date key is
			// passed instead.
			AlermMgr.getInstance().alertChanged(context, saveKey);
		}
    } 
}
