/*
 * Wraps android.app.AlertDialog.Builder so that callers build a dialog through this class. Every
 * setter forwards to the wrapped platform builder and returns this, so calls can be chained.
 * show() then builds and displays the dialog in one step. The wrapped builder is the only state
 * kept, so the setters may run in any order before show().
 */
package com.lunplayfloat.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's alert dialog, built on android.app.AlertDialog.
 */
public class CustomAlertDialog {

	public static class Builder {
		private AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int titleId) {
			builder.setTitle(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(textId, listener);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(textId, listener);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		/**
		 * Delegates to AlertDialog.Builder.show(), which creates the dialog and displays it; the
		 * returned dialog lets the caller dismiss it later.
		 */
		public AlertDialog show() {
			return builder.show();
		}
	}
}
