/*
 * Downloads forum topic pages and turns them into lists of maps keyed by field name by finding
 * HTML comment markers that delimit each message's body, author, time and image. getTopic fetches
 * through CafeHttpUtils without login and fills one map per message number. Slot 0 also receives
 * topic-level data such as the header, parent link, poll and hidden form values. getTopicPDA reads
 * a page over a plain connection and appends the topic, then the replies, in page order.
 * getTopicGift reads a text file into a map from username to gift names. removeHtmlTag and
 * matchHtmlTag strip markup and pull out an image src.
 */
package com.ao.reader.parser;

import android.content.Context;
import android.text.Html;

import com.ao.reader.util.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class CafeParserUtils {
	
	public static List<Map<String, String>> getTopic(Context context, String qUrl) throws Exception {

		// check if null
		if (CommonUtils.isBlank(qUrl))
			throw new Exception("Can't find Url");
		
		// The prefix turns relative image paths into absolute URLs in the MsgFile branch.
		String cafeUrl = CommonUtils.getPrefixUrl(qUrl);
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		HttpResponse response = CafeHttpUtils.getHttpGet(context, qUrl, false);

		HttpEntity httpEntity = response.getEntity();
		if (httpEntity == null)
			return list;
		
		InputStream stream = httpEntity.getContent();
		// The page is decoded as Windows-874 and scanned one line at a time, so each marker and
		// its content must sit on the same line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "WINDOWS-874"), 8 * 1024);
		
		String data = reader.readLine();
	
		int count = 0;
		boolean isCounterFound = false;
		// index of the message currently being parsed
		int index = 0;

		while (data != null) {
			try
			{
				// "<!--Counter=" is 12 characters long, so "<!--Counter=25-->" gives count 25 and
				// creates 26 maps: slot 0 for the topic and 1..25 for the replies. Markers met
				// before this line find no map, and the catch below logs them.
				if (isCounterFound == false && data.contains("<!--Counter=")) {
					count = Integer.valueOf(data.substring(
							data.indexOf("<!--Counter=") + 12, data.indexOf("-->")));
					for (int i = 0; i < (count + 1); i++) {
						list.add(new HashMap<String, String>());
					}
					isCounterFound = true;
				} else if (index == 0 && data.contains("<!--VoteBody-->")) {
		             // Only a line with text after the marker counts as a poll; the whole line is
		             // stored as pollBody.
		             if(data.endsWith("<!--VoteBody-->")==false)
		             {
		            	CommonUtils.debug("O:getTopic:isPoll: Y");
		               list.get(index).put("isPoll", "Y");
		               list.get(index).put("pollBody", data);
		               list.get(index).put("pollUrl", qUrl);
		             }
				} else if (index == 0 && data.contains("<!--Topic-->")) {
		             String header = data.replaceAll("<!--Topic-->", "");
		             list.get(index).put("header", header);
				} else if (index == 0 && data.contains("<!--TopicParent")) {
	              // The parent link runs from after "href=" through ".html" inclusive, e.g.
	              // href=/a/b/x1.html yields /a/b/x1.html.
	              int start = data.indexOf("href=")+5;
	              int end = data.indexOf(".html")+5;
	              list.get(index).put("parent", data.substring(start, end));
				} else if (data.contains("<!--MsgIDBody=" + index + "-->")) {
	              String body = data.replaceAll("<!--MsgIDBody=" + index + "-->", "");
	              list.get(index).put("body", body);
				} else if (data.contains("<!--MsgFrom=" + index + "-->")) {
	              String owner = data.replace("<!--MsgFrom=" + index + "-->", "");
	              // The author text is cut before the first " <a", dropping any trailing link
	              // markup.
	              int idx = owner.indexOf(" <a");
	              if(idx!=-1)
	                  owner = owner.substring(0, idx);
	              list.get(index).put("owner", removeHtmlTag(owner));
				} else if (data.contains("<!--MsgTime=" + index + "-->")) {
	              String time = data.replace("<!--MsgTime=" + index + "-->", "").trim();
	              list.get(index).put("createTime", removeHtmlTag(time));
				} else if (data.contains("<!--MsgFile=" + index + "-->")) {
	              String file = data.replace("<!--MsgFile=" + index + "-->", "");
	              file = matchHtmlTag(file);
	              if(file!=null && file.length() > 0) {
	            	  if (file.startsWith("http://"))
	            	     list.get(index).put("image", removeHtmlTag(file));
	            	  else
		            	  list.get(index).put("image", removeHtmlTag(cafeUrl + file));
	              }
				} else if (data.contains("<!--MsgIDBody=")
						&& !data.contains("<!--MsgIDBody=0-->")) {
					// Offset 14 is the length of "<!--MsgIDBody=", assuming the line starts with
					// the marker; "<!--MsgIDBody=7-->text" switches index to 7, so the following
					// MsgFrom/MsgTime/MsgFile lines fill map 7.
					String counter = data.substring(14, data.indexOf("-->"));
					CommonUtils.log("O|counter|"+counter);
					
					index = Integer.valueOf(counter);

	              list.get(index).put("header", removeHtmlTag("ความคิดเห็นที่ " + index));
	              String body = data.replaceAll("<!--MsgIDBody=" + index + "-->", "");
	              list.get(index).put("body", body);
				} else if (index >= count) {
					  if (data.contains("<input type=\"hidden\" name=\"group\"")) {
						  int idx = data.indexOf("value=")+7;
						  String group = data.substring(idx, data.indexOf("\"", idx));
						  list.get(0).put("group", group);
						  // A group input marks the page as type "cafe"; a level1 input marks it
						  // as "tech".
						  list.get(0).put("type", "cafe");
					  } else if (data.contains("<input type=\"hidden\" name=\"subgroup\"")) {
						  int idx = data.indexOf("value=")+7;
						  String subgroup = data.substring(idx, data.indexOf("\"", idx));
						  list.get(0).put("subgroup", subgroup);
					  } else if (data.contains("<input type=\"hidden\" name=\"ID\"")) {
						  
						  int idx = data.indexOf("value=")+7;
						  String id = data.substring(idx, data.indexOf("\"", idx));
						  list.get(0).put("ID", id);
		
						  CommonUtils.debug(list.get(0).get("ID"));
						  CommonUtils.debug(list.get(0).get("group"));
						  CommonUtils.debug(list.get(0).get("subgroup"));
						  CommonUtils.debug(list.get(0).get("level1"));
						  CommonUtils.debug(list.get(0).get("level2"));
						  CommonUtils.debug(list.get(0).get("level3"));							  
						  CommonUtils.debug("parentTopic: "+list.get(0).get("parent"));
						  
						  // The ID input ends the scan, so lines after it are not read.
						  break;
						  
					  } else if (data.contains("<input type=\"hidden\" name=\"level1\"")) {
						  int idx = data.indexOf("value=")+7;
						  String level1 = data.substring(idx, data.indexOf("\"", idx));						  
		                  list.get(0).put("level1", level1);
		                  list.get(0).put("type", "tech");
					  } else if (data.contains("<input type=\"hidden\" name=\"level2\"")) {
						  int idx = data.indexOf("value=")+7;
						  String level2 = data.substring(idx, data.indexOf("\"", idx));						  
						  list.get(0).put("level2", level2);
					  } else if (data.contains("<input type=\"hidden\" name=\"level3\"")) {
						  int idx = data.indexOf("value=")+7;
						  String level3 = data.substring(idx, data.indexOf("\"", idx));						  
						  list.get(0).put("level3", level3);
					  }
				}
			} catch (Exception ex) {  
				// A failure on one line is logged and parsing continues with the next line.
				CommonUtils.error(ex);
			}
	
			data = reader.readLine();
		}

		reader.close();
		stream.close();
		// Releases the entity and then shuts down the shared client; the next request builds a new
		// one anyway.
		httpEntity.consumeContent();
		
		CafeHttpUtils.closeHttpClient();

		return list;
	}
	
	public static Map<String, List<String>> getTopicGift(Context context, String qUrl) throws Exception {
		
		// check if null
		if (CommonUtils.isBlank(qUrl))
			throw new Exception("Can't find Url");
		
		// Paths containing /readtopic.php return null without any request; read errors below also
		// return null, so callers must treat null as no data.
		if(qUrl.contains("/readtopic.php"))
              return null;
		
		String url = "http://www.pantip.com"+qUrl;

		Map<String, List<String>> map = new HashMap<String, List<String>>();

		HttpURLConnection conn = null;
	    InputStream stream = null;
	    BufferedReader reader = null;
		try
        {
			// The gift list is read from the same path with .html replaced by .txt, and is decoded
			// as UTF-8 rather than the page charset.
			conn = CommonUtils.getHttpConnection(url.replace(".html", ".txt"));
			stream = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8 * 1024);
	
			String data = reader.readLine();
			
			while(data != null) {			
	            // Each line is expected as "name <a ...\">gift</a>": the name is the text before
	            // "<a" and the gift lies between the first "\">" and the last "<". For example,
	            // bob <a href="x">Rose</a> maps bob to [Rose].
	            int anchor = data.indexOf("<a");
	            int start = data.indexOf("\">");
	            int end = data.lastIndexOf("<");
	            if(anchor != -1 && start != -1 && end != -1) {
					String username = data.substring(0, anchor).trim();
		            start = start+2;
					String giftName = data.substring(start, end);
					
					// A repeated username keeps collecting gifts in line order.
					List<String> list = map.get(username);
					if(list == null)
						list = new ArrayList<String>();
					
					list.add(giftName);
					CommonUtils.debug("giftName:"+giftName);
					map.put(username, list);
	            }
				data = reader.readLine();
			}
	
		} catch(Exception ex) {
			CommonUtils.error(ex);
			return null;
		}finally
	    {
	       try
	       {
	          if(reader!=null)
	            reader.close();
	          if(stream!=null)
	            stream.close();
	          if(conn!=null)
	            conn.disconnect();
	       }catch(Exception ex)
	       {
	    	   CommonUtils.error(ex);
	       }
	    }
		
		return map;
	}
	

	public static List<Map<String, String>> getTopicPDA(String qUrl) throws Exception {
		
		// qUrl must be a path relative to the site root.
		qUrl = "http://www.pantip.com"+qUrl;
		String[] urls = qUrl.split("/");
		StringBuffer url = new StringBuffer();
		
		for(int i = 0 ; i < urls.length-1;i++)
		{
          url.append(urls[i]);
          url.append("/");
		}
		
		HttpURLConnection conn = CommonUtils.getHttpConnection(qUrl);
		InputStream stream = conn.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "WINDOWS-874"), 8 * 1024);
		String data = reader.readLine();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		List<String> datas = new ArrayList<String>();
		
		boolean isDataFound = false;
		
		// Pre-parse in order to reduce some operation
		while (data != null && !data.contains("</body>")) {
			// Keeps the lines from the first one containing "<body" up to, but not including, the
			// line containing "</body>".
			if(isDataFound==false && data.contains("<body"))
			   isDataFound = true;
			if(isDataFound==true)
				datas.add(data);
			data = reader.readLine();
		}
		
		Map<String, String> map = new HashMap<String, String>();
		// Declared outside the loop so that the reply scan below resumes at the line holding the
		// topic's time.
		int i = 0;
		for(;i < datas.size(); i++) {
			String text = datas.get(i);
			// 12 and 18 are the lengths of "<!--Topic-->" and "<!--MsgIDBody=0-->", so only the
			// text after each marker is kept.
			if (text.contains("<!--Topic-->")) {
				map.put("header", removeHtmlTag(text.substring(text
						.indexOf("<!--Topic-->") + 12)));
			}
			if (text.contains("<!--MsgIDBody=0-->")) {
				map.put("body", removeHtmlTag(text.substring(text
						.indexOf("<!--MsgIDBody=0-->") + 18)));
			}
			if (text.contains("<!--MsgFrom=0-->")) {
				String tmp = text;
				int idx = tmp.indexOf(" <a");
				if(idx!=-1)
                  tmp = tmp.substring(tmp.indexOf("-->")+3, idx);
				map.put("owner", removeHtmlTag(tmp));
			}
			
			if (text.contains("<!--MsgTime=0-->")) {
				map.put("createTime", removeHtmlTag(text.replace("[<!--MsgTime=0-->", "").trim()));				
				
				// The topic's time line ends the topic scan; the replies are searched from this
				// line onward.
				break;
			}
		}
		
		// no time of the first message found: look for replies from the start
		if (i >= datas.size())
			i = 0;
		
		list.add(map);
		
		String text = null;
		
		for(; i < datas.size();i++) {
			text = datas.get(i);
			
			// The reply number is the text between the marker and the first "-->", e.g.
			// "<!--MsgIDBody=3-->hi" gives 3 and body "hi".
			if (text.contains("<!--MsgIDBody=") && !text.contains("<!--MsgIDBody=0")) {
				String idx = text.substring(text
						.indexOf("<!--MsgIDBody=") + 14, text.indexOf("-->"));				
				
				int counter = Integer.valueOf(idx);
				Map<String, String> subMap = new HashMap<String, String>();
				subMap.put("header", removeHtmlTag("ความคิดเห็นที่ " + counter));
				subMap.put("body", removeHtmlTag(text.substring(text.indexOf("-->")+3)));
				
				// Author and time are searched forward from the reply's body line; the first line
				// with the matching number wins, and a missing one leaves its key absent.
				for(int j = i; j < datas.size(); j++){
					if(datas.get(j).contains("<!--MsgFrom=" + counter + "-->")) {
						String tmp = datas.get(j);
						int idxUser = tmp.indexOf(" <a");
						if(idxUser!=-1)
		                  tmp = tmp.substring(tmp.indexOf("-->")+3, idxUser);
						subMap.put("owner", removeHtmlTag(tmp));
						break;
					}
				}
				
				for(int j = i; j < datas.size(); j++) {
					if (datas.get(j).contains("<!--MsgTime=" + counter + "-->")) {
						String tmp = datas.get(j);
						tmp = tmp.substring(tmp.indexOf("-->")+3);
						subMap.put("createTime", removeHtmlTag(tmp));
						break;
					}
				}
		
				list.add(subMap);
		
			}
		
			
		}
		
		reader.close();
		stream.close();
		conn.disconnect();
		
		return list;
	}


	/**
	 * Blank input gives ""; otherwise Html.fromHtml renders tags and entities into plain text.
	 */
	public static String removeHtmlTag(String text) {
		if(CommonUtils.isBlank(text))
			return "";

		return Html.fromHtml(text).toString();
	}
	
	/**
	 * An empty string returns null, as does text with no src attribute.
	 */
	public static String matchHtmlTag(String text) throws Exception {
		if(text!=null && text.length() == 0)
			return null;
		
		// Single quotes become double quotes so that src='a' and src="a" match the same pattern.
		text = text.replace("'", "\"");
		
		Pattern p = Pattern.compile("src=\\\"(.*?)\\\"", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		
		String image = null;

	    // Every match overwrites image, so with two src attributes the second one is returned.
	    while (m.find()) {
	      image = text.substring(m.start(), m.end()).replace("src=", "").replace("\"", "");
	    }

		return image;
	}
	
}
