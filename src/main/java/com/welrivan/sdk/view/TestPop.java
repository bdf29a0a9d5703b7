/*
 * A PopupWindow that inflates the login layout, referenced directly through R rather than by name,
 * and sets it as its content.
 */
package com.welrivan.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.welrivan.gf.R;

public class TestPop extends PopupWindow{
	
	private Context ctx;

	public TestPop(Context context) {
		super(context);
		ctx = context;
		View view = LayoutInflater.from(context).inflate(R.layout.sdk_layout_login_view, null);
		setContentView(view);
		update();
	}
}
