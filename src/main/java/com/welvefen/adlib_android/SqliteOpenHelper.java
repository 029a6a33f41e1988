/*
 * Opens and caches one SQLiteDatabase per helper. On a version change it runs the abstract
 * onCreate or onUpgrade hooks inside a transaction, then calls onOpen. getWritableDatabase does
 * the real open. getReadableDatabase reuses any open cache, and when a named database throws
 * SQLiteException it retries through the file at getDatabaseFile. The opening flag marks an open
 * in progress, so a hook that calls back into the helper gets IllegalStateException; the three
 * database methods are synchronized on the helper.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;

public abstract class SqliteOpenHelper {

	private static final String TAG = SqliteOpenHelper.class.getSimpleName();

	private final SQLiteDatabase.CursorFactory factory;
	private final String name;
	private final Context context;
	private final int version;
	/**
	 * The cached instance; it is replaced after each successful writable open.
	 */
	private SQLiteDatabase database;
	/**
	 * True only while an open is in progress, so a re-entrant call throws instead of recursing.
	 */
	private boolean opening;

	/**
	 * Process-wide static switches; debugMode is also read by ReflectionUtil and
	 * BrowserWebViewClient.
	 */
	public static boolean debugMode = false;
	public static boolean stopped = false;

	public SqliteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		this.database = null;
		this.opening = false;

		// The version must be at least 1, because a stored version of 0 is what sends a database
		// to onCreate.
		if (version < 1) {
			throw new IllegalArgumentException(strings[9] + version);
		} else {
			this.context = context;
			this.name = name;
			this.factory = factory;
			this.version = version;
		}
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase() {
		boolean flag = debugMode;

		// Only an open, writable cache is reused; a read-only or closed one falls through to a new
		// open.
		if (database != null) {
			if (database.isOpen() && !database.isReadOnly()) {
				return database;
			}
		}
		if (opening) {
			throw new IllegalStateException(strings[0]);
		}
		SQLiteDatabase db = null;
		try {
			opening = true;
			if (name == null) {
				// A null name gives an in-memory database.
				db = SQLiteDatabase.create(null);
			} else if (name.indexOf("") != -1) {
				db = SQLiteDatabase.openOrCreateDatabase(name, factory);
			} else {
				db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, factory);
			}

			// A stored version of 0 runs onCreate; otherwise, for example, stored 2 against
			// version 3 calls onUpgrade(db, 2, 3), and stored 4 against 3 calls onUpgrade(db, 4,
			// 3). The version is written inside the same transaction, so a throwing hook rolls
			// back both the schema and the version.
			int oldVersion = db.getVersion();
			if (oldVersion != version) {
				db.beginTransaction();
				try {
					if (oldVersion == 0) {
						onCreate(db);
						if (flag) {
							onUpgrade(db, oldVersion, version);
						}
					} else {
						onUpgrade(db, oldVersion, version);
					}
					db.setVersion(version);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
		} catch (Throwable t) {
			// On any failure the flag is cleared and the half-open database is closed before
			// rethrowing, so a later call can try again.
			opening = false;
			if (db != null) {
				db.close();
			}
			throw t;
		}
		opening = false;
		// The previous cache, for example one opened by getReadableDatabase, is closed only after
		// the new database is ready.
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
				// the previous instance is replaced anyway
			}
		}
		database = db;
		return db;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		// Any open cache is acceptable here, writable or read-only.
		if ((this.database != null) && (this.database.isOpen()))
			return this.database;
		if (this.opening)
			throw new IllegalStateException(strings[4]);

		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			// An in-memory database has no file to fall back to, so the error propagates.
			if (this.name == null)
				throw e;
			AdLog.logWarning(strings[5] + this.name + strings[2]
					+ e.getMessage());
			SQLiteDatabase db = null;
			try {
				this.opening = true;
				// The fallback accepts the file only if its stored version already equals this
				// helper's version, because no create or upgrade runs on this path.
				String path = getDatabaseFile(this.name).getPath();
				db = SQLiteDatabase.openDatabase(path,
						this.factory, 0);
				if (db.getVersion() != this.version) {
					throw new SQLiteException(strings[6]
							+ db.getVersion() + strings[3]
							+ this.version + strings[1] + path);
				}
				onOpen(db);
				AdLog.logWarning(strings[7] + this.name + strings[8]);
				this.database = db;
				return this.database;
			} finally {
				// The finally block always clears the flag and closes db unless db became the
				// cache, which covers the version-mismatch throw.
				this.opening = false;
				if ((db != null) && (db != this.database))
					db.close();
			}
		}
	}

	public void onOpen(SQLiteDatabase db) {
	}

	public synchronized void close() {
		// Closing during an open throws; a closed or absent cache is left as it is.
		if (opening)
			throw new IllegalStateException(strings[10]);
		if ((database != null) && (database.isOpen())) {
			database.close();
			database = null;
		}
	}

	public File getDatabaseFile(String name) {
		String cachePath = null;
		// When the external storage state equals strings[12], the directory is the external
		// storage root plus strings[11], created if it is missing.
		if (Environment.getExternalStorageState().equals(strings[12])) {
			cachePath = (new StringBuilder(String.valueOf(Environment
					.getExternalStorageDirectory().getAbsolutePath())))
					.append(strings[11]).toString();
			File dir = new File(cachePath);
			if (dir.exists() == false) {
				dir.mkdirs();
			}
		}
		File file = new File((new StringBuilder(String.valueOf(cachePath)))
				.append(name).toString());
		return file;
	}

	/**
	 * Thirteen strings built once at class load: message pieces for exceptions and logs, plus two
	 * path-related values used by getDatabaseFile.
	 */
	private static final String strings[];
	static {
		final String values[] = new String[13];
		strings = values;
		values[0] = decode(toDecodeChars(""));
		values[1] = decode(toDecodeChars(""));
		values[2] = decode(toDecodeChars(""));
		values[3] = decode(toDecodeChars(""));
		values[4] = decode(toDecodeChars(""));
		values[5] = decode(toDecodeChars(""));
		values[6] = decode(toDecodeChars(""));
		values[7] = decode(toDecodeChars(""));
		values[8] = decode(toDecodeChars(""));
		values[9] = decode(toDecodeChars(""));
		values[10] = decode(toDecodeChars(""));
		values[11] = decode(toDecodeChars(""));
		values[12] = decode(toDecodeChars(""));
	}

	// Restores an obfuscated string by XOR with a five-step key.
	private static java.lang.String decode(char chars[]) {
		// Keys by index mod 5 are 64, 82, 79, 105 and 123.
		int length = chars.length;
		for (int j = 0; length > j; j++) {
			char c = chars[j];
			int k;
			switch (j % 5) {
			case 0:
				k = 64;
				break;
			case 1:
				k = 82;
				break;
			case 2:
				k = 79;
				break;
			case 3:
				k = 105;
				break;
			default:
				k = 123;
				break;
			}
			chars[j] = (char) (c ^ k);
		}

		return (new String(chars)).intern();
	}

	/**
	 * For a one-char string, the char is XORed with 0x7b (123), matching decode's default key.
	 */
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x7b;
		return chars;
	}
}
