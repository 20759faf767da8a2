/*
 * Composes a private message in one of two modes: replying to an existing conversation when an id
 * is passed, or creating a new message with recipient, title and body otherwise. The intent extras
 * or saved state fill the fields in onCreate. The send menu item checks the input, shows a
 * progress dialog and starts SendMessageAsyncTask, which picks the reply or create call by the
 * same id test. The attachment dialogs and onActivityResult set the shared fields mAttachFile and
 * mAttachYoutube, which are read at send time. Setting either one clears the other.
 */
package com.ao.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseActivity;
import com.ao.reader.component.AcLinkMovementMethod;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.SearchMemberAutoCompleteAdapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageActivity extends BaseActivity{
	
	/**
	 * sendTo, sendMessage and sendTitle are refreshed from the text fields only when send is
	 * pressed. Until then they hold the values from the intent or saved state, and those are what
	 * onSaveInstanceState stores.
	 */
	private String sendTo;
	private String sendMessage;
	private String sendTitle;

	/**
	 * A non-blank mId switches the screen to reply mode: the recipient and title inputs are hidden
	 * and the task calls replyMessage instead of createMessage.
	 */
	private String mId;
	private String mTitle;
	
	private EditText msgText,msgTitle;
	private AutoCompleteTextView sendToText;
	
	/**
	 * Local path of the image copied from the picker, possibly shrunk and rewritten as JPEG. It is
	 * sent as attachFile and is null whenever a YouTube URL is attached.
	 */
	private String mAttachFile;

	/**
	 * Raw YouTube URL typed by the user, kept only after CommonUtils.getYoutubeId yields a
	 * non-blank id. It is null whenever an image is attached.
	 */
	private String mAttachYoutube;

	private TextView attachFileText;
	
	/**
	 * Request code passed to startActivityForResult in showAttachDialog; onActivityResult only
	 * handles results carrying this value.
	 */
	private static int SELECT_IMAGE = 1;
	
	/**
	 * Holds the rows of the attachment dialog so its click listener can read the label of the
	 * chosen position.
	 */
	private List<Map<String, String>> mDialogList;

	@Override
	public void onCreate(Bundle savedInstanceState){
    	CommonUtils.debug("I:sendMessageActivity:onCreate:");
    	setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		
		// A fresh launch reads the extras, while a recreated activity reads the bundle written by
		// onSaveInstanceState under the same keys. A fresh launch with no extras would fail on b.
		if(savedInstanceState == null){
			Bundle b = getIntent().getExtras();
			sendTo = b.getString("sendTo");
			sendMessage = b.getString("sendMessage");
			sendTitle = b.getString("sendTitle");
			mId = b.getString("id");
			mTitle = b.getString("title");
		}else{
			sendTo = savedInstanceState.getString("sendTo");
			sendTitle = savedInstanceState.getString("sendTitle");
			sendMessage = savedInstanceState.getString("sendMessage");
			mId = savedInstanceState.getString("id");
			mTitle = savedInstanceState.getString("title");
		}

		CommonUtils.debug("I:sendMessageActivity:onCreate:sendTo/"+sendTo);
		CommonUtils.debug("I:sendMessageActivity:onCreate:sendMessage/"+sendMessage);
		CommonUtils.debug("I:sendMessageActivity:onCreate:sendTitle/"+sendTitle);
		CommonUtils.debug("I:sendMessageActivity:onCreate:mId/"+mId);
		CommonUtils.debug("I:sendMessageActivity:onCreate:mTitle/"+mTitle);
		
		if(CommonUtils.isNotBlank(mTitle)){
			this.setTitle(mTitle);
		}
		
		//Initializing sendToText
		TextView sendMsgToLabel = (TextView) findViewById(R.id.sendMsgToLabel);
		sendMsgToLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		
		sendToText = (AutoCompleteTextView) findViewById(R.id.sendMsgTo);		
		sendToText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		sendToText.setText(sendTo);
		// Member suggestions from SearchMemberAutoCompleteAdapter appear once two characters are
		// typed.
		sendToText.setThreshold(2);
		sendToText.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Picking a suggestion hides the soft keyboard so the full-height dropdown no longer
		// covers the form.
		sendToText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				try {
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				} catch (Exception e) {
					showCommonAlertDialog(CommonUtils.getErrMessage(e));
				}
				
			}
		});
		SearchMemberAutoCompleteAdapter adapter = new SearchMemberAutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
		
		sendToText.setAdapter(adapter);
		
		//Initializing msgText
		TextView sendMsgMsgLabel = (TextView) findViewById(R.id.sendMsgMsgLabel);
		sendMsgMsgLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		msgText = (EditText) findViewById(R.id.sendMsgMsg);			
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		msgText.setText(sendMessage);
		
		//Initializing msgTitle
		TextView sendMsgTitleLabel = (TextView) findViewById(R.id.sendMsgTitleLabel);
		sendMsgTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		
		TextView sendMsgTitleAttachmentLabel = (TextView) findViewById(R.id.sendMsgTitleAttachmentLabel);
		sendMsgTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		
		attachFileText = (TextView) findViewById(R.id.sendMsgTitleAttachment);			
		sendMsgTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		
		msgTitle = (EditText) findViewById(R.id.sendMsgTitle);			
		msgTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		msgTitle.setText(sendTitle);
		
		// Reply mode has no recipient or title to enter, so those inputs and their labels are
		// removed from the layout.
		if(CommonUtils.isNotBlank(mId)){
			sendMsgToLabel.setVisibility(View.GONE);
			sendToText.setVisibility(View.GONE);
			msgTitle.setVisibility(View.GONE);
			sendMsgTitleLabel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		CommonUtils.debug("I:onSaveInstaceState: "+savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
		// The null guard comes after the super call, so the framework still saves view state
		// before the early return.
		if (savedInstanceState == null)
			return;
		savedInstanceState.putString("sendTitle", sendTitle);
		savedInstanceState.putString("sendTo", sendTo);
		savedInstanceState.putString("sendMessage", sendMessage);
		savedInstanceState.putString("id", mId);
		savedInstanceState.putString("title", mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_send_message, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    try {
			switch (item.getItemId()) {
		        case R.id.menu_attach_file:
		        	showAttachDialog();
		        	return true;
		        case R.id.menu_emo:
		        	showPantipToyDialog();
		        	return true;
				case R.id.menu_sent:
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(msgText.getApplicationWindowToken(), 0);
					
					// Values are trimmed before validation, so input made only of spaces counts as
					// blank.
					sendTo = sendToText.getText().toString();
					sendTo = sendTo.trim();
					sendMessage = msgText.getText().toString();
					sendMessage = sendMessage.trim();
					sendTitle = msgTitle.getText().toString();
					sendTitle = sendTitle.trim();
					// Reply mode needs only a message body. Create mode below also needs a
					// recipient and a title; a missing value shows an alert and leaves the form
					// open.
					if(CommonUtils.isNotBlank(mId) && CommonUtils.isBlank(sendMessage)){
							showCommonAlert("กรุณาใส่ข้อความ");
							return true;
					}
					
					if(CommonUtils.isBlank(mId) && (CommonUtils.isBlank(sendMessage)||CommonUtils.isBlank(sendTo)||CommonUtils.isBlank(sendTitle))){
						showCommonAlert("กรุณาใส่ข้อความ");
						return true;
					}
					// The fields are filled before execute, so the background task reads the
					// values just validated.
					initDialog();
					mDialog.show();
					new SendMessageAsyncTask().execute();
					return true;
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert(e.getMessage());
			mDialog.hide();
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void initDialog() {
		// The dialog is created once and reused on later sends; onPostExecute hides it rather than
		// dismissing it.
		if(mDialog==null){
			mDialog = new ProgressDialog(SendMessageActivity.this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Sending");
			mDialog.setMessage("Please wait...   ");
		}
	}	

	private class SendMessageAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String errMsg = null;
			try {
				// Rotation is locked for the length of the network call and unlocked in finally,
				// so a failing call cannot leave it locked.
				lockScreenRotation();
				
				// Every key is always put, even when null, such as attachFile when nothing is
				// attached or id in create mode.
				Map<String, String> map = new HashMap<String, String>();
				map.put("id",mId);
				map.put("description", sendMessage);
				map.put("CAFE_USER", sendTo);
				map.put("title", sendTitle);
				map.put("attachFile", mAttachFile);
				map.put("attachYoutube", mAttachYoutube);
				
				if(CommonUtils.isNotBlank(mId)){
					Pantip3gUtils.replyMessage(SendMessageActivity.this, map);
				}else{
					Pantip3gUtils.createMessage(SendMessageActivity.this, map);
				}
				
			} catch (Exception e) {
				CommonUtils.error(e);
				errMsg = CommonUtils.getErrMessage(e);
			}finally{
				unlockScreenRotation();
			}
			return errMsg;
		}
		
		@Override
		protected void onPostExecute(String errMsg) {
			mDialog.hide();
			// On failure the form stays open with its contents, so the user can retry. On success
			// the activity finishes with a result code.
			if(CommonUtils.isNotBlank(errMsg)){
				showCommonAlert("Error: "+errMsg);
				return;
			}
			showCommonAlert("ส่งข้อความเรียบร้อย");
			// RESULT_FIRST_USER tells the caller the message was sent.
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Dismissing here keeps the progress dialog's window from outliving the activity.
		if(mDialog!=null)mDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * First step of emoticon picking: lists the groups from CommonUtils.getPantipToyDialog, then
	 * opens the grid of the chosen group through the overload below. The local mDialogList shadows
	 * the field, so the attachment dialog's list is untouched.
	 */
	public void showPantipToyDialog() throws Exception{
		final List<Map<String, String>> mDialogList = CommonUtils.getPantipToyDialog();
		
		String[] from = {"title", "url"};
		int[] to = {R.id.groupTitle};
		
		SimpleAdapter sa = new SimpleAdapter(this, 
		     mDialogList,
		     R.layout.dialog_share,
		     from, 
		     to
		 );
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.pantip_toy_dialog_title));
		builder.setCancelable(true);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_collections_view_as_list));
		// Passing -1 as the checked item means no row starts selected.
		builder.setSingleChoiceItems(sa, -1, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String url = mDialogList.get(which).get("url");
				showPantipToyDialog(url);
				dialog.dismiss();
			}
		});
		
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * Renders the group's HTML into a scrollable TextView and turns each embedded image into a
	 * tappable emoticon.
	 */
	private void showPantipToyDialog(String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.emo));
		builder.setCancelable(true);
		final TextView tv = new TextView(this);
		Spanned html = Html.fromHtml(CommonUtils.getPantipToyHtml(url));	
		
		final SpannableStringBuilder builderSP;
        // The instanceof test reuses the builder returned by Html.fromHtml when possible and
        // copies the text otherwise, because the spans are edited in place below.
        if (html instanceof SpannableStringBuilder) 
        {
            builderSP = (SpannableStringBuilder) html ;
        }
        else 
        {
            builderSP = new SpannableStringBuilder(html) ;
        }
        
        ImageSpan imageSpanes[] = builderSP.getSpans(0, builderSP.length(), ImageSpan.class);
        
        for(ImageSpan is: imageSpanes){
          // source format: code---message---drawableName
          final String[] imageSource = is.getSource().split("---");
          
          // The drawable is looked up by the resource name in the third field of the image source,
          // so a source with fewer than three parts would fail here.
          int rId = CommonUtils.getDrawableId(imageSource[2],this);
          Drawable d = getResources().getDrawable(rId);
          // Images whose names start with the two listed prefixes keep their intrinsic size;
          // others are drawn at 40 percent, so a 100 by 60 drawable becomes 40 by 24.
          if(imageSource[2].startsWith("emo_emot") || imageSource[2].startsWith("emo_mao_investor")){
            d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*(1.0f)),(int) (d.getIntrinsicHeight()*(1.0f)));
          }else{
            d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*(0.4f)),(int) (d.getIntrinsicHeight()*(0.4f)));
          }
          // The new span keeps the original source string, and it covers the same start and end
          // range as the removed span.
          ImageSpan newIs = new ImageSpan(d, is.getSource());
          
          int start = builderSP.getSpanStart(is);
          int end = builderSP.getSpanEnd(is);
          
          builderSP.removeSpan(is);
          builderSP.setSpan(newIs,  start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          // Tapping an emoticon appends its code and a space to the message body, then shows its
          // descriptive text in an alert.
          ClickableSpan clicker = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              msgText.getText().append(imageSource[0]+" ");
              showCommonAlert(imageSource[1]);
            }
          };
          
          // Any clickable spans that fromHtml left over the same range are removed, so a tap
          // triggers only the emoticon handler.
          ClickableSpan[] clickerSpans = builderSP.getSpans(start,end,ClickableSpan.class);
          if (clickerSpans.length!=0) 
          { 
            for (ClickableSpan span: clickerSpans) 
            {
              builderSP.removeSpan(span);
            }
          }
          
          builderSP.setSpan(clicker,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          
        }
		// Clickable spans in a TextView only respond to taps with a link movement method
		// installed.
		tv.setMovementMethod(AcLinkMovementMethod.getInstance());
		tv.setText(builderSP, TextView.BufferType.SPANNABLE) ;
	    
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		sv.addView(tv);
		
		builder.setView(sv);		
		
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * Offers two choices, image or YouTube. The listener matches the chosen row by its label text
	 * rather than its position, so the labels must stay distinct.
	 */
	private void showAttachDialog(){
		String[] from = {
			"label"
		};
		
		int[] to = {
			R.id.groupTitle
		};
		
		mDialogList = new ArrayList<Map<String,String>>();
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("label", getString(R.string.topic_reply_attach_img));
		mDialogList.add(map1);
		Map<String,String> map2 = new HashMap<String,String>();
		map2.put("label", getString(R.string.topic_reply_attach_youtube));
		mDialogList.add(map2);
		
		SimpleAdapter sa = new SimpleAdapter(this, mDialogList, R.layout.dialog_share, from, to);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ไฟล์ประกอบ");
		builder.setCancelable(true);
		
		// Row 0, the image entry, starts checked. The dialog is dismissed after either choice is
		// handled.
		builder.setSingleChoiceItems(sa, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String itemLabel = mDialogList.get(which).get("label");

				if(CommonUtils.equals(itemLabel, getString(R.string.topic_reply_attach_img))){
					try {
						// The gallery result arrives in onActivityResult under SELECT_IMAGE.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, SELECT_IMAGE);
					} catch (Exception e) {
						CommonUtils.error(e);
						mDialog.hide();
						showCommonAlert(e.getMessage());
					}
					
				}else{
					showYoutubeDialog();
				}
				
				dialog.dismiss();
			}
		});
		
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * Collects a YouTube URL, prefilled from the clipboard text. On Next the URL replaces any
	 * image attachment, and the label shows the extracted video id.
	 */
	private void showYoutubeDialog(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("YouTube URL");
		ad.setCancelable(true);
		
		final EditText youtubeEditText = new EditText(this);
		ClipboardManager cbMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		youtubeEditText.setText(cbMgr.getText());
		ad.setView(youtubeEditText);
		
		ad.setPositiveButton("Next", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = youtubeEditText.getText().toString();
				mAttachYoutube = url;
				// The image attachment is cleared before the URL is checked, so an invalid URL
				// leaves neither attachment set.
				mAttachFile = null;
				
				CommonUtils.debug("I:showYoutubeDialog: "+url);
				String code = CommonUtils.getYoutubeId(url);
				
				if(CommonUtils.isBlank(code)){
					mAttachYoutube = null;
					showCommonAlert("Youtube URL ไม่ถูกต้อง");
					return;
				}
				
				attachFileText.setText("Youtube : "+code);
				
			}
		});
		
		ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		ad.create().show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // A cancelled pick or any other request code is ignored. Errors in this path are reported
	    // in an alert, and the previous label stays.
	    if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {
			try {
				Uri selectedImage = intent.getData();
				
				int orientationDegree = ImageUtils.getOrientation(this, selectedImage);
				CommonUtils.debug("I:image:dataString: "+intent.getDataString());
				CommonUtils.debug("I:image:path: "+selectedImage.getPath());
				CommonUtils.debug("I:image:lastPathSegment: "+selectedImage.getLastPathSegment());
				CommonUtils.debug("I:image:orientationDegree: "+orientationDegree);
				
				InputStream is = getContentResolver().openInputStream(selectedImage);
	            // The picked image is first copied as is to a file named after the current time in
	            // milliseconds. That file is kept unchanged if it is 700 KB or less.
	            mAttachFile = ImageUtils.copyAttachFile(is, ""+System.currentTimeMillis());
	            mAttachYoutube = null;
	            CommonUtils.debug("I:image: "+mAttachFile);
	            
	            File f = new File(mAttachFile);
	            long fileSize = f.length();
	            CommonUtils.debug("I:image:fileSize: "+fileSize);
	            
	            // 716800 bytes is 700 times 1024. Larger files are decoded, scaled and rewritten
	            // as JPEG over the same path.
	            if(fileSize > 716800L){
	            	CommonUtils.debug("fileSize:NeedToSizing");
	            	
	            	
	          //Convert to byte array
	    			ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    			BufferedOutputStream bs = new BufferedOutputStream(bos, 8192);
	    			
	    			// The URI is opened again because the first stream was used up by the copy;
	    			// the whole image is buffered in memory for decoding.
	    			ImageUtils.copyStream(getContentResolver().openInputStream(selectedImage), bs);
	    			bs.flush();
	    			byte[] istr = bos.toByteArray();
	    			
	    			Bitmap currentBm = null;
	    			
	    			BitmapFactory.Options options=new BitmapFactory.Options();
	    			options.inSampleSize = 1;
	    			
	    			boolean decodeSuccess = false;
	    			
	    			// Sample sizes 1, 2 and 4 are tried in turn, each halving both dimensions, so
	    			// there are at most three decode attempts. An OutOfMemoryError is an Error,
	    			// not an Exception, so it is caught on its own.
	    			while (!decodeSuccess && options.inSampleSize < 8) {
	    				try {
	    					currentBm = BitmapFactory.decodeByteArray(istr, 0, istr.length, options);
	    					decodeSuccess = true;

	    				} catch (OutOfMemoryError ome) {
	    					CommonUtils.error(ome);
	    					// Try with more agresive sampling
	    					options.inSampleSize *= 2;
	    				}
	    			}
	    			CommonUtils.debug("O:currentSize: "+currentBm.getWidth()+":"+currentBm.getHeight()+":"+( (float)currentBm.getWidth() / currentBm.getHeight() ));

	    			// The longer side is scaled to 800 pixels with the aspect ratio kept, by
	    			// integer arithmetic. For example, 3000 by 2000 becomes 800 by 533, 2000 by
	    			// 3000 becomes 533 by 800, and a square becomes 800 by 800.
	    			int maxSizeSq = 800;
	    			Bitmap newSizeBm = null;
	    			if (currentBm.getWidth() > currentBm.getHeight()){
	    		        newSizeBm =  Bitmap.createScaledBitmap(currentBm, maxSizeSq, (currentBm.getHeight() * maxSizeSq / currentBm.getWidth()), true);
	    			}else if(currentBm.getWidth() < currentBm.getHeight()){
	    				newSizeBm =  Bitmap.createScaledBitmap(currentBm, (currentBm.getWidth() * maxSizeSq / currentBm.getHeight()), maxSizeSq, true);
	    			} else {
	    				newSizeBm =  Bitmap.createScaledBitmap(currentBm, maxSizeSq, (currentBm.getHeight() * maxSizeSq / currentBm.getWidth()), true);
	    			}

	    			// A value of -1 or 0 from ImageUtils.getOrientation skips rotation. Otherwise
	    			// the scaled bitmap is rotated by that many degrees, which swaps width and
	    			// height for 90 or 270.
	    			if(orientationDegree!= -1 && orientationDegree!= 0){
		    			Matrix mtx = new Matrix();	
		    			mtx.setRotate(orientationDegree);
		    			newSizeBm = Bitmap.createBitmap(newSizeBm, 0, 0, newSizeBm.getWidth(), newSizeBm.getHeight(), mtx, true);
	    			}
	    			
	    			FileOutputStream fos = new FileOutputStream(mAttachFile);
	    			BufferedOutputStream fbs = new BufferedOutputStream(fos, 8192);
	    			// Quality 90 JPEG overwrites the copied file, so mAttachFile keeps its path
	    			// while f.length() now reports the new size.
	    			newSizeBm.compress(Bitmap.CompressFormat.JPEG, 90, fbs);
	    			fbs.flush();
	    			fbs.close();
	    			
	            	CommonUtils.debug("fileSize:sized "+f.length());
	            }else{
	            	CommonUtils.debug("fileSize:Passed");
	            }
	            
	            // The size shown uses integer division, so 524,800 bytes is shown as 512 KB.
	            attachFileText.setText("ขนาดภาพ : "+(f.length()/1024L)+" KB");
	            
	        }catch(Exception e){
	        	CommonUtils.error(e);
	        	showCommonAlert(CommonUtils.getErrMessage(e));
	        }
	    }
	}
}
