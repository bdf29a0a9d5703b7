/*
 * Drives the studio SDK's login and register screens, opened by head 1000 with platform 0, against
 * the account server. It checks toasts, the head 1000 reply and what is saved in preferences.
 * Typing and clicking go through act with view names, while text and string read a view's text and
 * a string resource by name. A registered user is remembered, so reopening login fills the name
 * and a six-character password, and logging in again gives the same game account. Rule errors,
 * server errors and an unreachable server are each shown as a toast and send no reply.
 */
package com.welrivan.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welrivan.OnDevice;
import com.welrivan.sdk.sdk.WelrivanApp;
import com.welrivan.sdk.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudioSdkTest extends OnDevice {

    private String text(String view) {
        return ((TextView) device.view(view)).getText().toString();
    }

    private String string(String name) {
        return device.game.getString(device.game.getResources().getIdentifier(name, "string", device.game.getPackageName()));
    }

    /**
     * Opens the register screen from login, fills the name and both password fields, then submits.
     */
    private void register(String user, String password, String again) throws Exception {
        act("click btn_login_reg", "type reg_et_username " + user, "type reg_et_password " + password,
                "type et_sure_password " + again, "click btn_reg_reg");
    }

    @Test
    public void registeredUserLogsInAgainAsTheSameGameAccount() throws Exception {
        act("handleMessage {\"head\":1000,\"platform\":0}");
        register("tester01", "abc123", "abc123");
        // After a good register the login screen is gone and a toast ends with the name.
        assertFalse(device.topActivity() instanceof LoginView);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("userName :tester01"));
        // The reply carries a game account, not the studio user: a playerN name, id 1 and a pwd of
        // word characters.
        assertTrue(received().get(0).matches("callBackInfo \\{\"head\":1000,\"name\":\"player\\d+\",\"id\":\"1\",\"pwd\":\"\\w+\"}"));
        // The saved password is this fixed 32-digit hex string for abc123, not the typed text.
        assertEquals("e99a18c428cb38d5f260853678922e03",
                device.game.getSharedPreferences(Constants.SP_CALM, Context.MODE_PRIVATE).getString("savePwd", ""));
        act("handleMessage {\"head\":1000,\"platform\":0}");
        assertEquals("tester01", text("login_et_username"));
        // The password field is refilled with six characters, the length of abc123.
        assertEquals(6, text("login_et_password").length());
        act("click btn_login_login");
        // Logging in with the remembered details gives the identical reply, so both logins reach
        // one game account.
        assertEquals(received().get(0), received().get(1));
    }

    @Test
    public void registerWithoutPhoneStatePermissionStillRegisters() throws Exception {
        // With READ_PHONE_STATE denied, registering must still succeed and send exactly one reply.
        shadowOf((TelephonyManager) device.game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        act("handleMessage {\"head\":1000,\"platform\":0}");
        register("tester05", "abc123", "abc123");
        assertEquals(1, received().size());
    }

    @Test
    public void loginShowsTheRuleOrTheServersAnswer() throws Exception {
        act("handleMessage {\"head\":1000,\"platform\":0}");
        register("tester02", "abc123", "abc123");
        // The name field still holds tester02 from the remembered login, so only the password
        // changes.
        act("handleMessage {\"head\":1000,\"platform\":0}", "type login_et_password wrong12", "click btn_login_login");
        // The server's errorInfo text is toasted for a wrong password and for an unknown user.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        act("type login_et_username ghost99", "click btn_login_login");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        act("type login_et_username ab", "click btn_login_login");
        // A two-letter name breaks the 4-to-16 length rule and is refused with
        // error_user_out_rule.
        assertEquals(string("error_user_out_rule"), ShadowToast.getTextOfLatestToast());
        // Only the register reply exists, so none of the failed logins replied.
        assertEquals(1, received().size());
    }

    @Test
    public void registerChecksPasswordsAndRulesAndReturnsToLogin() throws Exception {
        act("handleMessage {\"head\":1000,\"platform\":0}");
        // A mismatched confirmation gives error_nofit_password; below, a name containing - breaks
        // the user rule, and a three-letter password breaks the password rule.
        register("tester03", "abc123", "abc124");
        assertEquals(string("error_nofit_password"), ShadowToast.getTextOfLatestToast());
        act("type reg_et_username a-b", "type reg_et_password abc123", "type et_sure_password abc123", "click btn_reg_reg");
        assertEquals(string("error_user_out_rule"), ShadowToast.getTextOfLatestToast());
        act("type reg_et_username tester03", "type reg_et_password abc", "type et_sure_password abc", "click btn_reg_reg");
        assertEquals(string("error_password_out_rule"), ShadowToast.getTextOfLatestToast());
        // Closing register, reopening it and leaving with btn_reg_ret returns to a login screen
        // whose name field is empty, because nothing was registered.
        act("click btn_reg_close", "click btn_login_reg", "click btn_reg_ret");
        assertEquals("", text("login_et_username"));
        assertTrue(received().isEmpty());
    }

    @Test
    public void serverDownShowsErrorNetAndCloseAnswersNothing() throws Exception {
        // Nothing listens on port 1, so the login request fails and error_net is toasted;
        // SDK_BASE_URL is a static field shared by all code in the process.
        Constants.SDK_BASE_URL = "http://127.0.0.1:1/gameServer";
        act("handleMessage {\"head\":1000,\"platform\":0}", "type login_et_username tester04", "type login_et_password abc123", "click btn_login_login");
        assertEquals(string("error_net"), ShadowToast.getTextOfLatestToast());
        // Closing the login screen sends no reply and leaves LoginView.
        act("click btn_login_close");
        assertFalse(device.topActivity() instanceof LoginView);
        assertTrue(received().isEmpty());
    }

    @Test
    public void initStartsThePushServiceAndLoginBeforeInitIsRefused() throws Exception {
        // AppId is set by initialisation, and the push service must log the notification drawable
        // as its icon.
        assertEquals("12345", WelrivanApp.AppId);
        assertTrue(logged("ServiceManager", "icon " + device.game.getResources().getIdentifier("notification", "drawable", "com.welrivan.gf")));
        // With AppId cleared, sdkLogin must refuse: it toasts error_no_init and passes
        // ERROR_CODE_NO_INIT to the callback.
        WelrivanApp.AppId = null;
        List<Integer> codes = new ArrayList<>();
        WelrivanApp.getInstance().sdkLogin(device.game, user -> codes.add(user.getResponseCode()));
        assertEquals(string("error_no_init"), ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.ERROR_CODE_NO_INIT, (int) codes.get(0));
    }
}
