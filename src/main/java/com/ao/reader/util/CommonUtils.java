/*
 * Static helpers used across the app. They cover logging to logcat and to a dated text file, typed
 * access to one private SharedPreferences store that writes each setting's default on first read,
 * null-safe blank and equality checks, slicing of topic, comment and video ids out of URLs, HTTP
 * fetching and body reading, and fixed HTML fragments for the emoticon pickers. Most setting
 * getters go through getPreference and setPreference, so a missing key is stored with its default
 * the first time and later reads return the stored value. Many helpers report failures through
 * error(), which writes to logcat and, one line per call, through logToFile. debug and log discard
 * their input. The only field is a Random created on first use.
 */
package com.ao.reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Random;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import com.ao.reader.R;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CommonUtils {

	/**
	 * Builds the path from the current date in SYSTEM_LOG_FORMAT under ImageUtils.EXT_PATH. Every
	 * write made while that formatted date is the same appends to one file, and a new formatted
	 * date starts a new file. If the date cannot be formatted, the fixed name log_error.txt in the
	 * same folder is used, so callers always get a path and this method never throws.
	 */
	public static String getErrogLogFilename() {
		String filename;
		try {
			String date = DateUtils.dateToString(DateUtils.getCurrentDate(), DateUtils.SYSTEM_LOCALE, DateUtils.SYSTEM_LOG_FORMAT);
			filename = ImageUtils.EXT_PATH + "/Download/PantipCafe/log_" + date + ".txt";
		} catch(Exception e) {
			Log.e("pantipcafe", e.getMessage(), e);
			// The fallback keeps the same folder, so logging keeps going to a single file while
			// the date formatter is failing.
			filename = ImageUtils.EXT_PATH + "/Download/PantipCafe/log_error.txt";
		}
		return filename;
	}

	// Appends a timestamped line to the log file; failures are only logged.
	public static void logToFile(String text) {
		// Both writers are declared outside the try so the finally block can close whichever of
		// them was opened, even when a later step throws.
		BufferedWriter writer = null;
		FileWriter fileWriter = null;
		try {
			// The path is computed again on every call, so a change of formatted date between
			// calls switches files without any stored state.
			File file = new File(getErrogLogFilename());
			if(!file.exists()) {
				// createNewFile does not create parent folders. If the PantipCafe folder is
				// missing, it throws IOException. The Exception handler below sends that to logcat
				// only, and the line is not written.
				file.createNewFile();
			}
			// The line timestamp uses ISO8601_FORMAT, which is separate from the format that
			// chooses the file name, so the two can be changed independently.
			String date = DateUtils.dateToString(new Date(), DateUtils.SYSTEM_LOCALE, DateUtils.ISO8601_FORMAT);
			// The true flag opens the file in append mode, so earlier lines are kept and each call
			// adds one line at the end.
			fileWriter = new FileWriter(file, true);
			writer = new BufferedWriter(fileWriter);
			writer.append(date);
			writer.append(", ");
			// Writer.append writes the four characters null for a null CharSequence, so
			// error(null) and info(null) still produce a line, for example "<timestamp>, null".
			writer.append(text);
			writer.newLine();
		} catch(OutOfMemoryError e) {
			Log.e("pantipcafe", e.getMessage(), e);
		} catch(Exception e) {
			Log.e("pantipcafe", "Msg: " + e.getMessage(), e);
		} finally {
			try {
				if(writer != null) {
					// Closing the BufferedWriter flushes the buffered line and closes the
					// FileWriter beneath it. The second close then has nothing left to release.
					writer.close();
				}
				if(fileWriter != null) {
					fileWriter.close();
				}
			} catch(Exception e) {
				Log.e("pantipcafe", e.getMessage(), e);
			}
		}
	}

	/**
	 * Forwards to log, whose body is empty, so nothing is written. The argument is still built by
	 * the caller before the call, and that includes any string concatenation and any method calls
	 * inside it.
	 */
	public static void debug(Object o) {
		log(o);
	}

	/**
	 * Writes the message first, then one file line per stack frame, each through its own logToFile
	 * call. The file is therefore opened and closed once per frame, and every frame line carries
	 * its own timestamp. Only the frames of e itself are written; getCause is never read, so
	 * nested causes do not reach the file.
	 */
	public static void error(Throwable e) {
		try {
			// A null e makes e.getMessage throw NullPointerException here. The catch below logs
			// that to logcat, so this method never throws to its caller.
			Log.e("pantipcafe", e.getMessage(), e);
			logToFile(e.getMessage());
			for(StackTraceElement element : e.getStackTrace()) {
				// Each frame line is two tabs followed by class:method:line, for example
				// "\t\tFoo:bar:42". getLineNumber is negative when a frame carries no line
				// information, and that number is written as is.
				logToFile("\t\t" + element.getClassName() + ":" + element.getMethodName() + ":" + element.getLineNumber());
			}
		} catch(Exception e1) {
			Log.e("pantipcafe", e1.getMessage(), e1);
		}
	}

	/**
	 * Logs at error level, then appends the text to the log file. Both branches pass the same
	 * value on, so a null text becomes a file line reading null.
	 */
	public static void error(String text) {
		Log.e("pantipcafe", text, null);
		if(text!=null) {
			logToFile(text);
		} else {
			logToFile(null);
		}
	}

	/**
	 * Same as error(String) but at info level in logcat. The file line does not record the level,
	 * so error and info lines look alike in the file.
	 */
	public static void info(String text) {
		Log.i("pantipcafe", text, null);
		if(text!=null) {
			logToFile(text);
		} else {
			logToFile(null);
		}
	}
	

	
	/**
	 * Every setting lives in one private store named PantipCafe, and a missing key gives null.
	 * getString throws ClassCastException when the key holds a value of another type, so keys
	 * written with the Integer overload, such as imagesize, must not be read through this method.
	 */
	public static String getPreference(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	/**
	 * commit writes synchronously and blocks the calling thread until the store is saved, and its
	 * boolean result is not checked. Passing null for value removes the key, so the next
	 * getPreference returns null and a default-writing getter stores its default again.
	 */
	public static void setPreference(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putString(key, value);
		prefsPrivateEditor.commit();
	}
	
	/**
	 * A null Integer is unboxed by putInt and throws NullPointerException before anything is
	 * written. The value is stored as an int, so it must be read back with getInt, as
	 * getImageSizePreference does.
	 */
	public static void setPreference(Context context, String key, Integer value) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putInt(key, value);
		prefsPrivateEditor.commit();
	}

	/**
	 * The key is a Thai label used as is. On the first read the key is missing, so N is stored and
	 * false is returned. After that, only the exact, case-sensitive value Y gives true, and any
	 * other stored text such as y gives false.
	 */
	public static Boolean getSwipeSetting(Context context) {
		boolean swipe = false;
		String swipeStr = CommonUtils.getPreference(context, "ใช้งาน Swipe (ปาดซ้าย-ขวา)");
		if (swipeStr == null) {
			CommonUtils.setPreference(context, "ใช้งาน Swipe (ปาดซ้าย-ขวา)",
					"N");
		} else {
			if (swipeStr.equals("Y")) {
				swipe = true;
			}
		}
		return swipe;
	}

	/**
	 * KITKAT_WATCH is API level 20. A missing key takes the default N below level 20 and Y from
	 * level 20 on, and that default is stored. A stored Y on a device below 20 is rewritten to N
	 * and false is returned, so the result is never true there. Any stored value other than Y
	 * gives false.
	 */
	public static Boolean getImageResizeServicePreference(Context context) {
		boolean v = false;
		String pref = CommonUtils.getPreference(context, "image_resize_service_1");
		if (pref == null) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
				pref = "N";
			} else {
				pref = "Y";
			}
			CommonUtils.setPreference(context, "image_resize_service_1", pref);
		}
		if (pref.equals("Y")) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
				CommonUtils.setPreference(context, "image_resize_service_1", "N");
			} else {
				v = true;
			}
		}
		return v;
	}

	/**
	 * The stored text is returned as is, so callers may see any string, not only Y or N. A missing
	 * key stores Y and returns it.
	 */
	public static String getImagePreference(Context context) {
		String pref = CommonUtils.getPreference(context, "image");
		if (pref == null) {
			pref = "Y";
			CommonUtils.setPreference(context, "image", pref);
		}
		return pref;
	}

	/**
	 * Same default-on-first-read pattern with Y as the default. The raw string is returned, so
	 * callers compare it themselves.
	 */
	public static String getPantipNotifyPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "SETTING_PANTIP_NOTIFY");
		if (pref == null) {
			pref = "Y";
			CommonUtils.setPreference(context, "SETTING_PANTIP_NOTIFY", pref);
		}
		return pref;
	}

	/**
	 * Defaults to N, which is written on the first read so later reads return the stored value.
	 */
	public static String getCafeSortPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "cafe_sort");
		if (pref == null) {
			pref = "N";
			CommonUtils.setPreference(context, "cafe_sort", pref);
		}
		return pref;
	}
	
	/**
	 * Returns a boolean rather than the raw string. A missing key stores N and gives false, and
	 * afterwards only an exact Y gives true.
	 */
	public static boolean getShareAlwaysOption(Context context) {
		String pref = CommonUtils.getPreference(context, "SETTING_SHARE_ALWAYS_OPTION");
		if (pref == null) {
			CommonUtils.setPreference(context, "SETTING_SHARE_ALWAYS_OPTION", "N");
			return false;
		} else {
			if(pref.equals("Y")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Defaults to Y, stored on the first read.
	 */
	public static String getCafeGiftPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "cafe_gift");
		if (pref == null) {
			pref = "Y";
			CommonUtils.setPreference(context, "cafe_gift", pref);
		}
		return pref;
	}
	/**
	 * Defaults to N. Later reads return whatever text was stored, unchanged.
	 */
	public static String getShowTopicIdPreference(Context context) {
		String id = CommonUtils.getPreference(context, "show_topic_id");
		if (id == null) {
			id = "N";
			CommonUtils.setPreference(context, "show_topic_id", id);
		}
		return id;
	}

	/**
	 * Defaults to Y, stored on the first read.
	 */
	public static String getTopicVoteConfirmPreference(Context context){
		String id = CommonUtils.getPreference(context, "topic_vote_confirm");
		if (id == null) {
			id = "Y";
			CommonUtils.setPreference(context, "topic_vote_confirm", id);
		}
		return id;
	}
	
	/**
	 * Defaults to Y, stored on the first read.
	 */
	public static String getShowTopicHeaderDescPreference(Context context) {
		String id = CommonUtils.getPreference(context, "show_topic_header_desc");
		if (id == null) {
			id = "Y";
			CommonUtils.setPreference(context, "show_topic_header_desc", id);
		}
		return id;
	}
	
	/**
	 * Defaults to N, stored on the first read.
	 */
	public static String getShowTagPreference(Context context) {
		String id = CommonUtils.getPreference(context, "show_tag");
		if (id == null) {
			id = "N";
			CommonUtils.setPreference(context, "show_tag", id);
		}
		return id;
	}	

	/**
	 * Migrates the older Y and N values. They are compared ignoring case and replaced in storage
	 * with pantip and gray. For example, a stored y is rewritten to pantip and pantip is returned.
	 * Any other stored code, such as gray, is returned without a write, and a missing key stores
	 * pantip.
	 */
	public static String getThemePreference(Context context) {
		String code = CommonUtils.getPreference(context, "theme");
		if (code == null) {
			code = "pantip";
			CommonUtils.setPreference(context, "theme", code);
		} else {
			if(CommonUtils.equalsIgnoreCase(code, "Y")) {
				code = "pantip";
				CommonUtils.setPreference(context, "theme", code);
			} else if(CommonUtils.equalsIgnoreCase(code, "N")) {
				code = "gray";
				CommonUtils.setPreference(context, "theme", code);
			}
		}
		return code;
	}
	
	/**
	 * Defaults to N, stored on the first read.
	 */
	public static String getDisplayModePreference(Context context) {
		String code = CommonUtils.getPreference(context, "display_mode");
		if (code == null) {
			code = "N";
			CommonUtils.setPreference(context, "display_mode", code);
		}
		return code;
	}

	/**
	 * Defaults to N, stored on the first read.
	 */
	public static String getSubGroupPreference(Context context) {
		String code = CommonUtils.getPreference(context, "subgroup");
		if (code == null) {
			code = "N";
			CommonUtils.setPreference(context, "subgroup", code);
		}
		return code;
	}
	
	
	/**
	 * Kept as a string. A missing key stores 15, and getFontSize parses whatever text is here.
	 */
	public static String getFontSizePreference(Context context) {
		String fontsize = CommonUtils.getPreference(context, "fontsize");
		if (fontsize == null) {
			fontsize = "15";
			CommonUtils.setPreference(context, "fontsize", fontsize);
		}
		return fontsize;
	}

	/**
	 * This key is read with getInt, unlike the string settings. getInt returns the given 0 when
	 * the key is absent, so a missing key and a stored 0 both reach the 0 branch, which stores 90
	 * and returns 90. Any other stored int, including a negative one, is returned unchanged. A
	 * string stored under imagesize makes getInt throw ClassCastException.
	 */
	public static Integer getImageSizePreference(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", Context.MODE_PRIVATE);
		Integer value = prefs.getInt("imagesize", 0);
		if(value == null) {
			CommonUtils.setPreference(context, "imagesize", 95);
			return 90;
		} else {
			if(value == 0) {
				CommonUtils.setPreference(context, "imagesize", 90);
				return 90;
			} else {
				return value;
			}
		}
	}
	
	
	/**
	 * No default is written, so null means no version has been stored.
	 */
	public static String getCafeVersionPreference(Context context) {
		return CommonUtils.getPreference(context, "Version");
	}
	
	
	


	/**
	 * Gives null when nothing is stored. The stored text is parsed with the day-only pattern
	 * dd/MM/yyyy, so no time of day is kept, and text in another shape makes the parse throw to
	 * the caller.
	 */
	public static Date getAppVersionCheckDate(Context context) throws Exception {
		String value = CommonUtils.getPreference(context, "SETTING_APP_VERSION_CHECKDATE");
		if(value == null) {
			return null;
		} else {
			return DateUtils.formatStringToDate(value, DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy");
		}
	}

	
	/**
	 * Unlike getAppVersionCheckDate, a missing value is set to today, stored, and then parsed, so
	 * a missing key never gives null here. The round trip through dd/MM/yyyy drops the time of
	 * day.
	 */
	public static Date getClearHistoryCheckDate(Context context) throws Exception {
		String value = CommonUtils.getPreference(context, "SETTING_CLEAR_HISTORY_CHECKDATE");
		if(value == null) {
			value = DateUtils.dateToString(DateUtils.getCurrentCalendar().getTime(),DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy");
			CommonUtils.setPreference(context, "SETTING_CLEAR_HISTORY_CHECKDATE", value);
		}
		return DateUtils.formatStringToDate(value, DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy");
	}
	
	/**
	 * This value is parsed with DEFAULT_DATETIME_FORMAT rather than the day-only pattern, so it
	 * can hold a time. It gives null when never stored, and a parse failure propagates.
	 */
	public static Date getAdsFreeTime(Context context) throws Exception {
		String value = CommonUtils.getPreference(context, "SETTING_ADS_FREE_TIME");
		if(value == null) {
			return null;
		} else {
			Date d = DateUtils.formatStringToDate(value, DateUtils.SYSTEM_LOCALE, DateUtils.DEFAULT_DATETIME_FORMAT);
			return d;
		}
	}
	
	
	/**
	 * No default is written, so null means nothing is stored.
	 */
	public static String getClubVersionPreference(Context context) {
		return CommonUtils.getPreference(context, "CLUB_VERSION");
	}
	
	
	/**
	 * Parses the stored text with Float.valueOf, so the default 15 gives 15.0f. A stored value
	 * that is not a number throws NumberFormatException to the caller.
	 */
	public static float getFontSize(Context context) {
		return Float.valueOf(getFontSizePreference(context));
	}
	
	/**
	 * The key is a Thai label used as is. Here the default is Y, so a missing key stores Y and
	 * gives true. Afterwards only an exact Y gives true.
	 */
	public static boolean getVoteTopicPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "แสดงกระทู้แนะนำ");
		if (pref == null) {
			CommonUtils.setPreference(context, "แสดงกระทู้แนะนำ", "Y");
			return true;
		} else {
			if(pref.equals("Y")) {
				return true;
			} else {
				return false;
			}
		}
	}
		
	/**
	 * Defaults to N, so a missing key stores N and gives false. Afterwards only an exact Y gives
	 * true.
	 */
	public static boolean getShowAllCommentPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "SETTING_SHOW_ALL_COMMENT");
		if (pref == null) {
			CommonUtils.setPreference(context, "SETTING_SHOW_ALL_COMMENT", "N");
			return false;
		} else {
			if(pref.equals("Y")) {
				return true;
			} else {
				return false;
			}
		}
	}		
	
	/**
	 * Same rules as getShowAllCommentPreference, under its own key.
	 */
	public static boolean getShowAllSubCommentPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "SETTING_SHOW_ALL_SUBCOMMENT");
		if (pref == null) {
			CommonUtils.setPreference(context, "SETTING_SHOW_ALL_SUBCOMMENT", "N");
			return false;
		} else {
			if(pref.equals("Y")) {
				return true;
			} else {
				return false;
			}
		}
	}	
	
	
	/**
	 * The stored value is never read back. Every path returns true, and the only effect is storing
	 * Y under the Thai-labelled key the first time.
	 */
	public static boolean getAdMobPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "เปิด/ปิด โฆษณาจาก AdMob");
		if (pref == null) {
			CommonUtils.setPreference(context, "เปิด/ปิด โฆษณาจาก AdMob", "Y");
		}
		return true;
	}	

	
	
	/**
	 * Which overload runs depends on the static type of the argument. A String goes to this pair,
	 * which treats the text null as blank. The same string typed as Object goes to the Object
	 * pair, which does not, so "null" counts as blank here but not there.
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Calls isNotBlank(Object), because obj has the static type Object here.
	 */
	public static boolean isBlank(Object obj) {
		return !isNotBlank(obj);
	}

	/**
	 * Uses toString, so any object whose text is empty or only whitespace counts as blank, for
	 * example a StringBuilder holding two spaces.
	 */
	public static boolean isNotBlank(Object obj) {
		if(obj == null) {
			return false;
		}
		return obj.toString().trim().length() != 0;
	}
	
	/**
	 * trim strips every character up to U+0020, so text made of tabs or newlines is blank too. The
	 * text null in any letter case, such as NULL, also counts as blank.
	 */
	public static boolean isBlank(String str) {
		if(str == null ) {
			return true;
		}
		if(str.trim().length() == 0 ) {
			return true;
		}
		if(str.equalsIgnoreCase("null")) {
			return true;
		}
		return false;
	}
	
	/**
	 * A collection that holds only null elements is not empty, so it is not blank.
	 */
	public static boolean isBlank(Collection list) {
		
		return !isNotBlank(list);
	}
	
	/**
	 * No elements are inspected; only null and size decide the result.
	 */
	public static boolean isNotBlank(Collection list) {
		if(list == null ) {
			return false;
		}
		if(list.isEmpty() ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns a connection that is already connected and has already received its status line, and
	 * the caller owns it and its streams. Blank input, including the text null, gives null instead
	 * of throwing, so callers must check for null. Malformed URLs and connect failures throw to
	 * the caller.
	 */
	public static HttpURLConnection getHttpConnection(String url) throws Exception {
	
		CommonUtils.log("I:getHttpConnection:"+url);
		if(isBlank(url)) {
			return null;
		}
		
		HttpURLConnection conn = null;
		
		    URL urlObj = new URL(url);
		    conn = (HttpURLConnection) urlObj.openConnection();
		    
		    // A desktop browser User-agent is sent on every request made through this method.
		    conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
		    // Both timeouts are 30000 ms. A stalled connect or a stalled read each fails after 30
		    // seconds with SocketTimeoutException, which getErrMessage maps to its fixed message.
		    conn.setConnectTimeout(30000);
		    conn.setReadTimeout(30000);
		    conn.connect();
		
		    if(conn!=null) {
		    	// The argument is built before debug runs. getResponseCode sends the request and
		    	// reads the status line, so the status is fetched here even though debug drops its
		    	// text. An IOException from that read propagates to the caller.
		    	CommonUtils.debug( "I:getHttpConnection: "+conn.getResponseCode()+"/"+conn.getResponseMessage());
		    }
		    
		CommonUtils.log("O:getHttpConnection:"+conn);
		
	     return conn;
	}
	
	
	/**
	 * The member values below are plain string keys with no default. Each getter gives null until
	 * its setter has stored a value, and storing null removes the key again.
	 */
	public static String getPantipUserIdPreference(Context context) {
		return CommonUtils.getPreference(context, "PANTIP_MEMBER_ID");

	}
	public static void setPantipUserIdPreference(Context context, String memberId) {
		CommonUtils.setPreference(context, "PANTIP_MEMBER_ID", memberId);

	}
	
	
	public static String getPantipUserPreference(Context context) {
		return CommonUtils.getPreference(context, "PantipMember-UserName");

	}
	public static void setPantipUserPreference(Context context, String userName) {
		CommonUtils.setPreference(context, "PantipMember-UserName", userName);

	}

	public static String getPantipUserPostPreference(Context context) {
		return CommonUtils.getPreference(context, "PantipMember-UserPost");

	}
	public static void setPantipUserPostPreference(Context context, String userPost) {
		CommonUtils.setPreference(context, "PantipMember-UserPost", userPost);

	}
	
	public static String getPantipPasswdPreference(Context context) {
		return CommonUtils.getPreference(context, "PantipMember-Passwd");

	}
	public static void setPantipPasswdPreference(Context context, String passwd) {
		CommonUtils.setPreference(context, "PantipMember-Passwd", passwd);

	}
	
	/**
	 * Unlike the default-writing getters, the fallback M is returned without being stored, so the
	 * key stays missing until setPantipMemberTypePreference writes it. Every call logs the raw
	 * stored value through debug first.
	 */
	public static String getPantipMemberTypePreference(Context context) {
		String type = CommonUtils.getPreference(context, "PantipMember-Type");
		CommonUtils.debug("memberType: "+type);
		if(type == null) {
			type = "M";
		} 
		return type;

	}
	public static void setPantipMemberTypePreference(Context context, String type) {
		CommonUtils.setPreference(context, "PantipMember-Type", type);

	}
	
	
	
	
	/**
	 * error(e) runs before the null check, so every call is logged. For a null e, error catches
	 * its own NullPointerException and this method then returns null.
	 */
	public static String getErrMessage(Exception e) {
		CommonUtils.error(e);
		if(e == null) {
			return null;
		}
		
		try {
			
			if(CommonUtils.isNotBlank(e.getMessage())) {
				// replaceAll takes a regular expression, so the dots in the pattern match any
				// character. For ordinary text it removes every java.lang.Exception: prefix and
				// keeps what follows, so "java.lang.Exception: Timeout" becomes " Timeout" with
				// its leading space.
				String msg = e.getMessage().replaceAll("java.lang.Exception:","");
				// Four markers lead to one fixed user message written as Unicode escapes:
				// UnknownHostException, the two forms of SocketTimeoutException, and recvfrom
				// failed. The qualified timeout check comes first, but both timeout branches give
				// the same text, so their order does not change the result.
				if(msg.contains("java.net.UnknownHostException:")) {
					msg = "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e01\u0e31\u0e1a\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e44\u0e14\u0e49\n" +
							"\t \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
				} else if(msg.contains("java.net.SocketTimeoutException:")){
					msg = "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e01\u0e31\u0e1a\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e44\u0e14\u0e49\n" +
							"\t \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
				} else if(msg.contains("recvfrom failed")){
					msg = "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e01\u0e31\u0e1a\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e44\u0e14\u0e49\n" +
							"\t \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
				} else if(msg.contains("SocketTimeoutException")){
					msg = "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e01\u0e31\u0e1a\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e44\u0e14\u0e49\n" +
							"\t \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
				}
				// A message matching none of the markers is returned with only the prefix removed.
				// An exception thrown during this mapping is logged and gives null.
				return msg;
			} else {
				return null;
			}
		} catch(Exception e2) {
			CommonUtils.error(e2);
			return null;
		}
	}
	
	
	

	/**
	 * Keeps everything up to and including the last slash, so a/b/c.html gives a/b/. With no
	 * slash, lastIndexOf gives -1, the +1 makes the end 0, and the result is the empty string.
	 */
	public static String getPrefixUrl(String url) {
		if(url == null) {
			return null;
		}
		return url.substring(0 , url.lastIndexOf("/")+1 );
	}
	
	
	public static String getTopicId(String url) {
		CommonUtils.debug( "I:getTopicId: "+url);
		if(CommonUtils.isBlank(url)) {
			return null;
		}
		
		
		// Only the four topic host prefixes are stripped, and only where the path begins with
		// /topic/ right after the host. Other inputs go straight to the cuts below, so a bare
		// value such as 12345/comment3 still gives 12345.
		if(url.startsWith("https://pantip.com")) {
			url = url.replace("https://pantip.com/topic/", "");
		} else if(url.startsWith("https://m.pantip.com")) {
			url = url.replace("https://m.pantip.com/topic/", "");
		} else if(url.startsWith("http://pantip.com")) {
			url = url.replace("http://pantip.com/topic/", "");
		} else if(url.startsWith("http://m.pantip.com")) {
			url = url.replace("http://m.pantip.com/topic/", "");
		}
		
		// Cuts at the first slash and then at the first question mark, in that order. For example,
		// 12345?x=1/y becomes 12345?x=1 and then 12345.
		if(url.indexOf("/") != -1) {
			url = url.substring(0 , url.indexOf("/"));
		}
		if(url.indexOf("?") != -1) {
			url = url.substring(0 , url.indexOf("?"));
		}
		
		CommonUtils.debug( "O:getTopicId: "+url);
		return url;
	}
	public static String getTopicStockId(String url) {
		
		CommonUtils.debug( "I:getTopicStockId: "+url);
		if(CommonUtils.isBlank(url)) {
			return null;
		}
		
		// Only the secure topic prefix on the main host is removed here. The other host forms stay
		// in place and are left to the last-slash cut below.
		url = url.replace("https://pantip.com/topic/", "");
		
		// When a slash remains, the id runs from after the last slash to the first .html, so
		// a/b/98765.html gives 98765. Such input must contain .html after its last slash: without
		// it, indexOf gives -1 and substring throws StringIndexOutOfBoundsException. Input with no
		// slash is returned unchanged, including any .html.
		if(url.lastIndexOf("/") != -1) {
			url = url.substring(url.lastIndexOf("/")+1 , url.indexOf(".html"));
		}
		CommonUtils.debug( "O:getTopicStockId: "+url);
		return url;
	}
	
	public static String getCommentNo(String url) {
		
		CommonUtils.debug( "I:getCommentNo: "+url);
		
		if(CommonUtils.isBlank(url)) {
			return null;
		}
		
		String commentNo = null;
		
		// Both /topic/ and /comment must appear, otherwise null is returned.
		if(url.contains("/topic/") && url.contains("/comment")) {
			
			// The 8 is the length of /comment, so the text after it is taken. Only a hyphen ends
			// the number: /topic/1/comment45-2 gives 45, while a query or a slash after the number
			// stays in the result.
			commentNo = url.substring(url.indexOf("/comment")+8);
			
			if(commentNo.contains("-")) {
				commentNo = commentNo.substring(0,commentNo.indexOf("-"));
			}
			
		}

		CommonUtils.debug( "O:getCommentNo: "+commentNo);
		return commentNo;		
	}
	
	/**
	 * Keeps the text before the first hyphen, so 45-2 gives 45 and 45 stays 45. Blank input,
	 * including the text null, gives null.
	 */
	public static String getMainCommontNo(String url) {
		CommonUtils.debug( "I:getMainCommontNo: "+url);
		if(CommonUtils.isBlank(url)) {
			return null;
		}
		if(url.contains("-")) {
			url = url.substring(0,url.indexOf("-"));
		} 
		CommonUtils.debug( "O:getMainCommontNo: "+url);
		return url;
	}

	
	/**
	 * A null view is ignored, and any exception from setVisibility is logged instead of thrown, so
	 * callers can pass a view lookup result without checking it.
	 */
	public static void setVisible(View v, int visibility) {
		if(v == null) {
			return;
		}
		try {
			v.setVisibility(visibility);
		}catch(Exception e) {
			CommonUtils.error(e);
		}
	}
	
	/**
	 * Created by getRandomValue(int) on its first call and reused afterwards. getRandomValue() and
	 * isShowAds do not use it.
	 */
	private static Random mRandom;
	public static String getRandomValue() {
		// Math.random lies in [0, 1), so the product stays below 1000000 and intValue truncates it
		// toward zero. For example, 0.1234567 gives 123456.7, then 123456, returned as "123456".
		// Results range from 0 to 999999 with no zero padding, so they vary in length.
		double rand = Math.random() * 1000000;
		Double a = Double.valueOf(rand);
		return Integer.valueOf(a.intValue()).toString();
	}
	
	public static int getRandomValue(int max) {
		if(mRandom == null) {
			mRandom = new Random();
		}
		// nextInt(max) returns 0 to max - 1, so max = 3 gives 0, 1 or 2. A max of 0 or less throws
		// IllegalArgumentException.
		return mRandom.nextInt(max);
	}
	
	
	public static String getYoutubeIcon(String url) {
		// url must not be null, because contains is called before any check. Three video URL forms
		// become the thumbnail address ending in vi/ID/0.jpg, and any other url is returned
		// unchanged.
		if(url.contains("youtube.com/v/")) {
			// In the /v/ form, the id starts 3 characters after /v/ and runs to the next & or to
			// the end, so .../v/ID&hl=x gives ID.
			int youtubeStartIdx = url.indexOf("/v/");
			int youtubeEndIdx =  url.indexOf("&",youtubeStartIdx);
			if(youtubeEndIdx == -1) {
				youtubeEndIdx = url.length();
			}
			url =  "http://img.youtube.com/vi/"+url.substring(youtubeStartIdx+3,youtubeEndIdx)+"/0.jpg";
			
		} else if(url.contains("youtube.com/watch?v=")) {
			// indexOf finds the first v= anywhere in the url, and the 2 skips it. So
			// .../watch?v=ID&t=5 gives ID, and without an & the id runs to the end.
			int youtubeStartIdx = url.indexOf("v=");
			int youtubeEndIdx =  url.indexOf("&",youtubeStartIdx);
			if(youtubeEndIdx == -1) {
				youtubeEndIdx = url.length();
			}
			url =  "http://img.youtube.com/vi/"+url.substring(youtubeStartIdx+2,youtubeEndIdx)+"/0.jpg";
			
		} else if(url.contains("youtube.com/embed/")) {
			// In the embed form the id is the last path segment, cut at the first question mark if
			// there is one. So .../embed/ID?rel=0 gives ID, and .../embed/ID gives ID.
			int embedEndIdx =  url.indexOf("?");
			String filename = null;
			if(embedEndIdx != -1) {
				String tmp = url.substring(0,embedEndIdx);
				int slashIdx = tmp.lastIndexOf("/");
				filename = url.substring(slashIdx+1,embedEndIdx);
			} else {
				int slashIdx = url.lastIndexOf("/");
				filename = url.substring(slashIdx+1);
			}
			url =  "http://img.youtube.com/vi/"+filename+"/0.jpg";
		}
		return url;
	}
	
	public static String getYoutubeFilename(String youtubeIcon) {
		// Reverses getYoutubeIcon's address form into a file name, so .../vi/ID/0.jpg gives
		// ID.jpg. A null argument throws NullPointerException.
		int iconIdx = youtubeIcon.indexOf("vi/");
		if(iconIdx == -1) {
			return null;
		}
		int iconEndIdx = youtubeIcon.indexOf("/0.jpg", iconIdx);
		// A missing suffix gives -1, which is below iconIdx + 3, so one check covers it. For
		// vi/0.jpg, the suffix's slash is the one in vi/, found at iconIdx + 2, so null is
		// returned instead of the name .jpg.
		if(iconEndIdx < iconIdx+3) {
			return null;
		}
		String filename = youtubeIcon.substring(iconIdx+3,iconEndIdx)+".jpg";
		CommonUtils.debug( "I:getYoutubeFilename: "+filename);
		return filename;
	}
	



    /**
     * Extracts a video id from three URL forms. ".../vi/ID/0.jpg" gives the text between "vi/" and
     * "/0.jpg". "...?v=ID" and "youtu.be/ID" give the text up to the next '&' or to the end.
     * Returns null for a blank input or when no form matches.
     */
    public static String getYoutubeId(String pImageUrl) {
        if (isBlank(pImageUrl)) {
            return null;
        }

        String videoId = null;
        // Branches are tried in order and the first match wins: a thumbnail address containing
        // vi/, then a ?v= query, then youtu.be.
        if (pImageUrl.indexOf("vi/") != -1) {
            int index = pImageUrl.indexOf("vi/");
            int endIndex = pImageUrl.indexOf("/0.jpg", index);
            // The 3 skips the length of "vi/". At 38 it skips "?v=". At 47 the 9 skips
            // "youtu.be/".
            if (endIndex >= index + 3) {
                videoId = pImageUrl.substring(index + 3, endIndex);
            }

        } else if (pImageUrl.indexOf("?v=") != -1) {
            // Only a v parameter written directly after the question mark matches. A v that
            // follows & is not searched for.
            int index = pImageUrl.indexOf("?v=");
            int nextindex = pImageUrl.indexOf("&", index);
            if (nextindex == -1) {
                videoId = pImageUrl.substring(index + 3);
            } else {
                videoId = pImageUrl.substring(index + 3, nextindex);
            }

        } else if (pImageUrl.contains("youtu.be")) {
            // Mirrors the ?v= branch, cutting after youtu.be/ up to the next & or the end, so
            // youtu.be/ID&t=5 gives ID.
            int index = pImageUrl.indexOf("youtu.be/");
            int nextindex = pImageUrl.indexOf("&", index);
            if (nextindex == -1) {
                videoId = pImageUrl.substring(index + 9);
            } else {
                videoId = pImageUrl.substring(index + 9, nextindex);
            }

        }
        // videoId stays null when no branch matches, and also when a vi/ address has no /0.jpg
        // after it.
        debug("I:getYoutubeId: " + videoId);
        return videoId;
    }

    /**
     * Null-safe: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equals(String text, String keyword) {
        if (text == null && keyword == null) {
            return true;

        } else if (text == null && keyword != null) {
            return false;

        } else if (text != null && keyword == null) {
            return false;

        } else if (text.equals(keyword)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike equals, any null gives false, even when both are null.
     */
    public static boolean startsWith(String text, String keyword) {
        if (text == null || keyword == null) {
            return false;

        } else if (text.startsWith(keyword)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null handling matches equals, but case is ignored.
     */
    public static boolean equalsIgnoreCase(String text, String keyword) {
        if (text == null && keyword == null) {
            return true;

        } else if (text == null && keyword != null) {
            return false;

        } else if (text != null && keyword == null) {
            return false;

        } else if (text.equalsIgnoreCase(keyword)) {
            return true;
        } else {
            return false;
        }
    }

    // Shows ads with the given chance in percent
    public static boolean isShowAds(int percent) {
        // A new Random is made on every call. The lazily created mRandom field is not used here.
        Random random = new Random();
        // nextInt(100) yields 0 to 99. So 0 percent never shows ads and 100 always does. With 30,
        // the 30 values 0 to 29 return true.
        if (random.nextInt(100) < percent) {
            debug("O:isShowAds: true");
            return true;
        } else {
            debug("O:isShowAds: false");
            return false;
        }
    }

    public static int getDrawableId(String iconName, Context context) {
        // A blank name falls back to "ic_menu_gallery".
        if (isBlank(iconName)) {
            iconName = "ic_menu_gallery";
        }

        int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable matches. The 0 is logged and still returned, so
        // callers must check for it.
        if (id == 0) {
            error("O:getDrawableId:CannotFind " + iconName);
            
        }
        return id;
    }

    public static String getImageUrl(String pImageUrl) {
        // Passes no size, so a map url gets the 600x350 default.
        return getImageUrl(pImageUrl, null);
    }

    public static String getImageUrl(String pImageUrl, ImageUtils imageSize) {
        // Blank input, including the text null, gives null. The branches below exclude one another
        // and are tried in order, so the first match decides.
        if (isBlank(pImageUrl)) {
            return null;
        }

        try {
            // youtube.com anywhere in the text, not only in the host, sends the url to
            // getYoutubeIcon, which returns it unchanged unless it matches one of that method's
            // three forms.
            if (pImageUrl.contains("youtube.com")) {
                pImageUrl = getYoutubeIcon(pImageUrl);
            } else if (pImageUrl.startsWith("/media/content/")) {
                pImageUrl = "https://www.bangkokpost.com" + pImageUrl;
            } else if (pImageUrl.startsWith("/media/")) {
                pImageUrl = "https://www.thairath.co.th" + pImageUrl;
            } else if (pImageUrl.startsWith("/asp-bin/Image.aspx?ID")) {
                pImageUrl = "http://www.manager.co.th" + pImageUrl;
            } else if (pImageUrl.startsWith("http://ptcdn.info/emoticons/")) {
                // Only the last path segment is URL-encoded. The directory part is kept as is.
                String imageName = pImageUrl.substring(pImageUrl.lastIndexOf("/") + 1);
                // The one-argument URLEncoder.encode uses the platform default charset and turns
                // spaces into +, so a b.gif becomes a+b.gif.
                imageName = URLEncoder.encode(imageName);
                pImageUrl = pImageUrl.substring(0, pImageUrl.lastIndexOf("/") + 1) + imageName;
            } else if (pImageUrl.startsWith("https://maps.google")) {
                // Builds a static map request from the query of the source url. The source's own
                // host and its other parameters are dropped.
                StringBuilder url = new StringBuilder();
                url.append("http://maps.googleapis.com/maps/api/staticmap?");
                url.append("zoom=15&sensor=false&key=YOUR_MAPS_API_KEY&");

                // Without a size, the static map defaults to 600x350 pixels.
                if (imageSize != null) {
                    url.append("&size=").append(imageSize.widthPixels).append("x")
                            .append(imageSize.heightPixels).append("&");
                } else {
                    url.append("&size=600x350&");
                }

                // The place is the text after ?q=. When a +( label follows, only the text before
                // it is used and a marker is added there. For example, ?q=LAT,LNG+(Name) gives a
                // marker at LAT,LNG and center=LAT%2CLNG.
                int startIndex = pImageUrl.indexOf("?q=");
                int endIndex = pImageUrl.indexOf("+(", startIndex);
                String position = null;
                // Without ?q=, neither center nor marker is appended, and the request carries only
                // zoom, key and size.
                if (startIndex != -1) {
                    if (endIndex != -1 && endIndex > startIndex) {
                        position = pImageUrl.substring(startIndex + 3, endIndex);
                        url.append("markers=color:blue%7Clabel:A%7C").append(position).append("&");
                    } else {
                        position = pImageUrl.substring(startIndex + 3);
                    }
                    // position is percent-encoded here for center, but it is appended unencoded to
                    // the marker parameter above.
                    url.append("center=").append(URLEncoder.encode(position));
                }

                pImageUrl = url.toString();
            }

        } catch (Exception e) {
            // The error is logged and pImageUrl is returned as last assigned. Each branch assigns
            // only at its end, so a failure inside a branch returns the input unchanged.
            error(e);
        }

        return pImageUrl;
    }

    /**
     * Reads the whole body and then parses it. A failure while reading throws, but text that is
     * not a JSON object gives null through the String overload.
     */
    public static JSONObject getJsonObject(HttpEntity httpEntity) throws Exception {
        String result = getHtmlResponse(httpEntity);
        return getJsonObject(result);
    }

    public static String getHtmlResponse(HttpEntity httpEntity) throws Exception {
        // Passing no cut string reads the entity in full.
        return getHtmlResponse(httpEntity, null);
    }
	
	/**
	 * Reads the stream line by line and joins the lines with no separators, because readLine drops
	 * line endings. A blank charSet falls back to UTF-8.
	 */
	public static String getPageHtml(InputStream inputStream, String charSet, String cursor) throws Exception {
		// A null stream returns before any reader is created, so there is nothing to close.
		if (inputStream == null) {
			return null;
		}
		if (isBlank(charSet)) {
			charSet = "UTF-8";
		}
		
		// An unsupported charSet name makes this constructor throw UnsupportedEncodingException to
		// the caller.
		InputStreamReader isr = new InputStreamReader(inputStream, charSet);
		BufferedReader br = new BufferedReader(isr, 4096);
		String currentLine = null;

		// With a cursor, reading stops early. For lines A, B holding the cursor, C and D, the loop
		// adds A, sets the flag on B, adds C and then breaks, so the result is ABC. Without a
		// cursor every line is read.
		boolean isCursor = isNotBlank(cursor);
		boolean isFoundCursor = false;
		List<String> list = new ArrayList<String>();
		// length sums the line lengths so the builder can be sized once below. It is an int, so
		// the total must stay below Integer.MAX_VALUE characters.
		int length = 0;
		try {
			while ((currentLine = br.readLine()) != null) {
				list.add(currentLine);
				length += currentLine.length();

				if (!isCursor) {
					continue;
				}
				// stop one line after the line holding the cursor
				if (isFoundCursor) {
					break;
				}
				if (currentLine.contains(cursor)) {
					isFoundCursor = true;
				}
			}
		} catch (OutOfMemoryError e) {
			error(e);
			System.gc();
			
			// Out-of-memory while reading is rethrown as a plain Exception carrying a message
			// meant for the user, so callers catching Exception also catch this case.
			throw new Exception("กรุณาโหลดใหม่อีกครั้ง (หน่วยความจำเต็ม)");
		} finally {
			// Closing the BufferedReader also closes the reader and the stream under it, and the
			// two later closes repeat that. After an early stop, the unread rest of the stream is
			// dropped by these closes.
			br.close();
			isr.close();
			inputStream.close();
		}

		StringBuilder sb;
		try {
			// Presizes the builder to the summed line lengths so the join does not regrow it. If
			// that allocation runs out of memory, a default-sized builder is used instead.
			sb = new StringBuilder(length);
		} catch (OutOfMemoryError e) {
			error(e);
			System.gc();

			sb = new StringBuilder();
		}

		try {
			for (String line : list) {
				sb.append(line);
			}
		} catch (OutOfMemoryError e) {
			error(e);
			System.gc();

			// On out-of-memory while joining, the partly built text is dropped and an empty string
			// is returned, not a truncated page.
			sb = new StringBuilder();
		}

		String resultHtml = sb.toString();
		System.gc();

		return resultHtml;
	}

    /**
     * A blank pStringCut reads the whole entity as UTF-8. Otherwise the body is cut one line after
     * the first line containing pStringCut.
     */
    public static String getHtmlResponse(HttpEntity httpEntity, String pStringCut) throws Exception {
        if (httpEntity == null) {
            return null;
        }
        try {
            String result;
            if (isBlank(pStringCut)) {
                // EntityUtils.toString uses the charset the entity declares and falls back to
                // UTF-8 only when none is declared. The cut path below always decodes as UTF-8.
                result = EntityUtils.toString(httpEntity, "UTF-8");
            } else {
                // getPageHtml closes the content stream itself, and the finally block below then
                // consumes the entity.
                result = getPageHtml(httpEntity.getContent(), "UTF-8", pStringCut);
            }
            return result;
        } finally {
            // Consumes the entity so its connection can be released, whichever read path was
            // taken, and also when the read throws.
            httpEntity.consumeContent();
        }
    }

    public static JSONArray getJsonArray(HttpEntity httpEntity) throws Exception {
        // Unlike getJsonObject(String), a body that is not a JSON array throws JSONException to
        // the caller.
        String html = getHtmlResponse(httpEntity);
        return new JSONArray(html);
    }
	
	/**
	 * Returns null instead of throwing when the input does not parse, and logs the input.
	 */
	public static JSONObject getJsonObject(String input) {
		JSONObject jsonObject;

		try {
			// JSONObject parses the whole text, and trailing content after the closing brace is
			// tolerated by this parser.
			jsonObject = new JSONObject(input);
		} catch (Exception e) {
			error(e);
			error("input : " + input);

			jsonObject = null;
		}
		return jsonObject;
	}

    /**
     * Accepts anything Double.parseDouble accepts, such as "1e3" or "NaN". A null input throws
     * NullPointerException inside the try and gives false. Every rejected value is logged as an
     * error.
     */
    public static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
        } catch (Exception e) {
            error(e);
            return false;
        }

        return true;
    }

    public static int dpToPixels(final Context context, final float dp) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel. 3dp at density 1.5 is 4.5, which
        // becomes 5 rather than 4.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static void checkResponse(HttpResponse response) throws Exception {
        // check response
        StatusLine statusLine = response.getStatusLine();
        // Only 200 passes. Any other status, including other 2xx codes, throws with a message such
        // as "404 - Not Found".
        if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
            throw new Exception(statusLine.getStatusCode() + " - " + statusLine.getReasonPhrase());
        }
    }

    /**
     * Builds a new list on each call. Each entry holds a display "title" and a "url" key, and the
     * list keeps the order entries are added in.
     */
    public static List<Map<String, String>> getPantipToyDialog() {
        // Each url value is a name that getPantipToyHtml accepts. The toy_h name is accepted there
        // but has no entry here, so this list offers nine of those ten sets.
        List<Map<String, String>> emoticonList = new ArrayList<Map<String, String>>();

        // ทั่วไป
        Map<String, String> emoticon = new HashMap<String, String>();
        emoticon.put("title", "ทั่วไป");
        emoticon.put("url", "emoticon");
        emoticonList.add(emoticon);

        Map<String, String> emoticonSmiley = new HashMap<String, String>();
        emoticonSmiley.put("title", "อมยิ้ม");
        emoticonSmiley.put("url", "smiley");
        emoticonList.add(emoticonSmiley);

        Map<String, String> pien2 = new HashMap<String, String>();
        pien2.put("title", "น้องเพี้ยน.v2");
        pien2.put("url", "pien2");
        emoticonList.add(pien2);

        Map<String, String> pien = new HashMap<String, String>();
        pien.put("title", "น้องเพี้ยน");
        pien.put("url", "pien");
        emoticonList.add(pien);

        Map<String, String> korea = new HashMap<String, String>();
        korea.put("title", "Korea");
        korea.put("url", "korea");
        emoticonList.add(korea);

        Map<String, String> nana = new HashMap<String, String>();
        nana.put("title", "นานา");
        nana.put("url", "nana");
        emoticonList.add(nana);

        Map<String, String> papan = new HashMap<String, String>();
        papan.put("title", "น้องพาพัน");
        papan.put("url", "papan");
        emoticonList.add(papan);

        Map<String, String> maoinvestor = new HashMap<String, String>();
        maoinvestor.put("title", "Mao Investor");
        maoinvestor.put("url", "mao_investor");
        emoticonList.add(maoinvestor);

        Map<String, String> catthecity = new HashMap<String, String>();
        catthecity.put("title", "Cat and the City");
        catthecity.put("url", "catcity");
        emoticonList.add(catthecity);

        return emoticonList;
    }

    /**
     * Each src value joins three fields with "---": the typed code, a label, and a resource name.
     * Every image is followed by two non-breaking spaces, and the block ends with a line break.
     */
    public static String getEmoticonHtml() {
        StringBuilder emoticonHtml = new StringBuilder();
        // Unlike the other sets, the codes here are short typed sequences such as :) or English
        // words in [: :], not the label wrapped in [: :].
        emoticonHtml.append("<img src=\":)---ยิ้ม---emo_emoticon_smile\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\":(---เศร้า---emo_emoticon_sad\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\":D---หัวเราะ---emo_emoticon_laugh\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"8-)---เท่---emo_emotion_cool\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\":O---ประหลาดใจ---emo_emoticon_surprise\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\";-)---หลิ่วตา---emo_emoticon_wink\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\";(---ร้องไห้---emo_emoticon_cry\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\":|---ไม่เอาไม่พูด---emo_emoticon_soso\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\":*---จุ๊บๆ---emo_emoticon_kiss\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\":P---เค้าล้อเล่น---emo_emoticon_kidding\" />&nbsp;&nbsp;");
        // Only this label is written as Unicode escapes. It produces the same characters in the
        // output as a literal would, so it follows the same three-field layout.
        emoticonHtml.append("<img src=\"|-)---\u0e04\u0e23\u0e48\u0e2d\u0e01\u0e1f\u0e35\u0e49---emo_emoticon_sleepy\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:heart:]---หัวใจ---emo_emoticon_heart\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:brokenheart:]---ใจร้าว---emo_emoticon_heartbroken\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:thumbup:]---เยี่ยม---emo_emoticon_thumbup\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:thumbdown:]---แย่---emo_emoticon_thumbdown\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:flower:]---ดอกไม้---emo_emoticon_flower\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:sun:]---พระอาทิตย์---emo_emoticon_sunshine\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:moon:]---พระจันทร์---emo_emoticon_moon\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:star:]---ดาว---emo_emoticon_startnight\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:rain:]---ฝนตก---emo_emoticon_raining\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:football:]---ลูกฟุตบอล---emo_emoticon_ball\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:boxing:]---นวม---emo_emoticon_boxing\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:man:]---ผู้ชาย---emo_emoticon_man\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:woman:]---ผู้หญิง---emo_emoticon_woman\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:หนุ่มแว่น:]---หนุ่มแว่น---emo_emoticon_man_glass\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:สาวแว่น:]---สาวแว่น---emo_emoticon_woman_glass\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:facepalm:]---Facepalm---emo_emoticon_faceplam\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:บร๊ะเจ้า:]---บร๊ะเจ้าโจ๊ก---emo_emoticon_godjoke\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:เข้ามาดู:]---เข้ามาดู---emo_emoticon_mr_fusion\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:rat:]---หนู---emo_emoticon_mouse\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:cow:]---วัว---emo_emoticon_cow\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:tiger:]---เสือ---emo_emoticon_tiger\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:rabbit:]---กระต่าย---emo_emoticon_rabbit\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:dragon:]---มังกร---emo_emoticon_dragon\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:snake:]---งู---emo_emoticon_snake\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:horse:]---ม้า---emo_emoticon_horse\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:goat:]---แพะ---emo_emoticon_goat\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:mokey:]---ลิง---emo_emoticon_monkey\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:chicken:]---ไก่---emo_emoticon_chicken\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:dog:]---หมา---emo_emoticon_dog\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:pig:]---หมู---emo_emoticon_pig\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:ชิสุ:]---ชิสุ---emo_emoticon_dog_shihtzu\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:โกลเด้น:]---โกลเด้นรีทรีฟเวอร์---emo_emotion_dog_retriever\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:ปอม:]---ปอมเมอเรเนียน---emo_emoticon_dog_pom\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:ฮัสกี้:]---ไซบีเรียนฮัสกี้---emo_emoticon_dog_huskie\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:ชิวาว่า:]---ชิวาว่า---emo_emoticon_dog_shiwawa\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:เบอร์นาร์ด:]---เซนต์เบอร์นาร์ด---emo_emoticon_dog_saintbernard\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:cat:]---แมว---emo_emoticon_cat\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:bird:]---นก---emo_emoticon_bird\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:fish:]---ปลา---emo_emoticon_fish\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:donut:]---โดนัท---emo_emoticon_donut\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:pizza:]---พิซซ่า---emo_emoticon_pizza\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:sushi:]---ซูซิ---emo_emoticon_sushi\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:burger:]---แฮมเบอร์เกอร์---emo_emoticon_burger\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:noodle:]---บะหมี่---emo_emoticon_noddle\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:coffee:]---กาแฟ---emo_emoticon_coffee\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:cake:]---เค้ก---emo_emoticon_cake\" />&nbsp;&nbsp;");
        emoticonHtml.append("<img src=\"[:lollipop:]---อมยิ้ม---emo_emoticon_lollipop\" />&nbsp;&nbsp;");
        // The row ends with one break after the last spacer, which makes 58 images in all.
        emoticonHtml.append("<br/>");
        return emoticonHtml.toString();
    }


    /**
     * Returns one row of the nana emoticons as img tags, followed by a line break. Tags appear in
     * the order they are appended.
     */
    public static String getNanaHtml() {
        StringBuilder content = new StringBuilder();

        // Renders the emoticons
        String base = "<img src=\"";
        // Closes the src attribute and the tag, then adds two non-breaking spaces so neighbouring
        // images stay apart.
        String space = "\" />&nbsp;&nbsp;";

        // The src value is not a URL. It packs three fields joined by "---": the code in [: :],
        // the label, then the resource name. For example, this line yields <img
        // src="[:นานาก่อทราย:]---นานาก่อทราย---emo_nana_nana01" />&nbsp;&nbsp;. Text is inserted
        // without escaping, so no field may contain a double quote or "---".
        content.append(base + "[:นานาก่อทราย:]---นานาก่อทราย---emo_nana_nana01" + space);
        content.append(base + "[:นานาเล่นน้ำ:]---นานาเล่นน้ำ---emo_nana_nana02" + space);
        content.append(base + "[:นานามาลัย:]---นานามาลัย---emo_nana_nana03" + space);
        content.append(base + "[:นานาปีใหม่:]---นานาปีใหม่---emo_nana_nana04" + space);
        // The resource numbers skip some values (05, 08, 12, 13, 16 to 19). That is why each entry
        // is written out by hand rather than built in a numeric loop.
        content.append(base + "[:นานาเดินทาง:]---นานาเดินทาง---emo_nana_nana06" + space);
        content.append(base + "[:นานาจักรยาน:]---นานาจักรยาน---emo_nana_nana07" + space);
        content.append(base + "[:นานาแต่งตัว:]---นานาแต่งตัว---emo_nana_nana09" + space);
        content.append(base + "[:นานานอน:]---นานานอน---emo_nana_nana10" + space);
        content.append(base + "[:นานาเรียน:]---นานาเรียน---emo_nana_nana11" + space);
        content.append(base + "[:นานาอุ๊ต๊ะ:]---นานาอุ๊ต๊ะ---emo_nana_nana14" + space);
        content.append(base + "[:นานาเชิด:]---นานาเชิด---emo_nana_nana15" + space);
        content.append(base + "[:นานาโกรธ:]---นานาโกรธ---emo_nana_nana20" + space);
        content.append(base + "[:นานาสงสัย:]---นานาสงสัย---emo_nana_nana21" + space);
        content.append(base + "[:นานาเหงื่อตก:]---นานาเหงื่อตก---emo_nana_nana22" + space);
        content.append(base + "[:นานาเยี่ยม:]---นานาเยี่ยม---emo_nana_nana23" + space);
        content.append(base + "[:นานาเก่ง:]---นานาเก่ง---emo_nana_nana24" + space);
        content.append(base + "[:นานาโอเค:]---นานาโอเค---emo_nana_nana25" + space);
        content.append(base + "[:นานาโน:]---นานาโน---emo_nana_nana26" + space);
        content.append(base + "[:นานางงในงง:]---นานางงในงง---emo_nana_nana27" + space);
        content.append(base + "[:นานาเงินหมด:]---นานาเงินหมด---emo_nana_nana28" + space);
        content.append(base + "[:นานาเที่ยวไทย:]---นานาเที่ยวไทย---emo_nana_nana29" + space);
        content.append(base + "[:นานาเติมปาก:]---นานาเติมปาก---emo_nana_nana30" + space);
        content.append(base + "[:นานาเชียร์อัพ:]---นานาเชียร์อัพ---emo_nana_nana31" + space);
        content.append(base + "[:นานารักเลย:]---นานารักเลย---emo_nana_nana32" + space);
        content.append(base + "[:นานาจบข่าว:]---นานาจบข่าว---emo_nana_nana33" + space);


        // Ends the row, so two calls placed back to back render as separate lines.
        content.append("<br/>");

        return content.toString();
    }

    /**
     * Returns one row of the smiley emoticons in the same tag format as getNanaHtml, followed by a
     * line break.
     */
    public static String getSmileyHtml() {
        // Built the same way as getNanaHtml: base and space wrap each packed src value.
        StringBuilder content = new StringBuilder();

        // Renders the emoticons
        String base = "<img src=\"";
        String space = "\" />&nbsp;&nbsp;";

        content.append(base + "[:อมยิ้ม01:]---อมยิ้ม01---emo_smiley_smiley01" + space);
        content.append(base + "[:อมยิ้ม02:]---อมยิ้ม02---emo_smiley_smiley02" + space);
        content.append(base + "[:อมยิ้ม03:]---อมยิ้ม03---emo_smiley_smiley03" + space);
        content.append(base + "[:อมยิ้ม04:]---อมยิ้ม04---emo_smiley_smiley04" + space);
        content.append(base + "[:อมยิ้ม05:]---อมยิ้ม05---emo_smiley_smiley05" + space);
        content.append(base + "[:อมยิ้ม06:]---อมยิ้ม06---emo_smiley_smiley06" + space);
        content.append(base + "[:อมยิ้ม07:]---อมยิ้ม07---emo_smiley_smiley07" + space);
        content.append(base + "[:อมยิ้ม08:]---อมยิ้ม08---emo_smiley_smiley08" + space);
        content.append(base + "[:อมยิ้ม09:]---อมยิ้ม09---emo_smiley_smiley09" + space);
        content.append(base + "[:อมยิ้ม10:]---อมยิ้ม10---emo_smiley_smiley10" + space);
        content.append(base + "[:อมยิ้ม11:]---อมยิ้ม11---emo_smiley_smiley11" + space);
        content.append(base + "[:อมยิ้ม12:]---อมยิ้ม12---emo_smiley_smiley12" + space);
        content.append(base + "[:อมยิ้ม13:]---อมยิ้ม13---emo_smiley_smiley13" + space);
        content.append(base + "[:อมยิ้ม14:]---อมยิ้ม14---emo_smiley_smiley14" + space);
        content.append(base + "[:อมยิ้ม15:]---อมยิ้ม15---emo_smiley_smiley15" + space);
        content.append(base + "[:อมยิ้ม16:]---อมยิ้ม16---emo_smiley_smiley16" + space);
        // Numbers 17, 24 and 27 are absent from this list. Keep the label and the resource suffix
        // paired when you add or remove an entry.
        content.append(base + "[:อมยิ้ม18:]---อมยิ้ม18---emo_smiley_smiley18" + space);
        content.append(base + "[:อมยิ้ม19:]---อมยิ้ม19---emo_smiley_smiley19" + space);
        content.append(base + "[:อมยิ้ม20:]---อมยิ้ม20---emo_smiley_smiley20" + space);
        content.append(base + "[:อมยิ้ม21:]---อมยิ้ม21---emo_smiley_smiley21" + space);
        content.append(base + "[:อมยิ้ม22:]---อมยิ้ม22---emo_smiley_smiley22" + space);
        content.append(base + "[:อมยิ้ม23:]---อมยิ้ม23---emo_smiley_smiley23" + space);
        content.append(base + "[:อมยิ้ม25:]---อมยิ้ม25---emo_smiley_smiley25" + space);
        content.append(base + "[:อมยิ้ม26:]---อมยิ้ม26---emo_smiley_smiley26" + space);
        content.append(base + "[:อมยิ้ม28:]---อมยิ้ม28---emo_smiley_smiley28" + space);
        content.append(base + "[:อมยิ้ม29:]---อมยิ้ม29---emo_smiley_smiley29" + space);
        content.append(base + "[:อมยิ้ม30:]---อมยิ้ม30---emo_smiley_smiley30" + space);
        content.append(base + "[:อมยิ้ม31:]---อมยิ้ม31---emo_smiley_smiley31" + space);
        content.append(base + "[:อมยิ้ม32:]---อมยิ้ม32---emo_smiley_smiley32" + space);
        content.append(base + "[:อมยิ้ม33:]---อมยิ้ม33---emo_smiley_smiley33" + space);
        content.append(base + "[:อมยิ้ม34:]---อมยิ้ม34---emo_smiley_smiley34" + space);
        content.append(base + "[:อมยิ้ม35:]---อมยิ้ม35---emo_smiley_smiley35" + space);
        content.append(base + "[:อมยิ้ม36:]---อมยิ้ม36---emo_smiley_smiley36" + space);
        content.append(base + "[:อมยิ้ม37:]---อมยิ้ม37---emo_smiley_smiley37" + space);
        content.append(base + "[:อมยิ้ม38:]---อมยิ้ม38---emo_smiley_smiley38" + space);
        content.append(base + "[:อมยิ้ม39:]---อมยิ้ม39---emo_smiley_smiley39" + space);
        content.append(base + "[:อมยิ้ม40:]---อมยิ้ม40---emo_smiley_smiley40" + space);
        content.append(base + "[:อมยิ้ม41:]---อมยิ้ม41---emo_smiley_smiley41" + space);
        content.append(base + "[:อมยิ้ม42:]---อมยิ้ม42---emo_smiley_smiley42" + space);
        content.append(base + "[:อมยิ้ม43:]---อมยิ้ม43---emo_smiley_smiley43" + space);
        content.append(base + "[:อมยิ้ม44:]---อมยิ้ม44---emo_smiley_smiley44" + space);
        content.append(base + "[:อมยิ้ม45:]---อมยิ้ม45---emo_smiley_smiley45" + space);
        content.append(base + "[:อมยิ้ม46:]---อมยิ้ม46---emo_smiley_smiley46" + space);
        content.append(base + "[:อมยิ้ม47:]---อมยิ้ม47---emo_smiley_smiley47" + space);
        content.append(base + "[:อมยิ้ม48:]---อมยิ้ม48---emo_smiley_smiley48" + space);
        content.append(base + "[:อมยิ้ม49:]---อมยิ้ม49---emo_smiley_smiley49" + space);
        content.append(base + "[:อมยิ้ม50:]---อมยิ้ม50---emo_smiley_smiley50" + space);

        // 47 images come before this break, numbered 01 to 50 without the three absent numbers.
        content.append("<br/>");

        return content.toString();
    }


	/**
	 * Returns 18 image tags in append order, followed by one line break.
	 */
	public static String getPapanHtml() {
		// Each += builds a new String from the previous result and the literal, and the final
		// String is returned directly.
		String all = "";
		// Each src packs three fields joined by "---": the bracketed code "[:label:]", the same
		// label again, and a name. The code and the label must stay in step.
		all += "<img src=\"[:พาพันง่วง:]---พาพันง่วง---emo_papan_papan_15\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันชอบ:]---พาพันชอบ---emo_papan_papan_14\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันขอบคุณ:]---พาพันขอบคุณ---emo_papan_papan_13\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันรดน้ำต้นไม้:]---พาพันรดน้ำต้นไม้---emo_papan_papan_12\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันปั่นจักรยาน:]---พาพันปั่นจักรยาน---emo_papan_papan_11\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันเอาด้วยช่วยโลกกัน:]---พาพันเอาด้วยช่วยโลกกัน---emo_papan_papan_10\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันเคลิ้ม:]---พาพันเคลิ้ม---emo_papan_papan_09\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันซน:]---พาพันซน---emo_papan_papan_08\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันอาบน้ำ:]---พาพันอาบน้ำ---emo_papan_papan_07\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันดี๊ด๊า:]---พาพันดี๊ด๊า---emo_papan_papan_06\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันเศร้า:]---พาพันเศร้า---emo_papan_papan_05\" />&nbsp;&nbsp;";
		// Output order is the append order, not the numeric suffix: 03 comes before 04, and 29 to
		// 31 come last.
		all += "<img src=\"[:พาพันสงสัย:]---พาพันสงสัย---emo_papan_papan_03\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันรักสัตว์:]---พาพันรักสัตว์---emo_papan_papan_04\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันขยัน:]---พาพันขยัน---emo_papan_papan_02\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันไฟท์ติ้ง:]---พาพันไฟท์ติ้ง---emo_papan_papan_01\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันแอบดู:]---พาพันแอบดู---emo_papan_papan_29\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันโกรธนะ:]---พาพันโกรธนะ---emo_papan_papan_30\" />&nbsp;&nbsp;";
		all += "<img src=\"[:พาพันอิ่มมาก:]---พาพันอิ่มมาก---emo_papan_papan_31\" />&nbsp;&nbsp;";
		// Every tag already ends with two non-breaking spaces, so the break follows trailing
		// spacing.
		all += "<br/>";
		return all;
	}

	/**
	 * Same layout as getPapanHtml: 25 tags in suffix order 001 to 025, then one line break.
	 */
	public static String getPienHtml() {
		// Same concatenation style as getPapanHtml. Each entry ends in two non-breaking spaces,
		// and the break follows the last spacer.
		String all = "";
		all += "<img src=\"[:เพี้ยนmbpt:]---เพี้ยนmbpt---emo_pien_pien001\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนโบ๊ะหน้า:]---เพี้ยนโบ๊ะหน้า---emo_pien_pien002\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนออกทริป:]---เพี้ยนออกทริป---emo_pien_pien003\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนแช๊ะ:]---เพี้ยนแช๊ะ---emo_pien_pien004\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนลุย:]---เพี้ยนลุย---emo_pien_pien005\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนสู้สู้:]---เพี้ยนสู้สู้---emo_pien_pien006\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนชนะเลิศ:]---เพี้ยนชนะเลิศ---emo_pien_pien007\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนกิน:]---เพี้ยนกิน---emo_pien_pien008\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนไฟลุก:]---เพี้ยนไฟลุก---emo_pien_pien009\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนนักทดลอง:]---เพี้ยนนักทดลอง---emo_pien_pien010\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนทุบคอม:]---เพี้ยนทุบคอม---emo_pien_pien011\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนติ่ง:]---เพี้ยนติ่ง---emo_pien_pien012\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนช้อปปิ้ง:]---เพี้ยนช้อปปิ้ง---emo_pien_pien013\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนรมเสีย:]---เพี้ยนรมเสีย---emo_pien_pien014\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนเงือก:]---เพี้ยนเงือก---emo_pien_pien015\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนรอที่ท่าน้ำ:]---เพี้ยนรอที่ท่าน้ำ---emo_pien_pien016\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนแบ๊ว:]---เพี้ยนแบ๊ว---emo_pien_pien017\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนขอใจแลกเบอร์:]---เพี้ยนขอใจแลกเบอร์---emo_pien_pien018\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนเผือก:]---เพี้ยนเผือก---emo_pien_pien019\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนปูเสื่อรอ:]---เพี้ยนปูเสื่อรอ---emo_pien_pien020\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนฝันดี:]---เพี้ยนฝันดี---emo_pien_pien021\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนต้มน้ำรอ:]---เพี้ยนต้มน้ำรอ---emo_pien_pien022\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนแว๊น:]---เพี้ยนแว๊น---emo_pien_pien023\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนเพลีย:]---เพี้ยนเพลีย---emo_pien_pien024\" />&nbsp;&nbsp;";
		all += "<img src=\"[:เพี้ยนกินมาม่า:]---เพี้ยนกินมาม่า---emo_pien_pien025\" />&nbsp;&nbsp;";
		all += "<br/>";
		return all;
	}


	/**
	 * HTML of the investor emoticon pictures
	 */
	public static String getMaoInvestorHtml() {
		// A new builder is made on every call, so nothing is cached and concurrent callers never
		// share state.
		StringBuilder html = new StringBuilder();
		// Each entry's src is not a URL but three "---" separated fields: the bracketed token, the
		// same name again, and the resource name. A new name must not contain "---" or a double
		// quote, or the fields or the attribute would no longer be told apart. Keep the token and
		// the plain name identical when adding entries.
		html.append(
				"<img src=\"[:กระทิงเริงร่า:]---กระทิงเริงร่า---emo_mao_investor_mao33\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เจ้าคิกคัก:]---เจ้าคิกคัก---emo_mao_investor_mao34\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เจ้าเริงร่า:]---เจ้าเริงร่า---emo_mao_investor_mao35\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เจ้าหอบเงิน:]---เจ้าหอบเงิน---emo_mao_investor_mao36\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เต่าเอือม:]---เต่าเอือม---emo_mao_investor_mao37\" />&nbsp;&nbsp;")
				.append("<img src=\"[:นางพญาเม่า:]---นางพญาเม่า---emo_mao_investor_mao38\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าตกอับ:]---เม่าตกอับ---emo_mao_investor_mao39\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าตาสว่าง:]---เม่าตาสว่าง---emo_mao_investor_mao40\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่านักช้อป:]---เม่านักช้อป---emo_mao_investor_mao41\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าเนิร์ด:]---เม่าเนิร์ด---emo_mao_investor_mao42\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าบาดเจ็บ:]---เม่าบาดเจ็บ---emo_mao_investor_mao43\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าปัดรังควาน:]---เม่าปัดรังควาน---emo_mao_investor_mao44\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าผิงไฟ:]---เม่าผิงไฟ---emo_mao_investor_mao45\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าแพนด้า:]---เม่าแพนด้า---emo_mao_investor_mao46\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่ารดน้ำ:]---เม่ารดน้ำ---emo_mao_investor_mao47\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่ารักสัตว์:]---เม่ารักสัตว์---emo_mao_investor_mao48\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่ารังเกียจ:]---เม่ารังเกียจ---emo_mao_investor_mao49\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าสงสัย:]---เม่าสงสัย---emo_mao_investor_mao50\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าหาบเร่:]---เม่าหาบเร่---emo_mao_investor_mao51\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าเหม่อ:]---เม่าเหม่อ---emo_mao_investor_mao52\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าออม:]---เม่าออม---emo_mao_investor_mao53\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าอ่าน:]---เม่าอ่าน---emo_mao_investor_mao54\" />&nbsp;&nbsp;")
				.append("<img src=\"[:ลูกเต่าน้อย:]---ลูกเต่าน้อย---emo_mao_investor_mao55\" />&nbsp;&nbsp;")
				.append("<img src=\"[:วีไอกับเทคนิค:]---วีไอกับเทคนิค---emo_mao_investor_mao56\" />&nbsp;&nbsp;")
				.append("<img src=\"[:อัศวินขี่ม้าขาว:]---อัศวินขี่ม้าขาว---emo_mao_investor_mao57\" />&nbsp;&nbsp;")
				.append("<img src=\"[:อัศวินเดินทาง:]---อัศวินเดินทาง---emo_mao_investor_mao58\" />&nbsp;&nbsp;")
				.append("<img src=\"[:อัศวินเหงื่อตก:]---อัศวินเหงื่อตก---emo_mao_investor_mao59\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่ากิจกรรม:]---เม่ากิจกรรม---emo_mao_investor_mao01\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าโกรธ:]---เม่าโกรธ---emo_mao_investor_mao02\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าขายหมู:]---เม่าขายหมู---emo_mao_investor_mao03\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าคัทลอส:]---เม่าคัทลอส---emo_mao_investor_mao04\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าเคาะซื้อ:]---เม่าเคาะซื้อ---emo_mao_investor_mao05\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าจอแดง:]---เม่าจอแดง---emo_mao_investor_mao06\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าจอแดง2:]---เม่าจอแดง2---emo_mao_investor_mao07\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าชอปปิ้ง:]---เม่าชอปปิ้ง---emo_mao_investor_mao08\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าเซย์โน:]---เม่าเซย์โน---emo_mao_investor_mao09\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าดี๊ด๊า:]---เม่าดี๊ด๊า---emo_mao_investor_mao10\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าตกใจ:]---เม่าตกใจ---emo_mao_investor_mao11\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าติดดอย:]---เม่าติดดอย---emo_mao_investor_mao12\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าแต่งหน้า:]---เม่าแต่งหน้า---emo_mao_investor_mao13\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่านอนไม่หลับ:]---เม่านอนไม่หลับ---emo_mao_investor_mao14\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าในกองไฟ:]---เม่าในกองไฟ---emo_mao_investor_mao15\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าบัลเล่ต์:]---เม่าบัลเล่ต์---emo_mao_investor_mao16\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าเป็นลม:]---เม่าเป็นลม---emo_mao_investor_mao17\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าฝนตก:]---เม่าฝนตก---emo_mao_investor_mao18\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าฝึกจิต:]---เม่าฝึกจิต---emo_mao_investor_mao19\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าพาล:]---เม่าพาล---emo_mao_investor_mao20\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าแพนิค:]---เม่าแพนิค---emo_mao_investor_mao21\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าร้องไห้:]---เม่าร้องไห้---emo_mao_investor_mao22\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าเริงร่า:]---เม่าเริงร่า---emo_mao_investor_mao23\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าเศร้า:]---เม่าเศร้า---emo_mao_investor_mao24\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าโศก:]---เม่าโศก---emo_mao_investor_mao25\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าหนาว:]---เม่าหนาว---emo_mao_investor_mao26\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าหอยทาก:]---เม่าหอยทาก---emo_mao_investor_mao27\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าอดีต:]---เม่าอดีต---emo_mao_investor_mao28\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าออกรถ:]---เม่าออกรถ---emo_mao_investor_mao29\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าอ่านหนังสือพิมพ์:]---เม่าอ่านหนังสือพิมพ์---emo_mao_investor_mao30\" />&nbsp;&nbsp;")
				.append("<img src=\"[:เม่าอุ้มห่าน:]---เม่าอุ้มห่าน---emo_mao_investor_mao31\" />&nbsp;&nbsp;")
				.append("<img src=\"[:ห่านทองคำ:]---ห่านทองคำ---emo_mao_investor_mao32\" />&nbsp;&nbsp;")
				.append("<br/>");
		// The result is the same on every call, because the method takes no input and appends only
		// literals.
		return html.toString();
	}



	/**
	 * Returns one row of img tags for the first emoticon set, in display order. Every tag is
	 * followed by two non-breaking spaces, and the row ends with a single line break. No wrapping
	 * element is added, so the caller decides where the fragment goes.
	 */
	public static String getToyHHtml() 
	{
		// Entries are appended in the fixed display order below, which is not the resource-number
		// order.
		final StringBuilder builder = new StringBuilder();

		// Labels are written as Unicode escapes and appear twice per entry: once inside [: :] and
		// once as the plain label after ---. Both copies must stay identical, or the code and the
		// label in src will no longer match.
		builder.append("<img src=\"[:Mr.H \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13:]").append("---Mr.H \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13---emo_toy_h_27").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e0b\u0e32\u0e23\u0e32\u0e07\u0e40\u0e2e\u0e42\u0e22:]").append("---Mr.H \u0e0b\u0e32\u0e23\u0e32\u0e07\u0e40\u0e2e\u0e42\u0e22---emo_toy_h_26").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21:]").append("---Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21---emo_toy_h_08").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c:]").append("---Mr.H \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c---emo_toy_h_29").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2d\u0e49\u0e2d\u0e19\u0e27\u0e2d\u0e19:]").append("---Mr.H \u0e2d\u0e49\u0e2d\u0e19\u0e27\u0e2d\u0e19---emo_toy_h_11").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2b\u0e07\u0e2d\u0e22:]").append("---Mr.H \u0e2b\u0e07\u0e2d\u0e22---emo_toy_h_24").append("\" />&nbsp;&nbsp;");
		// A few labels are plain English after the shared prefix. They follow the same two-copy
		// rule as the escaped labels.
		builder.append("<img src=\"[:Mr.H say Good night:]").append("---Mr.H say Good night---emo_toy_h_02").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e15\u0e01\u0e43\u0e08:]").append("---Mr.H \u0e15\u0e01\u0e43\u0e08---emo_toy_h_13").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H Happy Birthday:]").append("---Mr.H Happy Birthday---emo_toy_h_01").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e27\u0e32\u0e07\u0e41\u0e1c\u0e19:]").append("---Mr.H \u0e27\u0e32\u0e07\u0e41\u0e1c\u0e19---emo_toy_h_17").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e2b\u0e47\u0e19\u0e14\u0e49\u0e27\u0e22:]").append("---Mr.H \u0e40\u0e2b\u0e47\u0e19\u0e14\u0e49\u0e27\u0e22---emo_toy_h_18").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e07\u0e07:]").append("---Mr.H \u0e07\u0e07---emo_toy_h_20").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e27\u0e48\u0e32\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07:]").append("---Mr.H \u0e27\u0e48\u0e32\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07---emo_toy_h_06").append("\" />&nbsp;&nbsp;");

		// This block uses a different prefix, and its resource names take a "jame" suffix numbered
		// 01 to 12 in order. The block before and the block after share the plain two-digit
		// numbering, which is not in order.
		builder.append("<img src=\"[:James Hi:]").append("---James Hi---emo_toy_h_jame01").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James ha ha ha:]").append("---James ha ha ha---emo_toy_h_jame02").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c:]").append("---James \u0e40\u0e08\u0e49\u0e32\u0e40\u0e25\u0e48\u0e2b\u0e4c---emo_toy_h_jame03").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James love love:]").append("---James love love---emo_toy_h_jame04").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e40\u0e22\u0e49:]").append("---James \u0e40\u0e22\u0e49---emo_toy_h_jame05").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e40\u0e2a\u0e35\u0e22\u0e43\u0e08:]").append("---James \u0e40\u0e2a\u0e35\u0e22\u0e43\u0e08---emo_toy_h_jame06").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e07\u0e2d\u0e19:]").append("---James \u0e07\u0e2d\u0e19---emo_toy_h_jame07").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13:]").append("---James \u0e02\u0e2d\u0e1a\u0e04\u0e38\u0e13---emo_toy_h_jame08").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James call me:]").append("---James call me---emo_toy_h_jame09").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James sweet dream:]").append("---James sweet dream---emo_toy_h_jame10").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James no:]").append("---James no---emo_toy_h_jame11").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:James please:]").append("---James please---emo_toy_h_jame12").append("\" />&nbsp;&nbsp;");

		// Resumes the first prefix with the remaining two-digit numbers. Across the three blocks
		// every number from 01 to 30 appears exactly once. When adding an entry, check that its
		// number is not already used in either block.
		builder.append("<img src=\"[:Mr.H \u0e40\u0e04\u0e23\u0e35\u0e22\u0e14:]").append("---Mr.H \u0e40\u0e04\u0e23\u0e35\u0e22\u0e14---emo_toy_h_07").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2b\u0e32\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25:]").append("---Mr.H \u0e2b\u0e32\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25---emo_toy_h_15").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e23\u0e49\u0e2d\u0e07\u0e40\u0e1e\u0e25\u0e07:]").append("---Mr.H \u0e23\u0e49\u0e2d\u0e07\u0e40\u0e1e\u0e25\u0e07---emo_toy_h_03").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e42\u0e21\u0e42\u0e2b:]").append("---Mr.H \u0e42\u0e21\u0e42\u0e2b---emo_toy_h_19").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e07\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e2d\u0e21:]").append("---Mr.H \u0e07\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e2d\u0e21---emo_toy_h_14").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2d\u0e48\u0e32\u0e19\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d:]").append("---Mr.H \u0e2d\u0e48\u0e32\u0e19\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d---emo_toy_h_05").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e1e\u0e25\u0e35\u0e22:]").append("---Mr.H \u0e40\u0e1e\u0e25\u0e35\u0e22---emo_toy_h_09").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e44\u0e1b\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27:]").append("---Mr.H \u0e44\u0e1b\u0e40\u0e17\u0e35\u0e48\u0e22\u0e27---emo_toy_h_10").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e14\u0e39\u0e2b\u0e19\u0e31\u0e07:]").append("---Mr.H \u0e14\u0e39\u0e2b\u0e19\u0e31\u0e07---emo_toy_h_12").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e40\u0e22\u0e32\u0e30\u0e40\u0e22\u0e49\u0e22:]").append("---Mr.H \u0e40\u0e22\u0e32\u0e30\u0e40\u0e22\u0e49\u0e22---emo_toy_h_21").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e08\u0e38\u0e4a\u0e46:]").append("---Mr.H \u0e08\u0e38\u0e4a\u0e46---emo_toy_h_16").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e17\u0e33\u0e2d\u0e32\u0e2b\u0e32\u0e23:]").append("---Mr.H \u0e17\u0e33\u0e2d\u0e32\u0e2b\u0e32\u0e23---emo_toy_h_23").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e42\u0e01\u0e23\u0e18:]").append("---Mr.H \u0e42\u0e01\u0e23\u0e18---emo_toy_h_22").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e44\u0e1b\u0e1b\u0e32\u0e23\u0e4c\u0e15\u0e35\u0e49:]").append("---Mr.H \u0e44\u0e1b\u0e1b\u0e32\u0e23\u0e4c\u0e15\u0e35\u0e49---emo_toy_h_04").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48:]").append("---Mr.H \u0e04\u0e34\u0e14\u0e27\u0e48\u0e32\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48---emo_toy_h_25").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:Mr.H \u0e2d\u0e22\u0e32\u0e01\u0e01\u0e34\u0e19:]").append("---Mr.H \u0e2d\u0e22\u0e32\u0e01\u0e01\u0e34\u0e19---emo_toy_h_28").append("\" />&nbsp;&nbsp;");
		// Only the last entry appends "<br/>" after its spacing. If entries are added or
		// reordered, the break has to move to whichever entry ends up last.
		builder.append("<img src=\"[:Mr.H \u0e07\u0e2d\u0e19\u0e42\u0e1b\u0e49\u0e07:]").append("---Mr.H \u0e07\u0e2d\u0e19\u0e42\u0e1b\u0e49\u0e07---emo_toy_h_30").append("\" />&nbsp;&nbsp;<br/>");


		// The builder starts at default capacity and grows as it fills. The fragment is several
		// thousand characters long, so it is resized several times before this returns.
		return builder.toString();
	}

	/**
	 * Returns one row for the second emoticon set, built with the same tag layout and trailing
	 * break as the method above.
	 */
	public static String getCatCityHtml() 
	{
		final StringBuilder builder = new StringBuilder();

		// In this set the label is not the bracketed code. Each code carries a common Thai prefix,
		// and the label is the code with that prefix removed. So one entry has two different
		// strings, and both must be edited together.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1b\u0e39\u0e40\u0e2a\u0e37\u0e48\u0e2d:]").append("---\u0e1b\u0e39\u0e40\u0e2a\u0e37\u0e48\u0e2d---emo_catcity_catcity001").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2d\u0e22\u0e48\u0e32\u0e40\u0e22\u0e2d\u0e30:]").append("---\u0e2d\u0e22\u0e48\u0e32\u0e40\u0e22\u0e2d\u0e30---emo_catcity_catcity002").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e40\u0e1c\u0e37\u0e2d\u0e01:]").append("---\u0e40\u0e1c\u0e37\u0e2d\u0e01---emo_catcity_catcity003").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1f\u0e34\u0e19:]").append("---\u0e1f\u0e34\u0e19---emo_catcity_catcity004").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1c\u0e21\u0e08\u0e30\u0e44\u0e21\u0e48\u0e22\u0e38\u0e48\u0e07:]").append("---\u0e1c\u0e21\u0e08\u0e30\u0e44\u0e21\u0e48\u0e22\u0e38\u0e48\u0e07---emo_catcity_catcity005").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e15\u0e49\u0e21\u0e19\u0e49\u0e33\u0e23\u0e2d:]").append("---\u0e15\u0e49\u0e21\u0e19\u0e49\u0e33\u0e23\u0e2d---emo_catcity_catcity006").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e40\u0e07\u0e34\u0e1a:]").append("---\u0e40\u0e07\u0e34\u0e1a---emo_catcity_catcity007").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e0b\u0e36\u0e49\u0e07\u0e21\u0e32\u0e01:]").append("---\u0e0b\u0e36\u0e49\u0e07\u0e21\u0e32\u0e01---emo_catcity_catcity008").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e21\u0e32\u0e21\u0e48\u0e32:]").append("---\u0e21\u0e32\u0e21\u0e48\u0e32---emo_catcity_catcity009").append("\" />&nbsp;&nbsp;");
		// Resource numbers jump from 009 to 011 here, and later from 012 to 014. Entries follow
		// the numbers in ascending order, so a new one belongs at its numeric position.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2b\u0e19\u0e49\u0e32\u0e21\u0e49\u0e32:]").append("---\u0e2b\u0e19\u0e49\u0e32\u0e21\u0e49\u0e32---emo_catcity_catcity011").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e25\u0e48\u0e2d\u0e40\u0e1b\u0e49\u0e32:]").append("---\u0e25\u0e48\u0e2d\u0e40\u0e1b\u0e49\u0e32---emo_catcity_catcity012").append("\" />&nbsp;&nbsp;");
		// The code and the label differ by more than the prefix here: the code ends in "18up"
		// while the label is "18+". Searching for the label text will not find the code.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e1718up:]").append("---18+---emo_catcity_catcity014").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e01\u0e32\u0e07\u0e40\u0e15\u0e49\u0e19\u0e17\u0e4c\u0e23\u0e2d:]").append("---\u0e01\u0e32\u0e07\u0e40\u0e15\u0e49\u0e19\u0e17\u0e4c\u0e23\u0e2d---emo_catcity_catcity015").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e41\u0e1b\u0e4a\u0e01:]").append("---\u0e41\u0e1b\u0e4a\u0e01---emo_catcity_catcity016").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e08\u0e34\u0e01\u0e2b\u0e21\u0e2d\u0e19:]").append("---\u0e08\u0e34\u0e01\u0e2b\u0e21\u0e2d\u0e19---emo_catcity_catcity017").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2d\u0e2d\u0e01\u0e17\u0e30\u0e40\u0e25:]").append("---\u0e2d\u0e2d\u0e01\u0e17\u0e30\u0e40\u0e25---emo_catcity_catcity018").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e41\u0e21\u0e27\u0e1e\u0e34\u0e21\u0e1e\u0e4c:]").append("---\u0e41\u0e21\u0e27\u0e1e\u0e34\u0e21\u0e1e\u0e4c---emo_catcity_catcity019").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e42\u0e2d\u0e1b\u0e1b\u0e49\u0e32:]").append("---\u0e42\u0e2d\u0e1b\u0e1b\u0e49\u0e32---emo_catcity_catcity020").append("\" />&nbsp;&nbsp;");
		// The code is the prefix plus the digits "555", and the label is the digits alone. It
		// follows the same prefix-stripping rule as the Thai entries.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17555:]").append("---555---emo_catcity_catcity021").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e21\u0e36\u0e19\u0e15\u0e36\u0e4a\u0e1a:]").append("---\u0e21\u0e36\u0e19\u0e15\u0e36\u0e4a\u0e1a---emo_catcity_catcity022").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e07\u0e32\u0e19\u0e40\u0e02\u0e49\u0e32:]").append("---\u0e07\u0e32\u0e19\u0e40\u0e02\u0e49\u0e32---emo_catcity_catcity023").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17yes:]").append("---yes---emo_catcity_catcity024").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2a\u0e22\u0e2d\u0e07:]").append("---\u0e2a\u0e22\u0e2d\u0e07---emo_catcity_catcity025").append("\" />&nbsp;&nbsp;");
		// Some codes join the Thai prefix with Latin text such as OK or zzz. The label is still
		// the code without that prefix.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17OK:]").append("---OK---emo_catcity_catcity026").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17zzz:]").append("---zzz---emo_catcity_catcity027").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2b\u0e19\u0e32\u0e27:]").append("---\u0e2b\u0e19\u0e32\u0e27---emo_catcity_catcity028").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e40\u0e0b\u0e47\u0e07:]").append("---\u0e40\u0e0b\u0e47\u0e07---emo_catcity_catcity029").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e16\u0e35\u0e1a\u0e02\u0e32\u0e04\u0e39\u0e48:]").append("---\u0e16\u0e35\u0e1a\u0e02\u0e32\u0e04\u0e39\u0e48---emo_catcity_catcity030").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e2b\u0e34\u0e27:]").append("---\u0e2b\u0e34\u0e27---emo_catcity_catcity031").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e42\u0e01\u0e23\u0e18:]").append("---\u0e42\u0e01\u0e23\u0e18---emo_catcity_catcity032").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e1d\u0e19:]").append("---\u0e1d\u0e19---emo_catcity_catcity033").append("\" />&nbsp;&nbsp;");
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e47\u0e19\u0e44\u0e23:]").append("---\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e47\u0e19\u0e44\u0e23---emo_catcity_catcity034").append("\" />&nbsp;&nbsp;");
		// The last entry carries the closing "<br/>". It stays last only while this list is kept
		// in ascending resource-number order.
		builder.append("<img src=\"[:\u0e41\u0e04\u0e17\u0e42\u0e21\u0e42\u0e2b:]").append("---\u0e42\u0e21\u0e42\u0e2b---emo_catcity_catcity035").append("\" />&nbsp;&nbsp;<br/>");


		return builder.toString();
	}



	/**
	 * Builds the same markup on every call: one img tag per emoticon in fixed order, each followed
	 * by a spacer, then one line break. A new builder is made on each call, so callers never share
	 * it.
	 */
	public static String getPien2Html() {

		StringBuilder sbHtml = new StringBuilder();

		// Each src packs three fields joined by "---": the label wrapped in "[:" and ":]", the
		// same label bare, then a name starting with "emo_pien2_". If the value is split on "---",
		// a label or name containing that sequence would give extra fields. Keep the first two
		// fields identical when adding an entry.
		sbHtml.append("<img src=\"[:เพี้ยนขำหนักมาก:]---เพี้ยนขำหนักมาก---emo_pien2_555\" />");
		// Two non-breaking spaces follow every image, including the last one. Each entry is
		// therefore an img tag plus this spacer, and a new entry should add both.
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนแหวะ:]---เพี้ยนแหวะ---emo_pien2_aww\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนลอย:]---เพี้ยนลอย---emo_pien2_balloon\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนกินกล้วย:]---เพี้ยนกินกล้วย---emo_pien2_banana\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเบลอ:]---เพี้ยนเบลอ---emo_pien2_blurred\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเซ็งเป็ด:]---เพี้ยนเซ็งเป็ด---emo_pien2_bored_duck\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนแคปเจอร์:]---เพี้ยนแคปเจอร์---emo_pien2_capture\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนชนแก้ว:]---เพี้ยนชนแก้ว---emo_pien2_cheers\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนหลงรัก:]---เพี้ยนหลงรัก---emo_pien2_coy\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเจอเก้ง:]---เพี้ยนเจอเก้ง---emo_pien2_deer\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนรู้สึกเงียบ:]---เพี้ยนรู้สึกเงียบ---emo_pien2_feel_silence\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนมโน:]---เพี้ยนมโน---emo_pien2_get_medicine\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนดีออก:]---เพี้ยนดีออก---emo_pien2_good\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนหัวเราะ:]---เพี้ยนหัวเราะ---emo_pien2_hahaha\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนฮัลโหล:]---เพี้ยนฮัลโหล---emo_pien2_hello\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเสียงสูง:]---เพี้ยนเสียงสูง---emo_pien2_high_key\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนหืม:]---เพี้ยนหืม---emo_pien2_hmmm\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนร้อน:]---เพี้ยนร้อน---emo_pien2_hot\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนสายแล้ว:]---เพี้ยนสายแล้ว---emo_pien2_hurry\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนปักหมุด:]---เพี้ยนปักหมุด---emo_pien2_important\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนลาเวนเดอร์:]---เพี้ยนลาเวนเดอร์---emo_pien2_lavender_field\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนชอบ:]---เพี้ยนชอบ---emo_pien2_like\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนลำไย:]---เพี้ยนลำไย---emo_pien2_longan\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนจงเงย:]---เพี้ยนจงเงย---emo_pien2_look_at_me\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนมองบน:]---เพี้ยนมองบน---emo_pien2_look_up\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเฮงเฮง:]---เพี้ยนเฮงเฮง---emo_pien2_lucky\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนปูเสื่อ:]---เพี้ยนปูเสื่อ---emo_pien2_mat\" />");
		sbHtml.append("&nbsp;&nbsp;");
		// These two labels do not start with the prefix the other labels share. Their names still
		// use the "emo_pien2_" prefix, so an entry can be recognised by its name but not by its
		// label.
		sbHtml.append("<img src=\"[:นี่น้องเพี้ยนเอง:]---นี่น้องเพี้ยนเอง---emo_pien2_me_brother\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:นี่พี่เพี้ยนเอง:]---นี่พี่เพี้ยนเอง---emo_pien2_me_your_brother\" />");
		sbHtml.append("&nbsp;&nbsp;");
		// This code is also used by the earlier pien set, for pien021, but with a different
		// resource name here. The same happens with the taro entry and pien019, so one code can
		// show two images depending on which set is open.
		sbHtml.append("<img src=\"[:เพี้ยนฝันดี:]---เพี้ยนฝันดี---emo_pien2_missed\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนอรุณสวัสดิ์:]---เพี้ยนอรุณสวัสดิ์---emo_pien2_morning\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนนก:]---เพี้ยนนก---emo_pien2_nok\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนจุดจุดจุด:]---เพี้ยนจุดจุดจุด---emo_pien2_no_word\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเหรอ:]---เพี้ยนเหรอ---emo_pien2_really\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนสวัสดี:]---เพี้ยนสวัสดี---emo_pien2_sawasdee\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนจริงจัง:]---เพี้ยนจริงจัง---emo_pien2_serious\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเขิน:]---เพี้ยนเขิน---emo_pien2_shy\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนไม่สบาย:]---เพี้ยนไม่สบาย---emo_pien2_sick\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนกริบ:]---เพี้ยนกริบ---emo_pien2_silence\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนยิ้ม:]---เพี้ยนยิ้ม---emo_pien2_smile\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนหยุดมโน:]---เพี้ยนหยุดมโน---emo_pien2_stop\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนสตรอเบอร์รี่:]---เพี้ยนสตรอเบอร์รี่---emo_pien2_strawberry\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนแข็งแรง:]---เพี้ยนแข็งแรง---emo_pien2_strong\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนไม่อยากจะเล่า:]---เพี้ยนไม่อยากจะเล่า---emo_pien2_talk\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเผือก:]---เพี้ยนเผือก---emo_pien2_taro\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนรำ:]---เพี้ยนรำ---emo_pien2_thai_dance\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนขอบคุณ:]---เพี้ยนขอบคุณ---emo_pien2_thanks\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเผือกไม่ทัน:]---เพี้ยนเผือกไม่ทัน---emo_pien2_to_miss\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนแห้ว:]---เพี้ยนแห้ว---emo_pien2_waternut\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนแห้วอีก:]---เพี้ยนแห้วอีก---emo_pien2_waternut_again\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนส่อง:]---เพี้ยนส่อง---emo_pien2_where\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนสะอื้น:]---เพี้ยนสะอื้น---emo_pien2_whine\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนผิดห้อง:]---เพี้ยนผิดห้อง---emo_pien2_wrong\" />");
		sbHtml.append("&nbsp;&nbsp;");
		sbHtml.append("<img src=\"[:เพี้ยนเย้:]---เพี้ยนเย้---emo_pien2_yeah\" />");
		sbHtml.append("&nbsp;&nbsp;");

		// The break comes after the last spacer. With 54 entries the result holds 54 img tags, 108
		// non-breaking spaces and one br.
		sbHtml.append("<br/>");
		return sbHtml.toString();
	}



	/**
	 * Each entry has the form <img src="[:name:]---name---emo_korea_koreaNN" /> followed by two
	 * &nbsp;, with the name written twice. For example, entry 02 gives
	 * src="[:oppa:]---oppa---emo_korea_korea02". The NN suffixes skip 12 and 15, so they cannot be
	 * derived from an entry's position.
	 */
	public static String getKoreaHtml() {
		// Each entry is split into small appends that join into one literal. A new entry must
		// repeat the label in both places and keep a two-digit suffix after korea.
		StringBuilder sb = new StringBuilder();
		sb.append("<img src=\"").append("[:").append("ปลื้มปริ่ม").append(":]---")
				.append("ปลื้มปริ่ม").append("---").append("emo_korea").append("_")
				.append("korea").append("01").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("oppa").append(":]---")
				.append("oppa").append("---").append("emo_korea").append("_")
				.append("korea").append("02").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("โซนมโน").append(":]---")
				.append("โซนมโน").append("---").append("emo_korea").append("_")
				.append("korea").append("03").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("อยากไป").append(":]---")
				.append("อยากไป").append("---").append("emo_korea").append("_")
				.append("korea").append("04").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("เค้ายิ้มให้ชั้น").append(":]---")
				.append("เค้ายิ้มให้ชั้น").append("---").append("emo_korea").append("_")
				.append("korea").append("05").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("กดบัตรสู้ตาย").append(":]---")
				.append("กดบัตรสู้ตาย").append("---").append("emo_korea").append("_")
				.append("korea").append("06").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("miniheart").append(":]---")
				.append("miniheart").append("---").append("emo_korea").append("_")
				.append("korea").append("07").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("ควียอวอ").append(":]---")
				.append("ควียอวอ").append("---").append("emo_korea").append("_")
				.append("korea").append("08").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("คิสซือ").append(":]---")
				.append("คิสซือ").append("---").append("emo_korea").append("_")
				.append("korea").append("09").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("อันยอง").append(":]---")
				.append("อันยอง").append("---").append("emo_korea").append("_")
				.append("korea").append("10").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("เปย์สิคะ").append(":]---")
				.append("เปย์สิคะ").append("---").append("emo_korea").append("_")
				.append("korea").append("11").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("โคมาวอ").append(":]---")
				.append("โคมาวอ").append("---").append("emo_korea").append("_")
				.append("korea").append("13").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("ชอจัง").append(":]---")
				.append("ชอจัง").append("---").append("emo_korea").append("_")
				.append("korea").append("14").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("ซารางเฮ").append(":]---")
				.append("ซารางเฮ").append("---").append("emo_korea").append("_")
				.append("korea").append("16").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("ไปหานูน่า").append(":]---")
				.append("ไปหานูน่า").append("---").append("emo_korea").append("_")
				.append("korea").append("17").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("โพโกชีพอ").append(":]---")
				.append("โพโกชีพอ").append("---").append("emo_korea").append("_")
				.append("korea").append("18").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("ยิ้มทีใจละลาย").append(":]---")
				.append("ยิ้มทีใจละลาย").append("---").append("emo_korea").append("_")
				.append("korea").append("19").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("มุ้งมิ้ง").append(":]---")
				.append("มุ้งมิ้ง").append("---").append("emo_korea").append("_")
				.append("korea").append("20").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("วิ่งไปซบอก").append(":]---")
				.append("วิ่งไปซบอก").append("---").append("emo_korea").append("_")
				.append("korea").append("21").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("เพ้อหนักมาก").append(":]---")
				.append("เพ้อหนักมาก").append("---").append("emo_korea").append("_")
				.append("korea").append("22").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("กำเงินแน่นมาก").append(":]---")
				.append("กำเงินแน่นมาก").append("---").append("emo_korea").append("_")
				.append("korea").append("23").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("พร้อมเปย์").append(":]---")
				.append("พร้อมเปย์").append("---").append("emo_korea").append("_")
				.append("korea").append("24").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("อวยเมน").append(":]---")
				.append("อวยเมน").append("---").append("emo_korea").append("_")
				.append("korea").append("25").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("วงวาร").append(":]---")
				.append("วงวาร").append("---").append("emo_korea").append("_")
				.append("korea").append("26").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("คู่ชิป").append(":]---")
				.append("คู่ชิป").append("---").append("emo_korea").append("_")
				.append("korea").append("27").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("มายเมน").append(":]---")
				.append("มายเมน").append("---").append("emo_korea").append("_")
				.append("korea").append("28").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("ยอมใจ").append(":]---")
				.append("ยอมใจ").append("---").append("emo_korea").append("_")
				.append("korea").append("29").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("แต้มบุญ").append(":]---")
				.append("แต้มบุญ").append("---").append("emo_korea").append("_")
				.append("korea").append("30").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("เก้วกาด").append(":]---")
				.append("เก้วกาด").append("---").append("emo_korea").append("_")
				.append("korea").append("31").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("กู้ชาติ").append(":]---")
				.append("กู้ชาติ").append("---").append("emo_korea").append("_")
				.append("korea").append("32").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("นกทุกงาน").append(":]---")
				.append("นกทุกงาน").append("---").append("emo_korea").append("_")
				.append("korea").append("33").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("โซนหน้าคอม").append(":]---")
				.append("โซนหน้าคอม").append("---").append("emo_korea").append("_")
				.append("korea").append("34").append("\" />&nbsp;&nbsp;");
		sb.append("<img src=\"").append("[:").append("โซนหน้างาน").append(":]---")
				.append("โซนหน้างาน").append("---").append("emo_korea").append("_")
				.append("korea").append("35").append("\" />&nbsp;&nbsp;");
		// The set ends with one line break after the last entry's spacing.
		sb.append("<br/>");
		return sb.toString();
	}

	/**
	 * Only the ten names below are recognised, and any other name returns null, so callers must
	 * handle null. The first matching branch wins.
	 */
	public static String getPantipToyHtml(String emoticonName) {
		// html stays null when no name matches, and also for a null emoticonName, because
		// equalsIgnoreCase returns false when only one side is null. Case is ignored, so SMILEY
		// selects the smiley set.
		String html = null;
		if (equalsIgnoreCase(emoticonName, "smiley")) {
			html = getSmileyHtml();
		} else if (equalsIgnoreCase(emoticonName, "toy_h")) {
			html = getToyHHtml();
		} else if (equalsIgnoreCase(emoticonName, "papan")) {
			html = getPapanHtml();
		} else if (equalsIgnoreCase(emoticonName, "pien")) {
			html = getPienHtml();
		} else if (equalsIgnoreCase(emoticonName, "mao_investor")) {
			html = getMaoInvestorHtml();
		} else if (equalsIgnoreCase(emoticonName, "emoticon")) {
			html = getEmoticonHtml();
		} else if (equalsIgnoreCase(emoticonName, "nana")) {
			html = getNanaHtml();
		} else if (equalsIgnoreCase(emoticonName, "catcity")) {
			html = getCatCityHtml();
		} else if (equalsIgnoreCase(emoticonName, "pien2")) {
			html = getPien2Html();
		} else if (equalsIgnoreCase(emoticonName, "korea")) {
			html = getKoreaHtml();
		}
		return html;
	}

	/**
	 * Both the stored user name and the stored password must be non-blank to count as logged in.
	 * One of them alone returns false.
	 */
	public static boolean isLogin(Context context) {
		// Both values are read on every call and nothing is cached, so clearing either preference
		// makes the next check false. The text null counts as blank through isBlank(String).
		String username = getPantipUserPreference(context);
		String password = getPantipPasswdPreference(context);
		if (!isBlank(username) && !isBlank(password)) {
			debug("O:isLogin" + true);
			return true;
		} else {
			debug("O:isLogin" + false);
			return false;
		}
	}

	/**
	 * This avoids repeating the maker when the model already contains it. For example, "Samsung"
	 * with "Samsung X" gives "Samsung X", and "google" with "Pixel" gives "Google Pixel". The
	 * prefix check is case-sensitive.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The check is case-sensitive, so a maker written in different case from the start of the
		// model takes the else branch and appears twice.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character is changed and the rest is kept as is. Null or empty input returns
	 * "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		// Character.isUpperCase is false for digits and symbols, so those go through toUpperCase,
		// which returns them unchanged.
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static void showNotification(Context ctx, String title,
			String content, Intent openIntent) {

		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder;
        // The channel id depends only on the package name, so every call uses the same channel.
        String channelId = "channel-"+ctx.getPackageName();
        // The app name string is passed as the channel's name argument, which is the label the
        // user sees in the system settings.
        String channelDescription = ctx.getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // From Android O a notification must name an existing channel. The channel is created on
        // every call under the same package-based id, so all notifications share it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
            // Creating a channel whose id already exists does not change the importance of that
            // channel. Once the channel exists, it keeps the settings the user gave it.
            nm.createNotificationChannel(channel);
        }
        // The builder takes the channel id on every version. Older versions ignore it.
        notificationBuilder = new NotificationCompat.Builder(ctx, channelId)
                .setSmallIcon(R.drawable.ptc_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setVibrate(new long[] { 500 });
		// Building the intent through a task stack gives the opened screen a back stack instead of
		// starting it on its own.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
		stackBuilder.addNextIntent(openIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, and its extras are
		// replaced by the latest call's intent.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		// The id is fixed, so each call replaces the previous notification instead of adding
		// another.
		nm.notify(10892643, notificationBuilder.build());
	}

	/**
	 * This returns null if the file cannot be opened or read, and "" for an empty file. Text is
	 * decoded with the platform default charset.
	 */
	public static String readFile(File file) {
		String result = null;
		FileInputStream fileInput = null;
		try {
			fileInput = new FileInputStream(file);
			// The reader decodes with the platform default charset. Closing fileInput in the
			// finally block releases the file; the readers wrapped around it hold only buffers.
			InputStreamReader input = new InputStreamReader(fileInput);
			BufferedReader buffreader = new BufferedReader(input);
			String line;
			StringBuilder text = new StringBuilder();
			while ((line = buffreader.readLine()) != null) {
				// A separator is added after every line, including the last, so non-empty output
				// always ends with one.
				text.append(line + System.getProperty("line.separator"));
			}
			// result is set only after the whole file has been read, so a failure partway through
			// returns null rather than partial text.
			result = text.toString();

		} catch (FileNotFoundException e) {
			CommonUtils.error(e);
		} catch (IOException e) {
			CommonUtils.error(e);
		} finally {
			try {
				if (fileInput != null) {
					fileInput.close();
				}
			} catch (IOException e) {
				CommonUtils.error(e);
			}
		}
		return result;
	}

	/**
	 * This always returns 450 and does not read the context.
	 */
	public static int getItemPerPagePreference(Context context) {
		return 450;
	}
	/**
	 * This always returns true regardless of the context.
	 */
	public static boolean getSourcePDAPreference(Context context) {
		return true;
	}

	/**
	 * The body is empty, so calls have no effect.
	 */
	public static void log(Object o) {
	}

	/**
	 * The body is empty, so nothing is printed for any response.
	 */
	public static void printHttpResponseHeader(HttpResponse response) {
	}

}
