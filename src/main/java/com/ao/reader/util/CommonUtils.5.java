package com.ao.reader.util;

/**
 * @Description 公共工具类
 */
public class CommonUtils {

	/**
	 * 投资者表情图片列表的 HTML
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

}
