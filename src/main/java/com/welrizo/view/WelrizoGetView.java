/*
 * Resolves resource ids by name and type at run time through Resources.getIdentifier in the app's
 * own package. getIdentifier returns 0 when no resource has that name. getViewId and
 * findViewIdByName give the same id. findStringByName resolves the id and then loads the text, so
 * an unknown name makes getString throw.
 */
package com.welrizo.view;

import android.content.Context;

/**
 * Finds resources by name in the app's package, so the screens need no R class.
 */
public class WelrizoGetView {

	private static int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return id(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return id(context, name, "id");
	}

	public static int findViewIdByName(Context context, String name) {
		return id(context, name, "id");
	}

	public static int findStringIdByName(Context context, String name) {
		return id(context, name, "string");
	}

	public static String findStringByName(Context context, String name) {
		return context.getResources().getString(findStringIdByName(context, name));
	}

	public static int findColorIdByName(Context context, String name) {
		return id(context, name, "color");
	}

	public static int findDrawableIdByName(Context context, String name) {
		return id(context, name, "drawable");
	}
}
