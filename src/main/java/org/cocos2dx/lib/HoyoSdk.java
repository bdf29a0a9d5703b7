/*
 * Static bridge between native game code and the Android game activity, which is held in one
 * static field set by init. Native code calls the static methods with JSON text; each reads its
 * fields with org.json and forwards plain values to the WelrivanGame instance, so init must run
 * first, and the methods that check the field do nothing while it is null. Results go back to
 * native code through callBackInfo as JSON objects whose "head" field carries one of the
 * PLATFORM_HEAD codes. JSON errors are caught and shown through showInfos instead of being thrown.
 */
package org.cocos2dx.lib;

import android.os.Environment;
import android.os.Message;

import com.welrivan.game.WelrivanGame;
import com.welrivan.util.LogUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class HoyoSdk {
	/**
	 * Shared by every forwarding method; null until init is called.
	 */
	private static  WelrivanGame game; 
	/**
	 * Native entry points in the loaded native library; callBackInfo is the one the shown methods
	 * use to send JSON results back.
	 */
	public static native void  callBackInfo(String info);
	public static native void  callBackLogin(String loginInfo);
	public static native void  callBackPay(String payInfo);
	
	public static final byte SHARE_TYPE_TENCENT_WEIXIN = 1;
	
	/**
	 * Codes written into the "head" field of callback JSON; the shown code sends
	 * PLATFORM_HEAD_SDK_INIT and PLATFORM_HEAD_LOGIN.
	 */
	public static final int PLATFORM_HEAD_LOGIN = 1000;
	public static final int PLATFORM_HEAD_PAY = 1001;
	public static final int PLATFORM_HEAD_CENTER = 1002;
	public static final int PLATFORM_HEAD_SETUP_VERSION = 1003;
	public static final int PLATFORM_HEAD_CALL_URL = 1004;
	public static final int PLATFORM_HEAD_OPEN_WEBVIEW = 1005;
	public static final int PLATFORM_HEAD_JOIN_GAME = 1006;
	public static final int PLATFORM_HEAD_SDK_INIT = 1007;
	public static final int PLATFORM_HEAD_RECORDS = 1008;
	public static final int PLATFORM_HEAD_SHARE = 1009;
	public static final int PLATFORM_HEAD_EXIT = 1010;
	public static final int PLATFORM_HEAD_DESTORY_BUTTON = 1011;
	public static final int PLATFORM_HEAD_UC_SUBMIT_INFO = 1012;
	public static final int PLATFORM_HEAD_SHOWN_SHORT_INFO = 1013;
	public static final int PLATFORM_HEAD_LOAD_VERSION = 1014;
	public static final int PLATFORM_HEAD_LOAD_RESOURCE = 1015;
	public static final int PLATFORM_HEAD_RELEASE_RESOURCE = 1016;
	public static final int PLATFORM_HEAD_RELEASE_LOADRES = 1017;
	
	public static final int PLATFORM_HEAD_SET_ALERT = 2000;
	public static final int PLATFORM_HEAD_CANCEL_ALERT = 2001;
	
	public static final int PLATFORMID_UC = 1;
	public static final int PLATFORMID_DJ = 2;
	public static final int PLATFORMID_MYY = 3;
	public static final int PLATFORMID_C1WAN = 4;
	public static final int PLATFORMID_360 = 5;
	public static final int PLATFORMID_WDJ = 6;              //豌豆荚
	public static final int PLATFORMID_KUGOU = 7;            //酷狗
	public static final int PLATFORMID_XIAOMI = 8;
	
	
	/**
	 * Stores the activity used by all later calls; calling it again replaces the earlier one.
	 */
	public static void init(WelrivanGame curActive){
		game = curActive;
	}
	
	public static void toSdkInit(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk- toSdkInit", "recieve init info .."+info);
		if(game!=null){
			game.toInitSdk(info);
		}
	}
	public static void toRecords(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk- toSdkInit", "recieve record info .."+info);
		if(game !=null){
			game.toRecordSource(info);
		}
	}
	public static void toShare(String info){
		LogUtil.i(HoyoSdk.class.getSimpleName()+"->HoyoSdk- toShare", "recieve record info .."+info);
		// A null string is skipped; a missing "sharetype" falls back to SHARE_TYPE_TENCENT_WEIXIN,
		// and any other type is ignored. For example {"share_url":"u"} sends content "name", appid
		// "" and url "u".
		if(info!=null){
			try {
				JSONObject json = new JSONObject(info);
				int shareType=json.optInt("sharetype", SHARE_TYPE_TENCENT_WEIXIN);
				if(shareType == SHARE_TYPE_TENCENT_WEIXIN){
					String content = json.optString("share_content", "name");
					String weiAppid =  json.optString("share_appid", "");
					String shareUrl =  json.optString("share_url","");
					game.sendWebPage(content,weiAppid,shareUrl);
				}
				
			} catch (Exception e) {
				game.showInfos("HoyoSdk.toShare init json Exception" +e.toString());
			}
		}
	}
	
	public static  void toLogin(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk- toLogin", "recieve toLogin info .."+info);
		if(game !=null){
			// Stays 0 when parsing fails, so for "{}" getInt throws, the error is shown and
			// toLogin(0) still runs.
			int platformid=0;
			try {
				JSONObject json = new JSONObject(info);
				platformid=json.getInt("platform");
			} catch (Exception e) {
				game.showInfos("HoyoSdk.toLogin init json Exception" +e.toString());
			}
			game.toLogin(platformid);
		}
	}
	
	public static void toExit(){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk", "recieve toExit info ..");
	}
	
	
	
	public static void toStop(){
		if(game !=null){
			game.toStop();
		}
	}
	
	/**
	 * Returns only the seconds field of the current time, 0 to 59, not a count since any epoch.
	 */
	public static int toGetSystemSecondTime(){
		Calendar ca = Calendar.getInstance();
		return ca.get(Calendar.SECOND);
	}
	
	/**
	 * Returns 0 whether or not the game is set.
	 */
	public static int toGetWify(){
		if(game == null){
			return 0;
		}
		return 0;
	}
	
	
	public static long toGetSystemMillisecond(){
		Calendar ca = Calendar.getInstance();
		// Milliseconds within the current minute, 0 to 59999, restarting each minute; at 12.345
		// seconds past the minute this gives 12*1000+345 = 12345.
		return ca.get(Calendar.SECOND)*1000+ca.get(Calendar.MILLISECOND);
	}
	
	public static void toEnterCenter(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk", "recieve toEnterCenter info .."+info);
		if(game !=null){
			int platformid=0;
			try {
				JSONObject json = new JSONObject(info);
				// The platform is read with getString and parsed, so {"platform":"3"} gives 3; a
				// non-numeric value throws NumberFormatException, is caught, and 0 is passed on.
				platformid=Integer.parseInt(json.getString("platform"));
			} catch (Exception e) {
				game.showInfos("HoyoSdk.toEnterCenter init json Exception" +e.toString());
			}
			game.toUserCenter(platformid);
		}
	}
	
	public static void playerJoinGame(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk-joinGame", info);
		if(game !=null){
			try {
				JSONObject json = new JSONObject(info);
				// Both ids are required; if either is missing loginGames is not called and only
				// the error is shown.
				int playerid = json.getInt("playerid");
				int serverid = json.getInt("serverid");
				game.loginGames(playerid, serverid);
			} catch (Exception e) {
				game.showInfos("HoyoSdk.roleToPay init json Exception" +e.toString());
			}
		}
	}
	public static void toOpenWebView(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk", "recieve toOpenWebView info .."+info);
		if(game !=null){
			try {
				JSONObject json = new JSONObject(info);
				// A missing "url" key shows the error and opens no view.
				String path = json.getString("url");
				game.addWebView(path);
			} catch (Exception e) {
				game.showInfos("HoyoSdk.toEnterCenter init json Exception" +e.toString());
			}
		}
	}
	public static void toCallUrl(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk", "recieve toSetupNewVersion info .."+info);
		if(game !=null){
			try {
				JSONObject json = new JSONObject(info);
				// The "url" key only has to be present; the whole JSON text, not the extracted
				// value, is passed to the game.
				String path = json.getString("url");
				game.toCallUrl(info);
			} catch (Exception e) {
				game.showInfos("HoyoSdk.toEnterCenter init json Exception" +e.toString());
			}
		}
	}
	
	public static void toSetupNewVersion(String info){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk", "recieve toSetupNewVersion info .."+info);
		if(game !=null){
			try {
				JSONObject json = new JSONObject(info);
				String path = json.getString("path");
				game.toSetupNewVersion(path);
			} catch (Exception e) {
				game.showInfos("HoyoSdk.toEnterCenter init json Exception" +e.toString());
			}
		}
	}
	
	public static void roleToPay(String  roleInfo){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->HoyoSdk-roleToPay", roleInfo);
		if(game !=null){
			try {
				JSONObject json = new JSONObject(roleInfo);
				// Only "platform" is optional and defaults to 0; every other key is required, and
				// if any is missing or not an int, no payment starts.
				int  platform = json.optInt("platform", 0);
				String username = json.getString("username");
				int playerid = json.getInt("playerid");
				int level = json.getInt("level");
				int serverid = json.getInt("serverid");
				String productName = json.getString("products");
				int money = json.getInt("amount");
				int type = json.getInt("type");
				String servername = json.getString("servername");
				game.toPayByInfo(platform,playerid,username,level,serverid,money,type,productName,servername);
			} catch (Exception e) {
				game.showInfos("HoyoSdk.roleToPay init json Exception" +e.toString());
			}
		}
	}
	
	
	
	/**
	 * Sends {"head":1007,"result":"ok"} to native code; if building it fails, the error is shown
	 * and the game is stopped.
	 */
	public static void toCallBackInitInfo(){
		try {
			JSONObject json = new JSONObject();
			json.put("head", PLATFORM_HEAD_SDK_INIT);
			json.put("result", "ok");
			callBackInfo(json.toString());
		} catch (Exception e) {
			game.showInfos("toCallBackInitInfo Exception " +e.toString());
			toStop();
		}
	}
	
	public static void backMessage(Message msg){
		// msg.obj must be a JSONObject. Missing keys become "" or 0, so this path never passes
		// null to toCallBackLoginInfo.
		JSONObject o=(JSONObject)msg.obj;
		String username=o.optString("username","");
		String pwd=o.optString("pwd","");
		int platformid=o.optInt("channelid",0);
		toCallBackLoginInfo(username,pwd,platformid);
	}
	
	public static void toCallBackLoginInfo(String username,String pwd,int platformid){
		// Only null aborts and stops the game; empty strings are still sent.
		if(username == null || pwd==null){
			LogUtil.d(HoyoSdk.class.getSimpleName()+"->uc login info  :", "no infos ....");
			game.showInfos("toCallBackLoginInfo Exception ");
			toStop();
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("head", PLATFORM_HEAD_LOGIN);
			json.put("name", username);
			// The platform id is sent as text, so 8 becomes "8".
			json.put("id", Integer.toString(platformid));
			json.put("pwd", pwd);
			// the password is left out of the log
			LogUtil.i(HoyoSdk.class.getSimpleName()+"->HoyoSdk - toCallBackLoginInfo uc login info  :", "name=" + username + ", id=" + platformid);
			callBackInfo(json.toString());
		} catch (Exception e) {
			game.showInfos("toCallBackLoginInfo Exception " +e.toString());
			toStop();
		}
	}
	
	
	/**
	 * The next four methods forward to the game only when it is set and otherwise do nothing.
	 */
	public static void stopWaitting(){
		if(game!=null){
			game.stopWaitting();
		}
	}
	
	
	public static void showDialog(String dialog){
		if(game!=null){
			game.showDialog(dialog);
		}
	}
	
	
	public static void showInfo(String info){
		if(game!=null){
			game.showInfos(info);
		}
	}

	

	public static void dealMessage(String msg){
		if(game != null){
			game.dealMessage(msg);
		}
	}
	
	/**
	 * Only logs the result; nothing is forwarded.
	 */
	public static void sendMessage(String result){
		LogUtil.i(HoyoSdk.class.getSimpleName()+"->sgame", "dealWidthResult:"+result);
	}
	
	
	
	/**
	 * Only logs the response; the platform id is not used.
	 */
	private static void reponsePlatformLogin(String loginInfo,int platformid){
		LogUtil.d(HoyoSdk.class.getSimpleName()+"->platform Net login reponse ",loginInfo);
	}
	
	/**
	 * Ignores the payment text and only stops the game.
	 */
	private static void reponsePay(String payInfo){
		toStop();
	}
	
	/**
	 * Logs the text and hands it unchanged to the game's JNI message handler.
	 */
	public static void handleMessage(String result){
		LogUtil.i(HoyoSdk.class.getSimpleName()+"->handleMessage", result);
		if(game!=null){
			game.toHandleJNIMessage(result);
		}
	}
	/**
	 * Goes through handleMessage, so the text is logged a second time before it is forwarded.
	 */
	public static void toGetMessage(String info){
		LogUtil.i(HoyoSdk.class.getSimpleName()+"->HoyoSdk", "toGetMessage info .."+info);
		if(game!=null){
			handleMessage(info);
		}
	}
    
    
    public static String getSdcardPath(){
    	// External storage counts as present only when its state is MEDIA_MOUNTED; otherwise the
    	// method returns "".
    	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
    	String path ="";
    	if (sdCardExist) {
    		path = Environment.getExternalStorageDirectory().toString();// 获取根目录
   	    }
    	return path;
    }
    
    /**
     * Returns "" before init; otherwise the path of the app's external files directory, obtained
     * with a null type.
     */
    public static String toGetAssertPath(){
    	if(game == null){
    		return "";
    	}
    	return  game.getExternalFilesDir(null).getPath();
    }
    
}
