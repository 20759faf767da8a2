package com.ao.reader.util;

/**
 * Builds fixed HTML snippets of emoticon images. Each call concatenates new strings and takes no
 * input, so there is no empty or null case.
 */
public class CommonUtils {

	/**
	 * Returns 18 image tags in append order, followed by one line break.
	 */
	public static String getPapanHtml() {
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
}
