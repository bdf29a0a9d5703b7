/*
 * Stand-in for the UC game SDK (a sign-in service, not rebuilt here): only the members that
 * WelrivanGame calls. It answers as the SDK would without showing its own screens: initSDK 0,
 * login -10 before init and 0 with a fresh sid after it, exitSDK -702 (the player confirmed);
 * float button and extend data calls keep what they were given. Each call is logged under "UCGameSDK".
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    private static UCGameSDK sdk;

    private UCCallbackListener<String> logoutListener;
    private boolean initialised;
    private String sid;
    private boolean floatButtonCreated;
    private boolean floatButtonShown;
    private JSONObject extendData;

    public static UCGameSDK defaultSDK() {
        if (sdk == null) {
            sdk = new UCGameSDK();
        }
        return sdk;
    }

    public void setOrientation(UCOrientation orientation) {
        Log.i(TAG, "orientation " + orientation);
    }

    public void setLoginUISwitch(UCLoginFaceType faceType) {
        Log.i(TAG, "login UI " + faceType);
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        logoutListener = requireListener(listener);
    }

    public void initSDK(Activity activity, UCLogLevel level, boolean debugMode, GameParamInfo info,
                        UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        requireListener(listener);
        initialised = true;
        Log.i(TAG, "initSDK " + info);
        listener.callback(0, "init ok");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        requireListener(listener);
        if (!initialised) {
            listener.callback(-10, "not initialised");
            return;
        }
        sid = UUID.randomUUID().toString();
        Log.i(TAG, "login sid " + sid);
        listener.callback(0, "login ok");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        sid = null;
        requireListener(logoutListener).callback(0, "logout");
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        Log.i(TAG, "exitSDK");
        listener.callback(-702, "exit");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        requireListener(listener);
        if (activity == null) {
            throw new UCFloatButtonCreateException("no activity");
        }
        floatButtonCreated = true;
        Log.i(TAG, "float button created");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) throws UCCallbackListenerNullException {
        floatButtonShown = floatButtonCreated && visible;
        Log.i(TAG, "float button shown " + floatButtonShown);
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonShown = false;
        Log.i(TAG, "float button destroyed");
    }

    public void submitExtendData(String type, JSONObject data) {
        extendData = data;
        Log.i(TAG, "submitExtendData " + type + " " + data);
    }

    private static <T> UCCallbackListener<T> requireListener(UCCallbackListener<T> listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("listener is null");
        }
        return listener;
    }
}
