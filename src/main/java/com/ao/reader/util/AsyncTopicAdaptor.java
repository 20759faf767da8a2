/*
 * Shows a forum topic and its numbered replies in a ListView, one row per post, with each row a
 * map of header, body, image, owner and createTime strings. The first constructor builds empty
 * rows, binds itself to the list and starts a background task. That task downloads the page as
 * WINDOWS-874 text and fills the rows line by line from marker comments such as
 * <!--MsgIDBody=N-->. Meanwhile, getView starts a Counter for any row whose body is still blank;
 * the Counter refreshes the list once the body appears and keeps restarting in five-second windows
 * until it does or until isLoaded turns true. The second constructor takes rows that are already
 * filled and downloads nothing.
 */
package com.ao.reader.util;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ao.reader.R;
import com.ao.reader.parser.CafeParserUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncTopicAdaptor extends BaseAdapter {
	
	private List<Map<String, String>> itemList;
	private String mUrl; 
	private Map<String, String> itemMap;
	private int itemListInitSize;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Keys and view ids pair by index, so from[i] is the map key whose value goes into view to[i].
	 * Both arrays must keep the same order and length, because getView reads them by fixed indexes
	 * 0 to 4.
	 */
	public final String[] from = {"header", "body", "image", "owner", "createTime"};
	public final int[] to = {R.id.topicHeader, R.id.topicBody, R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime };
	public final int layoutId = R.layout.topic_detail_rows;
	private ImageUtils imageUtils;
	/**
	 * Index of the row the parser is writing to. It starts at 0 for the topic itself and changes
	 * only when a reply marker with another number is read. It is never reset, so the topic header
	 * is taken only while it is still 0.
	 */
	private int bodyCounter = 0;
	/**
	 * Written by the loader's background thread and read by the timers on the UI thread, hence
	 * volatile. While it is false, a poller whose window ends without a body starts another
	 * window.
	 */
	private volatile boolean isLoaded = false;
	
	public interface TopicListCallback {
		void itemLoaded(int position);
	} 
	
	public interface CounterCallBack {
		void getResult(String s);
	} 
	
	/**
	 * Polls one row once a second for the timer's length. isDone makes itemLoaded fire at most
	 * once per Counter, and the counter callback gets the position only if the window ends with
	 * the body still blank.
	 */
	public class Counter extends CountDownTimer {
		private boolean isDone = false;
		private int position;
		private TopicListCallback itemListCallback;
		private CounterCallBack counterCallBack;
		
		public Counter(long millisInFuture, long countDownInterval, int pos, TopicListCallback callBack, CounterCallBack ccb) {
			super(millisInFuture, countDownInterval);
			this.position = pos;
			this.itemListCallback = callBack;
			this.counterCallBack = ccb;
		}

		@Override
		public void onFinish() {
			// No tick comes in the window's last second, so a body filled then is checked here.
			onTick(0);
			if (!isDone)
			{
				counterCallBack.getResult(Integer.toString(position));
			}
		}

		@Override
		public void onTick(long ms) {
			// The row must exist, so position has to be below the list size.
			Map<String, String> map = itemList.get(position);
			if (CommonUtils.isNotBlank(map.get("body")) && !isDone)
			{	
				isDone = true;
				itemListCallback.itemLoaded(position);
			}
		}

	}
	
	public AsyncTopicAdaptor(ListActivity activity, ListView lv, String url) {
		// The row count is one more than the value CafeParserUtils.getLastMsgIp gives for the url,
		// so indexes 0 through that value exist. Row 0 holds the topic and reply N goes to row N;
		// a reply numbered past the list end makes the parse throw and stop.
		int size = CafeParserUtils.getLastMsgIp(url) + 1;
		itemList = new ArrayList<Map<String,String>>();
		itemListInitSize = size;
		for (int i=0; i<size; i++) {
			// The parse fills these maps in the background while getView and the timers read them.
			itemList.add(Collections.synchronizedMap(new HashMap<String, String>()));
		} 	
		this.mUrl = url;
		mContext = activity.getApplicationContext();
		// The list is bound before any data arrives, so the first rows draw with blank bodies and
		// start their pollers.
		lv.setAdapter(this);
		
		mInflater = LayoutInflater.from(mContext);
		imageUtils = new ImageUtils(mContext);
		isLoaded = false;
		// The download runs off the UI thread, and getView may run before, during or after it.
		new LoadDataTask().execute(mUrl);	  
		Toast ts = Toast.makeText(mContext, "Loading....", Toast.LENGTH_SHORT);
		ts.show();	 
	}
	
	
	/**
	 * Uses rows that are already filled, such as a list taken earlier from getItemList. No
	 * download starts, and because isLoaded is true each poller runs only a single window.
	 */
	public AsyncTopicAdaptor(ListActivity activity, ListView lv, String url, List<Map<String, String>> list) {
		this.itemList = list;
		this.mUrl = url;
		mContext = activity.getApplicationContext();
		lv.setAdapter(this);
		
		mInflater = LayoutInflater.from(mContext);
		imageUtils = new ImageUtils(mContext);
		isLoaded = true;
	}
	
	@Override
	public int getCount() {	
		// No list means no rows.
		if (itemList == null)
		{
			return 0;
		}
		else
		{
			return itemList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (itemList == null)
		{
			return null;	
		}
		else
		{
			return itemList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, String>> getItemList() {
		return itemList;
	}

	/**
	 * doInBackground sets isLoaded as soon as parsing ends so pending pollers stop restarting.
	 * onPostExecute sets it again on the UI thread and redraws every row.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			loadData(mUrl);
			isLoaded = true;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			isLoaded = true;
			// Rows filled after their pollers stopped are drawn now.
			notifyDataSetChanged();
			CharSequence text = "Loading...Done.";
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(mContext, text, duration);
			toast.show();
		}
	}

	/**
	 * Parses the PDA form of a topic, for urls with /readtopic.php, into the same rows as loadData
	 * and always returns null. Failures inside are logged, not thrown.
	 */
	public Object getTopicPDA(String url) throws Exception {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		InputStreamReader is = null;
		BufferedReader buf = null;
		try {
			String pdaLoc = "http://www.pantip.com"+url;  
	        urlConnection = CommonUtils.getHttpConnection(pdaLoc);
	        
			inputStream = urlConnection.getInputStream();
			is = new InputStreamReader(inputStream, "WINDOWS-874");
			buf = new BufferedReader(is,8192);
	        String readString = buf.readLine();
	        while(readString != null) {
	        	// The topic title is taken only while the parser is still on row 0; the text after
	        	// the 12-character marker becomes the header.
	        	if (readString.contains("<!--Topic-->") && bodyCounter==0) {
	        		String content = readString.substring(readString.indexOf("<!--Topic-->") + 12);
            		itemList.get(bodyCounter).put("header", CafeParserUtils.removeHtmlTag(content));
            		
            	} else if (readString.contains("<!--MsgIDBody="+bodyCounter+"-->")) {
            		// Body line for the current row: only the text after the first '-->' is kept.
            		String body = readString.substring(readString.indexOf("-->") + 3);
            		itemList.get(bodyCounter).put("body", CafeParserUtils.removeHtmlTag(body));
            		
            	} else if (readString.contains("<!--MsgFrom="+bodyCounter+"-->")) {
        			// cut off the trailing link after the owner name
        			int subpos = readString.indexOf(" <a");
        			// Only when ' <a' follows is the text between the marker's '-->' and that link
        			// kept. Without it, the whole line, marker included, goes to removeHtmlTag.
        			if (subpos != -1) {
        				readString = readString.substring(readString.indexOf("-->") + 3, subpos);
        			}
                    
                	itemList.get(bodyCounter).put("owner", CafeParserUtils.removeHtmlTag(readString));
            		
                } else if (readString.contains("<!--MsgTime="+bodyCounter+"-->")) {
                	// Here the marker is expected after a '[', and both are dropped before
                	// trimming.
                	String content = readString.replace("[<!--MsgTime="+bodyCounter+"-->", "");
                	content = content.trim();
                    itemList.get(bodyCounter).put("createTime", CafeParserUtils.removeHtmlTag(content));
            		
                // check for second or more body counter
                } else if (readString.contains("<!--MsgIDBody=") && !readString.contains("<!--MsgIDBody=0")) {
                	// A body marker with another number starts a new row, using the digits between
                	// the marker prefix and the first '-->'. For example, '<!--MsgIDBody=3-->text'
                	// makes row 3 current, with a fixed label plus 3 as its header and 'text' as
                	// its body.
                	bodyCounter = Integer.valueOf(readString.substring(readString.indexOf("<!--MsgIDBody=") + 14,
                			readString.indexOf("-->")));
                	itemList.get(bodyCounter).put("header", CafeParserUtils.removeHtmlTag("ความคิดเห็นที่ "+bodyCounter));
                	String body = readString.substring(readString.indexOf("-->") + 3);
            		itemList.get(bodyCounter).put("body", CafeParserUtils.removeHtmlTag(body));
                }
        		readString = buf.readLine();
	        }
	        CommonUtils.log("O:loadhtml:done");
			
		} catch (Exception e) {
			// Any failure is logged and the parse stops, leaving the rest of the rows as they are.
			CommonUtils.error(e);	
		} finally {
			// Disconnect, on failure as well
			close(buf, inputStream, urlConnection);
		}
		
		return null;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row view is inflated on every call, so nothing set for an earlier row carries
		// over.
		View vi = mInflater.inflate(layoutId, null);
		TextView title = (TextView)vi.findViewById(to[0]); // title
		TextView body = (TextView)vi.findViewById(to[1]); 
		TextView pic = (TextView)vi.findViewById(to[2]); 
		TextView owner = (TextView)vi.findViewById(to[3]);
		TextView date = (TextView)vi.findViewById(to[4]); 
		
		ImageView topicPicture = (ImageView)vi.findViewById(R.id.topicPicture); 

		// itemMap is a field but is used only within this call.
		itemMap = (Map<String, String>) getItem(position);
		
		// Setting all values in listview
		title.setText(itemMap.get(from[0]));
		
		// check body is loaded?
		if (!CommonUtils.isNotBlank(itemMap.get(from[1]))) {
			// A blank body starts a poller that refreshes the whole list once the body arrives;
			// getView then runs again and takes the else branch. Each call for a still-blank row
			// starts another poller.
			CommonUtils.log("I:getView:itemLoading: "+position);
			
			itemLoading(position, new TopicListCallback() {
				
				@Override
				public void itemLoaded(int pos) {
					CommonUtils.log("O:getView:itemLoaded: "+pos);
					AsyncTopicAdaptor.this.notifyDataSetChanged();
				} 
			});
				
		} else {
			body.setText(itemMap.get(from[1]));
		}
		
		if (itemMap.get(from[2]) != null) {
			
			final String imageURL = itemMap.get(from[2]); 
			
			// Pictures load only when the image preference is "Y" and the url contains one of the
			// two hosts. asyncLoading's return value is shown at once, and its callback sets the
			// bitmap and refreshes the list later.
			if (CommonUtils.getImagePreference(mContext).equals("Y") 
					&& (imageURL.contains("http://www.thairath.co.th") 
					|| imageURL.contains("pantip.com")) ) {
				topicPicture.setImageBitmap(imageUtils.asyncLoading(imageURL, new ImageUtils.ImageCallback(){
					@Override
					public void imageLoaded(Bitmap bitmap, String sourceUrl) {
						topicPicture.setImageBitmap(bitmap);
						AsyncTopicAdaptor.this.notifyDataSetChanged();
					}}));				
			} else {
				// Otherwise the url is shown as labelled text and the picture view is hidden.
				String msg = "[ไฟล์แนบ : "+imageURL+"]";
				pic.setText(msg);
				topicPicture.setBackgroundResource(R.drawable.ic_menu_gallery);
				topicPicture.setVisibility(View.INVISIBLE);
			}
			
		} else {
			// With no image, the text view is collapsed to zero height and hidden.
			pic.setHeight(0);
			pic.setVisibility(View.INVISIBLE);		
		}
		owner.setText(itemMap.get(from[3]));
		date.setText(itemMap.get(from[4]));
		
		return vi;
	}
	
	/**
	 * Starts a 5000 ms Counter ticking every 1000 ms for pos. If a window ends without a body and
	 * loading is not finished, itemLoading runs again with the same arguments, so polling
	 * continues until the body appears or isLoaded is true.
	 */
	public void itemLoading(int pos, TopicListCallback itemListCallback) {
		Counter timer = new Counter(5000, 1000, pos, itemListCallback, new CounterCallBack() {
			
			@Override
			public void getResult(String s) {
				CommonUtils.log("O:itemLoading:getResult:"+s+"/"+isLoaded);
				if (s != null && !isLoaded) {
					itemLoading(pos, itemListCallback);
				}
			}
		});
		timer.start();
	}
	
	/**
	 * Downloads the topic page and fills the rows from its marker comments, while /readtopic.php
	 * urls go to getTopicPDA instead. Any exception is logged and ends the parse, and the method
	 * always returns null.
	 */
	public Object loadData(String url) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		InputStreamReader is = null;
		BufferedReader buf = null;
		try {
		    
			// Support PDA topic
			if (url.contains("/readtopic.php")) {
				return getTopicPDA(url);
			}
			// For '/cafe/x/topic/A1.html' the split parts are '', 'cafe', 'x', 'topic' and
			// 'A1.html', so 'A1.html' is logged.
			CommonUtils.log("I|topicId|"+url.split("/")[4]);
	        String pdaLoc = "http://www.pantip.com"+url;
	        String split[] = pdaLoc.split("/");
	        StringBuffer sb = new StringBuffer();
	        for (int i=0; i<split.length-1; i++)
	        {
	        	sb.append(split[i]).append("/");
	        }
	        String prefix = sb.toString();
	        urlConnection = CommonUtils.getHttpConnection(pdaLoc);
	        
	        inputStream = urlConnection.getInputStream();
	        is = new InputStreamReader(inputStream, "WINDOWS-874");
	        buf = new BufferedReader(is,8192);
	        String readString = buf.readLine();
	        if (this.itemList == null)
	        {
	        	this.itemList = new ArrayList<Map<String,String>>();
	        }
	        while(readString != null) {
            	
					// Branch order matters: markers for the current bodyCounter are tested before
					// the catch-all reply branch, so a body line for the current row fills only
					// its body.
					if (bodyCounter==0 && readString.contains("<!--Topic-->")) {
            			
						String content = CafeParserUtils.removeHtmlTag
							(readString.replaceAll("<!--Topic-->", ""));
						itemList.get(bodyCounter).put("header", 
								CafeParserUtils.removeHtmlTag(content));
                		
            		} else if (readString.contains("<!--MsgIDBody="+bodyCounter+"-->")) {	 
            			String body = CafeParserUtils.removeHtmlTag
            					(readString.replaceAll("<!--MsgIDBody="+bodyCounter+"-->", ""));
                		itemList.get(bodyCounter).put("body", body);
                		
                	} else if (readString.contains("<!--MsgFrom="+bodyCounter+"-->")) {
                		
            			String owner = readString.replace("<!--MsgFrom="+bodyCounter+"-->", "");
            			// cut off the trailing link after the owner name
            			int subpos = owner.indexOf(" <a");
            			if (subpos != -1) {
            				owner = owner.substring(0, subpos);
            			}                    
            			itemList.get(bodyCounter).put("owner", CafeParserUtils.removeHtmlTag(owner));
                		
	                } else if (readString.contains("<!--MsgTime="+bodyCounter+"-->")) {
	                	String content = readString.replace("<!--MsgTime="+bodyCounter+"-->", "");
                    	content = content.trim();
	                    itemList.get(bodyCounter).put("createTime", CafeParserUtils.removeHtmlTag(content));
	                    
	                } else if (readString.contains("<!--MsgFile="+bodyCounter+"-->")) {
			    		String imageReplace = CafeParserUtils.matchHtmlTag
			    				(readString.replace("<!--MsgFile="+bodyCounter+"-->", ""));
			    		if (imageReplace != null && imageReplace.length() > 0) {
			    			if (imageReplace.startsWith("http://")) {
				    			itemList.get(bodyCounter).put("image", CafeParserUtils.removeHtmlTag(imageReplace));
				    		} else {
				    			itemList.get(bodyCounter).put("image", CafeParserUtils.removeHtmlTag(prefix+imageReplace));
				    		}	
			    		}
			    		
                    // check for second or more body counter
	                } else if (readString.contains("<!--MsgIDBody=") && !readString.contains("<!--MsgIDBody=0-->")) {
	                	// The number is read from index 14, the marker prefix length, up to the
	                	// first '-->', so the marker must start the line. For example,
	                	// '<!--MsgIDBody=7-->hi' makes row 7 current with a fixed label plus 7 as
	                	// header and 'hi' as body; a non-number or a row past the list end throws
	                	// and stops the parse.
	                	String bodyC = readString.substring("<!--MsgIDBody=".length(), readString.indexOf("-->"));
                		CommonUtils.log("O|counter|"+bodyC);
	                	bodyCounter = Integer.valueOf(bodyC);
	                	itemList.get(bodyCounter).put("header", CafeParserUtils.removeHtmlTag("ความคิดเห็นที่ "+bodyCounter));
	                	String body = CafeParserUtils.removeHtmlTag(readString.replaceAll("<!--MsgIDBody="+bodyCounter+"-->", ""));
	            		itemList.get(bodyCounter).put("body", body);
	                }
	       
            	readString = buf.readLine();
	        }
	        
	        CommonUtils.log("O:loadhtml:done");
			
		} catch (Exception e) {
			CommonUtils.error(e);	
		} finally {
			// Disconnect, on failure as well
			close(buf, inputStream, urlConnection);
		}
		
		return null;

	}

	/**
	 * Does not call notifyDataSetChanged, so the list redraws only when something else triggers
	 * it.
	 */
	public void setItemList(List<Map<String, String>> itemList) {
		this.itemList = itemList;
	}

	/**
	 * Closes the reader, then the raw stream, then drops the connection, skipping any left null by
	 * an earlier failure. An exception is logged, not thrown.
	 */
	private static void close(BufferedReader buf, InputStream inputStream, HttpURLConnection urlConnection) {
		try {
			if (buf != null)
				buf.close();
			if (inputStream != null)
				inputStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		} catch (Exception e) {
			CommonUtils.error(e);
		}
	}
}
