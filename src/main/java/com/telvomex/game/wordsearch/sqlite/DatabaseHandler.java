/*
 * Stores and reads the app's local SQLite data: game scores in the leaderboard table, plus video
 * history, downloads, user-named boxes with their playlists, artists, clubs, club memberships and
 * recommendation marks. Each public method opens the database, runs one query or write, and closes
 * the database again in the same call, so no connection or cursor outlives a method. Read methods
 * copy each row into a DataInfo keyed by column name, read as strings. List methods return a
 * DataList of these, and single-row methods return an empty DataInfo when nothing matches. Batch
 * inserts call the single-row insert once per element, each with its own open and close.
 */
package com.telvomex.game.wordsearch.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvomex.game.wordsearch.Util;
import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.data.DataList;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate for a new database file and onUpgrade
 * when the file's stored version is below DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * The context the helper was made with.
	 */
	private Context context;
	// Database Name
    private static final String DATABASE_NAME = "WordSearch";
    // Database Version
    private static final int DATABASE_VERSION = 2;

 
    /**
     * Nothing is opened here; the helper creates or opens the file on the first
     * getReadableDatabase or getWritableDatabase call. Raising DATABASE_VERSION makes that first
     * open run onUpgrade, which wipes every table.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

 
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The leaderboard stores score as INTEGER, so the text that leaderboardInsert puts there
    	// is stored as a number by SQLite's column affinity, and "order by score" compares numbers
    	// rather than text.
    	db.execSQL("CREATE table leaderboard (sq Integer PRIMARY KEY AUTOINCREMENT not null, uid text , score INTEGER,reg_date text, category text,level text, option text )");
		// Each index leads with the columns the leaderboard queries filter on: this one serves
		// leaderboardTop(uid, category), and the next one serves leaderboardTop(uid).
		db.execSQL("CREATE index leaderboard_idx1  ON leaderboard (uid asc,category asc ,score asc )");
		db.execSQL("CREATE index leaderboard_idx2  ON leaderboard (uid asc,score asc )");
		// Matches the filter and sort of leaderboardTop(category, level, option), where score is
		// the trailing column so the lowest score can be read straight from the index.
		db.execSQL("CREATE index leaderboard_idx3  ON leaderboard (uid asc,category asc , level asc, option asc,score asc )");
		// Same filter columns as the index above, but ends in reg_date to serve the "order by
		// reg_date desc" in leaderboardRecent.
		db.execSQL("CREATE index leaderboard_idx4  ON leaderboard (uid asc,category asc , level asc, option asc,reg_date asc )");
		// hit and orderseq are INTEGER for the same reason as score: their "order by" is numeric.
		db.execSQL("CREATE table history (vid text PRIMARY KEY not null, title text, thumbnail text, url text, description text, sort_order INTEGER, reg_date text, play_time text, hit INTEGER, hit_date text )");
		// "Integer PRIMARY KEY" without AUTOINCREMENT makes artist_sq the rowid, and its value
		// comes from the caller in artistInsert. A second insert with the same artist_sq fails
		// instead of replacing the row.
		db.execSQL("CREATE table artist (artist_sq Integer PRIMARY KEY not null, name_ko text, name_eg text, birthday text, group_yn text, nation text, reg_date text, field text, field_sub text, company text, site text, nickname text, debut_date text, club_cnt INTEGER, pf_img text, recom_cnt INTEGER, remark_cnt INTEGER, product_cnt INTEGER )");
		db.execSQL("CREATE table downloadedlist (vid text PRIMARY KEY not null, title text, thumbnail text, orderseq INTEGER, reg_date text, media text, play_time text, url text, author text, has_cc text, published_at text, file_size text, itag text )");
		// AUTOINCREMENT keeps new mybox_id values above every id used before, deleted ones
		// included, which myboxInsert relies on when it reads back max(mybox_id).
		db.execSQL("CREATE table mybox (mybox_id Integer PRIMARY KEY AUTOINCREMENT not null, name text )");
		// playlist has no key, so the same vid can appear in a box more than once. Rows link to
		// mybox only by value, and myboxDelete removes them by hand.
		db.execSQL("CREATE table playlist (mybox_id Integer, vid text, title text, thumbnail text, orderseq INTEGER, reg_date text, media text, play_time text, url text, author text, has_cc text, published_at text )");
		// With no key or unique constraint, recommendInsert can add the same (service, sq) pair
		// again. recommendDelete then removes every copy at once.
		db.execSQL("CREATE table recommend (service text, sq text )");
		db.execSQL("CREATE table club (club_sq Integer PRIMARY KEY not null, pre_img text, name text, nickname text, reg_date text, artist_sq Integer, artist_name text )");
		// myclub has no key either; isJoinClub treats any number of rows for a club_sq as
		// membership.
		db.execSQL("CREATE table myclub (club_sq Integer, grade text, reg_date text, name text )");
    }
    
    /**
     * Returns true when no leaderboard row in the category has a score strictly below the given
     * one, which includes an empty category. Example: stored scores 40 and 55; score 40 gives true
     * (nothing is below 40), score 50 gives false (40 is below).
     */
    public boolean isUpgrade(int category, long score) {
    	boolean ret = false;
    	DataList dataList = new DataList();
		SQLiteDatabase db = getReadableDatabase();
		// LIMIT 0, 1 means offset 0 and at most one row; only whether a row exists matters. The
		// category column is text, so the int is quoted to compare as text.
		Cursor mCursor = db.rawQuery("select * from leaderboard  where category='"+category+"' and score<"+score+" LIMIT 0, 1", null);
		try {
			// If getCount throws, the empty catch leaves ret at its initial false.
			if (mCursor.getCount() == 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception ex) {
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			// Closing the helper's database here means the next method call reopens it; the same
			// holds for every method below.
			db.close();
		}
		
		return ret;
    }
    
    /**
     * Returns every leaderboard row in the order SQLite yields them, with no sort. Any exception
     * is swallowed, so a failure mid-scan returns the rows copied so far.
     */
    public DataList leaderboardList() {
    	DataList dataList = new DataList(); 
		SQLiteDatabase db = getReadableDatabase();
		// The column order here fixes the getString indexes 0 to 5 below; a change to either must
		// be matched in the other.
		Cursor mCursor = db.rawQuery("select uid,score,category,level,option,reg_date from leaderboard ", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("uid", mCursor.getString(0));
					data.set("score", mCursor.getString(1));
					data.set("category", mCursor.getString(2));
					data.set("level", mCursor.getString(3));
					data.set("option", mCursor.getString(4));
					data.set("reg_date", mCursor.getString(5));
					dataList.add(data);						
				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {
			
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}	
		return dataList;    	
    }
    
    /**
     * Returns the user's row with the lowest score across all categories, or an empty DataInfo if
     * the user has none. Example: scores 120, 80 and 95 give the 80 row.
     */
    public DataInfo leaderboardTop(String uid) {
    	DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		// uid is a bound argument here, unlike the category and level values that other queries
		// splice into the SQL text.
		Cursor mCursor = db.rawQuery("select uid,score,category,level,option,reg_date from leaderboard  where uid=?  order by score asc LIMIT 0, 1", new String[] { String.valueOf(uid) });
		try {
			if (mCursor.moveToFirst()) {
				data.set("uid", mCursor.getString(0));
				data.set("score", mCursor.getString(1));
				data.set("category", mCursor.getString(2));
				data.set("level", mCursor.getString(3));
				data.set("option", mCursor.getString(4));
				data.set("reg_date", mCursor.getString(5));
			}
		} catch (Exception ex) {
			
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}	
		return data;
    	
    }
    
    /**
     * Like leaderboardTop(uid), but limited to one category: the lowest-scoring row of that user
     * in that category.
     */
    public DataInfo leaderboardTop(String uid, int category) {
    	DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		// The category int goes into the SQL as a quoted literal, while uid stays a bound
		// argument.
		Cursor mCursor = db.rawQuery("select uid,score,category,level,option,reg_date from leaderboard  where uid=? and category='"+category+"' order by score asc LIMIT 0, 1", new String[] { String.valueOf(uid) });
		try {
			if (mCursor.moveToFirst()) {
				data.set("uid", mCursor.getString(0));
				data.set("score", mCursor.getString(1));
				data.set("category", mCursor.getString(2));
				data.set("level", mCursor.getString(3));
				data.set("option", mCursor.getString(4));
				data.set("reg_date", mCursor.getString(5));
			}
		} catch (Exception ex) {
			
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}	
		return data;
    	
    }
    
    /**
     * Picks the newest row for the given category, level and option, comparing reg_date as text,
     * among rows whose uid equals the literal written in the query.
     */
    public DataInfo leaderboardRecent(int category, int level, int option) {
    	DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		// Descending reg_date order with LIMIT 0, 1 keeps only the last-inserted match, since
		// reg_date is a fixed-width yyyyMMddHHmmss string.
		Cursor mCursor = db.rawQuery("select uid,score,category,level,option,reg_date from leaderboard  where uid='' and category='"+category+"' and level='"+level+"' and option='"+option+"' order by reg_date desc LIMIT 0, 1", null);
		try {
			if (mCursor.moveToFirst()) {
				data.set("uid", mCursor.getString(0));
				data.set("score", mCursor.getString(1));
				data.set("category", mCursor.getString(2));
				data.set("level", mCursor.getString(3));
				data.set("option", mCursor.getString(4));
				data.set("reg_date", mCursor.getString(5));
			}
		} catch (Exception ex) {
			
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}	
		return data;
    	
    }
    
    /**
     * Same filter as leaderboardRecent but sorted by ascending score, so it returns the lowest
     * score for that category, level and option. On a tie, SQLite picks either row.
     */
    public DataInfo leaderboardTop(int category, int level, int option) {
    	DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select uid,score,category,level,option,reg_date from leaderboard  where uid='' and category='"+category+"' and level='"+level+"' and option='"+option+"' order by score asc LIMIT 0, 1", null);
		try {
			if (mCursor.moveToFirst()) {
				data.set("uid", mCursor.getString(0));
				data.set("score", mCursor.getString(1));
				data.set("category", mCursor.getString(2));
				data.set("level", mCursor.getString(3));
				data.set("option", mCursor.getString(4));
				data.set("reg_date", mCursor.getString(5));
			}
		} catch (Exception ex) {
			
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}	
		return data;
    }
    
    /**
     * Adds one leaderboard row from the record's uid, score, category, level and option. Failures
     * are printed and not rethrown, so the caller can't tell whether the row was written.
     */
    public void leaderboardInsert(DataInfo record) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("uid", record.getString("uid"));
			// Score is passed as a string; the INTEGER column affinity stores numeric text as an
			// integer, which keeps the numeric comparisons in isUpgrade and the score ordering
			// working.
			values.put("score", record.getString("score"));
			values.put("category", record.getString("category"));
			values.put("level", record.getString("level"));
			values.put("option", record.getString("option"));
			// reg_date is set here, not taken from the record. The yyyyMMddHHmmss pattern yields
			// fixed-width digits, so text order matches the time order leaderboardRecent sorts by.
			values.put("reg_date", Util.getDateString("yyyyMMddHHmmss"));
			db.insert("leaderboard", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null) {
				db.close();
			}
		}

	}
    
    /**
     * Looks up one history row by its vid primary key and returns an empty DataInfo when it is
     * absent. It reads sort_order, but not hit or hit_date.
     */
    private DataInfo getHistory(String vid) {
    	DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select title,thumbnail,vid,url,description,sort_order,reg_date,play_time from history where vid=?", new String[] { String.valueOf(vid) });
		try {
			if (mCursor.moveToFirst()) {
				data.set("title", mCursor.getString(0));
				data.set("thumbnail", mCursor.getString(1));
				data.set("vid", mCursor.getString(2));
				data.set("url", mCursor.getString(3));
				data.set("description", mCursor.getString(4));
				data.set("sort_order", mCursor.getString(5));
				data.set("reg_date", mCursor.getString(6));
				data.set("play_time", mCursor.getString(7));				
			}
		} catch (Exception ex) {
			
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}	
		return data;
    }
    
    /**
     * Lists history rows newest hit_date first, up to 1000 rows. hit_date is text, so this order
     * is only chronological if stored values sort that way as strings.
     */
    public DataList getRecentHistory() {
		DataList dataList = new DataList();
		SQLiteDatabase db = getReadableDatabase();
		// LIMIT 0, 1000 caps the result at the first 1000 rows after sorting.
		Cursor mCursor = db.rawQuery("select title,thumbnail,vid,url,description,hit,hit_date,reg_date ,play_time from history  order by hit_date desc LIMIT 0, 1000", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("title", mCursor.getString(0));
					data.set("thumbnail", mCursor.getString(1));
					data.set("vid", mCursor.getString(2));
					data.set("url", mCursor.getString(3));
					data.set("description", mCursor.getString(4));
					data.set("hit", mCursor.getString(5));
					data.set("hit_date", mCursor.getString(6));
					data.set("reg_date", mCursor.getString(7));
					data.set("play_time", mCursor.getString(8));
					dataList.add(data);

				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}
		return dataList;
	}
    
    /**
     * Lists history rows by descending hit, up to 1000 rows; hit is INTEGER, so 10 sorts above 9.
     */
    public DataList getHitHistory() {
    	DataList dataList = new DataList();
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select title,thumbnail,vid,url,description,hit,hit_date,reg_date,play_time  from history order by hit desc LIMIT 0, 1000", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("title", mCursor.getString(0));
					data.set("thumbnail", mCursor.getString(1));
					data.set("vid", mCursor.getString(2));
					data.set("url", mCursor.getString(3));
					data.set("description", mCursor.getString(4));
					data.set("hit", mCursor.getString(5));
					data.set("hit_date", mCursor.getString(6));
					data.set("reg_date", mCursor.getString(7));
					data.set("play_time", mCursor.getString(8));
					dataList.add(data);

				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}
		return dataList;
	} 
    
    /**
     * Returns one artist by artist_sq with all 18 columns, or an empty DataInfo. There is no try
     * block, so an exception from the query or cursor propagates to the caller.
     */
    public DataInfo artistSelect(String artist_sq) {
    	DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		// artist_sq is spliced into the SQL unquoted, so it must be numeric text for the statement
		// to parse.
		Cursor mCursor = db.rawQuery("select artist_sq,name_ko,name_eg,birthday,group_yn,nation,reg_date,field,field_sub,company,site,nickname,debut_date,club_cnt,pf_img,recom_cnt,remark_cnt,product_cnt from artist  where artist_sq="+artist_sq, null);
		// Numeric columns such as club_cnt come back through getString as their text form, and a
		// NULL column gives null.
		if(mCursor.moveToFirst()) {
			data.set("artist_sq", mCursor.getString(0));
			data.set("name_ko", mCursor.getString(1));
			data.set("name_eg", mCursor.getString(2));
			data.set("birthday", mCursor.getString(3));
			data.set("group_yn", mCursor.getString(4));
			data.set("nation", mCursor.getString(5));
			data.set("reg_date", mCursor.getString(6));
			data.set("field", mCursor.getString(7));
			data.set("field_sub", mCursor.getString(8));
			data.set("company", mCursor.getString(9));
			data.set("site", mCursor.getString(10));
			data.set("nickname", mCursor.getString(11));
			data.set("debut_date", mCursor.getString(12));
			data.set("club_cnt", mCursor.getString(13));
			data.set("pf_img", mCursor.getString(14));
			data.set("recom_cnt", mCursor.getString(15));
			data.set("remark_cnt", mCursor.getString(16));
			data.set("product_cnt", mCursor.getString(17));
		}
		if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
		db.close();
		return data;
	}
 	
	/**
	 * Lists all artists sorted by name_ko with SQLite's default binary collation, so ordering is
	 * by character code.
	 */
	public DataList artistList() {
    	DataList dataList = new DataList(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select artist_sq,name_ko,name_eg,birthday,group_yn,nation,reg_date,field,field_sub,company,site,nickname,debut_date,club_cnt,pf_img,recom_cnt,remark_cnt,product_cnt from artist  order by name_ko asc", null);
		if(mCursor.moveToFirst()) {
			do {
				DataInfo data = new DataInfo();
				data.set("artist_sq", mCursor.getString(0));
				data.set("name_ko", mCursor.getString(1));
				data.set("name_eg", mCursor.getString(2));
				data.set("birthday", mCursor.getString(3));
				data.set("group_yn", mCursor.getString(4));
				data.set("nation", mCursor.getString(5));
				data.set("reg_date", mCursor.getString(6));
				data.set("field", mCursor.getString(7));
				data.set("field_sub", mCursor.getString(8));
				data.set("company", mCursor.getString(9));
				data.set("site", mCursor.getString(10));
				data.set("nickname", mCursor.getString(11));
				data.set("debut_date", mCursor.getString(12));
				data.set("club_cnt", mCursor.getString(13));
				data.set("pf_img", mCursor.getString(14));
				data.set("recom_cnt", mCursor.getString(15));
				data.set("remark_cnt", mCursor.getString(16));
				data.set("product_cnt", mCursor.getString(17));
				dataList.add(data);						
			} while (mCursor.moveToNext());
		}
		if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
		db.close();
		return dataList;    	
    } 
	
	/**
	 * A null list does nothing. Each element must be a DataInfo, and each insert runs in its own
	 * open and close with no shared transaction, so rows inserted before a failure stay.
	 */
	public void artistInsert(DataList dataList){
		for(int i=0;dataList!=null&&i<dataList.size();i++) {
			DataInfo data = (DataInfo) dataList.get(i);
			artistInsert(data);
		}
		
	}
    
    /**
     * Prints the record and inserts it. The four count columns and artist_sq are read with getInt,
     * and the rest with getString.
     */
    public void artistInsert(DataInfo artist) {
    	System.out.println(artist);
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			// artist_sq is the rowid key, so inserting an existing value violates the key.
			// SQLiteDatabase.insert then returns -1 without throwing, and the existing row stays
			// unchanged.
			values.put("artist_sq", artist.getInt("artist_sq"));
			values.put("name_ko", artist.getString("name_ko"));
			values.put("name_eg", artist.getString("name_eg"));
			values.put("birthday", artist.getString("birthday"));
			values.put("group_yn", artist.getString("group_yn"));
			values.put("nation", artist.getString("nation"));
			values.put("reg_date", artist.getString("reg_date"));
			values.put("field", artist.getString("field"));
			values.put("field_sub", artist.getString("field_sub"));
			values.put("company", artist.getString("company"));
			values.put("site", artist.getString("site"));
			values.put("nickname", artist.getString("nickname"));
			values.put("debut_date", artist.getString("debut_date"));
			values.put("club_cnt", artist.getInt("club_cnt"));
			values.put("pf_img", artist.getString("pf_img"));
			values.put("recom_cnt", artist.getInt("recom_cnt"));
			values.put("remark_cnt", artist.getInt("remark_cnt"));
			values.put("product_cnt", artist.getInt("product_cnt"));
			// The return value of insert is ignored, so a rejected row gives no sign to the
			// caller.
			db.insert("artist", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null) {
				db.close();
			}
		}

	}

	/**
	 * Deletes every playlist row in the box with this vid, duplicates included. mybox_id is
	 * spliced into the SQL and must be numeric text; vid is bound.
	 */
	public void playlistDelete(String mybox_id, String vid) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("delete from playlist where mybox_id="+mybox_id+" and vid=?", new Object[] { String.valueOf(vid) });
		} catch (Exception ex) {

		} finally {
			db.close();
		}
	}
    
	/**
	 * Deletes the downloaded entry with this vid; a vid that isn't present deletes nothing.
	 */
	public void downloadedDelete( String vid) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("delete from downloadedlist where  vid=?", new Object[] { String.valueOf(vid) });
		} catch (Exception ex) {

		} finally {
			db.close();
		}
	}
	
	/**
	 * Lists all downloaded entries newest reg_date first, copying the 13 columns by position.
	 */
	public DataList downloadedList() {
		DataList dataList = new DataList();
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select vid ,title, thumbnail , orderseq,reg_date, media ,play_time,url,author,has_cc,published_at ,file_size, itag from downloadedlist order by reg_date desc", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("vid", mCursor.getString(0));
					data.set("title", mCursor.getString(1));
					data.set("thumbnail", mCursor.getString(2));
					data.set("orderseq", mCursor.getString(3));
					data.set("reg_date", mCursor.getString(4));
					data.set("media", mCursor.getString(5));
					data.set("play_time", mCursor.getString(6));
					data.set("url", mCursor.getString(7));
					data.set("author", mCursor.getString(8));
					data.set("has_cc", mCursor.getString(9));
					data.set("published_at", mCursor.getString(10));
					data.set("file_size", mCursor.getString(11));
					data.set("itag", mCursor.getString(12));
					dataList.add(data);
				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}
		return dataList;
	}
	
	/**
	 * Returns one downloaded entry by vid, or an empty DataInfo. Like artistSelect, it has no try
	 * block, so exceptions reach the caller.
	 */
	public DataInfo downloadedSelect( String vid) {
		DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select vid ,title, thumbnail , orderseq,reg_date, media ,play_time,url,author,has_cc,published_at ,file_size, itag from downloadedlist where vid=?", new String[] { String.valueOf(vid) });
		if(mCursor.moveToFirst()) {
			data.set("vid", mCursor.getString(0));
			data.set("title", mCursor.getString(1));
			data.set("thumbnail", mCursor.getString(2));
			data.set("orderseq", mCursor.getString(3));
			data.set("reg_date", mCursor.getString(4));
			data.set("media", mCursor.getString(5));
			data.set("play_time", mCursor.getString(6));
			data.set("url", mCursor.getString(7));
			data.set("author", mCursor.getString(8));
			data.set("has_cc", mCursor.getString(9));
			data.set("published_at", mCursor.getString(10));
			data.set("file_size", mCursor.getString(11));
			data.set("itag", mCursor.getString(12));
		}
		if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
		db.close();
		return data;
	}

	/**
	 * Returns the box's id and name, or an empty DataInfo. mybox_id is spliced unquoted into the
	 * query.
	 */
	public DataInfo myboxSelect( String mybox_id) {
		DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select mybox_id,name from mybox where mybox_id="+mybox_id, null);
		if(mCursor.moveToFirst()) {
			data.set("mybox_id", mCursor.getString(0));
			data.set("name", mCursor.getString(1));
		}
		if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
		db.close();
		return data;
	}

	/**
	 * Lists a box's playlist entries by descending orderseq, which compares as integers because of
	 * the column type. myboxId must be numeric text since it is spliced into the query.
	 */
	public DataList playlistList(String myboxId) {
    	DataList dataList = new DataList(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select mybox_id ,vid ,title, thumbnail , orderseq,reg_date, media ,play_time,url,author,has_cc,published_at from playlist where mybox_id="+myboxId+" order by orderseq desc", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("mybox_id", mCursor.getString(0));
					data.set("vid", mCursor.getString(1));
					data.set("title", mCursor.getString(2));
					data.set("thumbnail", mCursor.getString(3));
					data.set("orderseq", mCursor.getString(4));
					data.set("reg_date", mCursor.getString(5));
					data.set("media", mCursor.getString(6));
					data.set("play_time", mCursor.getString(7));
					data.set("url", mCursor.getString(8));
					data.set("author", mCursor.getString(9));
					data.set("has_cc", mCursor.getString(10));
					data.set("published_at", mCursor.getString(11));
					dataList.add(data);
				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}
		return dataList;
	}
    
	/**
	 * Inserts each entry into the given box, one open and close per row.
	 */
	public void playlistInsert(String mybox_id, DataList dataList){
		// Requires a non-null list: its size is printed before the loop's null test runs.
		System.out.println(dataList.size());
		for(int i=0;dataList!=null&&i<dataList.size();i++) {
			DataInfo data = (DataInfo) dataList.get(i);
			// Writes mybox_id into the caller's own DataInfo objects, so they carry the box id
			// after this returns.
			data.set("mybox_id", mybox_id);
			System.out.println(data);
			playlistInsert(data);
		}
		
	}
    
    /**
     * Copies twelve fields from the record into a new playlist row. Since the table has no key,
     * repeated calls add duplicate rows rather than failing.
     */
    public void playlistInsert(DataInfo playlist) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("mybox_id", playlist.getString("mybox_id"));
			values.put("vid", playlist.getString("vid"));
			values.put("title", playlist.getString("title"));
			values.put("thumbnail", playlist.getString("thumbnail"));
			values.put("orderseq", playlist.getString("orderseq"));
			values.put("reg_date", playlist.getString("reg_date"));
			values.put("media", playlist.getString("media"));
			values.put("play_time", playlist.getString("play_time"));
			values.put("url", playlist.getString("url"));
			values.put("author", playlist.getString("author"));
			values.put("has_cc", playlist.getString("has_cc"));
			values.put("published_at", playlist.getString("published_at"));
			db.insert("playlist", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null) {
				db.close();
			}
		}

	}
    
    /**
     * Sets orderseq on the rows matching box and vid; if the same vid appears twice in a box, both
     * rows get the new value. Errors are swallowed without a trace.
     */
    public void playListUpdate(String mybox_id, String vid, String orderseq) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("orderseq", orderseq);
			// update's where clause mixes a spliced mybox_id with a bound vid; the String[] holds
			// only the bound value.
			db.update("playlist", values, "mybox_id="+mybox_id+" and vid=?", new String[] { String.valueOf(vid) });
		} catch (Exception ex) {

		} finally {
			if(db!=null) {
				db.close();
			}
		}
	}
    
    /**
     * Renames the box whose id is spliced into the where clause; an id that matches nothing
     * changes nothing.
     */
    public void myboxUpdate(String id, String name) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			db.update("mybox", values, "mybox_id="+id, null);
		} catch (Exception ex) {

		} finally {
			if(db!=null) {
				db.close();
			}
		}
	}
    
    /**
     * Removes a box and its playlist entries. Entries go first; if that statement throws, the
     * catch skips the box delete, so the box is kept along with any entries that remain.
     */
    public void myboxDelete(String mybox_id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Both statements splice mybox_id, which must be numeric text.
			db.execSQL("delete from playlist where  mybox_id="+mybox_id);
			db.execSQL("delete from mybox where mybox_id="+mybox_id);
		} catch (Exception ex) {

		} finally {
			db.close();
		}
	}

	/**
	 * Lists all boxes sorted by name.
	 */
	public DataList myboxList() {
		DataList dataList = new DataList();
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select mybox_id,name from mybox order by name asc", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("mybox_id", mCursor.getString(0));
					data.set("name", mCursor.getString(1));
					dataList.add(data);

				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}
		return dataList;
	}
	
	/**
	 * Runs the same query as myboxList and builds the same list of id and name pairs.
	 */
	public DataList myboxListCart() {
		DataList dataList = new DataList();
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select mybox_id,name from mybox order by name asc", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("mybox_id", mCursor.getString(0));
					data.set("name", mCursor.getString(1));
					dataList.add(data);
				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}
		return dataList;
	}
    
    /**
     * Creates a box and returns its new id, or -1 if an exception occurs or no row can be read
     * back.
     */
    public int myboxInsert(String name) {
    	int ret = -1;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			// insert's own return value, the new rowid, is not used; the id is read back by the
			// query below instead.
			db.insert("mybox", null, values);
			
			// With AUTOINCREMENT, the just-inserted row holds the largest id as long as nothing
			// else inserts in between. Example: boxes 1, 2 and 3 exist, so the new box gets 4 and
			// max returns 4.
			Cursor mCursor = db.rawQuery("select max(mybox_id) rowid from mybox", null);
			if(mCursor.moveToFirst()) {
				ret = mCursor.getInt(0);
			}
			mCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null) {
				db.close();
			}
		}
		// ret stays -1 when the insert or read-back throws.
		return ret;
	}
    
    /**
     * Removes every (service, sq) row, duplicates included; both values are bound.
     */
    public void recommendDelete(String service, String sq) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("delete from recommend where service=? and sq=?", new Object[] { String.valueOf(service), String.valueOf(sq) });
		} catch (Exception ex) {

		} finally {
			db.close();
		}
	}
	
    /**
     * Returns the stored pair, or an empty DataInfo when it is absent; a non-empty result only
     * echoes back the two arguments.
     */
    public DataInfo recommendSelect(String service, String sq) {
		DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select service,sq from recommend  where service=? and sq=?", new String[] { String.valueOf(service), String.valueOf(sq) });
		if(mCursor.moveToFirst()) {
			data.set("service", mCursor.getString(0));
			data.set("sq", mCursor.getString(1));
			
		}
		if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
		db.close();
		return data;
	}
    
    /**
     * Adds a (service, sq) row without checking for an existing one.
     */
    public void recommendInsert(String service, String sq) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("service", service);
			values.put("sq", sq);
			db.insert("recommend", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null) {
				db.close();
			}
		}

	}
    
	/**
	 * A null list does nothing. Each element's club_sq, grade, reg_date and name are passed to the
	 * four-argument clubMemberInsert, one connection per row.
	 */
	public void clubMemberInsert(DataList dataList){
		for(int i=0;dataList!=null&&i<dataList.size();i++) {
			DataInfo data = (DataInfo) dataList.get(i);
			System.out.println(data);
			// A missing key yields whatever DataInfo.getString returns for it, which is then
			// stored in that column.
			clubMemberInsert(data.getString("club_sq"), data.getString("grade"), data.getString("reg_date"), data.getString("name"));
		}
	}
    
	/**
	 * Lists all clubs sorted by name, with the linked artist_sq and artist_name copied per row.
	 */
	public DataList clubList() {
    	DataList dataList = new DataList(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select club_sq, pre_img,name, nickname, reg_date,artist_sq,artist_name from club  order by name asc", null);
		try {
			if (mCursor.moveToFirst()) {
				do {
					DataInfo data = new DataInfo();
					data.set("club_sq", mCursor.getString(0));
					data.set("pre_img", mCursor.getString(1));
					data.set("name", mCursor.getString(2));
					data.set("nickname", mCursor.getString(3));
					data.set("reg_date", mCursor.getString(4));
					data.set("artist_sq", mCursor.getString(5));
					data.set("artist_name", mCursor.getString(6));
					dataList.add(data);						
				} while (mCursor.moveToNext());
			}
		} catch (Exception ex) {
			
		} finally {
			if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
			db.close();
		}	
		return dataList;    	
    }
    
	/**
	 * Returns one club by its spliced club_sq, or an empty DataInfo; exceptions propagate because
	 * there is no try block.
	 */
	public DataInfo clubSelect(String club_sq) {
    	DataInfo data = new DataInfo(); 
		SQLiteDatabase db = getReadableDatabase();
		Cursor mCursor = db.rawQuery("select club_sq, pre_img,name, nickname, reg_date,artist_sq,artist_name from club  where club_sq="+club_sq, null);
		if(mCursor.moveToFirst()) {
			data.set("club_sq", mCursor.getString(0));
			data.set("pre_img", mCursor.getString(1));
			data.set("name", mCursor.getString(2));
			data.set("nickname", mCursor.getString(3));
			data.set("reg_date", mCursor.getString(4));
			data.set("artist_sq", mCursor.getString(5));
			data.set("artist_name", mCursor.getString(6));
			
		}
		if(mCursor!=null&&!mCursor.isClosed()) mCursor.close();
		db.close();
		return data;
	}
	
	/**
	 * Inserts one club. club_sq is the rowid key, so a repeated club_sq is rejected by insert,
	 * which returns -1, and the stored row is kept.
	 */
	public void clubInsert(DataInfo data) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("club_sq", data.getString("club_sq"));
			values.put("pre_img", data.getString("pre_img"));
			values.put("name", data.getString("name"));
			values.put("nickname", data.getString("nickname"));
			values.put("reg_date", data.getString("reg_date"));
			values.put("artist_sq", data.getString("artist_sq"));
			values.put("artist_name", data.getString("artist_name"));
			// The text club_sq is converted to an integer key if it is numeric; non-numeric text
			// can't be stored in a rowid column, so the insert fails.
			db.insert("club", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null) {
				db.close();
			}
		}

	}

	/**
	 * Adds a membership row; since myclub has no key, joining twice stores two rows.
	 */
	public void clubMemberInsert(String club_sq, String grade, String reg_date, String name) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("club_sq", club_sq);
			values.put("grade", grade);
			values.put("reg_date", reg_date);
			values.put("name", name);
			db.insert("myclub", null, values);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(db!=null) {
				db.close();
			}
		}

	}

	/**
	 * Counts myclub rows for the club by loading them all and reading the count; clubSq is spliced
	 * unquoted.
	 */
	public boolean isJoinClub(String clubSq) {
		String countQuery = "SELECT  * FROM myclub where club_sq="+clubSq;
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(countQuery, null);
	    int rc = cursor.getCount();
	    cursor.close();
	    db.close();
	    // True for one or more rows, so duplicate memberships still give true, and false only for
	    // zero.
	    return (rc!=0);
	}

 
    /**
     * Only an older stored version reaches here; SQLiteOpenHelper handles a newer stored version
     * through onDowngrade instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored data, including scores. The tables are dropped
        // and the schema rebuilt, with no rows migrated.
        for(String table : new String[] { "leaderboard", "history", "artist", "downloadedlist", "mybox", "playlist", "recommend", "club", "myclub" })
            db.execSQL("DROP TABLE IF EXISTS " + table);
 
        // DROP TABLE also drops that table's indexes, so onCreate can recreate them without name
        // clashes. The drop list must name every table onCreate makes, or its CREATE table would
        // fail on the leftover table.
        onCreate(db);
    }

}
