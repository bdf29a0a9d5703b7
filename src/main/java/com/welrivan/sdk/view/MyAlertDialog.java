/*
 * Wraps a dialog with a custom layout. The constructor creates and shows an AlertDialog, replaces
 * its window content with the alert_picker_dialog layout and caches the views it finds by name.
 * Callers then fill in the title, message, extra views and up to three buttons on the dialog that
 * is already on screen, and close it with dismiss. Each button starts invisible and becomes
 * visible only when its setter supplies text and a click listener.
 */
package com.welrivan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivan.sdk.utils.ResourceUtil;

public class MyAlertDialog {


    Context context;
    AlertDialog ad;
    TextView titleView;
    TextView messageView;
    RelativeLayout buttonLayout;
    RelativeLayout frame_layout;
    LinearLayout contentLayout;
    Button leftBtn, middleBtn , rightBtn;

    public MyAlertDialog(Context context) {
        this.context = context;
        ad = new android.app.AlertDialog.Builder(context).create();
        // show comes before setContentView because AlertDialog installs its own content when first
        // shown. Setting the layout afterwards keeps it from being overwritten.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(ResourceUtil.getLayoutId(context, "alert_picker_dialog"));
        titleView = (TextView) window.findViewById(ResourceUtil.getId(context, "title"));
        messageView = (TextView) window.findViewById(ResourceUtil.getId(context, "message"));
        buttonLayout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "buttonLayout"));
        contentLayout = (LinearLayout) window.findViewById(ResourceUtil.getId(context, "content_view"));
        frame_layout = (RelativeLayout) window.findViewById(ResourceUtil.getId(context, "frame_layout"));
        leftBtn = (Button) window.findViewById(ResourceUtil.getId(context, "btn_left"));
        middleBtn = (Button) window.findViewById(ResourceUtil.getId(context, "btn_middle"));
        rightBtn = (Button) window.findViewById(ResourceUtil.getId(context, "btn_right"));
        // INVISIBLE rather than GONE keeps each unused button's space in the layout.
        leftBtn.setVisibility(View.INVISIBLE);
        middleBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
    }


    /**
     * Background setters apply to frame_layout, so the image or color covers the dialog's own
     * layout rather than the window.
     */
    public void setBackGround(int resid) {
        frame_layout.setBackgroundResource(resid);
    }

    public void setBackColor(int color) {
        frame_layout.setBackgroundColor(color);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(int resId) {
        // Making the view visible here lets a layout hide the message area until text is supplied.
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setView(View v) {
        // Each call appends to content_view, so repeated calls stack views rather than replacing
        // them.
        contentLayout.addView(v);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Positive maps to the left button and negative to the right.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        leftBtn.setText(text);
        leftBtn.setOnClickListener(listener);
        leftBtn.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
    }

    public void setMiddleButton(String text, View.OnClickListener listener) {
        middleBtn.setText(text);
        middleBtn.setOnClickListener(listener);
        middleBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing in the button setters closes the dialog, so a click listener has to call this to
     * close it.
     */
    public void dismiss() {
        ad.dismiss();
    }
}
