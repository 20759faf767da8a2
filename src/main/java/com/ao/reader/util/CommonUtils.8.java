package com.ao.reader.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ao.reader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import org.apache.http.HttpResponse;

public class CommonUtils {

	/**
	 * Each entry has the form <img src="[:name:]---name---emo_korea_koreaNN" /> followed by two
	 * &nbsp;, with the name written twice. For example, entry 02 gives
	 * src="[:oppa:]---oppa---emo_korea_korea02". The NN suffixes skip 12 and 15, so they cannot be
	 * derived from an entry's position.
	 */
	public static String getKoreaHtml() {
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
        String channelId = "channel-"+ctx.getPackageName();
        String channelDescription = ctx.getString(R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // From Android O a notification must name an existing channel. The channel is created on
        // every call under the same package-based id, so all notifications share it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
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
		try {
			FileInputStream fileInput = new FileInputStream(file);
			InputStreamReader input = new InputStreamReader(fileInput);
			BufferedReader buffreader = new BufferedReader(input);
			String line;
			StringBuilder text = new StringBuilder();
			while ((line = buffreader.readLine()) != null) {
				// A separator is added after every line, including the last, so non-empty output
				// always ends with one.
				text.append(line + System.getProperty("line.separator"));
			}
			fileInput.close();
			result = text.toString();
			buffreader.close();

		} catch (FileNotFoundException e) {
			CommonUtils.error(e);
		} catch (IOException e) {
			CommonUtils.error(e);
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
