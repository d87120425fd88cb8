package com.welrizo.tool;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.welrizo.entity.NamePwd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saved accounts (name and password) in a SQLite database on external storage, so they outlive
 * the app. Work runs in order on one background thread; answers come on the UI thread. Saving an
 * account again makes it the newest; lists are newest first.
 */
public class SdCardDBHelper {
	private static SdCardDBHelper instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SQLiteDatabase db;

	public interface OnQueryLastAccountFinishListener {
		void finish(NamePwd namePwd);
	}

	public interface OnQueryAccountFinishListener {
		void finish(List<NamePwd> list);
	}

	private SdCardDBHelper() {
	}

	public static synchronized SdCardDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SdCardDBHelper();
		}
		return instance;
	}

	private SQLiteDatabase db() {
		if (db == null) {
			File dir = new File(Environment.getExternalStorageDirectory(), "welrizo");
			dir.mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "account.db"), null);
			// rowid grows with each save, so the highest rowid is the last used account
			db.execSQL("CREATE TABLE IF NOT EXISTS account (name TEXT PRIMARY KEY, pwd TEXT)");
		}
		return db;
	}

	private List<NamePwd> query(String limit) {
		List<NamePwd> list = new ArrayList<NamePwd>();
		Cursor c = db().query("account", new String[] { "name", "pwd" }, null, null, null,
				null, "rowid DESC", limit);
		while (c.moveToNext()) {
			list.add(new NamePwd(c.getString(0), c.getString(1)));
		}
		c.close();
		return list;
	}

	public void getLastAccountInfoAsync(final OnQueryLastAccountFinishListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<NamePwd> list = query("1");
				final NamePwd last = list.isEmpty() ? null : list.get(0);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.finish(last);
					}
				});
			}
		});
	}

	public void getAllAccountInfoAsync(final OnQueryAccountFinishListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final List<NamePwd> list = query(null);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.finish(list);
					}
				});
			}
		});
	}

	public void saveAccountInfoAsync(final String name, final String pwd) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// REPLACE deletes the old row, so the account gets a new, highest rowid
				db().execSQL("INSERT OR REPLACE INTO account (name, pwd) VALUES (?, ?)",
						new Object[] { name, pwd });
			}
		});
	}

	public void deleteAccountInfoAsync(final String name) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				db().delete("account", "name = ?", new String[] { name });
			}
		});
	}
}
