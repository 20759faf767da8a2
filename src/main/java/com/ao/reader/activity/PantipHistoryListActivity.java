/*
 * Menu screen listing personal sections: listSource fills mItemList with fixed entries, setResult
 * binds them to the list, and onItemClick routes a tap by the entry's title. Local sections open
 * the history, comment and bookmark screens, and account sections first check login and open
 * member settings when needed. The last entry asks for a topic number in a dialog and opens that
 * topic. Because routing compares titles, the strings passed to addItem and those tested in
 * onItemClick must stay identical.
 */
package com.ao.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.samgee.PantipMyCommentListActivty;
import com.ao.reader.activity.samgee.PantipMykratooListActivty;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.SourceListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipHistoryListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener{
	private SourceListAdaptor mAdaptor;
	/**
	 * Row data in display order; onItemClick indexes it directly by list position.
	 */
	private List<Map<String, String>> mItemList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cafe_list);
        this.getListView().setOnItemClickListener(this);
        
        listSource();
        setResult();
        
        setTitle("My Pantip");
        
		initDrawer();
    }

	/**
	 * Rebuilds the list from scratch with eight entries, each with an empty url and type 0; the
	 * Thai titles also serve as routing keys.
	 */
	private void listSource(){
		this.mItemList = new ArrayList<Map<String, String>>();
		
		String url = "";
		String detail =  "ส่งข้อความ, Inbox, Outbox";
		
		addItem("กระทู้ที่ฉันตั้ง", url, 0, "รวบรวมเฉพาะกระทู้ที่คุณเป็นเจ้าของกระทู้เท่านั้น");
		addItem("กระทู้ที่ฉันตอบ", url, 0, "รวบรวมเฉพาะกระทู้ที่คุณตอบกระทู้เท่านั้น");
		addItem("กระทู้ที่โปรดของฉัน", url, 0, "รวบรวมเฉพาะกระทู้ที่โปรดของคุณ");
		addItem("หลังไมค์", url, 0, detail);
		addItem("History", url, 0, "กระทู้ที่เข้าชมย้อนหลัง");
		addItem("Comment", url, 0, "กระทู้ที่ได้ตอบ");
		addItem("Bookmark-Local", url, 0, "กระทู้โปรด (เก็บในเครื่อง)");
		addItem("กรอกเลขกระทู้", url, 0, "เปิดกระทู้ด้วยเลขกระทู้");
		
	}	
	
	/**
	 * Each row is a map with title, url and description keys; the type argument is not stored.
	 */
	public void addItem(String title, String url, int type, String detail) {
		Map<String, String> item = new HashMap<String, String>();
		

		item.put("title", title);
		item.put("url", url);		
		item.put("description", detail);
		
		mItemList.add(item);
	}	

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The position indexes straight into mItemList, which holds the same rows the adapter
    	// shows.
    	String title = this.mItemList.get(position).get("title");
    	Intent i = null;
    	
    	if(CommonUtils.equals(title, "Bookmark-Local")){
			i = new Intent(this, PantipBookmarkActivity.class);
		}else if(CommonUtils.equals(title, "History")){
			i = new Intent(this, PantipHistoryActivity.class);
		}else if(CommonUtils.equals(title, "Comment")){
			i = new Intent(this, PantipCommentActivity.class);
		}else if(CommonUtils.equals(title, "กระทู้ที่ฉันตั้ง")){//my kratoo
			// Without a login, this opens member settings with request code 8000 and returns
			// without opening the section; onActivityResult only logs and passes the result on, so
			// the section is not reopened afterwards.
			if(!CommonUtils.isLogin(this)){
				Intent i1 = new Intent(this, PantipMemberSetting.class);
				startActivityForResult(i1, 8000);
				return;
			}
			i = new Intent(this, PantipMykratooListActivty.class);
			// The site-relative endpoint and display title travel as the url and title extras.
			i.putExtra("url", "/profile/me/ajax_my_topic");
			i.putExtra("title", "กระทู้ที่ฉันตั้ง");
		}else if(CommonUtils.equals(title, "กระทู้ที่ฉันตอบ")){//comment
			if(!CommonUtils.isLogin(this)){
				Intent i1 = new Intent(this, PantipMemberSetting.class);
				startActivityForResult(i1, 8000);
				return;
			}
			i = new Intent(this, PantipMyCommentListActivty.class);
			i.putExtra("url", "/profile/me/ajax_my_comment");
			i.putExtra("title", "กระทู้ที่ฉันตอบ");
		}else if(CommonUtils.equals(title, "กระทู้ที่โปรดของฉัน")){//bookmark
			if(!CommonUtils.isLogin(this)){
				Intent i1 = new Intent(this, PantipMemberSetting.class);
				startActivityForResult(i1, 8000);
				return;
			}
			// The bookmarks entry reuses the comment list screen, changing only the endpoint and
			// title extras.
			i = new Intent(this, PantipMyCommentListActivty.class);
			i.putExtra("url", "/profile/me/ajax_my_bookmarks");
			i.putExtra("title", "กระทู้ที่โปรดของฉัน");
		}else if (CommonUtils.equals(title, "หลังไมค์")) {
			if(!CommonUtils.isLogin(this)){
				Intent i1 = new Intent(this, PantipMemberSetting.class);
				startActivityForResult(i1, 8000);
				return;
			}
			i = new Intent(this, PantipInboxListActivity.class);
			i.putExtra("url", "/message/private_message/ajax_inbox");
			i.putExtra("title", "Inbox");			
		}else if (CommonUtils.equals(title, "กรอกเลขกระทู้")) {
			// The dialog does its own navigation, so no intent is started here.
			showTopicNumberDialog();		
			return ;			
		}
		
		// A title that matches no branch leaves i null, and the tap does nothing.
		if(i != null){
			startActivity(i);
		}
    }
	
	private void setResult(){
		String[] from = new String[] { "title", "description" };
		// title fills cafeTitle and description fills cafeDesc; the url value is not shown.
		int[] to = new int[] { R.id.cafeTitle, R.id.cafeDesc};
    	this.mAdaptor = new SourceListAdaptor(this, this.mItemList, R.layout.source_rows, from, to);
		
		this.setListAdapter(mAdaptor);
		setOrientation();
	}
	
	private void showTopicNumberDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.label_topic_id));
		builder.setCancelable(true);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
        final EditText  topicIdField = new EditText(this);
        topicIdField.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		// The phone input type brings up a numeric-style keypad for typing the topic number.
		topicIdField.setInputType(InputType.TYPE_CLASS_PHONE);
        ll.addView(topicIdField);
        
        builder.setView(ll);
        builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("Submit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Blank input shows an alert instead of navigating.
						if (CommonUtils.isBlank(topicIdField.getText().toString())) {
							showCommonAlertDialog(getString(R.string.label_topic_id_wrong));							
						}else{
							dialog.dismiss();
							Intent i = new Intent(PantipHistoryListActivity.this, PantipTopicActivity.class);												
							// The typed text is appended to /topic/ and the site host is put in
							// front, so entering 12345 opens the path /topic/12345. Only blank
							// input is rejected, so any other text passes through as typed.
							String url = "/topic/" + topicIdField.getText().toString();
							i.putExtra("url", "https://pantip.com" + url);
							
							PantipHistoryListActivity.this.startActivity(i);
						}
					
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the result code before the default handling; the login request code 8000 gets
		// no special treatment.
		CommonUtils.debug("I:onActivityResult:" + "resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
