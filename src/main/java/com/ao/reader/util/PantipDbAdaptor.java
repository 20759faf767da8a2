/*
 * Keeps a local SQLite store with three tables: audit rows of topics tagged by a flag value, and
 * cafe and club rows that pair a title and url path with a hit counter. The nested
 * SQLiteOpenHelper creates the tables and seeds cafe and club from hard-coded lists on first open.
 * When the schema version changes, it drops and reseeds only cafe and club. Callers must open a
 * connection with openDb or openReadOnlyDb, which stores it in mDb, before any query or update,
 * and release it with closeDb or close. The audit methods add, count, list and prune entries by
 * flag; the hit-count methods raise one row's counter for ranking; the reset methods empty and
 * reload the link tables.
 */
package com.ao.reader.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query and update method reads mDb directly and does not open it. mDb starts null, so one
 * of the open methods has to run first, or the first call fails on a null connection.
 */
public class PantipDbAdaptor {
	
	/**
	 * Database file name that the helper passes to SQLiteOpenHelper. The same name in another
	 * adaptor instance reaches the same file.
	 */
	private static final String DATABASE_NAME = "pantip"; 
	/**
	 * Only cafe and club are dropped in onUpgrade. Rows in this table survive a version change.
	 */
	private static final String DATABASE_TABLE_AUDIT = "audit"; 	
	private static final String DATABASE_TABLE_CAFE = "cafe";
	private static final String DATABASE_TABLE_CLUB = "club";
	
	/**
	 * The index positions are used throughout: 0 _id, 1 topicId, 2 topicTitle, 3 owner, 4 flag, 5
	 * createDate, 6 url. On flag T rows, owner holds a tag counter kept as text, so reordering
	 * this array changes which column every COL_ARRAY[n] reference touches.
	 */
	public static final String[] COL_ARRAY = {"_id", "topicId", "topicTitle", "owner", "flag"
		, "createDate", "url"};

	/**
	 * Used as the projection for both cafe and club, because onCreate gives both tables this same
	 * column list. Index 5, hitcount, is the one the counter methods read and write.
	 */
	public static final String[] CAFE_COL_ARRAY = {"_id", "title", "url", "image", "description", "hitcount"};	
	
	/**
	 * Raising this makes the next getWritableDatabase or getReadableDatabase call run onUpgrade.
	 * That empties cafe and club, so their hit counts go back to zero, while audit rows stay.
	 */
	private static final int DATABASE_VERSION = 10; 
	 
	/**
	 * Created lazily by getHelper and dropped by close, so a later getHelper builds a fresh
	 * helper.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * The one connection that all query and update methods use. It is null until an open method
	 * runs and again after closeDb.
	 */
	private SQLiteDatabase mDb;
	
	/**
	 * Scratch list filled by the outer addCafe during the two reset methods. Each reset replaces
	 * it, so it holds only the entries of the last reset.
	 */
	private List<Map<String, String>> mItemList ;
	
	/**
	 * Owns table creation and seeding. onCreate and onUpgrade run inside the first
	 * getWritableDatabase or getReadableDatabase call that finds the file missing or at an older
	 * version.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Static, so it holds the context of the most recently constructed helper across all
		 * instances. onCreate uses it to write preferences.
		 */
		private static Context mHelperContext;
		/**
		 * Scratch list for the seeding methods. Each seeding method replaces it before filling it,
		 * so cafe entries never leak into the club insert.
		 */
		private List<Map<String, String>> mItemList = new ArrayList<Map<String, String>>();
		
		public DatabaseHelper(Context context)
		{
			// Passing a null cursor factory selects the default cursors. DATABASE_VERSION is what
			// SQLiteOpenHelper compares with the version stored in the file.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{			
			// The debug label is a fixed tag string and carries no logic.
			CommonUtils.debug("I:onCreate: 935");
			// IF NOT EXISTS lets onUpgrade call onCreate again while this table still exists: the
			// statement then does nothing and the existing audit rows stay. topicId, topicTitle,
			// createDate and url are NOT NULL, so an insert without them fails.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_AUDIT + 
					"(_id integer primary key autoincrement, "
                    +  " topicId text not null, topicTitle text not null, owner text, flag text, " 
                    + " createDate date not null, url text not null" +                
                    ");");
			
			
			// Created after audit and seeded right after. The insert loop in initailCafeTableV2
			// depends on this table already existing.
			db.execSQL(" CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_CAFE + " ( " +
						   " _id integer primary key autoincrement, "
						   + "   title text, url text, image text, description text, hitcount integer "
						     + "  );");
			
			// Runs on the same db handle inside onCreate, so the seed rows are written before
			// getWritableDatabase returns to the caller.
			initailCafeTableV2(db);

			// Records the fixed string under the key Version through CommonUtils. Other code can
			// read it, but nothing in this class reads it back.
			CommonUtils.setPreference(mHelperContext, "Version", "935");
			
			CommonUtils.debug("I:onCreate: 929");
			
			// Same columns as cafe, which is why CAFE_COL_ARRAY and the shared hit-count logic
			// work for clubs too.
			db.execSQL(" CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_CLUB + " ( " +
						   " _id integer primary key autoincrement, "
						   + "   title text, url text, image text, description text, hitcount integer "
						     + "  );");

			// Club rows are seeded after cafe. Each seeding call resets the helper's list first,
			// so the two loops insert disjoint entries.
			initailClubTable(db);
			// Stores a second fixed string under CLUB_VERSION in the same way as the Version key
			// above.
			CommonUtils.setPreference(mHelperContext, "CLUB_VERSION", "929");
			
		}
		
		
		
		/**
		 * Fills the helper's list with one map per cafe, then turns each map into an INSERT on the
		 * given db. It must run on a db that already has the cafe table. Rows get _id values in
		 * call order, and fetchCafeAll later returns them in that order.
		 */
		public void initailCafeTableV2(SQLiteDatabase db) {
			CommonUtils.debug("I:initailCafeTableV2: ");
			// A fresh list keeps entries from any earlier call out of this insert.
			mItemList = new ArrayList<Map<String,String>>() ;
			
			// Each call passes title, url path, image name and description; addCafe adds hitcount
			// 0. The order of these calls sets the _id order in the table.
			addCafe("\u0e01\u0e49\u0e19\u0e04\u0e23\u0e31\u0e27", "/forum/food", "icon_room_food",
					"\u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e01\u0e32\u0e23\u0e01\u0e34\u0e19 \u0e2a\u0e39\u0e15\u0e23\u0e25\u0e31\u0e1a\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e23\u0e48\u0e2d\u0e22");
			
			addCafe("\u0e01\u0e23\u0e35\u0e19\u0e42\u0e0b\u0e19", "/forum/greenzone", "icon_room_greenzone",
					"\u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e1e\u0e25\u0e31\u0e07\u0e07\u0e32\u0e19 Green Living \u0e01\u0e32\u0e23\u0e2d\u0e2d\u0e01\u0e41\u0e1a\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e1c\u0e25\u0e34\u0e15\u0e20\u0e31\u0e13\u0e11\u0e4c\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e42\u0e25\u0e01 \u0e40\u0e01\u0e29\u0e15\u0e23\u0e2d\u0e34\u0e19\u0e17\u0e23\u0e35\u0e22\u0e4c");
			
			addCafe("\u0e01\u0e23\u0e38\u0e07\u0e42\u0e0b\u0e25", "/forum/korea", "icon_room_korea",
					"\u0e40\u0e04-\u0e1b\u0e47\u0e2d\u0e1a \u0e0b\u0e35\u0e23\u0e35\u0e2a\u0e4c\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e20\u0e32\u0e29\u0e32\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35");
			
			addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07", "/forum/camera", "icon_room_camera", 
					"\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b \u0e01\u0e25\u0e49\u0e2d\u0e07 DSLR \u0e01\u0e25\u0e49\u0e2d\u0e07\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d \u0e40\u0e17\u0e04\u0e19\u0e34\u0e04\u0e01\u0e32\u0e23\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b");
			
			addCafe("\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19", "/forum/cartoon", "icon_room_cartoon",
					"\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e0d\u0e35\u0e48\u0e1b\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e44\u0e17\u0e22 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e1d\u0e23\u0e31\u0e48\u0e07");
			
			// Descriptions may mix in plain ASCII text. They are inserted verbatim between single
			// quotes.
			addCafe("\u0e41\u0e01\u0e47\u0e14\u0e40\u0e08\u0e47\u0e15", "/forum/gadget", "icon_room_gadget",
					"Gadget, Action Camera, Drone, Game Console, Smartwatch, Smartband");
			
			addCafe("\u0e41\u0e01\u0e25\u0e40\u0e25\u0e2d\u0e23\u0e35\u0e48", "/forum/gallery", "icon_room_gallery",
					"\u0e20\u0e32\u0e22\u0e16\u0e48\u0e32\u0e22\u0e1a\u0e38\u0e04\u0e04\u0e25\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e17\u0e34\u0e27\u0e17\u0e31\u0e28\u0e19\u0e4c\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e21\u0e32\u0e42\u0e04\u0e23");
			
			
			addCafe("\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19", "/forum/klaibann", "icon_room_klaibann",
					"\u0e40\u0e23\u0e35\u0e22\u0e19\u0e15\u0e48\u0e2d\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e33\u0e07\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e27\u0e35\u0e0b\u0e48\u0e32");
			
			addCafe("\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23", "/forum/jatujak", "icon_room_jatujak",
					"\u0e2a\u0e31\u0e15\u0e27\u0e4c\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07 \u0e2a\u0e38\u0e19\u0e31\u0e02 \u0e41\u0e21\u0e27 \u0e15\u0e49\u0e19\u0e44\u0e21\u0e49 \u0e08\u0e31\u0e14\u0e2a\u0e27\u0e19 \u0e02\u0e2d\u0e07\u0e2a\u0e30\u0e2a\u0e21 \u0e07\u0e32\u0e19\u0e1d\u0e35\u0e21\u0e37\u0e2d \u0e40\u0e01\u0e29\u0e15\u0e23\u0e01\u0e23\u0e23\u0e21");
			
			addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e01\u0e23\u0e38\u0e07", "/forum/chalermkrung", "icon_room_chalermkrung",
					"\u0e19\u0e31\u0e01\u0e23\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e01\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e40\u0e1e\u0e25\u0e07 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e04\u0e2d\u0e19\u0e40\u0e2a\u0e34\u0e23\u0e4c\u0e15 \u0e21\u0e34\u0e27\u0e2a\u0e34\u0e04\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d");
			
			addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22", "/forum/chalermthai", "icon_room_chalermthai",
					"\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e04\u0e48\u0e32\u0e22\u0e2b\u0e19\u0e31\u0e07 \u0e40\u0e17\u0e28\u0e01\u0e32\u0e25\u0e2b\u0e19\u0e31\u0e07 \u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e31\u0e49\u0e19");

			addCafe("\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/forum/family", "icon_room_family",
					"\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27 \u0e15\u0e31\u0e49\u0e07\u0e04\u0e23\u0e23\u0e20\u0e4c \u0e15\u0e31\u0e49\u0e07\u0e0a\u0e37\u0e48\u0e2d\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e2a\u0e2d\u0e19\u0e25\u0e39\u0e01");
			
			addCafe("\u0e0a\u0e32\u0e22\u0e04\u0e32", "/forum/home", "icon_room_home",
					"\u0e1a\u0e49\u0e32\u0e19 \u0e04\u0e2d\u0e19\u0e42\u0e14\u0e21\u0e34\u0e40\u0e19\u0e35\u0e22\u0e21 \u0e15\u0e01\u0e41\u0e15\u0e48\u0e07\u0e1a\u0e49\u0e32\u0e19 \u0e40\u0e1f\u0e2d\u0e23\u0e4c\u0e19\u0e34\u0e40\u0e08\u0e2d\u0e23\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e43\u0e0a\u0e49\u0e44\u0e1f\u0e1f\u0e49\u0e32 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e04\u0e23\u0e31\u0e27");

			addCafe("\u0e0b\u0e34\u0e25\u0e34\u0e04\u0e2d\u0e19\u0e27\u0e31\u0e25\u0e40\u0e25\u0e22\u0e4c", "/forum/siliconvalley", "icon_room_silicon",
					"\u0e2e\u0e32\u0e23\u0e4c\u0e14\u0e41\u0e27\u0e23\u0e4c \u0e0b\u0e2d\u0e1f\u0e15\u0e4c\u0e41\u0e27\u0e23\u0e4c \u0e40\u0e02\u0e35\u0e22\u0e19\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21 \u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15 \u0e40\u0e01\u0e21 \u0e44\u0e2d\u0e17\u0e35");

			addCafe("\u0e42\u0e15\u0e4a\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e41\u0e1b\u0e49\u0e07", "/forum/beauty" , "icon_room_beauty",
					"\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e33\u0e2d\u0e32\u0e07 \u0e40\u0e2a\u0e23\u0e34\u0e21\u0e2a\u0e27\u0e22 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1b\u0e23\u0e30\u0e14\u0e31\u0e1a \u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19");
			
			addCafe("\u0e16\u0e19\u0e19\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19", "/forum/writer", "icon_room_writer",
					"\u0e41\u0e15\u0e48\u0e07\u0e19\u0e34\u0e22\u0e32\u0e22 \u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e31\u0e49\u0e19 \u0e01\u0e25\u0e2d\u0e19 \u0e19\u0e34\u0e17\u0e32\u0e19");

			addCafe("\u0e1a\u0e25\u0e39\u0e41\u0e1e\u0e25\u0e19\u0e40\u0e19\u0e47\u0e15", "/forum/blueplanet", "icon_room_blueplanet",
					"\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e17\u0e22 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e30\u0e40\u0e25 \u0e20\u0e39\u0e40\u0e02\u0e32 \u0e40\u0e01\u0e32\u0e30 \u0e19\u0e49\u0e33\u0e15\u0e01 \u0e14\u0e33\u0e19\u0e49\u0e33 \u0e2a\u0e32\u0e22\u0e01\u0e32\u0e23\u0e1a\u0e34\u0e19");
			
			addCafe("\u0e1a\u0e32\u0e07\u0e02\u0e38\u0e19\u0e1e\u0e23\u0e2b\u0e21", "/forum/tvshow", "icon_room_tvshow",
					"\u0e25\u0e30\u0e04\u0e23 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07 \u0e0b\u0e35\u0e23\u0e35\u0e48\u0e2a\u0e4c \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c \u0e2a\u0e16\u0e32\u0e19\u0e35\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c");
			
			addCafe("\u0e1a\u0e32\u0e07\u0e23\u0e31\u0e01", "/forum/bangrak", "icon_room_bangrak",
					"\u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e41\u0e15\u0e48\u0e07\u0e07\u0e32\u0e19 \u0e1e\u0e23\u0e35\u0e40\u0e27\u0e14\u0e14\u0e34\u0e49\u0e07 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e04\u0e39\u0e48");
			
			addCafe("\u0e1e\u0e23\u0e2b\u0e21\u0e0a\u0e32\u0e15\u0e34", "/forum/horoscope", "icon_room_horoscope",
					"\u0e14\u0e39\u0e14\u0e27\u0e07 \u0e2e\u0e27\u0e07\u0e08\u0e38\u0e49\u0e22 \u0e44\u0e1e\u0e48\u0e22\u0e34\u0e1b\u0e0b\u0e35 \u0e17\u0e33\u0e19\u0e32\u0e22\u0e1d\u0e31\u0e19 \u0e1e\u0e23\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07");
			
			addCafe("\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b", "/forum/pantip", "icon_room_pantip",
					"\u0e02\u0e49\u0e2d\u0e40\u0e2a\u0e19\u0e2d\u0e41\u0e19\u0e30\u0e16\u0e36\u0e07\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e27\u0e34\u0e18\u0e35\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b");
			
			addCafe("\u0e20\u0e39\u0e21\u0e34\u0e20\u0e32\u0e04", "/forum/region", "icon_room_thailand",
					"\u0e20\u0e32\u0e04\u0e40\u0e2b\u0e19\u0e37\u0e2d \u0e20\u0e32\u0e04\u0e2d\u0e35\u0e2a\u0e32\u0e19 \u0e20\u0e32\u0e04\u0e01\u0e25\u0e32\u0e07 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e15\u0e01 \u0e20\u0e32\u0e04\u0e43\u0e15\u0e49");
			
			addCafe("\u0e21\u0e32\u0e1a\u0e38\u0e0d\u0e04\u0e23\u0e2d\u0e07", "/forum/mbk", "icon_room_mbk",
					"\u0e42\u0e17\u0e23\u0e28\u0e31\u0e1e\u0e17\u0e4c\u0e21\u0e37\u0e2d\u0e16\u0e37\u0e2d Smartphone Tablet iOS Android WindowsPhone");
			
			// The only url that is the bare prefix with no sub path. A search with
			// listCafeByPrefix("forum") therefore matches this row and every other cafe url.
			addCafe("\u0e23\u0e27\u0e21\u0e21\u0e34\u0e15\u0e23", "/forum", "icon_room_all",
					"\u0e23\u0e27\u0e21\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e08\u0e32\u0e01\u0e17\u0e38\u0e01\u0e01\u0e25\u0e38\u0e48\u0e21");
			
			addCafe("\u0e23\u0e31\u0e0a\u0e14\u0e32", "/forum/ratchada", "icon_room_ratchada",
					"\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e21\u0e2d\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e44\u0e0b\u0e04\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e40\u0e2a\u0e35\u0e22\u0e07\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e41\u0e15\u0e48\u0e07\u0e23\u0e16 \u0e01\u0e32\u0e23\u0e08\u0e23\u0e32\u0e08\u0e23");
			
			addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19", "/forum/rajdumnern", "icon_room_rajdumnern",
					"\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07 \u0e23\u0e31\u0e10\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e2a\u0e20\u0e32\u0e1c\u0e39\u0e49\u0e41\u0e17\u0e19 \u0e23\u0e31\u0e10\u0e1a\u0e32\u0e25 \u0e1d\u0e48\u0e32\u0e22\u0e04\u0e49\u0e32\u0e19 \u0e1e\u0e23\u0e23\u0e04\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07");

			
			addCafe("\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14", "/forum/isolate", "icon_room_isolate",
					"\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e2d\u0e37\u0e48\u0e19\u0e46 \u0e17\u0e35\u0e48\u0e44\u0e21\u0e48\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14\u0e2b\u0e49\u0e2d\u0e07\u0e44\u0e2b\u0e19\u0e40\u0e25\u0e22");
			
			addCafe("\u0e28\u0e32\u0e25\u0e32\u0e1b\u0e23\u0e30\u0e0a\u0e32\u0e04\u0e21", "/forum/social", "icon_room_social",
					"\u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e2a\u0e31\u0e07\u0e04\u0e21 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e04\u0e38\u0e49\u0e21\u0e04\u0e23\u0e2d\u0e07\u0e1c\u0e39\u0e49\u0e1a\u0e23\u0e34\u0e42\u0e20\u0e04");

			addCafe("\u0e28\u0e32\u0e2a\u0e19\u0e32", "/forum/religious", "icon_room_religious",
					"\u0e28\u0e32\u0e2a\u0e19\u0e32\u0e1e\u0e38\u0e17\u0e18 \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e04\u0e23\u0e34\u0e2a\u0e15\u0e4c \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e2d\u0e34\u0e2a\u0e25\u0e32\u0e21 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d");
			
			addCafe("\u0e28\u0e38\u0e20\u0e0a\u0e25\u0e32\u0e28\u0e31\u0e22", "/forum/supachalasai", "icon_room_supachalasai",
					"\u0e01\u0e35\u0e2c\u0e32 \u0e1f\u0e38\u0e15\u0e1a\u0e2d\u0e25 \u0e1a\u0e32\u0e2a\u0e40\u0e01\u0e15\u0e1a\u0e2d\u0e25 \u0e21\u0e27\u0e22\u0e2a\u0e32\u0e01\u0e25 \u0e01\u0e2d\u0e25\u0e4c\u0e1f \u0e08\u0e31\u0e01\u0e23\u0e22\u0e32\u0e19 \u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32");
			
			addCafe("\u0e2a\u0e22\u0e32\u0e21\u0e2a\u0e41\u0e04\u0e27\u0e23\u0e4c", "/forum/siam", "icon_room_siam",
					"\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e21\u0e2b\u0e32\u0e27\u0e34\u0e17\u0e22\u0e32\u0e25\u0e31\u0e22 \u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e40\u0e01\u0e21");
			
			addCafe("\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21\u0e1e\u0e34\u0e19\u0e35", "/forum/lumpini", "icon_room_lumpini",
					"\u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e01\u0e32\u0e22 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e08\u0e34\u0e15 \u0e42\u0e23\u0e04\u0e21\u0e30\u0e40\u0e23\u0e47\u0e07 \u0e42\u0e23\u0e04\u0e44\u0e21\u0e40\u0e01\u0e23\u0e19 \u0e42\u0e23\u0e04\u0e20\u0e39\u0e21\u0e34\u0e41\u0e1e\u0e49 \u0e1b\u0e27\u0e14\u0e1b\u0e23\u0e30\u0e08\u0e33\u0e40\u0e14\u0e37\u0e2d\u0e19");
			
			addCafe("\u0e2a\u0e34\u0e19\u0e18\u0e23", "/forum/sinthorn", "icon_room_sinthorn",
					"\u0e2b\u0e38\u0e49\u0e19 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e01\u0e32\u0e23\u0e25\u0e07\u0e17\u0e38\u0e19 LTF/RMF \u0e18\u0e19\u0e32\u0e04\u0e32\u0e23 \u0e40\u0e07\u0e34\u0e19\u0e15\u0e23\u0e32\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28");

			addCafe("\u0e2a\u0e35\u0e25\u0e21", "/forum/silom", "icon_room_silom",
					"\u0e01\u0e32\u0e23\u0e1a\u0e23\u0e34\u0e2b\u0e32\u0e23\u0e08\u0e31\u0e14\u0e01\u0e32\u0e23 \u0e01\u0e32\u0e23\u0e15\u0e25\u0e32\u0e14\u0e17\u0e23\u0e31\u0e1e\u0e22\u0e32\u0e01\u0e23\u0e1a\u0e38\u0e04\u0e04\u0e25 \u0e07\u0e32\u0e19\u0e02\u0e32\u0e22 SME \u0e20\u0e32\u0e29\u0e35\u0e19\u0e34\u0e15\u0e34\u0e1a\u0e38\u0e04\u0e04\u0e25");
			
			addCafe("\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d", "/forum/wahkor", "icon_room_wahkor",
					"\u0e27\u0e34\u0e17\u0e22\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e27\u0e34\u0e28\u0e27\u0e01\u0e23\u0e23\u0e21 \u0e40\u0e17\u0e04\u0e42\u0e19\u0e42\u0e25\u0e22\u0e35 \u0e1f\u0e34\u0e2a\u0e34\u0e01\u0e2a\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e2d\u0e27\u0e01\u0e32\u0e28");
							
			addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14", "/forum/library", "icon_room_library",
					"\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d \u0e19\u0e34\u0e22\u0e32\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e08\u0e35\u0e19 \u0e20\u0e32\u0e29\u0e32\u0e2d\u0e31\u0e07\u0e01\u0e24\u0e29 \u0e1b\u0e23\u0e31\u0e0a\u0e0d\u0e32 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c");
			
			addCafe("\u0e2b\u0e2d\u0e28\u0e34\u0e25\u0e1b\u0e4c", "/forum/art", "icon_room_art",
					"\u0e28\u0e34\u0e25\u0e1b\u0e30 \u0e20\u0e32\u0e1e\u0e27\u0e32\u0e14 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c\u0e28\u0e34\u0e25\u0e1b\u0e4c \u0e2a\u0e37\u0e48\u0e2d\u0e1b\u0e23\u0e30\u0e2a\u0e21 Graphic Design");

			addCafe("\u0e14\u0e34\u0e42\u0e2d\u0e25\u0e14\u0e4c\u0e2a\u0e22\u0e32\u0e21", "/forum/theoldsiam", "icon_room_theoldsiam",
					"\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e0a\u0e35\u0e27\u0e34\u0e15\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e29\u0e35\u0e22\u0e13 \u0e2a\u0e34\u0e17\u0e18\u0e34\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e17\u0e48\u0e2d\u0e07\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38");
			
			
			// Declared once outside the loop and overwritten on each pass; each map supplies all
			// five values.
			String title; String url; String image; String description; String hitcount;
			
			// One INSERT per map. The number of rows equals the number of addCafe calls above.
			for(Map<String, String> map : mItemList) {
				title = map.get("title");
				url = map.get("url");
				image = map.get("image");
				description = map.get("description");
				hitcount = map.get("hitcount");

				// Title, url, image and description are placed between single quotes, and hitcount
				// is left unquoted, so the text "0" becomes the integer 0 and ORDER BY hitcount
				// compares numbers. No _id is given, so autoincrement assigns it.
				db.execSQL("INSERT INTO " 
						+ DATABASE_TABLE_CAFE + " (title,url,image,description,hitcount) VALUES" + 
						"('"+title + "','" +url+"','" +image+
						"','" +description+"'," +hitcount +
				");");
			}	
			
		}
		

		
		/**
		 * Wraps one entry as a map with keys title, url, image, description and hitcount, then
		 * appends it to the helper's list. Null image or description is stored as a null map
		 * value, which the club loop turns into SQL NULL.
		 */
		private void addCafe(String title, String url, String image, String description) {
			Map<String, String> m;
			
			m = new HashMap<String, String>();				
			m.put("title", title);
			m.put("url", url);
			m.put("image", image);
			m.put("description", description);
			m.put("hitcount", "0");
						
			mItemList.add(m);			
		}

		/**
		 * Runs whenever the stored version differs upward from DATABASE_VERSION. oldVersion and
		 * newVersion are ignored, so every upgrade path does the same drop and reseed.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Only the two link tables are dropped. Their hit counts are lost, and the following
			// onCreate recreates and reseeds them.
			db.execSQL("DROP TABLE IF EXISTS " +  DATABASE_TABLE_CAFE);
			db.execSQL("DROP TABLE IF EXISTS " +  DATABASE_TABLE_CLUB);
			// onCreate skips the audit table because it still exists, reseeds cafe and club, and
			// rewrites the two preference strings.
			onCreate(db);			
		}		
		
		/**
		 * Same pattern as the cafe seeding, but it builds each INSERT with a StringBuilder and
		 * writes SQL NULL for empty image and description. All club entries here pass null for
		 * both.
		 */
		public void initailClubTable(SQLiteDatabase db) {
			CommonUtils.debug("I:initailClubTable: ");
			// Replaces the list that initailCafeTableV2 filled, so only club entries reach the
			// loop below.
			mItemList = new ArrayList<Map<String,String>>() ; 
			// Club entries carry only a title and a url path of the form /club/<number>. The
			// number in the path is not used as the row's _id.
			addCafe("!!-Bae Yong Joon-!! @ \u0e1c\u0e39\u0e49\u0e0a\u0e32\u0e22\u0e43\u0e19\u0e15\u0e33\u0e19\u0e32\u0e19", "/club/12",
					null, null);
			addCafe("(K-OTIC) T-KATIC Club @ pantip", "/club/70",
					null, null);
			addCafe("35up club", "/club/114",
					null, null);
			addCafe("<<@ SS501~~ I NeED yOuR LuV !!>>", "/club/45",
					null, null);
			addCafe("@Japan", "/club/90",
					null, null);
			addCafe("AF 12", "/club/67",
					null, null);
			addCafe("AF Fan Club", "/club/66",
					null, null);
			addCafe("After School Playground", "/club/52",
					null, null);
			addCafe("AimNam", "/club/207",
					null, null);
			addCafe("Andrew Gregson", "/club/23",
					null, null);
			addCafe("Apple iPhone", "/club/150",
					null, null);
			addCafe("around UK", "/club/92",
					null, null);
			addCafe("Asian Games 2014 by Samsung", "/club/203",
					null, null);
			addCafe("B-Kickz", "/club/147",
					null, null);
			addCafe("BIGBANG & YG Family Club", "/club/44",
					null, null);
			addCafe("BlackBerry", "/club/151",
					null, null);
			addCafe("BP Angler Club", "/club/77",
					null, null);
			addCafe("Britney Spears", "/club/61",
					null, null);
			addCafe("Brown Eyed Girls", "/club/49",
					null, null);
			addCafe("BTS & ARMY in Pantip", "/club/213",
					null, null);
			addCafe("Buffet Talk", "/club/74",
					null, null);
			addCafe("Canon Club", "/club/129",
					null, null);
			addCafe("CDMA Club", "/club/187",
					null, null);
			addCafe("Celine Dion", "/club/58",
					null, null);
			addCafe("Centara", "/club/202",
					null, null);
			addCafe("CFA & CISA Forum", "/club/97",
					null, null);
			addCafe("Cha Seung Won ; My Best Love", "/club/14",
					null, null);
			addCafe("Chevrolet Cruze", "/club/170",
					null, null);
			addCafe("Christina Aguilera", "/club/59",
					null, null);
			addCafe("Classical Music", "/club/186",
					null, null);
			addCafe("CNBlue-Home", "/club/51",
					null, null);
			addCafe("Coffee Master", "/club/75",
					null, null);
			addCafe("CondoClub", "/club/145",
					null, null);
			addCafe("CRV Club @ Ratchada", "/club/163",
					null, null);
			addCafe("DOLL CLUB", "/club/105",
					null, null);
			addCafe("EXO HOME @ PANTIP", "/club/197",
					null, null);
			addCafe("F4 Forever (Taiwan)", "/club/35",
					null, null);
			addCafe("FFK Toys Fanclub @ Pantip", "/club/71",
					null, null);
			addCafe("Finding True Love Club", "/club/143",
					null, null);
			addCafe("Ford Fiesta", "/club/167",
					null, null);
			addCafe("FujiFilm Club", "/club/133",
					null, null);
			addCafe("Girls' Generation (SNSD)", "/club/39",
					null, null);
			addCafe("Golden Oldies", "/club/32",
					null, null);
			addCafe("Gong Yoo * LoveYooHome * Thailand", "/club/13",
					null, null);
			// Titles may contain non-ASCII letters. They are inserted verbatim between double
			// quotes.
			addCafe("GOT7Café@pantip", "/club/196",
					null, null);
			addCafe("Graduate Lounge", "/club/95",
					null, null);
			addCafe("Harry Potter", "/club/2",
					null, null);
			addCafe("Honda Brio", "/club/171",
					null, null);
			addCafe("Honda CBR", "/club/168",
					null, null);
			addCafe("Honda Jazz Hybrid", "/club/175",
					null, null);
			addCafe("HTC Desire", "/club/157",
					null, null);
			addCafe("Hwangbo Hyejung Thailand", "/club/43",
					null, null);
			addCafe("Hyun Bin", "/club/8",
					null, null);
			addCafe("J-MUSIC", "/club/55",
					null, null);
			addCafe("JangKeunSuk's Land", "/club/11",
					null, null);
			addCafe("Jason Mraz", "/club/62",
					null, null);
			addCafe("Jay Chou", "/club/54",
					null, null);
			addCafe("JayPark@Pantip.com", "/club/48",
					null, null);
			addCafe("JERRY YAN THAILAND", "/club/36",
					null, null);
			addCafe("K-Expert", "/club/193",
					null, null);
			addCafe("Kamen Rider Club", "/club/206",
					null, null);
			addCafe("KangJiHwanThailand", "/club/9",
					null, null);
			addCafe("KARA@Pantip", "/club/50",
					null, null);
			addCafe("Kim Hyun JoonG My Cute Boy", "/club/37",
					null, null);
			addCafe("KPN Fan Club", "/club/65",
					null, null);
			addCafe("Lee Joon Ki Sawasdee Club", "/club/10",
					null, null);
			addCafe("Leejongsukthaifans", "/club/192",
					null, null);
			addCafe("LG Optimus One", "/club/156",
					null, null);
			addCafe("Lomo & Toy Camera Club", "/club/136",
					null, null);
			addCafe("Madam2pm&BBC@pantip.com", "/club/41",
					null, null);
			addCafe("Madonna", "/club/34",
					null, null);
			addCafe("Mariah Carey Fanclub", "/club/56",
					null, null);
			addCafe("Mazda 2", "/club/165",
					null, null);
			addCafe("MB Family Pantip", "/club/205",
					null, null);
			addCafe("Michael Jackson", "/club/63",
					null, null);
			addCafe("Minolta User Group of Thailand", "/club/125",
					null, null);
			addCafe("MinShin Couple Thailand", "/club/195",
					null, null);
			addCafe("MinSun - The Sweetest Couple", "/club/7",
					null, null);
			addCafe("Mitsubishi Mirage", "/club/173",
					null, null);
			addCafe("Mockingjay Thailand", "/club/21",
					null, null);
			addCafe("Motorola DEFY", "/club/158",
					null, null);
			addCafe("Nikon", "/club/126",
					null, null);
			addCafe("Nissan Almera", "/club/172",
					null, null);
			addCafe("Nissan March", "/club/166",
					null, null);
			addCafe("Nokia C3", "/club/155",
					null, null);
			addCafe("Nokia N8", "/club/154",
					null, null);
			addCafe("NY CLUB", "/club/24",
					null, null);
			addCafe("OLYMPUS CLUB", "/club/130",
					null, null);
			addCafe("Opening My Beautiful Idol", "/club/42",
					null, null);
			addCafe("Oppo Find", "/club/162",
					null, null);
			addCafe("Panasonic Club", "/club/134",
					null, null);
			addCafe("Pentax Club", "/club/128",
					null, null);
			addCafe("PopeMew Fanclub", "/club/191",
					null, null);
			addCafe("popeploy pp island", "/club/201",
					null, null);
			addCafe("RaNIa Feel Good Club@Pantip", "/club/53",
					null, null);
			addCafe("Reality G@me", "/club/199",
					null, null);
			addCafe("Reality Show", "/club/64",
					null, null);
			addCafe("Red Velvet & ReVeLuv in Pantip", "/club/215",
					null, null);
			addCafe("Samsung Galaxy", "/club/152",
					null, null);
			addCafe("Samsung Galaxy Cooper", "/club/160",
					null, null);
			addCafe("Samsung Galaxy Tab", "/club/153",
					null, null);
			addCafe("Samsung POWERbot by Pantip.com", "/club/210",
					null, null);
			addCafe("Samsung SUHD TV By Pantip.com", "/club/208",
					null, null);
			addCafe("Sci-Fi & Fantasy", "/club/1",
					null, null);
			addCafe("Series Club", "/club/17",
					null, null);
			addCafe("SHINee*\u0e25\u0e33\u0e41\u0e2a\u0e07\u0e2a\u0e30\u0e40\u0e14\u0e34\u0e14*", "/club/40",
					null, null);
			addCafe("Sony Club", "/club/132",
					null, null);
			addCafe("Sony Xperia", "/club/161",
					null, null);
			addCafe("Super Junior @ Pantip", "/club/38",
					null, null);
			addCafe("Suzuki Swift", "/club/174",
					null, null);
			addCafe("T-ARA", "/club/47",
					null, null);
			addCafe("Thailand's Got Talent", "/club/20",
					null, null);
			addCafe("The Beatles", "/club/33",
					null, null);
			addCafe("The Bee Gees Club", "/club/57",
					null, null);
			addCafe("The Star 12", "/club/69",
					null, null);
			addCafe("The Star Fan Club", "/club/68",
					null, null);
			addCafe("The Voice Thailand", "/club/72",
					null, null);
			addCafe("Toyota Club @ Ratchada", "/club/164",
					null, null);
			addCafe("Toyota Prius", "/club/169",
					null, null);
			addCafe("TWICE & ONCE in Pantip", "/club/211",
					null, null);
			addCafe("Wellcom A99", "/club/159",
					null, null);
			addCafe("WG-Station with Wonder Girls", "/club/46",
					null, null);
			addCafe("WGM@Pantip", "/club/5",
					null, null);
			addCafe("Whitney Houston Club", "/club/60",
					null, null);
			addCafe("WJSN(Cosmic Girls) & UJUNG @Pantip", "/club/214",
					null, null);
			addCafe("Work and Travel", "/club/94",
					null, null);
			addCafe("WorldWide Love", "/club/86",
					null, null);
			addCafe("YongSeo ThaiLand", "/club/6",
					null, null);
			addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e0a\u0e19\u0e27\u0e19", "/club/178",
					null, null);
			addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e28\u0e34\u0e25\u0e1b\u0e4c", "/club/27",
					null, null);
			addCafe("\u0e01\u0e23\u0e30\u0e42\u0e08\u0e21\u0e2b\u0e23\u0e23\u0e29\u0e32", "/club/194",
					null, null);
			addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e21\u0e37\u0e2d\u0e07\u0e40\u0e2b\u0e19\u0e37\u0e2d", "/club/137",
					null, null);
			addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e21\u0e37\u0e2d\u0e2b\u0e21\u0e38\u0e19 Manual Focus Group", "/club/140",
					null, null);
			addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e2b\u0e19\u0e31\u0e07", "/club/25",
					null, null);
			addCafe("\u0e04\u0e19\u0e40\u0e25\u0e48\u0e19\u0e14\u0e19\u0e15\u0e23\u0e35", "/club/28",
					null, null);
			addCafe("\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27\u0e15\u0e31\u0e27\u0e14\u0e35", "/club/122",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a PR Channel", "/club/190",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23", "/club/100",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e14\u0e35\u0e41\u0e17\u0e04", "/club/185",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e17\u0e23\u0e39\u0e21\u0e39\u0e1f", "/club/184",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e2a\u0e37\u0e1a", "/club/109",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e1e\u0e22\u0e32\u0e1a\u0e32\u0e25", "/club/116",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19", "/club/183",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19", "/club/118",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e22\u0e32\u0e21\u0e2f", "/club/83",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21", "/club/113",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e32\u0e21\u0e01\u0e4a\u0e01", "/club/110",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14", "/club/106",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22", "/club/26",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e34\u0e2a\u0e23\u0e20\u0e32\u0e1e\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e40\u0e07\u0e34\u0e19", "/club/96",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e2d\u0e44\u0e2d\u0e40\u0e2d\u0e2a", "/club/182",
					null, null);
			addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14", "/club/188",
					null, null);
			addCafe("\u0e08\u0e34\u0e1b\u0e32\u0e16\u0e30\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19", "/club/87",
					null, null);
			addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e01\u0e48\u0e32", "/club/131",
					null, null);
			addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e04\u0e19\u0e23\u0e31\u0e01\u0e0a\u0e48\u0e2d\u0e073", "/club/200",
					null, null);
			addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e42\u0e2a\u0e14\u0e04\u0e25\u0e31\u0e1a", "/club/85",
					null, null);
			addCafe("\u0e0a\u0e38\u0e21\u0e0a\u0e19\u0e04\u0e19(\u0e23\u0e34)\u0e42\u0e01\u0e49", "/club/138",
					null, null);
			addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e19\u0e2d\u0e01\u0e01\u0e23\u0e30\u0e41\u0e2a", "/club/30",
					null, null);
			addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e44\u0e17\u0e22", "/club/29",
					null, null);
			addCafe("\u0e19\u0e2d\u0e01\u0e23\u0e2d\u0e1a\u0e02\u0e2d\u0e1a\u0e2a\u0e19\u0e32\u0e21", "/club/146",
					null, null);
			addCafe("\u0e19\u0e2d\u0e01\u0e40\u0e1f\u0e23\u0e21", "/club/135",
					null, null);
			addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2a\u0e41\u0e01\u0e19\u0e14\u0e34\u0e40\u0e19\u0e40\u0e27\u0e35\u0e22", "/club/93",
					null, null);
			addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2d\u0e2d\u0e2a\u0e40\u0e15\u0e23\u0e40\u0e25\u0e35\u0e22", "/club/91",
					null, null);
			addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e40\u0e22\u0e2d\u0e23\u0e21\u0e31\u0e19", "/club/89",
					null, null);
			addCafe("\u0e19\u0e34\u0e22\u0e32\u0e22\u0e01\u0e33\u0e25\u0e31\u0e07\u0e20\u0e32\u0e22\u0e43\u0e19", "/club/108",
					null, null);
			addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35", "/club/3",
					null, null);
			addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e0b\u0e32\u0e01\u0e38\u0e23\u0e30", "/club/16",
					null, null);
			addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e21\u0e31\u0e07\u0e01\u0e23", "/club/15",
					null, null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19love Exact@Pantip", "/club/204",
					null, null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01 7 \u0e2a\u0e35 (CH7 CLUB)", "/club/198",
					null, null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01\u0e25\u0e30\u0e04\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35", "/club/4",
					null, null);
			addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e42\u0e1e\u0e23\u0e07\u0e01\u0e23\u0e30\u0e15\u0e48\u0e32\u0e22", "/club/98",
					null, null);
			addCafe("\u0e1e\u0e23\u0e23\u0e04\u0e21\u0e32\u0e23\u0e2f\u0e04\u0e32\u0e40\u0e1f\u0e48", "/club/121",
					null, null);
			addCafe("\u0e1e\u0e23\u0e30\u0e1e\u0e38\u0e17\u0e18\u0e40\u0e08\u0e49\u0e32 \u0e21\u0e2b\u0e32\u0e28\u0e32\u0e2a\u0e14\u0e32\u0e42\u0e25\u0e01", "/club/209",
					null, null);
			addCafe("\u0e21\u0e31\u0e07\u0e2a\u0e27\u0e34\u0e23\u0e31\u0e15\u0e34", "/club/76",
					null, null);
			addCafe("\u0e21\u0e35\u0e15\u0e15\u0e34\u0e49\u0e07 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d", "/club/179",
					null, null);
			addCafe("\u0e21\u0e37\u0e2d\u0e43\u0e2b\u0e21\u0e48\u0e2b\u0e31\u0e14\u0e16\u0e48\u0e32\u0e22", "/club/139",
					null, null);
			addCafe("\u0e23\u0e27\u0e21\u0e1e\u0e25\u0e19\u0e31\u0e01\u0e41\u0e1b\u0e25", "/club/107",
					null, null);
			addCafe("\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e20\u0e39\u0e01\u0e23\u0e30\u0e14\u0e36\u0e07", "/club/82",
					null, null);
			addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e2a\u0e31\u0e21\u0e1e\u0e31\u0e19\u0e18\u0e4c", "/club/181",
					null, null);
			addCafe("\u0e23\u0e48\u0e21\u0e44\u0e21\u0e49\u0e25\u0e32\u0e22\u0e04\u0e23\u0e32\u0e21", "/club/117",
					null, null);
			addCafe("\u0e25\u0e30\u0e04\u0e23\u0e2d\u0e2d\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b", "/club/22",
					null, null);
			addCafe("\u0e25\u0e38\u0e48\u0e21\u0e41\u0e21\u0e48\u0e19\u0e49\u0e33\u0e02\u0e2d\u0e07", "/club/111",
					null, null);
			addCafe("\u0e2a\u0e19\u0e17\u0e19\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/club/124",
					null, null);
			addCafe("\u0e2a\u0e38\u0e19\u0e17\u0e23\u0e32\u0e20\u0e23\u0e13\u0e4c", "/club/31",
					null, null);
			addCafe("\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e48\u0e32\u0e07\u0e42\u0e25\u0e01", "/club/112",
					null, null);
			addCafe("\u0e2b\u0e21\u0e32\u0e01\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19", "/club/149",
					null, null);
			addCafe("\u0e2b\u0e25\u0e31\u0e07\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e22\u0e32\u0e21", "/club/84",
					null, null);
			addCafe("\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07", "/club/79",
					null, null);
			addCafe("\u0e2b\u0e32\u0e07\u0e1f\u0e34\u0e25\u0e4c\u0e21\u0e04\u0e25\u0e31\u0e1a", "/club/127",
					null, null);
			addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e48\u0e07\u0e40\u0e25\u0e48\u0e19", "/club/144",
					null, null);
			addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e1e\u0e31\u0e01\u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32", "/club/148",
					null, null);
			addCafe("\u0e2d\u0e22\u0e32\u0e01\u0e1b\u0e25\u0e14\u0e1b\u0e25\u0e48\u0e2d\u0e22\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e43\u0e2b\u0e49\u0e42\u0e1c\u0e1a\u0e34\u0e19", "/club/115",
					null, null);
			addCafe("\u0e2e\u0e31\u0e48\u0e19 \u0e2d\u0e34\u0e2a\u0e23\u0e34\u0e22\u0e30", "/club/73",
					null, null);
			addCafe("\u0e40\u0e04\u0e25\u0e47\u0e14\u0e44\u0e21\u0e48\u0e25\u0e31\u0e1a \u0e09\u0e1a\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07", "/club/212",
					null, null);
			addCafe("\u0e40\u0e04\u0e27\u0e35\u0e48\u0e04\u0e25\u0e31\u0e1a", "/club/103",
					null, null);
			addCafe("\u0e40\u0e0a\u0e35\u0e48\u0e22\u0e19\u0e2b\u0e21\u0e32\u0e01", "/club/123",
					null, null);
			addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b 2 \u0e44\u0e1e\u0e40\u0e1a\u0e35\u0e49\u0e22", "/club/78",
					null, null);
			addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b \u0e01\u0e34\u0e19\u0e44\u0e1b", "/club/80",
					null, null);
			addCafe("\u0e40\u0e1b\u0e34\u0e14\u0e17\u0e49\u0e32\u0e22\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/club/189",
					null, null);
			addCafe("\u0e40\u0e1e\u0e0a\u0e23\u0e1e\u0e23\u0e30\u0e2d\u0e38\u0e21\u0e32", "/club/18",
					null, null);
			addCafe("\u0e40\u0e1f\u0e34\u0e19\u0e04\u0e25\u0e31\u0e1a", "/club/104",
					null, null);
			addCafe("\u0e40\u0e23\u0e32\u0e23\u0e31\u0e01\u0e42\u0e1b\u0e2a\u0e01\u0e32\u0e23\u0e4c\u0e14", "/club/81",
					null, null);
			addCafe("\u0e40\u0e23\u0e37\u0e2d\u0e19\u0e01\u0e25\u0e49\u0e27\u0e22\u0e44\u0e21\u0e49", "/club/99",
					null, null);
			addCafe("\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e25\u0e36\u0e01\u0e25\u0e31\u0e1a", "/club/176",
					null, null);
			addCafe("\u0e40\u0e25\u0e48\u0e32\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e20\u0e32\u0e27\u0e19\u0e32", "/club/180",
					null, null);
			addCafe("\u0e40\u0e2a\u0e49\u0e19\u0e2a\u0e32\u0e22\u0e25\u0e32\u0e22\u0e1e\u0e24\u0e01\u0e29\u0e4c", "/club/102",
					null, null);
			addCafe("\u0e40\u0e2d\u0e47\u0e19\u0e44\u0e2d\u0e2d\u0e32\u0e23\u0e4c", "/club/142",
					null, null);
			addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e04\u0e32\u0e40\u0e1f\u0e48", "/club/120",
					null, null);
			addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e01\u0e25\u0e49\u0e2d\u0e07", "/club/141",
					null, null);
			addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d\u0e19\u0e04\u0e23", "/club/177",
					null, null);
			addCafe("\u0e41\u0e1e\u0e19\u0e14\u0e49\u0e32\u0e1a\u0e49\u0e32\u0e1e\u0e25\u0e31\u0e07", "/club/19",
					null, null);
			addCafe("\u0e41\u0e1f\u0e25\u0e15\u0e1b\u0e25\u0e32\u0e17\u0e39", "/club/101",
					null, null);
			addCafe("\u0e41\u0e21\u0e48\u0e1a\u0e49\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e41\u0e14\u0e19", "/club/88",
					null, null);
			addCafe("\u0e44\u0e23\u0e49\u0e23\u0e01\u0e23\u0e32\u0e01\u0e23\u0e31\u0e01", "/club/119",
					null, null);
			
			// One INSERT per club entry, in list order, so _id follows the order of the addCafe
			// calls.
			for(Map<String, String> map : mItemList) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO ");
				sb.append(DATABASE_TABLE_CLUB );
				sb.append(" (title,url,image,description,hitcount) VALUES ");

				sb.append("(");
				
				// Title and url go between double quotes. SQLite accepts a double-quoted token as
				// a string literal when it names no column.
				sb.append("\"");
				sb.append(map.get("title"));
				sb.append("\",");
				
				sb.append("\"");
				sb.append(map.get("url"));
				sb.append("\",");
				
				// When CommonUtils.isNotBlank rejects the value, the keyword null is written, so
				// the column holds SQL NULL rather than the text null. Each branch ends with a
				// comma because hitcount follows.
				if(CommonUtils.isNotBlank(map.get("image"))) {
					sb.append("\"");
					sb.append(map.get("image"));
					sb.append("\",");
				} else {
					sb.append(" null,");
				}
				
				// Same choice as for image. The trailing comma in both branches keeps the VALUES
				// list aligned with the five named columns.
				if(CommonUtils.isNotBlank(map.get("description"))) {
					sb.append("\"");
					sb.append(map.get("description"));
					sb.append("\",");
				} else {
					sb.append( " null,");
				}
				
				// The map value "0" is appended unquoted, so hitcount starts as the integer 0.
				sb.append(map.get("hitcount"));
				sb.append(");");				
				
				// Executed one statement at a time on the db passed in by onCreate.
				db.execSQL(sb.toString());
			}
		}		
		
	} 
	
	/**
	 * Only stores the context. No helper or connection exists until getHelper or an open method
	 * runs.
	 */
	public PantipDbAdaptor(Context ctx) 
	{
		this.mCtx = ctx;
	}
	
	/**
	 * Synchronized lazy creation, so two threads calling it at once still get one helper. close
	 * sets mDbHelper to null, and the next call here creates a new one.
	 */
	public synchronized DatabaseHelper getHelper() {
        if (mDbHelper == null) {
           mDbHelper =  new DatabaseHelper(mCtx);
        }
        return mDbHelper;
	}
	
	/**
	 * Passed to each new DatabaseHelper. It is declared final and never changes after
	 * construction.
	 */
	private final Context mCtx;
	 
	/**
	 * Opens the database for writing, reopening it when it is read-only or closed.
	 */
	public synchronized void openDb() throws Exception {

		// First open in this instance: get a writable connection, which may trigger onCreate or
		// onUpgrade inside the helper.
		if(mDb==null) {
			mDb= getHelper().getWritableDatabase();
		}
		else if(mDb.isReadOnly()) {
			// A read-only connection is closed before asking for a writable one, so mDb never
			// points at a stale handle.
			this.mDb.close();
			this.mDb = getHelper().getWritableDatabase();
		} else
		if(!mDb.isOpen()) {
			// Covers a connection closed elsewhere, for example through the cursor owner's
			// lifecycle or closeDb, by fetching a writable one again.
			this.mDb = getHelper().getWritableDatabase();
		}
	}

	/**
	 * Opens the database for reading; falls back to a writable database when
	 * a read-only one cannot be upgraded.
	 */
	public void openReadOnlyDb() {
		// With no connection yet, it tries the read-only path first.
		if(this.mDb==null) {
			try {
				// SQLiteOpenHelper normally returns a writable connection here too, and gives a
				// read-only one only when writing is not possible.
				this.mDb = getHelper().getReadableDatabase();
			} catch (Exception e) {
				// Only the failure whose message contains the quoted text falls back to a writable
				// open. Any other exception is swallowed, and mDb stays null.
				if(e.getMessage().contains("Can't upgrade read-only database")) {
					this.mDb = getHelper().getWritableDatabase();
				}
			}
		}
		else if(!this.mDb.isReadOnly()) {
			// A writable connection is closed first when it is still open, so this branch never
			// leaves two handles.
			if(this.mDb.isOpen()) {
				this.mDb.close();
			}
			// getReadableDatabase usually hands back a writable connection again, so isReadOnly()
			// may still be false after this branch.
			this.mDb = getHelper().getReadableDatabase();
		}
		else if(!this.mDb.isOpen()) {
			// Reached only when mDb is read-only but closed; it reopens through the helper.
			this.mDb = getHelper().getReadableDatabase();
		}
	}

	public void closeDb() {
		// Checks isOpen before closing, and sets mDb to null only on that path. A connection that
		// is already closed keeps its reference, and the open methods' isOpen checks handle it
		// later.
		if (this.mDb != null && this.mDb.isOpen()) {
			this.mDb.close();
			this.mDb = null;
		}		
	}

	public void close() {
		if(mDb!=null) {
			// mDb is closed but keeps its reference. The next openDb or openReadOnlyDb sees a
			// non-null value and goes through its isOpen check.
			mDb.close();
		}
		if(mDbHelper !=null) {
			// Closing the helper releases its cached connection. Setting the field to null makes
			// getHelper build a new helper on the next open.
			mDbHelper.close();
			mDbHelper = null; 
		}
	}
	
	/**
	 * Counts how often a topic was tagged. The first tag inserts a flag-T-style row with owner
	 * "1"; each later tag raises owner by one on the newest matching row. mDb must be open and
	 * writable, and the map must carry topicId under COL_ARRAY[1].
	 */
	public void createTagAudit(Map<String, String> map) {
		
		// Taken from the caller's map under the topicId key. A null value would match no row in
		// the query below.
		String topicId = map.get(COL_ARRAY[1]);
		
		StringBuilder sb = new StringBuilder();
		
		// flag and topicId are bound as parameters, with flag fixed to T in the argument array
		// below.
		sb.append("    flag=? ");
		sb.append("    and topicId=? ");
		// Ordered by createDate descending, so position 0 is the most recent tag row for this
		// topic.
		Cursor c = mDb.query(DATABASE_TABLE_AUDIT 
				, COL_ARRAY,sb.toString() 
				, new String[] { "T", topicId}
				, null, null, "createDate desc");

		// getCount runs the query, and the result decides between insert and update.
		int rowCount = c.getCount();

		// No tag row yet for this topic, so a new one is created.
		if(rowCount == 0 ) {
			// Writes the starting counter into the caller's map, which the caller sees afterwards.
			// createAudit then stores it in the owner column.
			map.put(COL_ARRAY[3], "1");
			
			CommonUtils.debug("I:createTagAudit:insert: ");
			
			// Closed before createAudit so the query cursor is not held while the insert runs.
			c.close();
			// createAudit deletes and inserts using the map's own flag. The map must carry flag T
			// for this row to be found here on the next call.
			createAudit(map);			
		} else {
			
			// Reads the newest row. If several rows exist for the topic, only this one is counted
			// up.
			c.moveToPosition(0);
			int rowId = c.getInt(c.getColumnIndex(COL_ARRAY[0]));			
			// owner is stored as text and parsed here. A row whose owner is not a number, such as
			// a null or word value, makes Integer.valueOf throw.
			int  tagCount = Integer.valueOf(c.getString(c.getColumnIndex(COL_ARRAY[3])));
			// For example, owner "4" becomes 5 and is written back as "5".
			tagCount ++;  
			
			CommonUtils.debug("I:updateCafeHitCount:" 
				+ map.get("url") 
				+ ":" + tagCount);
			
			// The cursor is closed before the update so its values are no longer needed.
			c.close();
			
			// Only the owner column changes; topicTitle, createDate and url keep their old values.
			ContentValues initialValues = new ContentValues();
			initialValues.put(COL_ARRAY[3], Integer.toString(tagCount));
			// Updates by _id, so exactly the row read above changes. The logged value is the
			// number of rows updated, 1 when the row still exists.
			CommonUtils.debug("I:createTagAudit:insert:update: " + mDb.update(DATABASE_TABLE_AUDIT, initialValues, COL_ARRAY[0]
					+ "=? ", new String[]{Integer.toString(rowId)}));			
		}
	}	
	
	/**
	 * Replaces any entry with the same topicId and flag by one fresh row stamped with the current
	 * date, so each topicId appears at most once per flag. It returns the new row id from
	 * SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long createAudit(Map<String, String> map) {
		
		CommonUtils.debug("I:createAudit: " + map );		
		
		final String id = COL_ARRAY[1];
		final String flag = COL_ARRAY[4];
		
		StringBuilder sb = new StringBuilder();
		// Builds the clause "topicId= ?  and flag= ?", with both values bound from the map.
		sb.append(id).append("= ? ").append(" and ").append(flag).append("= ?");
		
		// Deleting first keeps at most one row per topicId and flag. Rows with the same topicId
		// under another flag are left alone.
		mDb.delete(DATABASE_TABLE_AUDIT, sb.toString(), new String[]{ map.get(id), map.get(flag)});
		
		
		// owner is copied from the map as given. createTagAudit sets it to "1" before calling
		// here.
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_ARRAY[1], map.get(COL_ARRAY[1]));
		initialValues.put(COL_ARRAY[2], map.get(COL_ARRAY[2]));
		initialValues.put(COL_ARRAY[3], map.get(COL_ARRAY[3]));		
		initialValues.put(COL_ARRAY[4], map.get(COL_ARRAY[4]));	
		
		// createDate is not taken from the map but is always the current date. Its text form comes
		// from DateUtils, and initHistory and the createDate sorts compare that text.
		initialValues.put(COL_ARRAY[5]
				, DateUtils.dateToString(DateUtils.getDate()));
		
		initialValues.put(COL_ARRAY[6], map.get(COL_ARRAY[6]));
		
		// A null topicTitle, topicId or url in the map breaks the NOT NULL constraints, and insert
		// then returns -1 instead of throwing.
		return mDb.insert(DATABASE_TABLE_AUDIT, null, initialValues);
	}

	
	/**
	 * Rewrites every column of the row whose _id the map holds and refreshes createDate to now. It
	 * returns true when at least one row changed.
	 */
	public boolean updateAudit(Map<String, String> map) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_ARRAY[1], map.get(COL_ARRAY[1]));
		initialValues.put(COL_ARRAY[2], map.get(COL_ARRAY[2]));
		initialValues.put(COL_ARRAY[3], map.get(COL_ARRAY[3]));		
		initialValues.put(COL_ARRAY[4], map.get(COL_ARRAY[4]));	
		
		// Like createAudit, it stamps the current date, so an updated row moves to the top of
		// createDate-descending lists.
		initialValues.put(COL_ARRAY[5]
				, DateUtils.dateToString(DateUtils.getDate()));
		
		initialValues.put(COL_ARRAY[6], map.get(COL_ARRAY[6]));
		
		// The _id value is appended to the clause text. A missing _id produces "_id=null", which
		// matches no row, so the method returns false.
		return mDb.update(DATABASE_TABLE_AUDIT, initialValues,
				COL_ARRAY[0] + "=" + map.get(COL_ARRAY[0]), null) > 0;		
	}

	/**
	 * Deletes by primary key and returns true only if a row with that id existed.
	 */
	public boolean deleteAudit(long rowId) {
		return mDb.delete(DATABASE_TABLE_AUDIT, COL_ARRAY[0] + "=" + rowId, null) > 0;
	}
	
	public boolean deleteAllAudit(String flag) {
		// Removes every audit row with this flag. String.valueOf turns a null flag into the text
		// null, which matches only rows storing that literal text.
		return mDb.delete(DATABASE_TABLE_AUDIT, COL_ARRAY[4] + "=?", new String[]{String.valueOf(flag)}) > 0;
	}
	
	/**
	 * Returns all flags together, sorted by url text ascending rather than by date.
	 */
	public Cursor fetchAllAudit() {
		return mDb.query(DATABASE_TABLE_AUDIT
				, COL_ARRAY
				, null, null, null, null
				, COL_ARRAY[6]);		
	}

	/**
	 * Rows with flag H, newest first. initHistory prunes these same rows by age.
	 */
	public Cursor fetchAllAuditHistory() {
		return mDb.query(DATABASE_TABLE_AUDIT
				, COL_ARRAY
				, "flag='H'", null, null, null
				, "createDate desc");		
	}
	
	/**
	 * Rows with flag C, newest first, in the same shape as the other per-flag lists.
	 */
	public Cursor fetchAllAuditComment() {
		return mDb.query(DATABASE_TABLE_AUDIT
				, COL_ARRAY
				, "flag='C'", null, null, null
				, "createDate desc");		
	}	
	
	/**
	 * Rows with flag B, newest first.
	 */
	public Cursor fetchAllAuditBookmark() {
		return mDb.query(DATABASE_TABLE_AUDIT
				, COL_ARRAY
				, "flag='B'", null, null, null
				, "createDate desc");
	}	
	
	/**
	 * The CAST sorts the text counters as numbers, so a count of "10" ranks above "9", which plain
	 * text order would reverse. Equal counts fall back to topicId in text order.
	 */
	public Cursor fetchAllAuditTag() {
		return mDb.query(DATABASE_TABLE_AUDIT
				, COL_ARRAY
				, "flag='T'", null, null, null
				, " CAST(owner AS int)  desc, topicId asc ");
	}

	
	/**
	 * Loads one audit row by _id and moves to it. When no row matches, the cursor is empty, and
	 * reading a column from it fails.
	 */
	public Cursor fetchAudit(long rowId) throws SQLException {

		// The distinct flag removes nothing here because _id is in the projection and is unique.
		Cursor mCursor =

		mDb.query(true, DATABASE_TABLE_AUDIT, COL_ARRAY, COL_ARRAY[0] + "=" + rowId, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;		
	}
	
	/**
	 * All cafe rows, most visited first. Rows with equal hitcount come in no guaranteed order.
	 */
	public Cursor fetchCafeAllOrderByHitCount() {
		return mDb.query(DATABASE_TABLE_CAFE
				, CAFE_COL_ARRAY
				, null, null, null, null
				, "hitcount DESC");
	}

	/**
	 * Same ordering for clubs. It shares CAFE_COL_ARRAY because the club table has the same
	 * columns.
	 */
	public Cursor fetchClubAllOrderByHitCount() {
		return mDb.query(DATABASE_TABLE_CLUB
				, CAFE_COL_ARRAY
				, null, null, null, null
				, "hitcount DESC");
	}	
	
	/**
	 * Seed order: _id ascending follows the order of the addCafe calls, including after a reset,
	 * because AUTOINCREMENT gives reloaded rows higher ids in the same order.
	 */
	public Cursor fetchCafeAll() {
		return mDb.query(DATABASE_TABLE_CAFE
				, CAFE_COL_ARRAY
				, null, null, null, null
				, "_id ASC");
	}
	
	/**
	 * Cafe row by _id, already positioned on its first row. When nothing matches, the cursor is
	 * empty and column reads fail.
	 */
	public Cursor fetchCafe(long rowId) throws SQLException {
		Cursor mCursor =
		mDb.query(true, DATABASE_TABLE_CAFE, CAFE_COL_ARRAY
	              , "_id=" + rowId, null,  null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;				
	}
	
	/**
	 * The url is bound as a parameter and must equal the stored path exactly, for example
	 * /forum/food. The cursor is left on its first row for updateCafeHitCount.
	 */
	public Cursor fetchCafeByUrl(String url) throws SQLException {
		CommonUtils.debug("I:fetchCafeByUrl: " + url);
		Cursor mCursor =
		mDb.query(true, DATABASE_TABLE_CAFE, CAFE_COL_ARRAY
	              , "url=?", new String[] {url},  null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		CommonUtils.debug("O:fetchCafeByUrl: " );
		return mCursor;		
	}
	
	/**
	 * Same lookup against the club table. Both debug lines reuse the cafe method's tag.
	 */
	public Cursor fetchClubByUrl(String url) throws SQLException {
		CommonUtils.debug("I:fetchCafeByUrl: " + url);
		Cursor mCursor =
		mDb.query(true, DATABASE_TABLE_CLUB, CAFE_COL_ARRAY
	              , "url=?", new String[] {url},  null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		CommonUtils.debug("O:fetchCafeByUrl: " );
		return mCursor;		
	}	
	
	/**
	 * Raises the hitcount of the cafe whose url is in the map by one. The url must exist in the
	 * cafe table, or reading position 0 of the empty cursor fails. It returns true when at least
	 * one row was updated.
	 */
	public boolean updateCafeHitCount(Map<String, String> map) {
		// Reuses the url lookup, so the count read below comes from a row with exactly this url.
		Cursor c = fetchCafeByUrl(map.get("url"));
		
		c.moveToPosition(0);
		// hitcount is an integer column, so getInt reads it directly. For example, 3 becomes 4 in
		// the next step.
		int  hitCount = c.getInt(c.getColumnIndex(CAFE_COL_ARRAY[5]));
		hitCount ++;  
		
		CommonUtils.debug("I:updateCafeHitCount:" 
			+ map.get("url") 
			+ ":" + hitCount);		
		
		ContentValues initialValues = new ContentValues();
		// Stored as an integer, so the ORDER BY hitcount sorts keep comparing numbers.
		initialValues.put(CAFE_COL_ARRAY[5], hitCount);
		
		// Closed before the update. The value has already been copied into hitCount.
		c.close();
		// Updates every row with this url. With the seeded data each url appears once, so this is
		// the row read above.
		return mDb.update(DATABASE_TABLE_CAFE, initialValues	
				, "url=? ", new String[]{map.get("url")}) > 0;
	}

	
	/**
	 * Club counterpart of updateCafeHitCount, with the same precondition that the url exists and
	 * the same read, add one, write-back steps on the club table.
	 */
	public boolean updateClubHitCount(Map<String, String> map) {
		Cursor c = fetchClubByUrl(map.get("url"));
		
		c.moveToPosition(0);
		int  hitCount = c.getInt(c.getColumnIndex(CAFE_COL_ARRAY[5]));
		hitCount ++;  
		
		CommonUtils.debug("I:updateClubHitCount:" 
			+ map.get("url") 
			+ ":" + hitCount);		
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(CAFE_COL_ARRAY[5], hitCount);
		
		c.close();
		return mDb.update(DATABASE_TABLE_CLUB, initialValues	
				, "url=? ", new String[]{map.get("url")}) > 0;
	}		
	
	/**
	 * Raises the tag counter, stored in owner, of one audit row chosen by _id, in the same way as
	 * the update branch of createTagAudit. The row must exist, or reading position 0 fails.
	 */
	public void updateAuditTagHitCount(int id) {

		StringBuilder sb = new StringBuilder();
		
		// The int id is appended directly to the clause, so no parameter array is passed to the
		// query.
		sb.append("    _id = " ).append(id);
		
		// The createDate ordering has no effect here because _id matches at most one row.
		Cursor c = mDb.query(DATABASE_TABLE_AUDIT 
				, COL_ARRAY,sb.toString()				
				, null, null, null, "createDate desc");
		
		c.moveToPosition(0);
		int rowId = c.getInt(c.getColumnIndex(COL_ARRAY[0]));			
		// owner must hold digits. For example, "7" is parsed, raised to 8, and written back as
		// "8".
		int  tagCount = Integer.valueOf(c.getString(c.getColumnIndex(COL_ARRAY[3])));
		tagCount ++;  
		
		CommonUtils.debug("I:updateCafeHitCount:" + tagCount);
		
		c.close();
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_ARRAY[3], Integer.toString(tagCount));
		// Updates by the _id read from the row, which equals the id passed in. The log line prints
		// the number of rows updated.
		CommonUtils.debug("I:createTagAudit:insert:update: " + mDb.update(DATABASE_TABLE_AUDIT, initialValues, COL_ARRAY[0]
				+ "=? ", new String[]{Integer.toString(rowId)}));			
		
	}

	
	
	
	// Removes history entries older than seven days
	public void initHistory()	throws SQLException {
		CommonUtils.debug("I:initHistory:");
		// createDate is compared as text with SQLite's date('now','-7 day'), a YYYY-MM-DD string
		// computed in UTC. The cutoff works only if DateUtils.dateToString writes dates that sort
		// the same way as that form. Only flag H rows are removed.
		final String sqlDelete = "delete from audit where flag='H' and createDate < date('now', '-7 day')";
		mDb.execSQL(sqlDelete);		
	}	
	
	/**
	 * Outer copy of the helper's addCafe, writing into the outer mItemList used by the two reset
	 * methods. It also sets hitcount to the text "0".
	 */
	private void addCafe(String title, String url, String image, String description) {
		Map<String, String> m;
		
		m = new HashMap<String, String>();				
		m.put("title", title);
		m.put("url", url);
		m.put("image", image);
		m.put("description", description);
		m.put("hitcount", "0");
					
		mItemList.add(m);			
	}
	
	/**
	 * Puts every cafe hit counter back to zero by emptying the cafe table and reinserting a fixed
	 * list. New rows get higher _id values in list order. It needs an open writable mDb and
	 * returns true unless a statement throws.
	 */
	public boolean updateResetCafeHitCount() {
		CommonUtils.debug("I:updateResetCafeHitCount: ");
		// Starts a fresh scratch list, so a second reset does not insert each entry twice.
		mItemList = new ArrayList<Map<String,String>>() ;
		
		// This list is a separate copy of the one in initailCafeTableV2. An entry added to only
		// one of them shows up only after a first install or only after a reset.
		addCafe("\u0e01\u0e49\u0e19\u0e04\u0e23\u0e31\u0e27", "/forum/food", "icon_room_food",
				"\u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e01\u0e32\u0e23\u0e01\u0e34\u0e19 \u0e2a\u0e39\u0e15\u0e23\u0e25\u0e31\u0e1a\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e23\u0e48\u0e2d\u0e22");
		
		addCafe("\u0e01\u0e23\u0e35\u0e19\u0e42\u0e0b\u0e19", "/forum/greenzone", "icon_room_greenzone",
				"\u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e2d\u0e19\u0e38\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e1e\u0e25\u0e31\u0e07\u0e07\u0e32\u0e19 Green Living \u0e01\u0e32\u0e23\u0e2d\u0e2d\u0e01\u0e41\u0e1a\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2a\u0e34\u0e48\u0e07\u0e41\u0e27\u0e14\u0e25\u0e49\u0e2d\u0e21 \u0e1c\u0e25\u0e34\u0e15\u0e20\u0e31\u0e13\u0e11\u0e4c\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e42\u0e25\u0e01 \u0e40\u0e01\u0e29\u0e15\u0e23\u0e2d\u0e34\u0e19\u0e17\u0e23\u0e35\u0e22\u0e4c");
		
		addCafe("\u0e01\u0e23\u0e38\u0e07\u0e42\u0e0b\u0e25", "/forum/korea", "icon_room_korea",
				"\u0e40\u0e04-\u0e1b\u0e47\u0e2d\u0e1a \u0e0b\u0e35\u0e23\u0e35\u0e2a\u0e4c\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e2d\u0e32\u0e2b\u0e32\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35 \u0e20\u0e32\u0e29\u0e32\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35");
		
		addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07", "/forum/camera", "icon_room_camera", 
				"\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b \u0e01\u0e25\u0e49\u0e2d\u0e07 DSLR \u0e01\u0e25\u0e49\u0e2d\u0e07\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d \u0e40\u0e17\u0e04\u0e19\u0e34\u0e04\u0e01\u0e32\u0e23\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b");
		
		addCafe("\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19", "/forum/cartoon", "icon_room_cartoon",
				"\u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e0d\u0e35\u0e48\u0e1b\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e44\u0e17\u0e22 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e1d\u0e23\u0e31\u0e48\u0e07");
		
		addCafe("\u0e41\u0e01\u0e47\u0e14\u0e40\u0e08\u0e47\u0e15", "/forum/gadget", "icon_room_gadget",
				"Gadget, Action Camera, Drone, Game Console, Smartwatch, Smartband");
		
		addCafe("\u0e41\u0e01\u0e25\u0e40\u0e25\u0e2d\u0e23\u0e35\u0e48", "/forum/gallery", "icon_room_gallery",
				"\u0e20\u0e32\u0e22\u0e16\u0e48\u0e32\u0e22\u0e1a\u0e38\u0e04\u0e04\u0e25\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e17\u0e34\u0e27\u0e17\u0e31\u0e28\u0e19\u0e4c\u0e20\u0e32\u0e1e\u0e16\u0e48\u0e32\u0e22\u0e21\u0e32\u0e42\u0e04\u0e23");
		
		
		addCafe("\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19", "/forum/klaibann", "icon_room_klaibann",
				"\u0e40\u0e23\u0e35\u0e22\u0e19\u0e15\u0e48\u0e2d\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e33\u0e07\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e27\u0e35\u0e0b\u0e48\u0e32");
		
		addCafe("\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23", "/forum/jatujak", "icon_room_jatujak",
				"\u0e2a\u0e31\u0e15\u0e27\u0e4c\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07 \u0e2a\u0e38\u0e19\u0e31\u0e02 \u0e41\u0e21\u0e27 \u0e15\u0e49\u0e19\u0e44\u0e21\u0e49 \u0e08\u0e31\u0e14\u0e2a\u0e27\u0e19 \u0e02\u0e2d\u0e07\u0e2a\u0e30\u0e2a\u0e21 \u0e07\u0e32\u0e19\u0e1d\u0e35\u0e21\u0e37\u0e2d \u0e40\u0e01\u0e29\u0e15\u0e23\u0e01\u0e23\u0e23\u0e21");
		
		addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e01\u0e23\u0e38\u0e07", "/forum/chalermkrung", "icon_room_chalermkrung",
				"\u0e19\u0e31\u0e01\u0e23\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e01\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e40\u0e1e\u0e25\u0e07 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e14\u0e19\u0e15\u0e23\u0e35 \u0e04\u0e2d\u0e19\u0e40\u0e2a\u0e34\u0e23\u0e4c\u0e15 \u0e21\u0e34\u0e27\u0e2a\u0e34\u0e04\u0e27\u0e34\u0e14\u0e35\u0e42\u0e2d");
		
		addCafe("\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22", "/forum/chalermthai", "icon_room_chalermthai",
				"\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e20\u0e32\u0e1e\u0e22\u0e19\u0e15\u0e23\u0e4c \u0e04\u0e48\u0e32\u0e22\u0e2b\u0e19\u0e31\u0e07 \u0e40\u0e17\u0e28\u0e01\u0e32\u0e25\u0e2b\u0e19\u0e31\u0e07 \u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e31\u0e49\u0e19");

		addCafe("\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/forum/family", "icon_room_family",
				"\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27 \u0e15\u0e31\u0e49\u0e07\u0e04\u0e23\u0e23\u0e20\u0e4c \u0e15\u0e31\u0e49\u0e07\u0e0a\u0e37\u0e48\u0e2d\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e40\u0e25\u0e35\u0e49\u0e22\u0e07\u0e25\u0e39\u0e01 \u0e01\u0e32\u0e23\u0e2a\u0e2d\u0e19\u0e25\u0e39\u0e01");
		
		addCafe("\u0e0a\u0e32\u0e22\u0e04\u0e32", "/forum/home", "icon_room_home",
				"\u0e1a\u0e49\u0e32\u0e19 \u0e04\u0e2d\u0e19\u0e42\u0e14\u0e21\u0e34\u0e40\u0e19\u0e35\u0e22\u0e21 \u0e15\u0e01\u0e41\u0e15\u0e48\u0e07\u0e1a\u0e49\u0e32\u0e19 \u0e40\u0e1f\u0e2d\u0e23\u0e4c\u0e19\u0e34\u0e40\u0e08\u0e2d\u0e23\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e43\u0e0a\u0e49\u0e44\u0e1f\u0e1f\u0e49\u0e32 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e04\u0e23\u0e31\u0e27");

		addCafe("\u0e0b\u0e34\u0e25\u0e34\u0e04\u0e2d\u0e19\u0e27\u0e31\u0e25\u0e40\u0e25\u0e22\u0e4c", "/forum/siliconvalley", "icon_room_silicon",
				"\u0e2e\u0e32\u0e23\u0e4c\u0e14\u0e41\u0e27\u0e23\u0e4c \u0e0b\u0e2d\u0e1f\u0e15\u0e4c\u0e41\u0e27\u0e23\u0e4c \u0e40\u0e02\u0e35\u0e22\u0e19\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21 \u0e2d\u0e34\u0e19\u0e40\u0e17\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15 \u0e40\u0e01\u0e21 \u0e44\u0e2d\u0e17\u0e35");

		addCafe("\u0e42\u0e15\u0e4a\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e41\u0e1b\u0e49\u0e07", "/forum/beauty" , "icon_room_beauty",
				"\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e33\u0e2d\u0e32\u0e07 \u0e40\u0e2a\u0e23\u0e34\u0e21\u0e2a\u0e27\u0e22 \u0e41\u0e1f\u0e0a\u0e31\u0e48\u0e19 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1b\u0e23\u0e30\u0e14\u0e31\u0e1a \u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19");
		
		addCafe("\u0e16\u0e19\u0e19\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19", "/forum/writer", "icon_room_writer",
				"\u0e41\u0e15\u0e48\u0e07\u0e19\u0e34\u0e22\u0e32\u0e22 \u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e2a\u0e31\u0e49\u0e19 \u0e01\u0e25\u0e2d\u0e19 \u0e19\u0e34\u0e17\u0e32\u0e19");

		addCafe("\u0e1a\u0e25\u0e39\u0e41\u0e1e\u0e25\u0e19\u0e40\u0e19\u0e47\u0e15", "/forum/blueplanet", "icon_room_blueplanet",
				"\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e17\u0e22 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28 \u0e17\u0e30\u0e40\u0e25 \u0e20\u0e39\u0e40\u0e02\u0e32 \u0e40\u0e01\u0e32\u0e30 \u0e19\u0e49\u0e33\u0e15\u0e01 \u0e14\u0e33\u0e19\u0e49\u0e33 \u0e2a\u0e32\u0e22\u0e01\u0e32\u0e23\u0e1a\u0e34\u0e19");
		
		addCafe("\u0e1a\u0e32\u0e07\u0e02\u0e38\u0e19\u0e1e\u0e23\u0e2b\u0e21", "/forum/tvshow", "icon_room_tvshow",
				"\u0e25\u0e30\u0e04\u0e23 \u0e19\u0e31\u0e01\u0e41\u0e2a\u0e14\u0e07 \u0e0b\u0e35\u0e23\u0e35\u0e48\u0e2a\u0e4c \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c \u0e2a\u0e16\u0e32\u0e19\u0e35\u0e42\u0e17\u0e23\u0e17\u0e31\u0e28\u0e19\u0e4c");
		
		addCafe("\u0e1a\u0e32\u0e07\u0e23\u0e31\u0e01", "/forum/bangrak", "icon_room_bangrak",
				"\u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e41\u0e15\u0e48\u0e07\u0e07\u0e32\u0e19 \u0e1e\u0e23\u0e35\u0e40\u0e27\u0e14\u0e14\u0e34\u0e49\u0e07 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e04\u0e39\u0e48");
		
		addCafe("\u0e1e\u0e23\u0e2b\u0e21\u0e0a\u0e32\u0e15\u0e34", "/forum/horoscope", "icon_room_horoscope",
				"\u0e14\u0e39\u0e14\u0e27\u0e07 \u0e2e\u0e27\u0e07\u0e08\u0e38\u0e49\u0e22 \u0e44\u0e1e\u0e48\u0e22\u0e34\u0e1b\u0e0b\u0e35 \u0e17\u0e33\u0e19\u0e32\u0e22\u0e1d\u0e31\u0e19 \u0e1e\u0e23\u0e30\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07");
		
		addCafe("\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b", "/forum/pantip", "icon_room_pantip",
				"\u0e02\u0e49\u0e2d\u0e40\u0e2a\u0e19\u0e2d\u0e41\u0e19\u0e30\u0e16\u0e36\u0e07\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e27\u0e34\u0e18\u0e35\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b \u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b");
		
		addCafe("\u0e20\u0e39\u0e21\u0e34\u0e20\u0e32\u0e04", "/forum/region", "icon_room_thailand",
				"\u0e20\u0e32\u0e04\u0e40\u0e2b\u0e19\u0e37\u0e2d \u0e20\u0e32\u0e04\u0e2d\u0e35\u0e2a\u0e32\u0e19 \u0e20\u0e32\u0e04\u0e01\u0e25\u0e32\u0e07 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e2d\u0e2d\u0e01 \u0e20\u0e32\u0e04\u0e15\u0e30\u0e27\u0e31\u0e19\u0e15\u0e01 \u0e20\u0e32\u0e04\u0e43\u0e15\u0e49");
		
		addCafe("\u0e21\u0e32\u0e1a\u0e38\u0e0d\u0e04\u0e23\u0e2d\u0e07", "/forum/mbk", "icon_room_mbk",
				"\u0e42\u0e17\u0e23\u0e28\u0e31\u0e1e\u0e17\u0e4c\u0e21\u0e37\u0e2d\u0e16\u0e37\u0e2d Smartphone Tablet iOS Android WindowsPhone");
		
		addCafe("\u0e23\u0e27\u0e21\u0e21\u0e34\u0e15\u0e23", "/forum", "icon_room_all",
				"\u0e23\u0e27\u0e21\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e08\u0e32\u0e01\u0e17\u0e38\u0e01\u0e01\u0e25\u0e38\u0e48\u0e21");
		
		addCafe("\u0e23\u0e31\u0e0a\u0e14\u0e32", "/forum/ratchada", "icon_room_ratchada",
				"\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e21\u0e2d\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e44\u0e0b\u0e04\u0e4c \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e40\u0e2a\u0e35\u0e22\u0e07\u0e23\u0e16\u0e22\u0e19\u0e15\u0e4c \u0e41\u0e15\u0e48\u0e07\u0e23\u0e16 \u0e01\u0e32\u0e23\u0e08\u0e23\u0e32\u0e08\u0e23");
		
		addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19", "/forum/rajdumnern", "icon_room_rajdumnern",
				"\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07 \u0e23\u0e31\u0e10\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e2a\u0e20\u0e32\u0e1c\u0e39\u0e49\u0e41\u0e17\u0e19 \u0e23\u0e31\u0e10\u0e1a\u0e32\u0e25 \u0e1d\u0e48\u0e32\u0e22\u0e04\u0e49\u0e32\u0e19 \u0e1e\u0e23\u0e23\u0e04\u0e01\u0e32\u0e23\u0e40\u0e21\u0e37\u0e2d\u0e07");

		
		addCafe("\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14", "/forum/isolate", "icon_room_isolate",
				"\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e2d\u0e37\u0e48\u0e19\u0e46 \u0e17\u0e35\u0e48\u0e44\u0e21\u0e48\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14\u0e2b\u0e49\u0e2d\u0e07\u0e44\u0e2b\u0e19\u0e40\u0e25\u0e22");
		
		addCafe("\u0e28\u0e32\u0e25\u0e32\u0e1b\u0e23\u0e30\u0e0a\u0e32\u0e04\u0e21", "/forum/social", "icon_room_social",
				"\u0e01\u0e0e\u0e2b\u0e21\u0e32\u0e22 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e2a\u0e31\u0e07\u0e04\u0e21 \u0e1b\u0e31\u0e0d\u0e2b\u0e32\u0e0a\u0e35\u0e27\u0e34\u0e15 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e04\u0e38\u0e49\u0e21\u0e04\u0e23\u0e2d\u0e07\u0e1c\u0e39\u0e49\u0e1a\u0e23\u0e34\u0e42\u0e20\u0e04");

		addCafe("\u0e28\u0e32\u0e2a\u0e19\u0e32", "/forum/religious", "icon_room_religious",
				"\u0e28\u0e32\u0e2a\u0e19\u0e32\u0e1e\u0e38\u0e17\u0e18 \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e04\u0e23\u0e34\u0e2a\u0e15\u0e4c \u0e28\u0e32\u0e2a\u0e19\u0e32\u0e2d\u0e34\u0e2a\u0e25\u0e32\u0e21 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d");
		
		addCafe("\u0e28\u0e38\u0e20\u0e0a\u0e25\u0e32\u0e28\u0e31\u0e22", "/forum/supachalasai", "icon_room_supachalasai",
				"\u0e01\u0e35\u0e2c\u0e32 \u0e1f\u0e38\u0e15\u0e1a\u0e2d\u0e25 \u0e1a\u0e32\u0e2a\u0e40\u0e01\u0e15\u0e1a\u0e2d\u0e25 \u0e21\u0e27\u0e22\u0e2a\u0e32\u0e01\u0e25 \u0e01\u0e2d\u0e25\u0e4c\u0e1f \u0e08\u0e31\u0e01\u0e23\u0e22\u0e32\u0e19 \u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32");
		
		addCafe("\u0e2a\u0e22\u0e32\u0e21\u0e2a\u0e41\u0e04\u0e27\u0e23\u0e4c", "/forum/siam", "icon_room_siam",
				"\u0e0a\u0e35\u0e27\u0e34\u0e15\u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e42\u0e23\u0e07\u0e40\u0e23\u0e35\u0e22\u0e19 \u0e21\u0e2b\u0e32\u0e27\u0e34\u0e17\u0e22\u0e32\u0e25\u0e31\u0e22 \u0e04\u0e27\u0e32\u0e21\u0e23\u0e31\u0e01 \u0e27\u0e31\u0e22\u0e23\u0e38\u0e48\u0e19 \u0e01\u0e32\u0e23\u0e4c\u0e15\u0e39\u0e19\u0e40\u0e01\u0e21");
		
		addCafe("\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21\u0e1e\u0e34\u0e19\u0e35", "/forum/lumpini", "icon_room_lumpini",
				"\u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e01\u0e32\u0e22 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e08\u0e34\u0e15 \u0e42\u0e23\u0e04\u0e21\u0e30\u0e40\u0e23\u0e47\u0e07 \u0e42\u0e23\u0e04\u0e44\u0e21\u0e40\u0e01\u0e23\u0e19 \u0e42\u0e23\u0e04\u0e20\u0e39\u0e21\u0e34\u0e41\u0e1e\u0e49 \u0e1b\u0e27\u0e14\u0e1b\u0e23\u0e30\u0e08\u0e33\u0e40\u0e14\u0e37\u0e2d\u0e19");
		
		addCafe("\u0e2a\u0e34\u0e19\u0e18\u0e23", "/forum/sinthorn", "icon_room_sinthorn",
				"\u0e2b\u0e38\u0e49\u0e19 \u0e40\u0e28\u0e23\u0e29\u0e10\u0e01\u0e34\u0e08 \u0e01\u0e32\u0e23\u0e25\u0e07\u0e17\u0e38\u0e19 LTF/RMF \u0e18\u0e19\u0e32\u0e04\u0e32\u0e23 \u0e40\u0e07\u0e34\u0e19\u0e15\u0e23\u0e32\u0e15\u0e48\u0e32\u0e07\u0e1b\u0e23\u0e30\u0e40\u0e17\u0e28");

		addCafe("\u0e2a\u0e35\u0e25\u0e21", "/forum/silom", "icon_room_silom",
				"\u0e01\u0e32\u0e23\u0e1a\u0e23\u0e34\u0e2b\u0e32\u0e23\u0e08\u0e31\u0e14\u0e01\u0e32\u0e23 \u0e01\u0e32\u0e23\u0e15\u0e25\u0e32\u0e14\u0e17\u0e23\u0e31\u0e1e\u0e22\u0e32\u0e01\u0e23\u0e1a\u0e38\u0e04\u0e04\u0e25 \u0e07\u0e32\u0e19\u0e02\u0e32\u0e22 SME \u0e20\u0e32\u0e29\u0e35\u0e19\u0e34\u0e15\u0e34\u0e1a\u0e38\u0e04\u0e04\u0e25");
		
		addCafe("\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d", "/forum/wahkor", "icon_room_wahkor",
				"\u0e27\u0e34\u0e17\u0e22\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e27\u0e34\u0e28\u0e27\u0e01\u0e23\u0e23\u0e21 \u0e40\u0e17\u0e04\u0e42\u0e19\u0e42\u0e25\u0e22\u0e35 \u0e1f\u0e34\u0e2a\u0e34\u0e01\u0e2a\u0e4c \u0e14\u0e32\u0e23\u0e32\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c \u0e2d\u0e27\u0e01\u0e32\u0e28");
						
		addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14", "/forum/library", "icon_room_library",
				"\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d \u0e19\u0e34\u0e22\u0e32\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22 \u0e20\u0e32\u0e29\u0e32\u0e08\u0e35\u0e19 \u0e20\u0e32\u0e29\u0e32\u0e2d\u0e31\u0e07\u0e01\u0e24\u0e29 \u0e1b\u0e23\u0e31\u0e0a\u0e0d\u0e32 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c");
		
		addCafe("\u0e2b\u0e2d\u0e28\u0e34\u0e25\u0e1b\u0e4c", "/forum/art", "icon_room_art",
				"\u0e28\u0e34\u0e25\u0e1b\u0e30 \u0e20\u0e32\u0e1e\u0e27\u0e32\u0e14 \u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e28\u0e32\u0e2a\u0e15\u0e23\u0e4c\u0e28\u0e34\u0e25\u0e1b\u0e4c \u0e2a\u0e37\u0e48\u0e2d\u0e1b\u0e23\u0e30\u0e2a\u0e21 Graphic Design");

		addCafe("\u0e14\u0e34\u0e42\u0e2d\u0e25\u0e14\u0e4c\u0e2a\u0e22\u0e32\u0e21", "/forum/theoldsiam", "icon_room_theoldsiam",
				"\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e2a\u0e38\u0e02\u0e20\u0e32\u0e1e\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e0a\u0e35\u0e27\u0e34\u0e15\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e29\u0e35\u0e22\u0e13 \u0e2a\u0e34\u0e17\u0e18\u0e34\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38 \u0e17\u0e48\u0e2d\u0e07\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e1c\u0e39\u0e49\u0e2a\u0e39\u0e07\u0e2d\u0e32\u0e22\u0e38");
		
		
		String title; String url; String image; String description; String hitcount;
		// Every cafe row goes before the reload, including hit counts and any row not in the list
		// above.
		mDb.execSQL("DELETE FROM " + DATABASE_TABLE_CAFE + " ");
		
		// Same single-quoted INSERT as the seeding loop, but on mDb instead of the helper's db.
		for(Map<String, String> map : mItemList) {
			title = map.get("title");
			url = map.get("url");
			image = map.get("image");
			description = map.get("description");
			hitcount = map.get("hitcount");

			// hitcount goes in unquoted as the integer 0, which is the reset itself.
			mDb.execSQL("INSERT INTO " 
					+ DATABASE_TABLE_CAFE + " (title,url,image,description,hitcount) VALUES" + 
					"('"+title + "','" +url+"','" +image+
					"','" +description+"'," +hitcount +
			");");
		}
		// Reports true whenever the loop finishes; a failing statement throws before this line.
		return true;		
	}
	
	
	/**
	 * Club counterpart: empties the club table and reloads the club list with hitcount 0 and SQL
	 * NULL image and description. It needs an open writable mDb.
	 */
	public boolean updateResetClubHitCount() {
		CommonUtils.debug("I:updateResetClubHitCount: ");
		// A fresh list keeps cafe entries from an earlier updateResetCafeHitCount out of the club
		// insert.
		mItemList = new ArrayList<Map<String,String>>() ;
		// A separate copy of the list in initailClubTable. Both must be edited to keep a first
		// install and a reset in step.
		addCafe("!!-Bae Yong Joon-!! @ \u0e1c\u0e39\u0e49\u0e0a\u0e32\u0e22\u0e43\u0e19\u0e15\u0e33\u0e19\u0e32\u0e19", "/club/12",
				null, null);
		addCafe("(K-OTIC) T-KATIC Club @ pantip", "/club/70",
				null, null);
		addCafe("35up club", "/club/114",
				null, null);
		addCafe("<<@ SS501~~ I NeED yOuR LuV !!>>", "/club/45",
				null, null);
		addCafe("@Japan", "/club/90",
				null, null);
		addCafe("AF 12", "/club/67",
				null, null);
		addCafe("AF Fan Club", "/club/66",
				null, null);
		addCafe("After School Playground", "/club/52",
				null, null);
		addCafe("AimNam", "/club/207",
				null, null);
		addCafe("Andrew Gregson", "/club/23",
				null, null);
		addCafe("Apple iPhone", "/club/150",
				null, null);
		addCafe("around UK", "/club/92",
				null, null);
		addCafe("Asian Games 2014 by Samsung", "/club/203",
				null, null);
		addCafe("B-Kickz", "/club/147",
				null, null);
		addCafe("BIGBANG & YG Family Club", "/club/44",
				null, null);
		addCafe("BlackBerry", "/club/151",
				null, null);
		addCafe("BP Angler Club", "/club/77",
				null, null);
		addCafe("Britney Spears", "/club/61",
				null, null);
		addCafe("Brown Eyed Girls", "/club/49",
				null, null);
		addCafe("BTS & ARMY in Pantip", "/club/213",
				null, null);
		addCafe("Buffet Talk", "/club/74",
				null, null);
		addCafe("Canon Club", "/club/129",
				null, null);
		addCafe("CDMA Club", "/club/187",
				null, null);
		addCafe("Celine Dion", "/club/58",
				null, null);
		addCafe("Centara", "/club/202",
				null, null);
		addCafe("CFA & CISA Forum", "/club/97",
				null, null);
		addCafe("Cha Seung Won ; My Best Love", "/club/14",
				null, null);
		addCafe("Chevrolet Cruze", "/club/170",
				null, null);
		addCafe("Christina Aguilera", "/club/59",
				null, null);
		addCafe("Classical Music", "/club/186",
				null, null);
		addCafe("CNBlue-Home", "/club/51",
				null, null);
		addCafe("Coffee Master", "/club/75",
				null, null);
		addCafe("CondoClub", "/club/145",
				null, null);
		addCafe("CRV Club @ Ratchada", "/club/163",
				null, null);
		addCafe("DOLL CLUB", "/club/105",
				null, null);
		addCafe("EXO HOME @ PANTIP", "/club/197",
				null, null);
		addCafe("F4 Forever (Taiwan)", "/club/35",
				null, null);
		addCafe("FFK Toys Fanclub @ Pantip", "/club/71",
				null, null);
		addCafe("Finding True Love Club", "/club/143",
				null, null);
		addCafe("Ford Fiesta", "/club/167",
				null, null);
		addCafe("FujiFilm Club", "/club/133",
				null, null);
		addCafe("Girls' Generation (SNSD)", "/club/39",
				null, null);
		addCafe("Golden Oldies", "/club/32",
				null, null);
		addCafe("Gong Yoo * LoveYooHome * Thailand", "/club/13",
				null, null);
		addCafe("GOT7Café@pantip", "/club/196",
				null, null);
		addCafe("Graduate Lounge", "/club/95",
				null, null);
		addCafe("Harry Potter", "/club/2",
				null, null);
		addCafe("Honda Brio", "/club/171",
				null, null);
		addCafe("Honda CBR", "/club/168",
				null, null);
		addCafe("Honda Jazz Hybrid", "/club/175",
				null, null);
		addCafe("HTC Desire", "/club/157",
				null, null);
		addCafe("Hwangbo Hyejung Thailand", "/club/43",
				null, null);
		addCafe("Hyun Bin", "/club/8",
				null, null);
		addCafe("J-MUSIC", "/club/55",
				null, null);
		addCafe("JangKeunSuk's Land", "/club/11",
				null, null);
		addCafe("Jason Mraz", "/club/62",
				null, null);
		addCafe("Jay Chou", "/club/54",
				null, null);
		addCafe("JayPark@Pantip.com", "/club/48",
				null, null);
		addCafe("JERRY YAN THAILAND", "/club/36",
				null, null);
		addCafe("K-Expert", "/club/193",
				null, null);
		addCafe("Kamen Rider Club", "/club/206",
				null, null);
		addCafe("KangJiHwanThailand", "/club/9",
				null, null);
		addCafe("KARA@Pantip", "/club/50",
				null, null);
		addCafe("Kim Hyun JoonG My Cute Boy", "/club/37",
				null, null);
		addCafe("KPN Fan Club", "/club/65",
				null, null);
		addCafe("Lee Joon Ki Sawasdee Club", "/club/10",
				null, null);
		addCafe("Leejongsukthaifans", "/club/192",
				null, null);
		addCafe("LG Optimus One", "/club/156",
				null, null);
		addCafe("Lomo & Toy Camera Club", "/club/136",
				null, null);
		addCafe("Madam2pm&BBC@pantip.com", "/club/41",
				null, null);
		addCafe("Madonna", "/club/34",
				null, null);
		addCafe("Mariah Carey Fanclub", "/club/56",
				null, null);
		addCafe("Mazda 2", "/club/165",
				null, null);
		addCafe("MB Family Pantip", "/club/205",
				null, null);
		addCafe("Michael Jackson", "/club/63",
				null, null);
		addCafe("Minolta User Group of Thailand", "/club/125",
				null, null);
		addCafe("MinShin Couple Thailand", "/club/195",
				null, null);
		addCafe("MinSun - The Sweetest Couple", "/club/7",
				null, null);
		addCafe("Mitsubishi Mirage", "/club/173",
				null, null);
		addCafe("Mockingjay Thailand", "/club/21",
				null, null);
		addCafe("Motorola DEFY", "/club/158",
				null, null);
		addCafe("Nikon", "/club/126",
				null, null);
		addCafe("Nissan Almera", "/club/172",
				null, null);
		addCafe("Nissan March", "/club/166",
				null, null);
		addCafe("Nokia C3", "/club/155",
				null, null);
		addCafe("Nokia N8", "/club/154",
				null, null);
		addCafe("NY CLUB", "/club/24",
				null, null);
		addCafe("OLYMPUS CLUB", "/club/130",
				null, null);
		addCafe("Opening My Beautiful Idol", "/club/42",
				null, null);
		addCafe("Oppo Find", "/club/162",
				null, null);
		addCafe("Panasonic Club", "/club/134",
				null, null);
		addCafe("Pentax Club", "/club/128",
				null, null);
		addCafe("PopeMew Fanclub", "/club/191",
				null, null);
		addCafe("popeploy pp island", "/club/201",
				null, null);
		addCafe("RaNIa Feel Good Club@Pantip", "/club/53",
				null, null);
		addCafe("Reality G@me", "/club/199",
				null, null);
		addCafe("Reality Show", "/club/64",
				null, null);
		addCafe("Red Velvet & ReVeLuv in Pantip", "/club/215",
				null, null);
		addCafe("Samsung Galaxy", "/club/152",
				null, null);
		addCafe("Samsung Galaxy Cooper", "/club/160",
				null, null);
		addCafe("Samsung Galaxy Tab", "/club/153",
				null, null);
		addCafe("Samsung POWERbot by Pantip.com", "/club/210",
				null, null);
		addCafe("Samsung SUHD TV By Pantip.com", "/club/208",
				null, null);
		addCafe("Sci-Fi & Fantasy", "/club/1",
				null, null);
		addCafe("Series Club", "/club/17",
				null, null);
		addCafe("SHINee*\u0e25\u0e33\u0e41\u0e2a\u0e07\u0e2a\u0e30\u0e40\u0e14\u0e34\u0e14*", "/club/40",
				null, null);
		addCafe("Sony Club", "/club/132",
				null, null);
		addCafe("Sony Xperia", "/club/161",
				null, null);
		addCafe("Super Junior @ Pantip", "/club/38",
				null, null);
		addCafe("Suzuki Swift", "/club/174",
				null, null);
		addCafe("T-ARA", "/club/47",
				null, null);
		addCafe("Thailand's Got Talent", "/club/20",
				null, null);
		addCafe("The Beatles", "/club/33",
				null, null);
		addCafe("The Bee Gees Club", "/club/57",
				null, null);
		addCafe("The Star 12", "/club/69",
				null, null);
		addCafe("The Star Fan Club", "/club/68",
				null, null);
		addCafe("The Voice Thailand", "/club/72",
				null, null);
		addCafe("Toyota Club @ Ratchada", "/club/164",
				null, null);
		addCafe("Toyota Prius", "/club/169",
				null, null);
		addCafe("TWICE & ONCE in Pantip", "/club/211",
				null, null);
		addCafe("Wellcom A99", "/club/159",
				null, null);
		addCafe("WG-Station with Wonder Girls", "/club/46",
				null, null);
		addCafe("WGM@Pantip", "/club/5",
				null, null);
		addCafe("Whitney Houston Club", "/club/60",
				null, null);
		addCafe("WJSN(Cosmic Girls) & UJUNG @Pantip", "/club/214",
				null, null);
		addCafe("Work and Travel", "/club/94",
				null, null);
		addCafe("WorldWide Love", "/club/86",
				null, null);
		addCafe("YongSeo ThaiLand", "/club/6",
				null, null);
		addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e0a\u0e19\u0e27\u0e19", "/club/178",
				null, null);
		addCafe("\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19\u0e28\u0e34\u0e25\u0e1b\u0e4c", "/club/27",
				null, null);
		addCafe("\u0e01\u0e23\u0e30\u0e42\u0e08\u0e21\u0e2b\u0e23\u0e23\u0e29\u0e32", "/club/194",
				null, null);
		addCafe("\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e21\u0e37\u0e2d\u0e07\u0e40\u0e2b\u0e19\u0e37\u0e2d", "/club/137",
				null, null);
		addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e21\u0e37\u0e2d\u0e2b\u0e21\u0e38\u0e19 Manual Focus Group", "/club/140",
				null, null);
		addCafe("\u0e04\u0e19\u0e23\u0e31\u0e01\u0e2b\u0e19\u0e31\u0e07", "/club/25",
				null, null);
		addCafe("\u0e04\u0e19\u0e40\u0e25\u0e48\u0e19\u0e14\u0e19\u0e15\u0e23\u0e35", "/club/28",
				null, null);
		addCafe("\u0e04\u0e23\u0e2d\u0e1a\u0e04\u0e23\u0e31\u0e27\u0e15\u0e31\u0e27\u0e14\u0e35", "/club/122",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a PR Channel", "/club/190",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e08\u0e15\u0e38\u0e08\u0e31\u0e01\u0e23", "/club/100",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e14\u0e35\u0e41\u0e17\u0e04", "/club/185",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e17\u0e23\u0e39\u0e21\u0e39\u0e1f", "/club/184",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e2a\u0e37\u0e1a", "/club/109",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e1e\u0e22\u0e32\u0e1a\u0e32\u0e25", "/club/116",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19", "/club/183",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e25\u0e14\u0e04\u0e27\u0e32\u0e21\u0e2d\u0e49\u0e27\u0e19", "/club/118",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e22\u0e32\u0e21\u0e2f", "/club/83",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e27\u0e19\u0e25\u0e38\u0e21", "/club/113",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2a\u0e32\u0e21\u0e01\u0e4a\u0e01", "/club/110",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14", "/club/106",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e09\u0e25\u0e34\u0e21\u0e44\u0e17\u0e22", "/club/26",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e34\u0e2a\u0e23\u0e20\u0e32\u0e1e\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e40\u0e07\u0e34\u0e19", "/club/96",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e40\u0e2d\u0e44\u0e2d\u0e40\u0e2d\u0e2a", "/club/182",
				null, null);
		addCafe("\u0e04\u0e25\u0e31\u0e1a\u0e44\u0e23\u0e49\u0e2a\u0e31\u0e07\u0e01\u0e31\u0e14", "/club/188",
				null, null);
		addCafe("\u0e08\u0e34\u0e1b\u0e32\u0e16\u0e30\u0e44\u0e01\u0e25\u0e1a\u0e49\u0e32\u0e19", "/club/87",
				null, null);
		addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e40\u0e01\u0e48\u0e32", "/club/131",
				null, null);
		addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e04\u0e19\u0e23\u0e31\u0e01\u0e0a\u0e48\u0e2d\u0e073", "/club/200",
				null, null);
		addCafe("\u0e0a\u0e21\u0e23\u0e21\u0e42\u0e2a\u0e14\u0e04\u0e25\u0e31\u0e1a", "/club/85",
				null, null);
		addCafe("\u0e0a\u0e38\u0e21\u0e0a\u0e19\u0e04\u0e19(\u0e23\u0e34)\u0e42\u0e01\u0e49", "/club/138",
				null, null);
		addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e19\u0e2d\u0e01\u0e01\u0e23\u0e30\u0e41\u0e2a", "/club/30",
				null, null);
		addCafe("\u0e14\u0e19\u0e15\u0e23\u0e35\u0e44\u0e17\u0e22", "/club/29",
				null, null);
		addCafe("\u0e19\u0e2d\u0e01\u0e23\u0e2d\u0e1a\u0e02\u0e2d\u0e1a\u0e2a\u0e19\u0e32\u0e21", "/club/146",
				null, null);
		addCafe("\u0e19\u0e2d\u0e01\u0e40\u0e1f\u0e23\u0e21", "/club/135",
				null, null);
		addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2a\u0e41\u0e01\u0e19\u0e14\u0e34\u0e40\u0e19\u0e40\u0e27\u0e35\u0e22", "/club/93",
				null, null);
		addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e2d\u0e2d\u0e2a\u0e40\u0e15\u0e23\u0e40\u0e25\u0e35\u0e22", "/club/91",
				null, null);
		addCafe("\u0e19\u0e31\u0e01\u0e40\u0e23\u0e35\u0e22\u0e19\u0e44\u0e17\u0e22\u0e43\u0e19\u0e40\u0e22\u0e2d\u0e23\u0e21\u0e31\u0e19", "/club/89",
				null, null);
		addCafe("\u0e19\u0e34\u0e22\u0e32\u0e22\u0e01\u0e33\u0e25\u0e31\u0e07\u0e20\u0e32\u0e22\u0e43\u0e19", "/club/108",
				null, null);
		addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35", "/club/3",
				null, null);
		addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e0b\u0e32\u0e01\u0e38\u0e23\u0e30", "/club/16",
				null, null);
		addCafe("\u0e1a\u0e31\u0e19\u0e40\u0e17\u0e34\u0e07\u0e41\u0e14\u0e19\u0e21\u0e31\u0e07\u0e01\u0e23", "/club/15",
				null, null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19love Exact@Pantip", "/club/204",
				null, null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01 7 \u0e2a\u0e35 (CH7 CLUB)", "/club/198",
				null, null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e04\u0e19\u0e23\u0e31\u0e01\u0e25\u0e30\u0e04\u0e23\u0e40\u0e01\u0e32\u0e2b\u0e25\u0e35", "/club/4",
				null, null);
		addCafe("\u0e1a\u0e49\u0e32\u0e19\u0e42\u0e1e\u0e23\u0e07\u0e01\u0e23\u0e30\u0e15\u0e48\u0e32\u0e22", "/club/98",
				null, null);
		addCafe("\u0e1e\u0e23\u0e23\u0e04\u0e21\u0e32\u0e23\u0e2f\u0e04\u0e32\u0e40\u0e1f\u0e48", "/club/121",
				null, null);
		addCafe("\u0e1e\u0e23\u0e30\u0e1e\u0e38\u0e17\u0e18\u0e40\u0e08\u0e49\u0e32 \u0e21\u0e2b\u0e32\u0e28\u0e32\u0e2a\u0e14\u0e32\u0e42\u0e25\u0e01", "/club/209",
				null, null);
		addCafe("\u0e21\u0e31\u0e07\u0e2a\u0e27\u0e34\u0e23\u0e31\u0e15\u0e34", "/club/76",
				null, null);
		addCafe("\u0e21\u0e35\u0e15\u0e15\u0e34\u0e49\u0e07 \u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e27\u0e31\u0e14 \u0e17\u0e33\u0e1a\u0e38\u0e0d", "/club/179",
				null, null);
		addCafe("\u0e21\u0e37\u0e2d\u0e43\u0e2b\u0e21\u0e48\u0e2b\u0e31\u0e14\u0e16\u0e48\u0e32\u0e22", "/club/139",
				null, null);
		addCafe("\u0e23\u0e27\u0e21\u0e1e\u0e25\u0e19\u0e31\u0e01\u0e41\u0e1b\u0e25", "/club/107",
				null, null);
		addCafe("\u0e23\u0e31\u0e01\u0e29\u0e4c\u0e20\u0e39\u0e01\u0e23\u0e30\u0e14\u0e36\u0e07", "/club/82",
				null, null);
		addCafe("\u0e23\u0e32\u0e0a\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e2a\u0e31\u0e21\u0e1e\u0e31\u0e19\u0e18\u0e4c", "/club/181",
				null, null);
		addCafe("\u0e23\u0e48\u0e21\u0e44\u0e21\u0e49\u0e25\u0e32\u0e22\u0e04\u0e23\u0e32\u0e21", "/club/117",
				null, null);
		addCafe("\u0e25\u0e30\u0e04\u0e23\u0e2d\u0e2d\u0e19\u0e1e\u0e31\u0e19\u0e17\u0e34\u0e1b", "/club/22",
				null, null);
		addCafe("\u0e25\u0e38\u0e48\u0e21\u0e41\u0e21\u0e48\u0e19\u0e49\u0e33\u0e02\u0e2d\u0e07", "/club/111",
				null, null);
		addCafe("\u0e2a\u0e19\u0e17\u0e19\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/club/124",
				null, null);
		addCafe("\u0e2a\u0e38\u0e19\u0e17\u0e23\u0e32\u0e20\u0e23\u0e13\u0e4c", "/club/31",
				null, null);
		addCafe("\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e48\u0e32\u0e07\u0e42\u0e25\u0e01", "/club/112",
				null, null);
		addCafe("\u0e2b\u0e21\u0e32\u0e01\u0e01\u0e23\u0e30\u0e14\u0e32\u0e19", "/club/149",
				null, null);
		addCafe("\u0e2b\u0e25\u0e31\u0e07\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e22\u0e32\u0e21", "/club/84",
				null, null);
		addCafe("\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07", "/club/79",
				null, null);
		addCafe("\u0e2b\u0e32\u0e07\u0e1f\u0e34\u0e25\u0e4c\u0e21\u0e04\u0e25\u0e31\u0e1a", "/club/127",
				null, null);
		addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e19\u0e31\u0e48\u0e07\u0e40\u0e25\u0e48\u0e19", "/club/144",
				null, null);
		addCafe("\u0e2b\u0e49\u0e2d\u0e07\u0e1e\u0e31\u0e01\u0e19\u0e31\u0e01\u0e01\u0e35\u0e2c\u0e32", "/club/148",
				null, null);
		addCafe("\u0e2d\u0e22\u0e32\u0e01\u0e1b\u0e25\u0e14\u0e1b\u0e25\u0e48\u0e2d\u0e22\u0e2b\u0e31\u0e27\u0e43\u0e08\u0e43\u0e2b\u0e49\u0e42\u0e1c\u0e1a\u0e34\u0e19", "/club/115",
				null, null);
		addCafe("\u0e2e\u0e31\u0e48\u0e19 \u0e2d\u0e34\u0e2a\u0e23\u0e34\u0e22\u0e30", "/club/73",
				null, null);
		addCafe("\u0e40\u0e04\u0e25\u0e47\u0e14\u0e44\u0e21\u0e48\u0e25\u0e31\u0e1a \u0e09\u0e1a\u0e31\u0e1a\u0e19\u0e31\u0e01\u0e40\u0e14\u0e34\u0e19\u0e17\u0e32\u0e07", "/club/212",
				null, null);
		addCafe("\u0e40\u0e04\u0e27\u0e35\u0e48\u0e04\u0e25\u0e31\u0e1a", "/club/103",
				null, null);
		addCafe("\u0e40\u0e0a\u0e35\u0e48\u0e22\u0e19\u0e2b\u0e21\u0e32\u0e01", "/club/123",
				null, null);
		addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b 2 \u0e44\u0e1e\u0e40\u0e1a\u0e35\u0e49\u0e22", "/club/78",
				null, null);
		addCafe("\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27\u0e44\u0e1b \u0e01\u0e34\u0e19\u0e44\u0e1b", "/club/80",
				null, null);
		addCafe("\u0e40\u0e1b\u0e34\u0e14\u0e17\u0e49\u0e32\u0e22\u0e0a\u0e32\u0e19\u0e40\u0e23\u0e37\u0e2d\u0e19", "/club/189",
				null, null);
		addCafe("\u0e40\u0e1e\u0e0a\u0e23\u0e1e\u0e23\u0e30\u0e2d\u0e38\u0e21\u0e32", "/club/18",
				null, null);
		addCafe("\u0e40\u0e1f\u0e34\u0e19\u0e04\u0e25\u0e31\u0e1a", "/club/104",
				null, null);
		addCafe("\u0e40\u0e23\u0e32\u0e23\u0e31\u0e01\u0e42\u0e1b\u0e2a\u0e01\u0e32\u0e23\u0e4c\u0e14", "/club/81",
				null, null);
		addCafe("\u0e40\u0e23\u0e37\u0e2d\u0e19\u0e01\u0e25\u0e49\u0e27\u0e22\u0e44\u0e21\u0e49", "/club/99",
				null, null);
		addCafe("\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e25\u0e36\u0e01\u0e25\u0e31\u0e1a", "/club/176",
				null, null);
		addCafe("\u0e40\u0e25\u0e48\u0e32\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e20\u0e32\u0e27\u0e19\u0e32", "/club/180",
				null, null);
		addCafe("\u0e40\u0e2a\u0e49\u0e19\u0e2a\u0e32\u0e22\u0e25\u0e32\u0e22\u0e1e\u0e24\u0e01\u0e29\u0e4c", "/club/102",
				null, null);
		addCafe("\u0e40\u0e2d\u0e47\u0e19\u0e44\u0e2d\u0e2d\u0e32\u0e23\u0e4c", "/club/142",
				null, null);
		addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e04\u0e32\u0e40\u0e1f\u0e48", "/club/120",
				null, null);
		addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e1b\u0e23\u0e30\u0e2a\u0e32\u0e01\u0e25\u0e49\u0e2d\u0e07", "/club/141",
				null, null);
		addCafe("\u0e40\u0e2e\u0e2e\u0e32\u0e2b\u0e27\u0e49\u0e32\u0e01\u0e2d\u0e19\u0e04\u0e23", "/club/177",
				null, null);
		addCafe("\u0e41\u0e1e\u0e19\u0e14\u0e49\u0e32\u0e1a\u0e49\u0e32\u0e1e\u0e25\u0e31\u0e07", "/club/19",
				null, null);
		addCafe("\u0e41\u0e1f\u0e25\u0e15\u0e1b\u0e25\u0e32\u0e17\u0e39", "/club/101",
				null, null);
		addCafe("\u0e41\u0e21\u0e48\u0e1a\u0e49\u0e32\u0e19\u0e15\u0e48\u0e32\u0e07\u0e41\u0e14\u0e19", "/club/88",
				null, null);
		addCafe("\u0e44\u0e23\u0e49\u0e23\u0e01\u0e23\u0e32\u0e01\u0e23\u0e31\u0e01", "/club/119",
				null, null);
		
		// All club rows are removed before the reinsert, so no url appears twice afterwards.
		mDb.execSQL("DELETE FROM " + DATABASE_TABLE_CLUB + " ");
		// Builds each INSERT the same way as initailClubTable: title and url in double quotes,
		// NULL for blank fields, hitcount unquoted.
		for(Map<String, String> map : mItemList) {
			
			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO ");
			sb.append(DATABASE_TABLE_CLUB );
			sb.append(" (title,url,image,description,hitcount) VALUES ");

			sb.append("(");
			
			sb.append("\"");
			sb.append(map.get("title"));
			sb.append("\",");
			
			sb.append("\"");
			sb.append(map.get("url"));
			sb.append("\",");
			
			// With every entry passing null, both branches below write SQL NULL, matching the
			// seeded club rows.
			if(CommonUtils.isNotBlank(map.get("image"))) {
				sb.append("\"");
				sb.append(map.get("image"));
				sb.append("\",");
			} else {
				sb.append(" null,");
			}
			
			if(CommonUtils.isNotBlank(map.get("description"))) {
				sb.append("\"");
				sb.append(map.get("description"));
				sb.append("\",");
			} else {
				sb.append( " null,");
			}
			
			sb.append(map.get("hitcount"));
			sb.append(");");				
			
			// Runs through mDb, which must be writable. A read-only connection from openReadOnlyDb
			// makes this throw.
			mDb.execSQL(sb.toString());			
			
		}
		// Returns true once every club row has been reinserted.
		return true;		
	}	
	
	

	/**
	 * Returns the topicIds with this flag whose text sorts at or after the first two characters of
	 * fromTopicId. Blank input returns an empty set without touching the database.
	 */
	public Set<String> listHistoryTopicId(String fromTopicId, String flag) {
		
		// Also guards substring below against null. A non-blank value shorter than two characters
		// still reaches it.
		if(CommonUtils.isBlank(fromTopicId)) {
			return new HashSet<String>();
		}
		
		// Only topicId is fetched, so column index 0 below is topicId.
		String[] columns = new String[]{ COL_ARRAY[1]};
		
		// Only the first two characters of fromTopicId take part in the filter, and topicId >= prefix
		// compares text, not numbers. With fromTopicId "30123" the prefix is "30", so "30001"
		// matches, and so do "4" and "9999", because both sort after "30" as text. fromTopicId must
		// hold at least two characters or substring throws.
		String prefix = fromTopicId.substring(0, 2);
		
		// Both the flag and the two-character prefix are bound as parameters, and no ordering is
		// requested.
		Cursor c = mDb.query(DATABASE_TABLE_AUDIT, columns
				, "flag=? and topicId >=? ", new String[]{flag, prefix}, null, null, null);
		
		int count = c.getCount();
		
		CommonUtils.debug("listHistoryTopicId:" + count);
		
		Set<String> topicIds = new HashSet<String>();
		// Walks the rows by position. The Set keeps one copy of a topicId that appears in several
		// rows.
		for(int i=0; i < count; i++) {
			c.moveToPosition(i);
			topicIds.add(c.getString(0));
		}
		c.close();
		
		return topicIds;
	}
	/**
	 * Returns the title and url of a cafe whose url contains urlPart. When several rows match,
	 * each overwrites the same two keys, so the map holds the last row visited. Blank input gives
	 * an empty map, while a search with no match gives null, so callers must handle both.
	 */
	public Map<String, String> listCafeByPrefix(String urlPart) {
		
		// Checked before the query, so a null or blank urlPart never reaches the LIKE pattern.
		if(CommonUtils.isBlank(urlPart)) {
			return new HashMap<String, String>();
		}
		
		// Projection title, url, so cursor column 0 is title and column 1 is url.
		String[] columns = new String[]{ CAFE_COL_ARRAY[1], CAFE_COL_ARRAY[2]};
		
		// The pattern is wrapped in % on both sides, so the text may sit anywhere in the url, not
		// only at its start. A % or _ inside urlPart acts as a wildcard, and LIKE ignores case
		// for ASCII letters.
		Cursor c = mDb.query(DATABASE_TABLE_CAFE, columns
				, " url like ?", new String[]{"%" + urlPart + "%"}, null, null, null);
		
		int count = c.getCount();
		
		CommonUtils.debug("listCafeByPrefix:" + count);
		
		// No match returns null rather than an empty map, after closing the cursor.
		if(count == 0) {
			c.close();
			return null;
		}
		
		// One map for all rows, unlike listCafeTopHit, which builds one map per row.
		Map<String, String> map = new HashMap<String, String> ();
		
		for(int i=0; i < count; i++) {
			c.moveToPosition(i);

			// Reuses the keys title and url on every pass. With two matching rows, the second
			// row's values replace the first.
			map.put("title", c.getString(0));			
			map.put("url", c.getString(1));
			
		}
		c.close();
		
		return map;
	}	
	
	/**
	 * Returns up to eight cafes with the highest hitcount as maps of title, url and image. Rows
	 * tied on hitcount come in no guaranteed order. It needs an open mDb.
	 */
	public List<Map<String, String>> listCafeTopHit() {
		
		StringBuilder sb = new StringBuilder();
		// _id is selected but not copied into the result maps.
		sb.append("SELECT title, url, image, _id FROM cafe ");
		// LIMIT 8 caps the list. A table with fewer rows returns all of them.
		sb.append("ORDER BY HITCOUNT DESC LIMIT 8;");
				
		// Raw SQL with no arguments, since the table name and limit are fixed text.
		Cursor c = mDb.rawQuery(sb.toString(),  null);
		
		int count = c.getCount();
		
		CommonUtils.debug("listCafeByPrefix:" + count);
		
		// An empty table returns an empty list instead of null, unlike listCafeByPrefix.
		if(count == 0) {
			return new ArrayList<Map<String,String>>();
		}
		
		List<Map<String, String>> aList = new ArrayList<Map<String, String>>();
		Map<String, String> map ;
		
		// One new map per row, so each list entry keeps its own values in hitcount order.
		for(int i=0; i < count; i++) {
			c.moveToPosition(i);
			map = new HashMap<String, String>();
			
			map.put("title", c.getString(0));			
			map.put("url", c.getString(1));
			// image comes from column 2. For cafe rows it holds the name passed to addCafe, such
			// as icon_room_food.
			map.put("image", c.getString(2));
			
			aList.add(map);			
			
		}
		c.close();
		
		return aList;
	}	
	
}
