package com.ao.reader.util;
import android.content.Context;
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
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils {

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
        if (pImageUrl.indexOf("vi/") != -1) {
            int index = pImageUrl.indexOf("vi/");
            // The 3 skips the length of "vi/". At 38 it skips "?v=". At 47 the 9 skips
            // "youtu.be/".
            videoId = pImageUrl.substring(index + 3, pImageUrl.indexOf("/0.jpg", index));

        } else if (pImageUrl.indexOf("?v=") != -1) {
            int index = pImageUrl.indexOf("?v=");
            int nextindex = pImageUrl.indexOf("&", index);
            if (nextindex == -1) {
                videoId = pImageUrl.substring(index + 3);
            } else {
                videoId = pImageUrl.substring(index + 3, nextindex);
            }

        } else if (pImageUrl.contains("youtu.be")) {
            int index = pImageUrl.indexOf("youtu.be/");
            int nextindex = pImageUrl.indexOf("&", index);
            if (nextindex == -1) {
                videoId = pImageUrl.substring(index + 9);
            } else {
                videoId = pImageUrl.substring(index + 9, nextindex);
            }

        }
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
        return getImageUrl(pImageUrl, null);
    }

    public static String getImageUrl(String pImageUrl, ImageUtils imageSize) {
        if (isBlank(pImageUrl)) {
            return null;
        }

        try {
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
                imageName = URLEncoder.encode(imageName);
                pImageUrl = pImageUrl.substring(0, pImageUrl.lastIndexOf("/") + 1) + imageName;
            } else if (pImageUrl.startsWith("https://maps.google")) {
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

                int startIndex = pImageUrl.indexOf("?q=");
                int endIndex = pImageUrl.indexOf("+(", startIndex);
                String position = null;
                if (startIndex != -1) {
                    if (endIndex != -1 && endIndex > startIndex) {
                        position = pImageUrl.substring(startIndex + 3, endIndex);
                        url.append("markers=color:blue%7Clabel:A%7C").append(position).append("&");
                    } else {
                        position = pImageUrl.substring(startIndex + 3);
                    }
                    url.append("center=").append(URLEncoder.encode(position));
                }

                pImageUrl = url.toString();
            }

        } catch (Exception e) {
            error(e);
        }

        return pImageUrl;
    }

    public static JSONObject getJsonObject(HttpEntity httpEntity) throws Exception {
        String result = getHtmlResponse(httpEntity);
        return getJsonObject(result);
    }

    public static String getHtmlResponse(HttpEntity httpEntity) throws Exception {
        return getHtmlResponse(httpEntity, null);
    }
	
	/**
	 * Reads the stream line by line and joins the lines with no separators, because readLine drops
	 * line endings. A blank charSet falls back to UTF-8.
	 */
	public static String getPageHtml(InputStream inputStream, String charSet, String cursor) throws Exception {
		if (inputStream == null) {
			return null;
		}
		if (isBlank(charSet)) {
			charSet = "UTF-8";
		}
		
		InputStreamReader isr = new InputStreamReader(inputStream, charSet);
		BufferedReader br = new BufferedReader(isr, 4096);
		String resultList = null;

		boolean isCursor = isNotBlank(cursor);
		boolean isFoundCursor = false;
		List<String> list = new ArrayList<String>();
		int length = 0;
		try {
			while ((resultList = br.readLine()) != null) {
				list.add(resultList);
				length += resultList.length();

				if (!isCursor) {
					continue;
				}
				// stop one line after the line holding the cursor
				if (isFoundCursor) {
					break;
				}
				if (resultList.contains(cursor)) {
					isFoundCursor = true;
				}
			}
		} catch (OutOfMemoryError e) {
			error(e);
			System.gc();
			
			// Out-of-memory while reading is rethrown as a plain Exception carrying a message
			// meant for the user, so callers catching Exception also catch this case.
			throw new Exception("กรุณาโหลดใหม่อีกครั้ง (หน่วยความจำเต็ม)");
		}

		br.close();
		isr.close();
		inputStream.close();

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
            String result;
            if (isBlank(pStringCut)) {
                result = EntityUtils.toString(httpEntity, "UTF-8");
            } else {
                result = getPageHtml(httpEntity.getContent(), "UTF-8", pStringCut);
            }
        // Consumes the entity so its connection can be released, whichever read path was taken.
        httpEntity.consumeContent();
        return result;
    }

    public static JSONArray getJsonArray(HttpEntity httpEntity) throws Exception {
        String html = getHtmlResponse(httpEntity);
        JSONArray arr = new JSONArray(html);
        return arr;
    }
	
	/**
	 * Returns null instead of throwing when the input does not parse, and logs the input.
	 */
	public static JSONObject getJsonObject(String input) {
		JSONObject jsonObject;

		try {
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
        List<Map<String, String>> emoticonList = new ArrayList<Map<String, String>>();

        // ทั่วไป
        Map<String, String> toz = new HashMap<String, String>();
        toz.put("title", "ทั่วไป");
        toz.put("url", "emoticon");
        emoticonList.add(toz);

        Map<String, String> emoticonSmiley = new HashMap<String, String>();
        emoticonSmiley.put("title", "อมยิ้ม");
        emoticonSmiley.put("url", "smiley");
        emoticonList.add(emoticonSmiley);

        Map<String, String> pien2 = new HashMap<String, String>();
        pien2.put("title", "น้องเพี้ยน.v2");
        pien2.put("url", "pien2");
        emoticonList.add(pien2);

        Map<String, String> daki = new HashMap<String, String>();
        daki.put("title", "น้องเพี้ยน");
        daki.put("url", "pien");
        emoticonList.add(daki);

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
        emoticonHtml.append("<br/>");
        return emoticonHtml.toString();
    }
}
