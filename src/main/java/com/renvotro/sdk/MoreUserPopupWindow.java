/*
 * Shows a focusable dropdown under an anchor view, listing saved accounts with one inflated row
 * per NamePwd; each row has a name label and a delete control. A tap on a name passes the name and
 * password to the caller's OnItemClickListener and closes the popup. A tap on delete reports the
 * name, removes only that row, and closes the popup once no rows remain. The caller's dismiss
 * listener runs on each close.
 */
package com.renvotro.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrizo.entity.NamePwd;
import com.welrizo.view.WelrizoGetView;

import java.util.List;

/**
 * The saved accounts, dropped down under the account field: a tap on a name selects it, Delete
 * removes it (the window closes when none is left).
 */
public class MoreUserPopupWindow {

	public interface OnItemClickListener {
		void selected(String name, String pwd);

		void delete(String name);
	}

	public static void show(Activity activity, View anchor, List<NamePwd> list,
			PopupWindow.OnDismissListener onDismissListener, final OnItemClickListener listener) {
		View content = LayoutInflater.from(activity).inflate(
				WelrizoGetView.getLayoutId(activity, "welrizo_popup_moreuser"), null);
		final LinearLayout lay = (LinearLayout) content.findViewById(WelrizoGetView.getViewId(activity, "lay_moreuser"));
		// The width matches the anchor so the list lines up under it, and the height wraps the
		// rows.
		final PopupWindow popup = new PopupWindow(content, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (final NamePwd namePwd : list) {
			// Inflated with lay as parent but attachToRoot false, so the row gets the
			// LinearLayout's layout params; addView below attaches it.
			final View row = LayoutInflater.from(activity).inflate(
					WelrizoGetView.getLayoutId(activity, "welrizo_item_moreuser"), lay, false);
			TextView name = (TextView) row.findViewById(WelrizoGetView.getViewId(activity, "tv_moreuser_name"));
			name.setText(namePwd.getName());
			name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.selected(namePwd.getName(), namePwd.getPwd());
					popup.dismiss();
				}
			});
			row.findViewById(WelrizoGetView.getViewId(activity, "tv_moreuser_delete")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.delete(namePwd.getName());
					lay.removeView(row);
					// After the last row is deleted the window closes, which also fires the
					// onDismissListener set below.
					if (lay.getChildCount() == 0) {
						popup.dismiss();
					}
				}
			});
			lay.addView(row);
		}
		popup.setOnDismissListener(onDismissListener);
		popup.showAsDropDown(anchor);
	}
}
