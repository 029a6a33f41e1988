/*
 * Keeps an ad library's local state in a SQLite database through a SqliteOpenHelper subclass:
 * download tasks and their byte ranges, key/value pairs, ad launcher entries, logged records, and
 * file-path entries with timestamps. getInstance hands out one of two static helpers, one for a
 * caller-supplied database name and one for defaultName. Every SQL statement, table and column
 * name is an entry of the static strings table, filled once at class load by toDecodeChars and
 * decode, so what a method does depends on the slots it indexes. Several values pass through
 * AdRequestBuilder.decryptString on the way into a column and through
 * AdRequestBuilder.encryptString on the way out, so writes and reads of one column use opposite
 * calls. Methods open the database on demand, run one or a few statements, and close their cursors
 * once the rows are read.
 */
package com.welvefen.adlib_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.welvefen.download.DownloadRange;
import com.welvefen.download.DownloadTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A helper handed out as a per-process singleton by getInstance. Callers can also build one
 * directly with the public constructor. All of its state lives in the database and the static
 * fields below.
 */
public class FileCache extends SqliteOpenHelper{
    /**
     * Helper for calls to getInstance with a null name. It is created on first use with
     * defaultName and then reused for the life of the process.
     */
    private static FileCache defaultInstance=null;
    /**
     * Helper for calls to getInstance with a non-null name. Only one is kept at a time, and
     * getInstance replaces it only when no file exists at the path given as the name.
     */
    private static FileCache namedInstance = null;
	/**
	 * Holds 123 entries, indices 0 to 122, each assigned once in the static block below. Methods
	 * index into it for SQL text, table and column names, map keys, log prefixes, a charset name
	 * (slot 20) and a date pattern (slot 120). Changing a slot changes every method that reads it.
	 */
	private static final String [] strings = new String[123];
	/**
	 * The map keys nameKey, sizeKey, pathKey2, extraKey and idKey label the fields of the inner
	 * maps built by loadRecordMap. extraKey is also read by addRecord and written by
	 * loadRecordsWithLog. Static fields start in textual order, so these are set before the static
	 * block runs.
	 */
	public static final String nameKey=decode(toDecodeChars(""));
	/**
	 * Database name that getInstance uses when the caller passes a null name.
	 */
	public static final String defaultName= decode(toDecodeChars(""));
	public static final String sizeKey = decode(toDecodeChars(""));
	public static final String pathKey2 = decode(toDecodeChars(""));
	public static final String extraKey= decode(toDecodeChars(""));
	public static final String idKey=decode(toDecodeChars(""));
	static{
		// Runs once when the class loads, after the named constants above. Each slot goes through
		// toDecodeChars and then decode, so a slot read before this block finishes would still be
		// null.
		strings[0]=decode(toDecodeChars(""));
		strings[1]=decode(toDecodeChars(""));
		strings[2] = decode(toDecodeChars(""));
		strings[3] = decode(toDecodeChars(""));
		strings[4] = decode(toDecodeChars(""));
		strings[5] = decode(toDecodeChars(""));
		strings[6]=decode(toDecodeChars(""));
		strings[7] = decode(toDecodeChars(""));
		strings[8] = decode(toDecodeChars(""));
		strings[9] = decode(toDecodeChars(""));
		strings[10] = decode(toDecodeChars(""));
		strings[11] = decode(toDecodeChars(""));
		strings[12] = decode(toDecodeChars(""));
		strings[13] = decode(toDecodeChars(""));
		strings[14] = decode(toDecodeChars(""));
		strings[15] = decode(toDecodeChars(""));
		strings[16] = decode(toDecodeChars(""));
		strings[17] = decode(toDecodeChars(""));
		strings[18] = decode(toDecodeChars(""));
		strings[19] = decode(toDecodeChars(""));
		strings[20] = decode(toDecodeChars(""));
		strings[21] = decode(toDecodeChars(""));
		strings[22] = decode(toDecodeChars(""));
		strings[23] = decode(toDecodeChars(""));
		strings[24] = decode(toDecodeChars(""));
		strings[25] = decode(toDecodeChars(""));
		strings[26] = decode(toDecodeChars(""));
		strings[27] = decode(toDecodeChars(""));
		strings[28] = decode(toDecodeChars(""));
		strings[29] = decode(toDecodeChars(""));
		strings[30] = decode(toDecodeChars(""));
		strings[31] = decode(toDecodeChars(""));
		strings[32] = decode(toDecodeChars(""));
		strings[33] = decode(toDecodeChars(""));
		strings[34] = decode(toDecodeChars(""));
		strings[35] = decode(toDecodeChars(""));
		strings[36] = decode(toDecodeChars(""));
		strings[37] = decode(toDecodeChars(""));
		strings[38] = decode(toDecodeChars(""));
		strings[39] = decode(toDecodeChars(""));
		strings[40] = decode(toDecodeChars(""));
		strings[41] = decode(toDecodeChars(""));
		strings[42] = decode(toDecodeChars(""));
		strings[43] = decode(toDecodeChars(""));
		strings[44] = decode(toDecodeChars(""));
		strings[45] = decode(toDecodeChars(""));
		strings[46] = decode(toDecodeChars(""));
		strings[47] = decode(toDecodeChars(""));
		strings[48] = decode(toDecodeChars(""));
		strings[49] = decode(toDecodeChars(""));
		strings[50] = decode(toDecodeChars(""));
		strings[51] = decode(toDecodeChars(""));
		strings[52] = decode(toDecodeChars(""));
		strings[53] = decode(toDecodeChars(""));
		strings[54] = decode(toDecodeChars(""));
		strings[55] = decode(toDecodeChars(""));
		strings[56] = decode(toDecodeChars(""));
		strings[57] = decode(toDecodeChars(""));
		strings[58] = decode(toDecodeChars(""));
		strings[59] = decode(toDecodeChars(""));
		strings[60] = decode(toDecodeChars(""));
		strings[61] = decode(toDecodeChars(""));
		strings[62] = decode(toDecodeChars(""));
		strings[63] = decode(toDecodeChars(""));
		strings[64] = decode(toDecodeChars(""));
		strings[65] = decode(toDecodeChars(""));
		strings[66] = decode(toDecodeChars(""));
		strings[67] = decode(toDecodeChars(""));
		strings[68] = decode(toDecodeChars(""));
		strings[69] = decode(toDecodeChars(""));
		strings[70] = decode(toDecodeChars(""));
		strings[71] = decode(toDecodeChars(""));
		strings[72] = decode(toDecodeChars(""));
		strings[73] = decode(toDecodeChars(""));
		strings[74] = decode(toDecodeChars(""));
		strings[75] = decode(toDecodeChars(""));
		strings[76] = decode(toDecodeChars(""));
		strings[77] = decode(toDecodeChars(""));
		strings[78] = decode(toDecodeChars(""));
		strings[79] = decode(toDecodeChars(""));
		strings[80] = decode(toDecodeChars(""));
		strings[81] = decode(toDecodeChars(""));
		strings[82] = decode(toDecodeChars(""));
		strings[83] = decode(toDecodeChars(""));
		strings[84] = decode(toDecodeChars(""));
		strings[85] = decode(toDecodeChars(""));
		strings[86] = decode(toDecodeChars(""));
		strings[87] = decode(toDecodeChars(""));
		strings[88] = decode(toDecodeChars(""));
		strings[89] = decode(toDecodeChars(""));
		strings[90] = decode(toDecodeChars(""));
		strings[91] = decode(toDecodeChars(""));
		strings[92] = decode(toDecodeChars(""));
		strings[93] = decode(toDecodeChars(""));
		strings[94] = decode(toDecodeChars(""));
		strings[95] = decode(toDecodeChars(""));
		strings[96] = decode(toDecodeChars(""));
		strings[97] = decode(toDecodeChars(""));
		strings[98] = decode(toDecodeChars(""));
		strings[99] = decode(toDecodeChars(""));
		strings[100] = decode(toDecodeChars(""));
		strings[101] = decode(toDecodeChars(""));
		strings[102] = decode(toDecodeChars(""));
		strings[103] = decode(toDecodeChars(""));
		strings[104] = decode(toDecodeChars(""));
		strings[105] = decode(toDecodeChars(""));
		strings[106] = decode(toDecodeChars(""));
		strings[107] = decode(toDecodeChars(""));
		strings[108] = decode(toDecodeChars(""));
		strings[109] = decode(toDecodeChars(""));
		strings[110] = decode(toDecodeChars(""));
		strings[111] = decode(toDecodeChars(""));
		strings[112] = decode(toDecodeChars(""));
		strings[113] = decode(toDecodeChars(""));
		strings[114] = decode(toDecodeChars(""));
		strings[115] = decode(toDecodeChars(""));
		strings[116] = decode(toDecodeChars(""));
		strings[117] = decode(toDecodeChars(""));
		strings[118] = decode(toDecodeChars(""));
		strings[119] = decode(toDecodeChars(""));
		strings[120] = decode(toDecodeChars(""));
		strings[121] = decode(toDecodeChars(""));
		strings[122]= decode(toDecodeChars(""));
	}

    /**
     * Fixes the schema version at 6 and then calls onCreate directly on the writable database.
     * onCreate's statements therefore run every time an instance is built, not only when the file
     * is new. Any exception they throw is printed and dropped inside onCreate.
     */
    public FileCache(Context context,String name) {
		this(context,name,null,6);
    	this.onCreate(this.getWritableDatabase());
    }

	/**
	 * Passes the name, factory and version straight to the superclass. The public constructor
	 * always calls it with a null factory and version 6.
	 */
	private FileCache(Context context,String name, SQLiteDatabase.CursorFactory factory,
		int version) {
       super(context,name,factory,version);
    }

	/**
	 * Synchronized on the class, so concurrent callers cannot each build a helper for the same
	 * slot. The catch blocks only rethrow, so an SQLException from construction reaches the caller
	 * unchanged. The name is not compared with the one the existing named helper was built for.
	 */
	public synchronized static FileCache getInstance(Context context,String name){
			if (name!=null) {
				try {
					if(namedInstance==null){
						namedInstance = new FileCache(context, name);
					}else{
						// Treats the name as a file path. When nothing exists there, the previous
						// helper's database is closed and a fresh helper is built for the name. If
						// a file does exist, the existing helper is returned as it is.
						File f = new File(name);
						try {
							if(!f.exists()){
								namedInstance.getWritableDatabase().close();
								namedInstance = new FileCache(context, name);
							}
						} catch (SQLException e) {
							throw e;
						}
					}
				} catch (SQLException e) {
					throw e;
				}
				return namedInstance;
			} else {
				try {
					if (defaultInstance==null) {
						defaultInstance = new FileCache(context, defaultName);
					}
				} catch (SQLException e) {
					throw e;
				}
				return defaultInstance;
			}
	}

    /**
     * Replaces the row for key while keeping its stored state. If a row exists, the state column
     * (slot 25) overrides enabled and the row is deleted, and then the new row is inserted with
     * bound values. For example, with enabled true and an existing row holding state 0, the method
     * reinserts with 0 and returns 0. With no row, it inserts and returns 1.
     */
    public int replaceRecord(long id, String key, String name, boolean enabled, String value, String extra) {
        AdLog.logWarning(strings[26] + extra);
        SQLiteDatabase database = this.getWritableDatabase();
        // The key is spliced into the query text after escapeLiteral doubles its single quotes,
        // rather than bound as a parameter.
        Cursor cursor = database.rawQuery(strings[27] + escapeLiteral(key) + "", null);
        int state = enabled ? 1 : 0;
        if(cursor != null) {
            try {
                if(cursor.moveToNext()) {
                    state = cursor.getInt(cursor.getColumnIndex(strings[25]));
                    database.execSQL(strings[24] + escapeLiteral(key) + "");
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        // The cursor is closed before the insert, so the lookup's resources are released even
        // though the insert reopens the database.
        if(cursor != null) {
            cursor.close();
        }

        // Bound in the order id, key, name, state, value passed through decryptString, and extra.
        // The placeholders in slot 23 must follow that order.
        this.getWritableDatabase().execSQL(strings[23], new Object[]{Long.valueOf(id), key, name, Integer.valueOf(state),
                AdRequestBuilder.decryptString(value), extra});
        return state;
    }

    public void updateById(int id, int value) {
        // Binds value first and id second, matching the placeholder order of slot 121.
        this.getWritableDatabase().execSQL(strings[121], new Object[]{Integer.valueOf(value), Integer.valueOf(id)});
    }

    public void addTask(DownloadTask task) {
        // Binds url, id, startPos, endPos and completeSize in that order. No transaction is opened
        // here.
        this.getWritableDatabase().execSQL(strings[99],new Object[]{task.url, task.id, task.startPos, task.endPos, task.completeSize});
    }

    /**
     * Inserts one task at a time with no surrounding transaction, unlike addAllRanges. An
     * exception stops the loop and leaves the tasks already written in place.
     */
    public void addAllTasks(List<DownloadTask> tasks) {
        for(DownloadTask task : tasks)
            try {
                this.addTask(task);
            } catch (SQLException e) {
                throw e;
            }
    }

    public void deleteTaskById(Long id) {
        this.getWritableDatabase().execSQL(strings[106],new Object[]{id});
    }

    /**
     * Builds a new SimpleDateFormat on each call with the pattern in slot 120, using the default
     * locale and time zone. This avoids sharing one formatter between threads. insertAndTrim and
     * logEvent both use it.
     */
    protected static String currentTimestamp() {
        return new SimpleDateFormat(strings[120]).format(new Date());
    }

    /**
     * Inserts a row only when the count query in slot 34 returns 0 for hex, or returns no row. The
     * url is re-encoded into the charset named in slot 20, and mediaType, extraStr and checksum
     * pass through decryptString. Failures of the insert or of the encoding are printed and not
     * thrown.
     */
    public void insertIfAbsent(String hex, String key, String url, String mediaType, String extraStr, String checksum) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(strings[34] + escapeLiteral(hex) + "", null);
        int bitmap = 0;
        if(cursor != null && cursor.moveToNext()) {
            // Reads the first column as the existing-row count for hex.
            bitmap = cursor.getInt(0);
        }

        if(cursor != null) {
            cursor.close();
        }

        if(bitmap == 0) {
            try {
                // url.getBytes uses the platform default charset, and the result is then read back
                // under the charset named in slot 20. An unknown charset name raises
                // UnsupportedEncodingException, which is caught below.
                database.execSQL(strings[72], new Object[]{hex, new String(url.getBytes(), strings[20]), key, AdRequestBuilder.decryptString(mediaType), AdRequestBuilder.decryptString(extraStr), AdRequestBuilder.decryptString(checksum)});
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same existence check as insertIfAbsent but reports the outcome. It returns true
     * when a row for hex already existed and false when it went on to insert. It still returns
     * false if the insert itself failed, since those errors are only printed. Unlike
     * insertIfAbsent, mediaType is stored without decryptString.
     */
    public boolean tryInsertIfAbsent(String hex, String key, String url, String mediaType, String extra, String title, String sourceUrl) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cup = database.rawQuery(strings[34] + escapeLiteral(hex) + "", null);
        int bitmap = 0;
        if(cup != null) {
            try {
                if(cup.moveToNext()) {
                    bitmap = cup.getInt(0);
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        if(cup != null) {
            cup.close();
        }

        if(bitmap == 0) {
            try {
                database.execSQL(strings[33], new Object[]{hex, new String(url.getBytes(), strings[20]), key, mediaType, AdRequestBuilder.decryptString(extra), AdRequestBuilder.decryptString(title), AdRequestBuilder.decryptString(sourceUrl)});
            } catch (SQLException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * Overwrites the value for key with newValue re-encoded through the slot-20 charset. The value
     * is bound first and the key second. Errors are printed and not thrown.
     */
    public void updateValue(String key, String newValue) {
        String update =strings[19];
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.execSQL(update,new Object[]{new String(newValue.getBytes(),
                    strings[20]), key});
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the count in the first column of the slot-1 query is 0, or when the query
     * yields no row.
     */
    public boolean notExists(String key) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor bitmap = database.rawQuery(strings[1] + escapeLiteral(key) + "", null);
        int num = 0;
        if(bitmap != null) {
            try {
                if(bitmap.moveToNext()) {
                    num = bitmap.getInt(0);
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        if(bitmap != null) {
            bitmap.close();
        }

        return num == 0;
    }

    /**
     * Reads every row of the slot-44 query into a map. Both the key column (slot 14) and the value
     * column (slot 4) pass through encryptString. When rows share a key, the later row overwrites
     * the earlier one. The result is empty if there are no rows.
     */
    public HashMap<String, String> loadStringMap() {
        HashMap<String, String> stringMap = new HashMap<String, String>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(strings[44], null);
        while (cursor != null) {
            try {
                if (!cursor.moveToNext()) break;
                stringMap.put(AdRequestBuilder.encryptString(cursor.getString(cursor.
                        getColumnIndex(strings[14]))),AdRequestBuilder.encryptString(cursor.
                        getString(cursor.getColumnIndex(strings[4]))));
            } catch (SQLException e) {
                throw e;
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return stringMap;
    }

    public String lookup(String key) {
        // Reloads the whole map on every call, so the cost grows with the number of rows. It
        // returns null when the key is absent.
        HashMap<String, String> hashMap = this.loadStringMap();
        try {
            return hashMap.containsKey(key) ? hashMap.get(key):null;
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Deletes any row for the key and then inserts the new pair, with both values passed through
     * decryptString. The two statements do not share a transaction, so a failure between them
     * leaves the key with no row. loadStringMap reads these rows back through encryptString.
     */
    public void updateRecordPair(String key, String value) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(strings[46],new Object[]{AdRequestBuilder.decryptString(key)});
        database.execSQL(strings[45],new Object[]{AdRequestBuilder.decryptString(key), AdRequestBuilder.decryptString(value)});
    }

    public void updateTask(String url, int success, int fileSize) {
        // Binds fileSize, url and success in that order, matching the placeholders of slot 80.
        this.getWritableDatabase().execSQL(strings[80],new Object[]{Integer.valueOf(fileSize), url, Integer.valueOf(success)});
    }

    public void addRange(DownloadRange range) {
        // Binds the range's id, startPos, endPos and completeSize in that order.
        this.getWritableDatabase().execSQL(strings[107],new Object[]{Integer.valueOf(range.id), Integer.valueOf(range.startPos), Integer.valueOf(range.endPos), Integer.valueOf(range.completeSize)});
    }

    /**
     * Wraps all inserts in one transaction. If any addRange throws, setTransactionSuccessful is
     * skipped and endTransaction in the finally block rolls back every range from this call.
     * addRange opens the database again, so its writes join this transaction when
     * getWritableDatabase returns the same database object.
     */
    public void addAllRanges(List<DownloadRange> ranges) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();

        try {
            Iterator<DownloadRange> iterator = ranges.iterator();
            while(iterator.hasNext()) {
                DownloadRange range = iterator.next();
                try {
                    this.addRange(range);
                } catch (SQLException e) {
                    throw e;
                }
            }


            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Logs the file name and then deletes the rows matching it, with the name bound as a
     * parameter.
     */
    public void removeStale(String fileName) {
        AdLog.logWarning(strings[55] + fileName);
        this.getWritableDatabase().execSQL(strings[54],new Object[]{fileName});
    }

    /**
     * Turns each row of the slot-53 query into a JsonObject with three string fields, taken from
     * columns 49, 48 and 10 under keys 50, 52 and 51. Any exception while querying or reading
     * makes the method return null instead of a partial array.
     */
    public JsonArray loadAllItems() {
        JsonArray json = new JsonArray();

        try {
            Cursor e = this.getWritableDatabase().
                    rawQuery(strings[53], null);

            while(true) {
                try {
                    if(!e.moveToNext()) {
                        break;
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                JsonObject ad = new JsonObject();
                ad.put(strings[50], e.getString(e.getColumnIndex(strings[49])));
                ad.put(strings[52], e.getString(e.getColumnIndex(strings[48])));
                ad.put(strings[51], e.getString(e.getColumnIndex(strings[10])));
                // Keeps the value put returns as the array to add to next.
                json = json.put(ad);
            }

            if(e != null) {
                e.close();
            }
        } catch (Exception e2) {
            return null;
        }

        return json;
    }

    /**
     * Runs slot 42 with the ad's targetUrl, then enforces a cap before inserting. When the slot-40
     * query returns 50 or more rows, the row named by the first column of its first row is
     * deleted. Only one deletion runs per call, however far the count is over 50.
     */
    public void addAd(AdIntentLauncher u) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(strings[42],new Object[]{u.targetUrl});
        Cursor usc = database.rawQuery(strings[40], null);
        if(usc != null) {
            try {
                if(usc.getCount() >= 50) {
                    usc.moveToFirst();
                    database.execSQL(strings[43]+escapeLiteral(usc.getString(0)));
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        if(usc != null) {
            usc.close();
        }
        // Binds twelve values in a fixed order. The target URL, session id, tracking id and page
        // URL pass through decryptString, and loadAd reverses each with encryptString.
        database.execSQL(strings[41],new Object[]{
                Integer.valueOf(u.getDelay()),u.title,u.getSourceUrl(),
                AdRequestBuilder.decryptString(u.getTargetUrl()),u.getReferrer(),u.getImageUrl(),
                u.getTag(),Integer.valueOf(u.getActionType()),Integer.valueOf(u.getChannel()),
                AdRequestBuilder.decryptString(u.getSessionId()),
                AdRequestBuilder.decryptString(u.getTrackingId()),
                AdRequestBuilder.decryptString(u.getPageUrl())
        });
    }

    /**
     * Applies the same 50-row cap as addAd, through the slot-94 query and the slot-96 deletion. It
     * then inserts the title, the delay, the source and the action type, with the delay and action
     * type bound as decimal strings rather than integers.
     */
    public void addAdWithSource(AdIntentLauncher u, String source) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor usc = database.rawQuery(strings[94], null);
        if(usc != null) {
            try {
                if(usc.getCount() >= 50) {
                    usc.moveToFirst();
                    database.execSQL(strings[96] + escapeLiteral(usc.getString(0)));
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        if(usc != null) {
            usc.close();
        }

        database.execSQL(strings[95],new Object[]{u.title, Integer.valueOf(u.getDelay()).toString(), source,
                Integer.valueOf(u.getActionType()).toString()});
    }

    /**
     * Builds an AdIntentLauncher from the first row of the slot-9 query. It returns null when the
     * query gives no cursor or no rows. Any rows after the first are ignored.
     */
    public AdIntentLauncher loadAd() {
        AdIntentLauncher ad = null;
        Cursor usc = this.getWritableDatabase().rawQuery(strings[9], null);

        if(usc == null || usc.getCount() < 1) {
            if(usc != null) {
                usc.close();
            }

            return ad;
        }

        usc.moveToFirst();
        ad = new AdIntentLauncher();
        ad.setDelay(usc.getInt(usc.getColumnIndex(strings[18])));
        ad.setTitle(usc.getString(usc.getColumnIndex(strings[15])));
        ad.setSourceUrl(usc.getString(usc.getColumnIndex(strings[14])));

        // The columns written through decryptString in addAd are read back through encryptString
        // here. The same applies to the session id, tracking id and page URL below.
        ad.setTargetUrl(AdRequestBuilder.encryptString(usc.getString(usc.getColumnIndex(strings[7]))));
        ad.setReferrer(usc.getString(usc.getColumnIndex(strings[17])));
        ad.setImageUrl(usc.getString(usc.getColumnIndex(strings[16])));

        ad.setTag(usc.getString(usc.getColumnIndex(strings[13])));
        ad.setActionType(usc.getInt(usc.getColumnIndex(strings[10])));
        ad.setActionTypeAndChannel(usc.getInt(usc.getColumnIndex(strings[6])));
        ad.setSessionId(AdRequestBuilder.encryptString(usc.getString(usc.getColumnIndex(strings[11]))));
        ad.setTrackingId(AdRequestBuilder.encryptString(usc.getString(usc.getColumnIndex(strings[8]))));
        ad.setPageUrl(AdRequestBuilder.encryptString(usc.getString(usc.getColumnIndex(strings[12]))));

        if(usc != null) {
            usc.close();
        }

        return ad;
    }

    public void deleteRecordById(Long id) {
        this.getWritableDatabase().execSQL(strings[22],new Object[]{id});
    }

    public void deleteByKey(String targetUrl) {
        this.getWritableDatabase().execSQL(strings[0],new Object[]{targetUrl});
    }

    public void deleteByName(String name) {
        this.getWritableDatabase().execSQL(strings[73],new Object[]{name});
    }

    public void deleteByTag(String tag) {
        this.getWritableDatabase().execSQL(strings[71],new Object[]{tag});
    }

    public void deleteByUrlLike(String targetUrl) {
        // The value is spliced into the SQL text after escapeLiteral doubles its single quotes,
        // instead of being bound like the other deletions.
        this.getWritableDatabase().execSQL(strings[115] + escapeLiteral(targetUrl) + "");
    }

    public List<DownloadTask> loadTasks() {
        // Reads SqliteOpenHelper.stopped once at the start. If it is true, the loop never runs and
        // an empty list comes back, and a change to the flag during the loop is not seen.
        boolean stopped = SqliteOpenHelper.stopped;
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor cursor = this.getWritableDatabase().rawQuery(strings[116], null);

        while(cursor != null && !stopped) {
            try {
                if(!cursor.moveToNext()) {
                    break;
                }

                DownloadTask task = new DownloadTask();
                task.url = cursor.getString(cursor.getColumnIndex(strings[7]));

                try {
                    // The title is re-encoded through the slot-20 charset. If that charset is
                    // unsupported, the error is printed and the task keeps its default title.
                    task.title = new String(cursor.getString(cursor.getColumnIndex(strings[
                            65])).getBytes(), strings[20]);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                task.subtitle = cursor.getString(cursor.getColumnIndex(strings[67]));
                task.path = cursor.getString(cursor.getColumnIndex(strings[62]));
                task.name = cursor.getString(cursor.getColumnIndex(strings[69]));
                task.label = cursor.getString(cursor.getColumnIndex(strings[68]));
                task.detail = cursor.getString(cursor.getColumnIndex(strings[63]));
                task.tag = cursor.getString(cursor.getColumnIndex(strings[61]));
                task.extra = cursor.getString(cursor.getColumnIndex(strings[70]));

                list.add(task);

                // Logs each task URL as the task is added.
                AdLog.logWarning(strings[117] + task.url);
            } catch (SQLException e) {
                throw e;
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Gives the same rows as loadTasks but from the slot-98 query, keyed by the task id. A later
     * row with the same id replaces an earlier one. The title is used as stored, without
     * re-encoding, and the same stopped snapshot applies.
     */
    public HashMap<Integer, DownloadTask> loadTaskMap() {
        boolean stopped = SqliteOpenHelper.stopped;
        HashMap<Integer, DownloadTask> [] taskMaps = new HashMap[1];
        taskMaps[0] = new HashMap<Integer,DownloadTask>();
        Cursor cursor = this.getWritableDatabase().rawQuery(strings[98], null);

        while(cursor != null && !stopped) {
            try {
                if(!cursor.moveToNext()) {
                    break;
                }

                DownloadTask task = new DownloadTask();
                task.id = cursor.getInt(cursor.getColumnIndex(strings[66]));
                task.url = cursor.getString(cursor.getColumnIndex(strings[7]));
                task.title = cursor.getString(cursor.getColumnIndex(strings[65]));
                task.subtitle = cursor.getString(cursor.getColumnIndex(strings[67]));
                task.path = cursor.getString(cursor.getColumnIndex(strings[62]));
                task.name = cursor.getString(cursor.getColumnIndex(strings[69]));
                task.label = cursor.getString(cursor.getColumnIndex(strings[68]));
                task.detail = cursor.getString(cursor.getColumnIndex(strings[63]));
                task.tag = cursor.getString(cursor.getColumnIndex(strings[61]));
                task.extra = cursor.getString(cursor.getColumnIndex(strings[70]));

                taskMaps[0].put(task.id, task);
            } catch (SQLException e) {
                throw e;
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return taskMaps[0];
    }

    /**
     * Gives the same mapping as loadTaskMap but from the slot-64 query. Here the catch block wraps
     * only the moveToNext call.
     */
    public HashMap<Integer, DownloadTask> loadTaskMapAll() {
        boolean stopped = SqliteOpenHelper.stopped;
        HashMap<Integer, DownloadTask>[] taskMaps = new HashMap[1];
        taskMaps[0] = new HashMap<Integer,DownloadTask>();

        Cursor cursor = this.getWritableDatabase().rawQuery(strings[64], null);

        while(cursor != null && !stopped) {
            try {
                if(!cursor.moveToNext()){
                    break;
                }
            } catch (SQLException e) {
                throw e;
            }
            DownloadTask task = new DownloadTask();
            task.id = cursor.getInt(cursor.getColumnIndex(strings[66]));
            task.url = cursor.getString(cursor.getColumnIndex(strings[7]));
            task.title = cursor.getString(cursor.getColumnIndex(strings[65]));
            task.subtitle = cursor.getString(cursor.getColumnIndex(strings[67]));
            task.path = cursor.getString(cursor.getColumnIndex(strings[62]));
            task.name = cursor.getString(cursor.getColumnIndex(strings[69]));
            task.label = cursor.getString(cursor.getColumnIndex(strings[68]));
            task.detail = cursor.getString(cursor.getColumnIndex(strings[63]));
            task.tag = cursor.getString(cursor.getColumnIndex(strings[61]));
            task.extra = cursor.getString(cursor.getColumnIndex(strings[70]));

            taskMaps[0].put(task.id, task);
        }

        if(cursor != null) {
            cursor.close();
        }

        return taskMaps[0];
    }

    /**
     * Loads the ranges stored for key into DownloadTask objects, filling url, id, startPos, endPos
     * and completeSize from columns 7 and 109 to 112. The key is spliced into the query after
     * escapeLiteral.
     */
    public List<DownloadTask> loadBlocks(String key) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor cursor = this.getWritableDatabase().rawQuery(strings[113] + escapeLiteral(key) + "", null);

        while(cursor != null) {
            try {
                if(!cursor.moveToNext()) {
                    break;
                }
            } catch (SQLException e) {
                throw e;
            }

            DownloadTask task = new DownloadTask();
            task.url = cursor.getString(cursor.getColumnIndex(strings[7]));
            task.id = cursor.getInt(cursor.getColumnIndex(strings[109]));
            task.startPos = cursor.getInt(cursor.getColumnIndex(strings[112]));
            task.endPos = cursor.getInt(cursor.getColumnIndex(strings[110]));
            task.completeSize = cursor.getInt(cursor.getColumnIndex(strings[111]));

            list.add(task);
        }

        if(cursor != null) {
            cursor.close();
        }

        return list;
    }

    public void removeById(long id) {
        // The id is boxed and bound as its only parameter.
        this.getWritableDatabase().execSQL(strings[21],new Object[]{Long.valueOf(id)});
    }

    public void setValue(String key, String value) {
        // Binds value first and key second.
        this.getWritableDatabase().execSQL(strings[74],new Object[]{value, key});
    }

    public void setBlockValue(String id, String value) {
        // Binds value first and the id second, both as strings.
        this.getWritableDatabase().execSQL(strings[5],new Object[]{value, id});
    }

    public void removeBlocksByUrl(String targetUrl) {
        this.getWritableDatabase().execSQL(strings[32],new Object[]{targetUrl});
    }

    public void removeBlocksById(Long id) {
        this.getWritableDatabase().execSQL(strings[47],new Object[]{id});
    }

    /**
     * Reads the counter row whose key is the decryptString of slot 2, parses its value as an
     * integer and stores one more. For example, a stored value that reads back as 4 is written as
     * 5 through updateRecordPair. A value that does not parse throws NumberFormatException, which
     * is not caught here.
     */
    public void incrementCounter() {
        Cursor cursor = this.getWritableDatabase().rawQuery(strings[3],new String[]{
                AdRequestBuilder.decryptString(strings[2])});

        if(cursor != null) {
            try {
                if(cursor.moveToNext()) {
                    int num = Integer.valueOf(AdRequestBuilder.encryptString(cursor.getString(cursor.getColumnIndex(strings[4]))));
                    this.updateRecordPair(strings[2], String.valueOf(num + 1));
                    if(cursor != null) {
                        cursor.close();
                    }

                    return;
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        // With no existing row, the key is seeded through updateRecordPair with the literal shown.
        this.updateRecordPair(strings[2], "");
    }

    /**
     * Runs the same query as incrementCounter and returns the value of the last row read, passed
     * through encryptString. It returns null when there are no rows.
     */
    public String loadCurrentValue() {

        String counter = null;

        Cursor cursor = this.getWritableDatabase().rawQuery(strings[3],new String[]{
                AdRequestBuilder.decryptString(strings[2])});
        while(cursor != null) {
            try {
                if(!cursor.moveToNext()){
                    break;
                }
            } catch (SQLException e) {
                throw e;
            }
            counter = AdRequestBuilder.encryptString(cursor.getString(cursor.getColumnIndex(strings[4])));
        }

        if(cursor != null) {
            cursor.close();
        }

        return counter;
    }

    /**
     * Builds a map from the slot-100 column to an inner map keyed by idKey, sizeKey, nameKey,
     * pathKey2 and extraKey. The id and size are long values written as decimal strings, and the
     * path passes through encryptString. Rows with the same outer key overwrite each other.
     */
    public HashMap<String, HashMap<String, String>> loadRecordMap() {
        HashMap<String, HashMap<String, String>> downloadRecords = new HashMap<String, HashMap<String, String>>();
        Cursor cursor = this.getWritableDatabase().rawQuery(strings[101],null);

        while(cursor != null) {
            try {
                if(!cursor.moveToNext()) {
                    break;
                }
            } catch (SQLException e) {
                throw e;
            }

            HashMap<String, String> downloadRecord = new HashMap<String, String>();
            downloadRecord.put(idKey, Long.valueOf(cursor.getLong(cursor.getColumnIndex(strings[102]))).toString());
            downloadRecord.put(sizeKey, Long.valueOf(cursor.getLong(cursor.getColumnIndex(strings[25]))).toString());
            downloadRecord.put(nameKey, cursor.getString(cursor.getColumnIndex(strings[104])));
            downloadRecord.put(pathKey2, AdRequestBuilder.encryptString(cursor.getString(cursor.getColumnIndex(strings[103]))));
            downloadRecord.put(extraKey, cursor.getString(cursor.getColumnIndex(strings[70])));

            downloadRecords.put(cursor.getString(cursor.getColumnIndex(
                    strings[100])), downloadRecord);
        }

        if(cursor != null) {
            cursor.close();
        }

        return downloadRecords;
    }

    /**
     * Unlike the other loaders, this reads through the readable database. Rows are keyed by the
     * long in column 56, and each inner map holds three values passed through encryptString under
     * keys 29, 28 and extraKey. Each row is also logged with its id and URL.
     */
    public HashMap<Long, HashMap<String, String>> loadRecordsWithLog() {
        HashMap<Long, HashMap<String, String>> logRecords = new HashMap<Long, HashMap<String, String>>();
        Cursor cursor = this.getReadableDatabase().rawQuery(strings[58],null);

        while(cursor != null) {
            try {
                if(!cursor.moveToNext()) {
                    break;
                }
            } catch (SQLException e) {
                throw e;
            }

            HashMap<String, String> logRecord = new HashMap<String, String>();
            logRecord.put(strings[29], AdRequestBuilder.encryptString(cursor.getString(
                    cursor.getColumnIndex(strings[57]))));
            logRecord.put(strings[28], AdRequestBuilder.encryptString(cursor.getString(
                    cursor.getColumnIndex(strings[7]))));
            logRecord.put(extraKey, AdRequestBuilder.encryptString(cursor.getString(cursor
                    .getColumnIndex(strings[59]))));
            logRecords.put(cursor.getLong(cursor.getColumnIndex(
                    strings[56])), logRecord);
            AdLog.logWarning(strings[60] + Long.valueOf(cursor.getLong(
                    cursor.getColumnIndex(strings[56]))).toString() + cursor
                    .getString(cursor.getColumnIndex(strings[7])));
        }

        if(cursor != null) {
            cursor.close();
        }

        return logRecords;
    }

    /**
     * Reverses loadRecordsWithLog. It takes a map with keys 29, 28 and extraKey, passes each value
     * through decryptString and inserts it with the id. The fourth bound value is always 0.
     */
    public void addRecord(Long id, HashMap<String, String>mp) {
        this.getWritableDatabase().execSQL(strings[30],new Object[]{id,
                AdRequestBuilder.decryptString(mp.get(strings[29])),
                AdRequestBuilder.decryptString(mp.get(strings[28])),
                0,
                AdRequestBuilder.decryptString(mp.get(extraKey))});
    }

    /**
     * Returns the slot-62 column of the first row matching key, or null when there is no match or
     * no cursor.
     */
    public String findValue(String key) {
        String value = null;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(strings[114] + escapeLiteral(key) + "",null);
        if(cursor != null) {
            if(cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.moveToFirst();
                value = cursor.getString(cursor.getColumnIndex(strings[62]));
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Returns the slot-25 column of the first row for key, bound as a parameter. It returns -2
     * when no row matches.
     */
    public int findIdByKey(String key) {
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(strings[31],new String[]{key});
        int i = -2;

        if(cursor != null) {
            try {
                if(cursor.moveToNext()) {
                    i = cursor.getInt(cursor.getColumnIndex(strings[
                            25]));
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        cursor.close();
        return i;
    }

    /**
     * Builds a task only when the query returns exactly one row. Zero rows or several rows both
     * give null. The title is re-encoded through the slot-20 charset, as in loadTasks.
     */
    public DownloadTask findTask(String key) {
        Cursor cursor = this.getWritableDatabase().rawQuery(strings[93],new String[]{key});
        if(cursor != null) {
            try {
                if(cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    DownloadTask task = new DownloadTask();
                    task.id = cursor.getInt(cursor.getColumnIndex(strings[66]));
                    task.url = cursor.getString(cursor.getColumnIndex(strings[7]));

                    try {
                        task.title = new String(cursor.getString(cursor.getColumnIndex(strings[65])).getBytes(), strings[20]);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    task.subtitle = cursor.getString(cursor.getColumnIndex(strings[67]));
                    task.path = cursor.getString(cursor.getColumnIndex(strings[62]));
                    task.name = cursor.getString(cursor.getColumnIndex(strings[69]));
                    task.label = cursor.getString(cursor.getColumnIndex(strings[68]));
                    task.detail = cursor.getString(cursor.getColumnIndex(strings[63]));
                    task.tag = cursor.getString(cursor.getColumnIndex(strings[61]));
                    task.extra = cursor.getString(cursor.getColumnIndex(strings[70]));

                    if(cursor != null) {
                        cursor.close();
                    }

                    return task;
                }
            } catch (SQLException e2) {
                throw e2;
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Reads every range from the slot-118 query. The loop ends only through the return inside it,
     * which closes the cursor once moveToNext reports no more rows.
     */
    public List<DownloadRange> loadDownloadBlocks() {
        List<DownloadRange> list = new ArrayList<DownloadRange>();
        Cursor cursor = this.getWritableDatabase().rawQuery(strings[118],null);

        do {
            try {
                if(!cursor.moveToNext()) {
                    cursor.close();
                    return list;
                }
            } catch (SQLException e) {
                throw e;
            }

            DownloadRange range = new DownloadRange();
            range.id = cursor.getInt(cursor.getColumnIndex(strings[109]));
            range.startPos = cursor.getInt(cursor.getColumnIndex(strings[112]));
            range.endPos = cursor.getInt(cursor.getColumnIndex(strings[110]));
            range.completeSize = cursor.getInt(cursor.getColumnIndex(strings[111]));
            list.add(range);
        } while(true);
    }

    public void clearAll() {
        // Runs the single statement in slot 119, with no parameters and no transaction.
        this.getWritableDatabase().execSQL(strings[119]);
    }

    /**
     * Looks up the path stored in column 36 of table 37 for fname and reads that file through
     * FileUtils.readFileBytes. It returns null when no row matches or when anything throws, and
     * the cursor is closed in finally on every path.
     */
    public byte[] loadFileBytes(String fname) {
        Cursor cursor = null;
        byte[] bytes = null;
        try {
            cursor = this.getWritableDatabase().query(strings[
                            37], new String[]{strings[36]}, strings[
                            89], new String[]{fname}, null, null,
                    null);

            if(cursor != null && (cursor.getCount() != 0 && cursor.moveToFirst())) {
                String e = cursor.getString(0);
                File file = new File(e);
                bytes = FileUtils.readFileBytes(file);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if(cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }

        return bytes;
    }

    /**
     * Trims table 37 by one entry when it holds more than 200 rows. The entry removed is the first
     * row returned by a query with no ORDER BY, and both its database row and the file at its
     * stored path are deleted. For example, 205 rows leave 204 after one call. Exceptions are
     * printed and dropped.
     */
    public void trimOldEntries() {
        try {
            SQLiteDatabase e = this.getWritableDatabase();
            Cursor result = e.query(strings[37], new String[]{strings[36]}, null, null, null, null, null);
            if (result.getCount() > 200) {
                result.moveToFirst();
                e.execSQL(strings[105] + escapeLiteral(result.getString(0)) + "");
                FileUtils.deleteFile(result.getString(0));
            }

            if (result != null) {
                result.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void removeEntry(String key) {
        this.getWritableDatabase().execSQL(strings[108],new Object[]{key});
    }

    /**
     * Inserts a key, the current timestamp and a path into table 37, with slot 35 as the
     * null-column hack, and then calls trimOldEntries. Starting from 200 rows, the insert makes
     * 201 and the trim brings the table back to 200. Insert failures are dropped silently, and the
     * trim still runs.
     */
    public void insertAndTrim(String key, String path) {
        try {
            SQLiteDatabase t = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(strings[39], key);
            cv.put(strings[38], currentTimestamp());
            cv.put(strings[36], path);
            t.insert(strings[37], strings[35], cv);
        } catch (Exception e) {
        }

        this.trimOldEntries();
    }

    /**
     * Writes the same three columns as insertAndTrim, putting the timeStamp argument into the path
     * column (slot 36). No trim follows, so these inserts are not capped here. Failures are
     * dropped silently.
     */
    public void logEvent(String key, String timeStamp, boolean space) {
        try {
            SQLiteDatabase th = this.getWritableDatabase();

            ContentValues cvs = new ContentValues();
            cvs.put(strings[39],key);
            cvs.put(strings[38],currentTimestamp());
            cvs.put(strings[36],timeStamp);
            th.insert(strings[37], strings[35], cvs);
        } catch (Exception e) {
        }

    }

    /**
     * Returns true when the first column of the slot-97 query is 0, or when the query yields no
     * row.
     */
    public boolean isTableEmpty() {
        Cursor result = null;
        int count = 0;
        SQLiteDatabase tl = this.getWritableDatabase();
        result = tl.rawQuery(strings[97], null);
        if(result != null) {
            try {
                if(result.moveToNext()) {
                    count = result.getInt(0);
                }
            } catch (SQLException e) {
                throw e;
            }
        }

        if(result != null) {
            result.close();
        }

        return count == 0;
    }

    /**
     * Runs ten schema statements in a fixed order inside one try block. An exception stops the
     * remaining statements and is only printed. Because the public constructor also calls this
     * method, these statements run again on every construction.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(strings[77]);
            db.execSQL(strings[75]);
            db.execSQL(strings[82]);
            db.execSQL(strings[87]);
            db.execSQL(strings[86]);
            db.execSQL(strings[81]);
            db.execSQL(strings[84]);
            db.execSQL(strings[85]);
            db.execSQL(strings[83]);
            db.execSQL(strings[79]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the same five statements whatever oldVersion and newVersion are. Three of them (slots
     * 77, 75 and 79) also appear in onCreate, so an upgrade reruns part of the creation.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            db.execSQL(strings[76]);
            db.execSQL(strings[78]);
            db.execSQL(strings[77]);
            db.execSQL(strings[75]);
            db.execSQL(strings[79]);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns true when the first column of the slot-122 query is 0, or when there is no row. The
     * cursor is used without a null check.
     */
    public boolean hasNoRows(){
		SQLiteDatabase database = this.getWritableDatabase();
		String sql = strings[122];
		Cursor bitmap = database.rawQuery(sql, null);

		int num = 0;
	    if(bitmap.moveToNext()){
		    num = bitmap.getInt(0);
	    }
		try {
			bitmap.close();
			return num == 0;
		} catch (SQLException e) {
			throw e;
		}
	}
	/**
	 * When table 37 has a row for filePath, this builds a path under the external storage
	 * directory from slots 88 and 90, FileUtils.hashHex of filePath, and a suffix cut from
	 * filePath. It then reports whether that file exists. No row, or any exception, gives false,
	 * and each outcome is logged with its own message.
	 */
	public boolean deleteFileAndRecord(String filePath) {
		Cursor result = null;
		boolean isExist = false;
		try {
			result = this.getWritableDatabase().query(strings[
                    37], null, strings[
                    89], new String[] { filePath }, null, null, null);
			if (result != null) {
				try {
					if (result.getCount() > 0) {
						int lastDot = filePath.lastIndexOf("");
						String tag = filePath.substring(lastDot);
						String picFilename = Environment.getExternalStorageDirectory() + strings[88]+
								strings[90] + ""
								+ FileUtils.hashHex(filePath) + tag;
						isExist = FileUtils.fileExists(picFilename);
					} else {
						isExist = false;
					}
				} catch (Exception e1) {
					throw e1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (result != null) {
				try {
					result.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (isExist != true) {
			AdLog.logInfo(strings[92]);
			return false;
		}else {
			AdLog.logInfo(strings[91]);
			return true;
		}
	}

    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal. Null comes back
     * as null, which Java string concatenation then writes as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * A one-character input gets an extra XOR with 111 on its only character before decode applies
     * its own keys. Longer inputs are returned unchanged as a character array.
     */
    private static char[] toDecodeChars(String str){
        char [] chars = str.toCharArray();
        if(chars.length<2){
            chars[0] = (char) (chars[0]^111);
        }
        return chars;
    }
    //字符串解密
    private static String decode(char [] chars){
        // XORs each character in place with a key chosen by its position modulo 5, cycling through
        // 91, 95, 14, 36 and 111. For example, index 7 gives 7 % 5 = 2 and key 14. The result is
        // interned, so equal results share one String instance.
        int i=0;
        for(char c : chars){
            switch(i%5){
                case 0:
                    chars[i]=(char) (c^91);
                    break;
                case 1:
                    chars[i]=(char) (c^95);
                    break;
                case 2:
                    chars[i]=(char) (c^14);
                    break;
                case 3:
                    chars[i]=(char) (c^36);
                    break;
                default:
                    chars[i]=(char) (c^111);
            }
            i++;
        }
        String str = new String(chars);
        return str.intern();
    }
}
