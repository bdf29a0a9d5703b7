/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * so code can reach layouts, views, strings and drawables without compile-time R constants.
 */
package com.welrivan.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源id，SDK不依赖R类
 */
public class ResourceUtil {

	public static int getLayoutId(Context ctx, String name) {
		return getIdentifier(ctx, name, "layout");
	}

	public static int getId(Context ctx, String name) {
		return getIdentifier(ctx, name, "id");
	}

	public static int getStringId(Context ctx, String name) {
		return getIdentifier(ctx, name, "string");
	}

	public static int getDrawableId(Context ctx, String name) {
		return getIdentifier(ctx, name, "drawable");
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists, so callers must check
	 * for 0 before using the id.
	 */
	private static int getIdentifier(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
