package com.ao.reader.util;

/**
 * Holds static helpers. The method shown reads no fields and takes no input.
 */
public class CommonUtils {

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

}
