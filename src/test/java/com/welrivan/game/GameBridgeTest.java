/*
 * Drives the game activity's bridge to UCGameSDK and to the studio SDK through messages and checks
 * what comes out. The evidence is replies from received, lines logged under UCGameSDK, toasts,
 * dialogs, started intents and the wake lock. The first test reads the init log and the held wake
 * lock without acting, so both must come from starting the game. UC login answers are compared
 * with the account the game server returns for the same sid. Exit is observed through a
 * SecurityManager that turns System.exit into an exception.
 */
package com.welrivan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.welrivan.GameLauncher.Device;
import com.welrivan.OnDevice;
import com.welrivan.sdk.utils.UIUtil;
import com.welrivan.sdk.view.LoginView;
import com.welrivan.util.GameHttpUtil;
import com.welrivan.util.HttpClientUtil;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.HoyoSdk;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class GameBridgeTest extends OnDevice {

    @Test
    public void startInitialisesUcAndHoldsTheWakeLockWhileResumed() throws Exception {
        // 50833 and 552500 are the cpId and gameId the game puts into GameParamInfo, whose text
        // UCGameSDK logs on initSDK.
        assertTrue(logged("UCGameSDK", "initSDK cpId=50833, gameId=552500"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Head 1000 with platform 0 brings the login screen over the game; once the game is no
        // longer resumed, the wake lock must be released.
        act("handleMessage {\"head\":1000,\"platform\":0}");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void startWithoutNetworkOffersTheSettingsAndInitialisesUcOnReturn() throws Exception {
        // The current network info is kept so it can be set back later, making the network return
        // while the offline device waits in settings.
        ConnectivityManager connectivity = (ConnectivityManager) device.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Device offline = new Device(null, false);
        // Starting with no network shows an alert with this message instead of initialising UC.
        assertEquals("网络未连接,请设置网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // button1 is the alert's positive button, and it must start the system settings screen.
        offline.act("click button1");
        assertEquals("android.settings.SETTINGS", offline.started.get(0).getAction());
        // The log is cleared so the initSDK check below can only match an init run after returning
        // from settings.
        ShadowLog.clear();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Returning from settings, even with RESULT_CANCELED, must run the UC init once a network
        // is active again.
        shadowOf(offline.game).receiveResult(offline.started.get(0), Activity.RESULT_CANCELED, null);
        assertTrue(logged("UCGameSDK", "initSDK cpId=50833"));
    }

    @Test
    public void sdkInitHandshakeAnswers1007() throws Exception {
        // toSdkInit and dealMessage each get the same head 1007 ok reply, in that order.
        act("toSdkInit {}", "dealMessage hi");
        String ok = "callBackInfo {\"head\":1007,\"result\":\"ok\"}";
        assertEquals(Arrays.asList(ok, ok), received());
    }

    @Test
    public void ucLoginAnswersWithTheGameAccountOfItsSid() throws Exception {
        act("handleMessage {\"head\":1000,\"platform\":1}");
        // The sid is read after the head 1000 login so the game server can be asked for the
        // account it made for that sid.
        String sid = UCGameSDK.defaultSDK().getSid();
        // toLogin logs in again, and UCGameSDK hands out a new sid, so the second answer must name
        // a different game account.
        act("toLogin {\"platform\":1}");
        JSONObject first = new JSONObject(received().get(0).substring("callBackInfo ".length()));
        JSONObject second = new JSONObject(received().get(1).substring("callBackInfo ".length()));
        // Posting the same sid again returns the account already kept for it, which the first
        // reply's name and pwd must match.
        JSONObject kept = new JSONObject(HttpClientUtil.getInstance().httpClientRequest(url("/guifeiServer/ucandroidlogin"),
                Collections.singletonMap("sid", sid), null));
        assertEquals(1000, first.getInt("head"));
        assertEquals("1", first.getString("id"));
        assertEquals(kept.getString("username"), first.getString("name"));
        assertEquals(kept.getString("pwd"), first.getString("pwd"));
        assertFalse(first.getString("name").equals(second.getString("name")));
        // UCGameSDK reports shown true only for a created button, so login must create the float
        // button before showing it.
        assertTrue(logged("UCGameSDK", "float button shown true"));
        // No dialog may remain open once login has answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginAnswerThatIsNotJsonIsShown() throws Exception {
        // With the base URL moved under /files, the login answer is not JSON, so parsing it fails
        // and the exception text is toasted.
        GameHttpUtil.getInstance().setGameBaseUrl(url("/files"));
        act("handleMessage {\"head\":1000,\"platform\":1}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HoyoSdk.httpBackInfo Exception"));
        // A failed parse sends no reply at all.
        assertTrue(received().isEmpty());
    }

    @Test
    public void loginWithBadJsonShowsTheErrorAndGoesOnWithPlatformZero() throws Exception {
        // A body that is not JSON is toasted, and login still goes on as platform 0, which opens
        // LoginView.
        act("toLogin not-json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HoyoSdk.toLogin init json Exception"));
        assertTrue(device.topActivity() instanceof LoginView);
    }

    @Test
    public void exitDestroysTheFloatButtonAndExitsWithZero() throws Exception {
        int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so only exit is intercepted; checkExit records the
        // code and throws so the test process keeps running, and finally restores the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            act("handleMessage {\"head\":1010}");
        } finally {
            System.setSecurityManager(previous);
        }
        // Head 1010 must exit with status 0 after destroying the float button.
        assertEquals(0, status[0]);
        assertTrue(logged("UCGameSDK", "float button destroyed"));
    }

    @Test
    public void floatButtonFollowsShown() throws Exception {
        // shown 1 creates the float button and shown 0 destroys it.
        act("handleMessage {\"head\":1011,\"shown\":1}");
        assertTrue(logged("UCGameSDK", "float button created"));
        act("handleMessage {\"head\":1011,\"shown\":0}");
        assertTrue(logged("UCGameSDK", "float button destroyed"));
    }

    @Test
    public void roleInfoReachesUcAsLoginGameRole() throws Exception {
        // The fields are renamed for UC: role to roleId, name to roleName, level to roleLevel,
        // serverid to zoneId and servername to zoneName; serverid stays a number.
        act("handleMessage {\"head\":1012,\"role\":\"r1\",\"name\":\"hero\",\"level\":\"12\",\"serverid\":3,\"servername\":\"s3\"}");
        assertTrue(logged("UCGameSDK", "submitExtendData loginGameRole "
                + "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"12\",\"zoneId\":3,\"zoneName\":\"s3\"}"));
    }

    @Test
    public void shortInfoToastsTheWholeMessage() throws Exception {
        act("handleMessage {\"head\":1013,\"msg\":\"hi\"}");
        // The toast shows the whole message JSON, not only its msg field.
        assertEquals("{\"head\":1013,\"msg\":\"hi\"}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlViewsTheUrlFromTheMessageAndFromToCallUrl() throws Exception {
        // The head 1004 message and toCallUrl each start ACTION_VIEW with their own url, in call
        // order.
        act("handleMessage {\"head\":1004,\"url\":\"http://example.com/a\"}", "toCallUrl {\"url\":\"http://example.com/b\"}");
        assertEquals(Intent.ACTION_VIEW, device.started.get(0).getAction());
        assertEquals("http://example.com/a", device.started.get(0).getDataString());
        assertEquals("http://example.com/b", device.started.get(1).getDataString());
    }

    @Test
    public void helpersShowCloseAndStop() throws Exception {
        act("showInfo 提示");
        assertEquals("提示", ShadowToast.getTextOfLatestToast());
        act("showDialog 对话");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text sits in the message view, and btn_left must close it.
        assertEquals("对话", ((TextView) device.view("message")).getText().toString());
        act("click btn_left");
        assertFalse(dialog.isShowing());
        UIUtil.showProgressDialog(device.game);
        // stopWaitting must close the progress dialog opened just before.
        act("stopWaitting");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // backMessage turns the studio account into a head 1000 reply, with channelid written as
        // the id string.
        act("backMessage {\"username\":\"u\",\"pwd\":\"p\",\"channelid\":2}");
        assertEquals("callBackInfo {\"head\":1000,\"name\":\"u\",\"id\":\"2\",\"pwd\":\"p\"}", received().get(0));
        // getSdcardPath must equal the external storage directory path.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), HoyoSdk.getSdcardPath());
        act("toStop");
        // toStop must finish the game activity.
        assertTrue(device.game.isFinishing());
    }
}
