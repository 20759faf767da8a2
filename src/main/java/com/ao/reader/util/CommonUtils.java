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

public class CommonUtils {

	public static String getErrogLogFilename() {
		String filename;
		try {
			String date = DateUtils.dateToString(DateUtils.getCurrentDate(), DateUtils.SYSTEM_LOCALE, DateUtils.SYSTEM_LOG_FORMAT);
			filename = ImageUtils.EXT_PATH + "/Download/PantipCafe/log_" + date + ".txt";
		} catch(Exception e) {
			Log.e("pantipcafe", e.getMessage(), e);
			filename = ImageUtils.EXT_PATH + "/Download/PantipCafe/log_error.txt";
		}
		return filename;
	}

	// Appends a timestamped line to the log file; failures are only logged.
	public static void logToFile(String text) {
		BufferedWriter writer = null;
		FileWriter fileWriter = null;
		try {
			File file = new File(getErrogLogFilename());
			if(!file.exists()) {
				file.createNewFile();
			}
			String date = DateUtils.dateToString(new Date(), DateUtils.SYSTEM_LOCALE, DateUtils.ISO8601_FORMAT);
			fileWriter = new FileWriter(file, true);
			writer = new BufferedWriter(fileWriter);
			writer.append(date);
			writer.append(", ");
			writer.append(text);
			writer.newLine();
		} catch(OutOfMemoryError e) {
			Log.e("pantipcafe", e.getMessage(), e);
		} catch(Exception e) {
			Log.e("pantipcafe", "Msg: " + e.getMessage(), e);
		} finally {
			try {
				if(writer != null) {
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

	public static void debug(Object o) {
		log(o);
	}

	public static void error(Throwable e) {
		try {
			Log.e("pantipcafe", e.getMessage(), e);
			logToFile(e.getMessage());
			for(StackTraceElement element : e.getStackTrace()) {
				logToFile("\t\t" + element.getClassName() + ":" + element.getMethodName() + ":" + element.getLineNumber());
			}
		} catch(Exception e1) {
			Log.e("pantipcafe", e1.getMessage(), e1);
		}
	}

	public static void error(String text) {
		Log.e("pantipcafe", text, null);
		if(text!=null) {
			logToFile(text);
		} else {
			logToFile(null);
		}
	}

	public static void info(String text) {
		Log.i("pantipcafe", text, null);
		if(text!=null) {
			logToFile(text);
		} else {
			logToFile(null);
		}
	}
	

	
	public static String getPreference(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", 0);
		String value = prefs.getString(key, null);
		return value;
	}

	public static void setPreference(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", 0);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putString(key, value);
		prefsPrivateEditor.commit();
	}
	
	public static void setPreference(Context context, String key, Integer value) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", 0);
		SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putInt(key, value);
		prefsPrivateEditor.commit();
	}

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

	public static Boolean getImageResizeServicePreference(Context context) {
		boolean v = false;
		String pref = CommonUtils.getPreference(context, "image_resize_service_1");
		if (pref == null) {
			if(Build.VERSION.SDK_INT < 20) {
				pref = "N";
			} else {
				pref = "Y";
			}
			CommonUtils.setPreference(context, "image_resize_service_1", pref);
		}
		if (pref.equals("Y")) {
			if(Build.VERSION.SDK_INT < 20) {
				CommonUtils.setPreference(context, "image_resize_service_1", "N");
			} else {
				v = true;
			}
		}
		return v;
	}

	public static String getImagePreference(Context context) {
		String pref = CommonUtils.getPreference(context, "image");
		if (pref == null) {
			pref = "Y";
			CommonUtils.setPreference(context, "image", pref);
		}
		return pref;
	}

	public static String getPantipNotifyPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "SETTING_PANTIP_NOTIFY");
		if (pref == null) {
			pref = "Y";
			CommonUtils.setPreference(context, "SETTING_PANTIP_NOTIFY", pref);
		}
		return pref;
	}

	public static String getCafeSortPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "cafe_sort");
		if (pref == null) {
			pref = "N";
			CommonUtils.setPreference(context, "cafe_sort", pref);
		}
		return pref;
	}
	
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

	public static String getCafeGiftPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "cafe_gift");
		if (pref == null) {
			pref = "Y";
			CommonUtils.setPreference(context, "cafe_gift", pref);
		}
		return pref;
	}
	public static String getShowTopicIdPreference(Context context) {
		String id = CommonUtils.getPreference(context, "show_topic_id");
		if (id == null) {
			id = "N";
			CommonUtils.setPreference(context, "show_topic_id", id);
		}
		return id;
	}

	public static String getTopicVoteConfirmPreference(Context context){
		String id = CommonUtils.getPreference(context, "topic_vote_confirm");
		if (id == null) {
			id = "Y";
			CommonUtils.setPreference(context, "topic_vote_confirm", id);
		}
		return id;
	}
	
	public static String getShowTopicHeaderDescPreference(Context context) {
		String id = CommonUtils.getPreference(context, "show_topic_header_desc");
		if (id == null) {
			id = "Y";
			CommonUtils.setPreference(context, "show_topic_header_desc", id);
		}
		return id;
	}
	
	public static String getShowTagPreference(Context context) {
		String id = CommonUtils.getPreference(context, "show_tag");
		if (id == null) {
			id = "N";
			CommonUtils.setPreference(context, "show_tag", id);
		}
		return id;
	}	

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
	
	public static String getDisplayModePreference(Context context) {
		String code = CommonUtils.getPreference(context, "display_mode");
		if (code == null) {
			code = "N";
			CommonUtils.setPreference(context, "display_mode", code);
		}
		return code;
	}

	public static String getSubGroupPreference(Context context) {
		String code = CommonUtils.getPreference(context, "subgroup");
		if (code == null) {
			code = "N";
			CommonUtils.setPreference(context, "subgroup", code);
		}
		return code;
	}
	
	
	public static String getFontSizePreference(Context context) {
		String fontsize = CommonUtils.getPreference(context, "fontsize");
		if (fontsize == null) {
			fontsize = "15";
			CommonUtils.setPreference(context, "fontsize", fontsize);
		}
		return fontsize;
	}

	public static Integer getImageSizePreference(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PantipCafe", 0);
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
	
	
	public static String getCafeVersionPreference(Context context) {
		String version = CommonUtils.getPreference(context, "Version");
		return version;
	}
	
	
	


	public static Date getAppVersionCheckDate(Context context) throws Exception {
		String value = CommonUtils.getPreference(context, "SETTING_APP_VERSION_CHECKDATE");
		if(value == null) {
			return null;
		} else {
			Date d = DateUtils.formatStringToDate(value, DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy");
			return d;
		}
	}

	
	public static Date getClearHistoryCheckDate(Context context) throws Exception {
		String value = CommonUtils.getPreference(context, "SETTING_CLEAR_HISTORY_CHECKDATE");
		if(value == null) {
			value = DateUtils.dateToString(DateUtils.getCurrentCalendar().getTime(),DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy");
			CommonUtils.setPreference(context, "SETTING_CLEAR_HISTORY_CHECKDATE", value);
		}
		Date d = DateUtils.formatStringToDate(value, DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy");
		return d;
	}
	
	public static Date getAdsFreeTime(Context context) throws Exception {
		String value = CommonUtils.getPreference(context, "SETTING_ADS_FREE_TIME");
		if(value == null) {
			return null;
		} else {
			Date d = DateUtils.formatStringToDate(value, DateUtils.SYSTEM_LOCALE, DateUtils.DEFAULT_DATETIME_FORMAT);
			return d;
		}
	}
	
	
	public static String getClubVersionPreference(Context context) {
		String version = CommonUtils.getPreference(context, "CLUB_VERSION");
		return version;
	}
	
	
	public static float getFontSize(Context context) {
		return Float.valueOf(getFontSizePreference(context));
	}
	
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
	
	
	public static boolean getAdMobPreference(Context context) {
		String pref = CommonUtils.getPreference(context, "เปิด/ปิด โฆษณาจาก AdMob");
		if (pref == null) {
			CommonUtils.setPreference(context, "เปิด/ปิด โฆษณาจาก AdMob", "Y");
		}
		return true;
	}	

	
	
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isBlank(Object obj) {
		return !isNotBlank(obj);
	}

	public static boolean isNotBlank(Object obj) {
		if(obj == null) {
			return false;
		}
		return obj.toString().trim().length() != 0;
	}
	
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
	
	public static boolean isBlank(Collection list) {
		
		return !isNotBlank(list);
	}
	
	public static boolean isNotBlank(Collection list) {
		if(list == null ) {
			return false;
		}
		if(list.isEmpty() ) {
			return false;
		}
		return true;
	}
	
	public static HttpURLConnection getHttpConnection(String url) throws Exception {
	
		CommonUtils.log("I:getHttpConnection:"+url);
		if(isBlank(url)) {
			return null;
		}
		
		HttpURLConnection conn = null;
		
		    URL urlObj = new URL(url);
		    conn = (HttpURLConnection) urlObj.openConnection();
		    
		    conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
		    conn.setConnectTimeout(30000);
		    conn.setReadTimeout(30000);
		    conn.connect();
		
		    if(conn!=null) {
		    	CommonUtils.debug( "I:getHttpConnection: "+conn.getResponseCode()+"/"+conn.getResponseMessage());
		    }
		    
		CommonUtils.log("O:getHttpConnection:"+conn);
		
	     return conn;
	}
	
	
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
	
	
	
	
	public static String getErrMessage(Exception e) {
		CommonUtils.error(e);
		if(e == null) {
			return null;
		}
		
		try {
			
			if(CommonUtils.isNotBlank(e.getMessage())) {
				String msg = e.getMessage().replaceAll("java.lang.Exception:","");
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
				return msg;
			} else {
				return null;
			}
		} catch(Exception e2) {
			CommonUtils.error(e2);
			return null;
		}
	}
	
	
	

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
		
		
		if(url.startsWith("https://pantip.com")) {
			url = url.replace("https://pantip.com/topic/", "");
		} else if(url.startsWith("https://m.pantip.com")) {
			url = url.replace("https://m.pantip.com/topic/", "");
		} else if(url.startsWith("http://pantip.com")) {
			url = url.replace("http://pantip.com/topic/", "");
		} else if(url.startsWith("http://m.pantip.com")) {
			url = url.replace("http://m.pantip.com/topic/", "");
		}
		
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
		
		url = url.replace("https://pantip.com/topic/", "");
		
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
		
		if(url.contains("/topic/") && url.contains("/comment")) {
			
			commentNo = url.substring(url.indexOf("/comment")+8);
			
			if(commentNo.contains("-")) {
				commentNo = commentNo.substring(0,commentNo.indexOf("-"));
			}
			
		}

		CommonUtils.debug( "O:getCommentNo: "+commentNo);
		return commentNo;		
	}
	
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
	
	private static Random mRandom;
	public static String getRandomValue() {
		double rand = Math.random() * 1000000;
		Double a = Double.valueOf(rand);
		return Integer.valueOf(a.intValue()).toString();
	}
	
	public static int getRandomValue(int max) {
		if(mRandom == null) {
			mRandom = new Random();
		}
		return mRandom.nextInt(max);
	}
	
	
	public static String getYoutubeIcon(String url) {
		if(url.contains("youtube.com/v/")) {
			int youtubeStartIdx = url.indexOf("/v/");
			int youtubeEndIdx =  url.indexOf("&",youtubeStartIdx);
			if(youtubeEndIdx == -1) {
				youtubeEndIdx = url.length();
			}
			url =  "http://img.youtube.com/vi/"+url.substring(youtubeStartIdx+3,youtubeEndIdx)+"/0.jpg";
			
		} else if(url.contains("youtube.com/watch?v=")) {
			int youtubeStartIdx = url.indexOf("v=");
			int youtubeEndIdx =  url.indexOf("&",youtubeStartIdx);
			if(youtubeEndIdx == -1) {
				youtubeEndIdx = url.length();
			}
			url =  "http://img.youtube.com/vi/"+url.substring(youtubeStartIdx+2,youtubeEndIdx)+"/0.jpg";
			
		} else if(url.contains("youtube.com/embed/")) {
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
		int iconIdx = youtubeIcon.indexOf("vi/");
		if(iconIdx == -1) {
			return null;
		}
		int iconEndIdx = youtubeIcon.indexOf("/0.jpg", iconIdx);
		if(iconEndIdx < iconIdx+3) {
			return null;
		}
		String filename = youtubeIcon.substring(iconIdx+3,iconEndIdx)+".jpg";
		CommonUtils.debug( "I:getYoutubeFilename: "+filename);
		return filename;
	}
	

}
