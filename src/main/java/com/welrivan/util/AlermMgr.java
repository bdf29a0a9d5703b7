/*
 * Schedules the one broadcast alarm that wakes AlarmRingReceiver and posts the notifications that
 * receiver raises. alertChanged reads the "repeatAlert" JSON from the "welrivan" shared
 * preferences, turns the entry under a key into the next trigger time with
 * getRepeatNextMillisTimeFromDate, and arms it with setRingAlarmTime. notificationMsg builds a
 * launcher intent into WelrivanGame and numbers notifications through a counter kept in the single
 * shared instance, which getInstance creates lazily.
 */
package com.welrivan.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrivan.game.WelrivanGame;
import com.welrivan.sdk.utils.ResourceUtil;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AlermMgr {
	public static final int ALERT_TYPE_ONCE = 0;
	public static final int ALERT_TYPE_REPEAT = 1;
	
	private static AlermMgr singleton;
	/**
	 * Id for the next new notification; it grows by one per notificationMsg call with isNew true
	 * and starts from 0 again in a new process.
	 */
	private int noticeIndex = 0;

	public static AlermMgr getInstance(){
		if(singleton == null)
			singleton = new AlermMgr();

		return singleton;
	}

	public void alertChanged(Context context, String saveKey){
		if(saveKey != null){
			SharedPreferences settings = context.getSharedPreferences("welrivan", Context.MODE_PRIVATE);
			String alertMsgStr = settings.getString("repeatAlert", "");
			try{
				if(!"".equals(alertMsgStr)){
	            	JSONObject alertMsgObj = new JSONObject(alertMsgStr);
	            	JSONObject alertDayObj = alertMsgObj.optJSONObject(saveKey);
	            	if(alertDayObj != null){
	            		// Missing fields read as 0; for year, month and day the time helper treats
	            		// 0 as keep today's value.
	            		int type = alertDayObj.optInt("type");
		            	int year = alertDayObj.optInt("year");
		            	int month = alertDayObj.optInt("month");
		            	int day = alertDayObj.optInt("day");
		            	int hour = alertDayObj.optInt("hour");
		            	int minute = alertDayObj.optInt("minute");
		            	int second = alertDayObj.optInt("second");
		            	
		            	int round = alertDayObj.optInt("round");
		            	// round is the repeat gap in days: 1 re-arms at the same time the next
		            	// day.
		            	long millisTime= getRepeatNextMillisTimeFromDate(year, month, day, hour, minute, second, round);
		            	
		    			setRingAlarmTime(context, millisTime);
	            	}
	            	
	            }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public void setRingAlarmTime(Context context, long timeInMillis){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   
		
		Intent intent = new Intent("android.alarm.welrivan.gf.action");
		// Request code 0 and the same action in both methods make these PendingIntents equal, so
		// set replaces any earlier ring alarm and cancel removes it.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
	}
	
	public void cancelRingAlarmTime(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   

		Intent intent = new Intent("android.alarm.welrivan.gf.action");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		am.cancel(sender);
	}
	
	public long getMillisTimeFromDate(int year, int month, int day, int hour, int minute, int second){
		Calendar c = Calendar.getInstance(Locale.getDefault()); 
        c.setTimeInMillis(System.currentTimeMillis()); 
        
        // Month follows Calendar's zero-based numbering, and because 0 means keep the current
        // value, January cannot be forced here.
        if(year != 0)
        	c.set(Calendar.YEAR, year);
        if(month != 0)
        	c.set(Calendar.MONTH, month);
        if(day != 0)
        	c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
	}
	
	public long getRepeatNextMillisTimeFromDate(int year, int month, int day, int hour, int minute, int second, int round){
		Calendar c = Calendar.getInstance(Locale.getDefault()); 
        c.setTimeInMillis(System.currentTimeMillis()); 
        
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curDay = c.get(Calendar.DAY_OF_YEAR);
        int curminute = c.get(Calendar.MINUTE);
        
        if(year != 0)
        	c.set(Calendar.YEAR, year);
        if(month != 0)
        	c.set(Calendar.MONTH, month);
        if(day != 0)
        	c.set(Calendar.DAY_OF_MONTH, day);
        // When today's target time has passed, or is this very minute, the day moves on by round
        // from today's day of year: at 10:30 with a 9:00 target and round 1 the result is 9:00
        // tomorrow. The equal-minute case stops an alarm firing at 9:00 from re-arming for that
        // same 9:00.
        if(curHour > hour){
        	// Calendar is lenient by default, so a day of year past the year's end rolls into the
        	// next year.
        	c.set(Calendar.DAY_OF_YEAR, curDay + round);
        }else if((curHour == hour)&& (curminute >= minute)){
        	c.set(Calendar.DAY_OF_YEAR, curDay + round);
        }
        	
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
	}
	
	public void clearNotificationMsg(Context ctx) {
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
	
	public void notificationMsg(Context ctx, String title, String message, boolean isNew){
		LogUtil.i(this.getClass().getSimpleName(),"alert:" + title + ":" + message);
		
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = ResourceUtil.getDrawableId(ctx, "icon");
        
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, title, when);
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setClass(ctx, WelrivanGame.class);
        
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        PendingIntent contentIntent = PendingIntent.getActivity(ctx.getApplicationContext(), 0, notificationIntent, 0);
        notification.setLatestEventInfo(ctx.getApplicationContext(), title, message, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // true posts under the current id and then advances it, so earlier notifications stay;
        // false reuses the current id. After new posts at ids 0 and 1, a false call posts at id 2
        // and a second false call replaces it.
        if(isNew){
        	mNotificationManager.notify(noticeIndex++, notification);
        }else{
        	mNotificationManager.notify(noticeIndex, notification);
        }
	}
}
