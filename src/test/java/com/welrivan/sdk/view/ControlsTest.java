/*
 * Builds two SDK views on the game activity and checks what they show. TestPop's content must be a
 * LinearLayout that holds the btn_login_login view. MyAlertDialog must show its title and message
 * and call each button's listener.
 */
package com.welrivan.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivan.OnDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ControlsTest extends OnDevice {

    @Test
    public void testPopShowsTheLoginLayout() {
        View content = new TestPop(device.game).getContentView();
        assertTrue(content instanceof LinearLayout);
        // The id is looked up by name in the com.welrivan.gf package, so that package's resources
        // must define btn_login_login.
        assertNotNull(content.findViewById(device.game.getResources().getIdentifier("btn_login_login", "id", "com.welrivan.gf")));
    }

    @Test
    public void myAlertDialogShowsTitleMessageAndItsButtons() throws Exception {
        MyAlertDialog dialog = new MyAlertDialog(device.game);
        List<String> clicked = new ArrayList<>();
        dialog.setTitle("标题");
        dialog.setMessage("内容");
        // Clicking btn_left, btn_middle and btn_right must record positive, middle and negative in
        // that order, which ties each setter to its button view.
        dialog.setPositiveButton("是", v -> clicked.add("是"));
        dialog.setMiddleButton("稍后", v -> clicked.add("稍后"));
        dialog.setNegativeButton("否", v -> clicked.add("否"));
        assertEquals("标题", ((TextView) device.view("title")).getText().toString());
        assertEquals("内容", ((TextView) device.view("message")).getText().toString());
        act("click btn_left", "click btn_middle", "click btn_right");
        assertEquals(List.of("是", "稍后", "否"), clicked);
        dialog.dismiss();
        // dismiss must close the dialog, which is the latest one shown.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
