/*
 * Hosts a Cocos2d-x game activity that turns JSON messages from the game layer into Android
 * actions, logins through two SDKs (WelrivanApp and the UC game SDK), and progress reports sent
 * back to the game. Messages enter toHandleJNIMessage and are routed by their integer "head".
 * Download, unzip and asset-copy progress is wrapped in new JSON carrying a matching head and
 * passed through toBackInfo to HoyoSdk.callBackInfo. Both login paths end in a GameHttpUtil
 * request whose answer reaches httpListener, which forwards the account to
 * HoyoSdk.toCallBackLoginInfo. onCreate must run HoyoSdk.init first, and UC initialisation waits
 * until checkNetwork finds a network.
 */
package com.welrivan.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.welrivan.sdk.sdk.WelrivanApp;
import com.welrivan.sdk.sdk.WelrivanAppListener;
import com.welrivan.sdk.sdk.bean.WelrivanUser;
import com.welrivan.sdk.utils.Constants;
import com.welrivan.sdk.utils.UIUtil;
import com.welrivan.sdk.view.MyAlertDialog;
import com.welrivan.util.AlermMgr;
import com.welrivan.util.AssetCopyer;
import com.welrivan.util.DownLoaderMgr;
import com.welrivan.util.GameHttpListener;
import com.welrivan.util.GameHttpUtil;
import com.welrivan.util.HoyoUtil;
import com.welrivan.util.LogUtil;
import com.welrivan.util.WelrivanConfig;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.HoyoSdk;
import org.json.JSONObject;

public class WelrivanGame extends Cocos2dxActivity {
    /**
     * Passed with APPKEY to WelrivanApp.initSDK in onCreate; the id comes first in that call.
     */
    private String APPKEY = "1234567890";
    private String APPID = "12345";
    /**
     * Created in onCreate, acquired in onResume and released in onPause, so it is held only while
     * the activity is in the foreground; it stays null until onCreate creates it, hence the null
     * checks.
     */
    private PowerManager.WakeLock wl;

    /**
     * Shared by both login paths: ucrequestLogin and welrivanLogin show a progress dialog before
     * sending their request, and this callback is where that dialog is closed.
     */
    private GameHttpListener httpListener = new GameHttpListener() {
        @Override
        public void httpBackInfo(String result) {
            // Dismissing before parsing keeps the dialog from staying up when the body is not
            // valid JSON and the catch below runs.
            UIUtil.dismissProgressDialog();
            try {
                JSONObject json = new JSONObject(result);
                // optString with a default means a missing username or pwd field becomes an empty
                // string rather than an error, so HoyoSdk.toCallBackLoginInfo is still called.
                String account = json.optString("username", "");
                String pwd = json.optString("pwd", "");
                HoyoSdk.toCallBackLoginInfo(account, pwd, 1);
            } catch (Exception e) {
                e.printStackTrace();
                showInfos("HoyoSdk.httpBackInfo Exception" + e.toString());
            }
            LogUtil.i(getClass().getSimpleName(), "login info received");
        }
    };
    /**
     * Only a success response code leads on to the server login; any other code is ignored, so no
     * request is sent and no progress dialog is shown.
     */
    private WelrivanAppListener welrivanListener = new WelrivanAppListener() {

        @Override
        public void onUserResponse(WelrivanUser user) {
            switch (user.getResponseCode()) {
                case Constants.ERROR_CODE_SUCCESS:
                    Toast.makeText(WelrivanGame.this,
                            "\ufffd\ufffd\u00bc\ufffd\u0279\ufffd->userId :" + user.getUserId() + " userName :" + user.getUserName(), Toast.LENGTH_LONG).show();

                    // The session argument is an empty string on this path; the answer to this
                    // request arrives in httpListener, just like the UC path.
                    welrivanLogin(user.getUserId(), user.getUserName(), "");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * UC SDK 配置类
     */
    public class UCSdkConfig {
        /**
         * 游戏在UC开放平台的游戏ID
         */
        public final static int gameId = 552500;
        /**
         * 游戏在UC开放平台的cpId
         */
        public final static int cpId = 50833;
        /**
         * 传给 initSDK 的调试模式开关
         */
        public final static boolean debugMode = false;
        /**
         * 登录的游戏区服ID
         */
        public final static int serverId = 0;
    }
    /**
     * HoyoSdk.init runs before anything else touches HoyoSdk, then WelrivanApp is initialised;
     * checkNetwork comes last and either starts UC initialisation or shows the settings dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HoyoSdk.init(this);
        WelrivanApp.getInstance().initSDK(APPID, APPKEY, this);
        checkNetwork();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it, which keeps the screen on and
        // bright while the game is visible.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DoNotDimScreen");
    }

    // 无网络时提示用户去设置网络，有网络则初始化UC SDK
    public void checkNetwork() {
        // Without a network, UC initialisation is put off; the user either opens system settings,
        // which loops back through onActivityResult, or quits.
        if (!HoyoUtil.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("网络未连接,请设置网络");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    // Request code 0 is the value onActivityResult checks, so coming back from
                    // settings runs checkNetwork again until a network is found or the user picks
                    // the exit button.
                    startActivityForResult(intent, 0);
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // System.exit ends the whole process at once instead of finishing the activity
                    // through its normal lifecycle.
                    System.exit(0);
                }
            });
            builder.show();
        } else {
            ucSdkInit();
        }
    }

    // 从网络设置返回后重新检查网络
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not looked at, because the settings screen can return any code; the
        // network state is simply checked again.
        if (requestCode == 0) {
            checkNetwork();
        }
    }

    public void showDialog(String msg) {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setMessage(msg);
        // The only button closes the dialog and does nothing more.
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showInfos(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Expects JSON with a "url" field and opens it with ACTION_VIEW, so the system chooses which
     * app shows it; a null message is ignored, and bad JSON, a missing url or a failed start ends
     * in a toast.
     */
    public void toCallUrl(String jsonLogin) {
        if (null != jsonLogin) {
            try {
                JSONObject json = new JSONObject(jsonLogin);
                String url = json.getString("url");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                showInfos("HoyoSdk.toLogin init json Exception" + e.toString());
            }
        }
    }

    /**
     * getInt throws when "platform" is missing or not a number, which lands in the catch and shows
     * a toast instead of logging in.
     */
    public void toLogin(String jsonLogin) {
        try {
            JSONObject json = new JSONObject(jsonLogin);
            int platform = json.getInt("platform");
            toLogin(platform);
        } catch (Exception e) {
            showInfos("HoyoSdk.toLogin init json Exception" + e.toString());
        }
    }

    public void toLogin(int platform) {
        // Only WelrivanConfig.GAME_ID_WELRIVAN picks the WelrivanApp login; every other value, 0
        // included, goes to the UC login.
        if (platform == WelrivanConfig.GAME_ID_WELRIVAN) {
            WelrivanApp.getInstance().sdkLogin(this, welrivanListener);
        } else {
            ucSdkLogin();
        }
    }

    public void toPayByInfo(int platform, int playerid, String username, int level, int serverid, int money,
                            int type, String productName, String servername) {

    }

    public void toUserCenter(int platform) {

    }

    /**
     * Besides any outside caller, the status helpers below call this when they cannot build their
     * JSON, which ends the activity.
     */
    public void toStop() {
        finish();
    }

    public void sendWebPage(String content, String weiAppid, String shareUrl) {
    }

    public void loginGames(int playerid, int serverid) {
    }

    public void addWebView(String path) {
    }

    public void toSetupNewVersion(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void stopWaitting() {
        UIUtil.dismissProgressDialog();
    }

    /**
     * Does the same as toInitSdk, except that it first logs the message.
     */
    public void dealMessage(String msg) {
        LogUtil.i(getClass().getSimpleName(), msg);
        HoyoSdk.toCallBackInitInfo();
    }

    /**
     * Routes on the integer "head" and passes on the raw string rather than the parsed object, so
     * each handler parses the JSON again; a missing head, bad JSON or an exception thrown by a
     * handler ends in a toast.
     */
    public void toHandleJNIMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            int head = json.getInt("head");
            switch (head) {
                case HoyoSdk.PLATFORM_HEAD_LOAD_RESOURCE:
                    toLoadResource(message);

                    break;
                case HoyoSdk.PLATFORM_HEAD_LOAD_VERSION:
                    toLoadMainVersion(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_RELEASE_RESOURCE:
                    toReleaseAssert(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_PAY:
                // These heads are accepted and fall through to a bare break, so they do nothing
                // here and give no unknown-head log.
                case HoyoSdk.PLATFORM_HEAD_CENTER:
                case HoyoSdk.PLATFORM_HEAD_SETUP_VERSION:
                case HoyoSdk.PLATFORM_HEAD_OPEN_WEBVIEW:
                case HoyoSdk.PLATFORM_HEAD_JOIN_GAME:
                case HoyoSdk.PLATFORM_HEAD_SDK_INIT:
                case HoyoSdk.PLATFORM_HEAD_RECORDS:
                case HoyoSdk.PLATFORM_HEAD_SHARE:
                case HoyoSdk.PLATFORM_HEAD_RELEASE_LOADRES:
                    break;
                case HoyoSdk.PLATFORM_HEAD_LOGIN:
                    toLogin(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_EXIT:
                    // Exit always goes through the UC exit flow, whichever platform was used to
                    // log in.
                    ucSdkExit();
                    break;
                case HoyoSdk.PLATFORM_HEAD_DESTORY_BUTTON:
                    controlButton(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_UC_SUBMIT_INFO:
                    submitRoleInfo(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_SHOWN_SHORT_INFO:
                    toShownShortInfo(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_CALL_URL:
                    toCallUrl(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_SET_ALERT:
                    LogUtil.i(getClass().getSimpleName(), "set alert info " + message);
                    // The whole message, including its head, is read by toSetAlert, which
                    // schedules the alarm and also saves it.
                    toSetAlert(message);
                    break;
                case HoyoSdk.PLATFORM_HEAD_CANCEL_ALERT:
                    LogUtil.i(getClass().getSimpleName(), "cancel alert info " + message);
                    // Only the scheduled alarm is cancelled; entries toSetAlert saved under
                    // onceAlert and repeatAlert stay in shared preferences.
                    AlermMgr.getInstance().cancelRingAlarmTime(this);
                    break;
                default:
                    LogUtil.d(HoyoSdk.class.getSimpleName() + "->handleMessage", "unknown message head");
                    break;
            }
        } catch (Exception e) {
            showInfos("HoyoSdk.handleMessage Exception" + e.toString());
        }

    }

    public void toInitSdk(String msg) {
        HoyoSdk.toCallBackInitInfo();
    }

    public void toRecordSource(String rss) {
    }

    /**
     * Reads "url" and starts a download that, once it reaches 100, launches the installer and
     * reports status 100 under the LOAD_VERSION head.
     */
    private void toLoadMainVersion(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String url = json.getString("url");
            toDownloadVersionFile(url);
        } catch (Exception e) {
            showInfos("HoyoSdk.toLogin init json Exception" + e.toString());
        }
    }

    /**
     * The message content is not used; every RELEASE_RESOURCE request starts a full asset copy.
     */
    private void toReleaseAssert(String message) {
        toCopyAssets();
    }


    /**
     * Missing fields read as 0 through optInt. The next ring time is worked out from the date
     * fields and round, and the alarm is set before anything is saved, so it is scheduled even if
     * saving fails later. Any exception is only printed, and nothing goes back to the game.
     */
    private void toSetAlert(String message) {
        if (message != null) {
            try {
                JSONObject json = new JSONObject(message);
                int type = json.optInt("type");
                int year = json.optInt("year");
                int month = json.optInt("month");
                int day = json.optInt("day");
                int hour = json.optInt("hour");
                int minute = json.optInt("minute");
                int second = json.optInt("second");
                int round = json.optInt("round");
                long time = AlermMgr.getInstance().getRepeatNextMillisTimeFromDate(year, month, day, hour, minute, second, round);
                AlermMgr.getInstance().setRingAlarmTime(this, time);
                // Seconds are left out of the key, so alerts that differ only in second share a
                // key; a message with only hour 8 and minute 30 gives key "0-0-0-8-30".
                String key = year + "-" + month + "-" + day + "-" + hour + "-" + minute;
                // Repeat alerts are saved with put, so a later alert with the same key replaces
                // the earlier one; every other type goes to the once branch below.
                if (type == AlermMgr.ALERT_TYPE_REPEAT) {
                    String alerms = getSharedPreferences("welrivan", MODE_PRIVATE).getString("repeatAlert", "");

                    if ("".equals(alerms)) {
                        JSONObject js = new JSONObject();
                        js.put(key, json);
                        // commit writes to the "welrivan" preferences file at once; the stored
                        // value is one JSON object mapping each key to the whole incoming message.
                        getSharedPreferences("welrivan", MODE_PRIVATE).edit().putString("repeatAlert", js.toString()).commit();
                    } else {
                        JSONObject js = new JSONObject(alerms);
                        js.put(key, json);
                        getSharedPreferences("welrivan", MODE_PRIVATE).edit().putString("repeatAlert", js.toString()).commit();
                    }

                } else {
                    String alerms = getSharedPreferences("welrivan", MODE_PRIVATE).getString("onceAlert", "");
                    if ("".equals(alerms)) {
                        JSONObject oJson = new JSONObject();
                        oJson.put(key, json);
                        getSharedPreferences("welrivan", MODE_PRIVATE).edit().putString("onceAlert", oJson.toString()).commit();

                    } else {
                        JSONObject oJson = new JSONObject(alerms);
                        // optString with a null default returns null only when the key is absent,
                        // so for one-time alerts the first one saved under a key is kept and later
                        // ones with that key are not saved.
                        if (oJson.optString(key, null) == null) {
                            oJson.put(key, json);
                            getSharedPreferences("welrivan", MODE_PRIVATE).edit().putString("onceAlert", oJson.toString()).commit();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The toast shows the raw message string, JSON text included, not one field from it.
     */
    private void toShownShortInfo(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        LogUtil.i(getClass().getSimpleName(), Toast.LENGTH_LONG);
    }

    /**
     * optString turns missing fields into empty strings and serverid defaults to 0; level stays a
     * string and is passed to UC as it is.
     */
    private void submitRoleInfo(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String roleid = json.optString("role");
            String rolename = json.optString("name");
            String rolelevel = json.optString("level");
            int serverid = json.optInt("serverid", 0);
            String servername = json.optString("servername");
            ucSdkSubmitExtendData(roleid, rolename, rolelevel, serverid, servername);
        } catch (Exception e) {
            showInfos("HoyoSdk.toLogin init json Exception" + e.toString());
        }
    }

    private void controlButton(String message) {
        try {
            JSONObject json = new JSONObject(message);
            int result = json.optInt("shown");
            // Only a "shown" value of 1 creates the float button; any other value, a missing field
            // (read as 0) included, destroys it.
            if (result == 1) {
                ucSdkCreateFloatButton();
            } else {
                ucSdkDestoryFloatButton();
            }
        } catch (Exception e) {
            showInfos("HoyoSdk.toLogin init json Exception" + e.toString());
        }
    }


    /**
     * Every status helper sends its JSON through here; a null or empty string is dropped without
     * calling HoyoSdk.
     */
    private void toBackInfo(String message) {
        if (message != null && !"".equals(message)) {
            HoyoSdk.callBackInfo(message);
        }
    }

    /**
     * Only the 100 step is acted on: it logs where the file was saved and reports nothing back to
     * the game.
     */
    private void toDownloadFile(final String url) {
        final DownLoaderMgr mgr = new DownLoaderMgr();
        mgr.startDownLoad(url, null, 1, new DownLoaderMgr.DownLoaderStatus() {

            @Override
            public void progressedStatus(int curPressed) {
                if (curPressed == 100) {
                    String file = mgr.getLoadFile();
                    LogUtil.i(getClass().getSimpleName(), "successful download file save to = " + file);
                }
            }
        });
    }

    /**
     * mgr is final so the callback can read getLoadFile once progress hits 100; progress below 100
     * is not reported back, only the final status after the installer has been started.
     */
    private void toDownloadVersionFile(final String url) {
        final DownLoaderMgr mgr = new DownLoaderMgr();
        mgr.startDownLoad(url, null, 1, new DownLoaderMgr.DownLoaderStatus() {

            @Override
            public void progressedStatus(int curPressed) {
                if (curPressed == 100) {
                    String file = mgr.getLoadFile();
                    LogUtil.i(getClass().getSimpleName(), "successful download file save to = " + file);
                    toSetupNewVersion(file);
                    loadVersionStatus(100);
                }
            }
        });
    }

    /**
     * Builds {"head": LOAD_VERSION, "status": progressed}; if the JSON cannot be built, toStop
     * finishes the activity.
     */
    private void loadVersionStatus(int progressed) {
        try {
            JSONObject json = new JSONObject();
            json.put("head", HoyoSdk.PLATFORM_HEAD_LOAD_VERSION);
            json.put("status", progressed);
            LogUtil.i(HoyoSdk.class.getSimpleName() + "->HoyoSdk - back :", json.toString());
            toBackInfo(json.toString());
        } catch (Exception e) {
            toStop();
        }
    }

    /**
     * The checks run in order: an error (maxProgress -1, or current above max) first, then the 0/0
     * start signal, then 100/100 completion, and anything else is a percentage. The 0/0 case is
     * caught before the division. For example, current 30 of max 120 reports 30*100/120 = 25, and
     * integer division drops any fraction.
     */
    private void toCopyAssets() {
        try {
            AssetCopyer.startCopy(this, new AssetCopyer.CopyStatus() {

                @Override
                public void progressedStatus(int curProgress, int maxProgress) {

                    if (maxProgress == -1 || curProgress > maxProgress) {
                        LogUtil.i(getClass().getSimpleName(), "拷贝资源异常");
                        copyAssetsStatus(-1);
                        // The progress dialog is closed on failure and on completion only, not on
                        // the start signal or on progress steps.
                        UIUtil.dismissProgressDialog();
                    } else if (maxProgress == 0 && curProgress == 0) {
                        LogUtil.i(getClass().getSimpleName(), "开始拷贝资源");
                    } else if (maxProgress == 100 && curProgress == 100) {
                        LogUtil.i(getClass().getSimpleName(), "拷贝资源完成");
                        copyAssetsStatus(100);
                        UIUtil.dismissProgressDialog();
                    } else {
                        copyAssetsStatus((curProgress * 100 / maxProgress));
                        LogUtil.i(getClass().getSimpleName(), "拷贝资源进度  = " + ((curProgress * 100) / maxProgress) + "%");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If startCopy itself throws, the game still receives a -1 status under the
            // RELEASE_RESOURCE head.
            copyAssetsStatus(-1);
        }
    }

    /**
     * getString throws when "url" is missing, so no download starts and a toast is shown.
     */
    private void toLoadResource(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String url = json.getString("url");

            toDownloadFileAndUnzip(url);
        } catch (Exception e) {
            showInfos("HoyoSdk.toLogin init json Exception" + e.toString());
        }
    }

    /**
     * Reports the outcome of unzipping under the RELEASE_LOADRES head; toUnzipFile sends it with
     * -1 or 100.
     */
    private void releaseLoadResStatus(int progressed) {
        try {
            JSONObject json = new JSONObject();
            json.put("head", HoyoSdk.PLATFORM_HEAD_RELEASE_LOADRES);
            json.put("status", progressed);
            LogUtil.i(HoyoSdk.class.getSimpleName() + "->HoyoSdk - back :", json.toString());
            toBackInfo(json.toString());
        } catch (Exception e) {
            toStop();
        }
    }

    /**
     * Reports download progress under the LOAD_RESOURCE head; for example, 42 becomes {"head":
     * LOAD_RESOURCE, "status": 42}.
     */
    private void loadResStatus(int progressed) {
        try {
            JSONObject json = new JSONObject();
            json.put("head", HoyoSdk.PLATFORM_HEAD_LOAD_RESOURCE);
            json.put("status", progressed);
            LogUtil.i(HoyoSdk.class.getSimpleName() + "->HoyoSdk - back :", json.toString());
            toBackInfo(json.toString());
        } catch (Exception e) {
            toStop();
        }
    }

    /**
     * Unlike the other helpers, this one writes the value under the key "progress" instead of
     * "status", so the receiver must read that key for RELEASE_RESOURCE.
     */
    private void copyAssetsStatus(int progressed) {
        try {
            JSONObject json = new JSONObject();
            json.put("head", HoyoSdk.PLATFORM_HEAD_RELEASE_RESOURCE);
            json.put("progress", progressed);
            LogUtil.i(HoyoSdk.class.getSimpleName() + "->HoyoSdk - back :", json.toString());
            toBackInfo(json.toString());
        } catch (Exception e) {
            toStop();
        }
    }

    /**
     * Progress 0 is only logged, values from 1 to 99 are sent to the game as LOAD_RESOURCE status,
     * and 100 starts unzipping into the app's external files directory.
     */
    private void toDownloadFileAndUnzip(final String url) {
        final DownLoaderMgr mgr = new DownLoaderMgr();
        mgr.startDownLoad(url, null, 1,
                new DownLoaderMgr.DownLoaderStatus() {

                    @Override
                    public void progressedStatus(int curPressed) {
                        if (curPressed == 100) {
                            String file = mgr.getLoadFile();
                            String targetPath = getExternalFilesDir(null).getPath();
                            LogUtil.i(getClass().getSimpleName(), "完成下载 保存文件至 " + file);
                            toUnzipFile(file, targetPath);
                            // Download completion is reported as soon as toUnzipFile returns; the
                            // unzip result is reported on its own under RELEASE_LOADRES from
                            // toUnzipFile's callback.
                            loadResStatus(100);
                        } else if (curPressed == 0) {
                            LogUtil.i(getClass().getSimpleName(), "开始下载文件: " + url);
                        } else {
                            loadResStatus(curPressed);
                            LogUtil.i(getClass().getSimpleName(), "下载文件进度: " + curPressed + "%");
                        }
                    }
                });
    }

    /**
     * Only -1 (failure) and 100 (finished) are reported to the game under RELEASE_LOADRES; 0 and
     * every other value are only logged with the path.
     */
    private void toUnzipFile(String file, final String targetPath) {
        DownLoaderMgr.unzipFile(targetPath, file, new DownLoaderMgr.UnzipStatus() {
            @Override
            public void progressedStatus(int curPressed,
                                         String path) {
                if (curPressed == -1) {
                    releaseLoadResStatus(-1);
                    LogUtil.i(getClass().getSimpleName(), "解压文件失败：" + path);
                } else if (curPressed == 0) {
                    LogUtil.i(getClass().getSimpleName(), "开始解压文件：" + path + " 至  " + targetPath);
                } else if (curPressed == 100) {
                    releaseLoadResStatus(100);
                    LogUtil.i(getClass().getSimpleName(), "结束解压文件：" + path);

                } else {
                    LogUtil.i(getClass().getSimpleName(), "成功解压文件：" + path);
                }
            }
        });
    }

    /**
     * Releasing here pairs with the acquire in onResume, so each acquire is matched by one release
     * across the foreground cycle.
     */
    protected void onPause() {
        super.onPause();
        if (wl != null)
            wl.release();
    }

    protected void onResume() {
        super.onResume();
        if (wl != null)
            wl.acquire();
    }

    /**
     * Sends the UC session id to the game server; the progress dialog shown here is closed by
     * httpListener.
     */
    private void ucrequestLogin(String sid) {
        UIUtil.showProgressDialog(WelrivanGame.this);
        GameHttpUtil.getInstance().requestUcAndroidLogin(httpListener, sid);
    }

    /**
     * Same flow as ucrequestLogin, but it sends uid, name and session instead of a sid.
     */
    private void welrivanLogin(String uid, String uname, String session) {
        UIUtil.showProgressDialog(WelrivanGame.this);
        GameHttpUtil.getInstance().requestWelrivanLogin(httpListener, uid, uname, session);
    }

    /*UC游戏初始化*/
    private void ucSdkInit() {
        // Orientation is set before initSDK is called.
        UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
        // The logout listener is registered before init: code -10 reruns ucSdkInit, -11 runs login
        // again, 0 destroys the float button and then logs in again, -2 calls logout, and any
        // other code is only logged.
        try {
            // 用户登出通知的回调接口
            UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
                @Override
                public void callback(int i, String msg) {
                    String str = "游戏接收到用户退出通知。" + msg + i;
                    Log.e("UCGameSDK", str);
                    if (i == -10) {
                        ucSdkInit();
                    }
                    if (i == -11) {
                        ucSdkLogin();
                    }
                    if (i == 0) {
                        ucSdkDestoryFloatButton();
                        ucSdkLogin();
                    }
                    if (i == -2) {
                        ucSdkLogout();
                    }
                }
            });
        } catch (UCCallbackListenerNullException e1) {
        }
        // Parameters come from the UCSdkConfig constants; the init callback only logs, so nothing
        // here waits on it, and login is started only by a LOGIN message or the logout listener.
        try {
            //SDK 初始化
            //创建初始化参数信息类
            GameParamInfo gpi = new GameParamInfo();
            gpi.setCpId(UCSdkConfig.cpId);
            gpi.setGameId(UCSdkConfig.gameId);
            gpi.setServerId(UCSdkConfig.serverId);
            gpi.setFeatureSwitch(new FeatureSwitch(true, false));
            //指定账户中心UI显示形式
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
            //调用SDK初始化接口
            UCGameSDK.defaultSDK().initSDK(WelrivanGame.this, UCLogLevel.DEBUG,
                    UCSdkConfig.debugMode, gpi, new UCCallbackListener<String>() {

                        @Override
                        public void callback(int code, String msg) {
                            Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 " + "msg:" + msg + ",code:" + code + ",debug:" + UCSdkConfig.debugMode + "\n");
                        }
                    });
        } catch (UCCallbackListenerNullException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /*UC游戏登录*/
    private void ucSdkLogin() {
        // Posts the work to the UI thread, so the SDK login UI is created there whichever thread
        // calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //登录结果返回接口
                    UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + code + ",msg=" + msg);

                            // On code 0, the sid goes to the server, and then the float button is
                            // created and shown; both are posted to the UI thread in that order,
                            // so creation comes before showing. Code -10 only reruns init and does
                            // not log in again.
                            if (code == 0) {
                                //uc成功登录
                                ucrequestLogin(UCGameSDK.defaultSDK().getSid());
                                ucSdkCreateFloatButton();
                                ucSdkShowFloatButton();
                            }
                            if (code == -10) {
                                ucSdkInit();
                            }
                        }
                    };
                    UCGameSDK.defaultSDK().login(WelrivanGame.this, loginCallbackListener);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*UC游戏退出*/
    private void ucSdkExit() {
        // Only code -702 destroys the float button and ends the process; any other code leaves the
        // game running.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UCGameSDK.defaultSDK().exitSDK(WelrivanGame.this, new UCCallbackListener<String>() {
                    @Override
                    public void callback(int code, String msg) {
                        if (-702 == code) {
                            ucSdkDestoryFloatButton();
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * The null-listener exception is caught and ignored, so a failed logout does nothing visible.
     */
    private void ucSdkLogout() {
        try {
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
        }
    }

    /*创建UC悬浮按钮*/
    private void ucSdkCreateFloatButton() {
        // The create callback only logs its status code and data; it does not change any state
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    UCGameSDK.defaultSDK().createFloatButton(WelrivanGame.this,
                            new UCCallbackListener<String>() {
                                @Override
                                public void callback(int statuscode, String data) {
                                    Log.d("SelectServerActivity`floatButton Callback",
                                            "statusCode == " + statuscode + "  data == "
                                                    + data);

                                }
                            });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*显示UC悬浮按钮*/
    private void ucSdkShowFloatButton() {
        // In ucSdkLogin this is called right after ucSdkCreateFloatButton, and both go through
        // runOnUiThread, so the button exists before it is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().showFloatButton(WelrivanGame.this, 100, 50, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*销毁UC悬浮按钮*/
    private void ucSdkDestoryFloatButton() {
        // Called on logout code 0, on exit code -702, and when controlButton gets a "shown" value
        // other than 1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(WelrivanGame.this);
            }
        });
    }

    /*UC扩展数据提交*/
    private void ucSdkSubmitExtendData(String roleId, String name, String hostLv, int serverId, String serverName) {
        // Maps the role message fields to the key names the UC SDK expects and submits them as
        // "loginGameRole"; any exception is swallowed, so a failed submit is not reported
        // anywhere.
        try {
            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId", roleId);//当前登录的玩家角色ID
            jsonExData.put("roleName", name);//当前登录的玩家角色名
            jsonExData.put("roleLevel", hostLv);//当前登录的玩家角色等级
            jsonExData.put("zoneId", serverId);//当前登录的游戏区服ID
            jsonExData.put("zoneName", serverName);//当前登录的游戏区服名称
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
        } catch (Exception e) {
        }
    }
}
