/*
 * Lets the user edit an existing comment or reply: it loads the current raw text from the server,
 * lets the user add emoticon codes and image or YouTube tags, and sends the edited text back. The
 * ids arrive as intent extras and survive recreation through the saved-state bundle. Network work
 * runs in three AsyncTask subclasses that share the activity's fields and the inherited progress
 * dialog mDialog; each caller shows mDialog before execute and onPostExecute hides it. In the
 * title, load and save steps, a blank replyNo selects the comment path and a non-blank one the
 * reply path.
 */
package com.ao.reader.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseActivity;
import com.ao.reader.component.AcLinkMovementMethod;
import com.ao.reader.dto.TopicReplyDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.Pantip3gUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicEditActivity extends BaseActivity {
	
	private EditText editMessage;	
	
	/**
	 * Path of the local copy of the picked image, set in onActivityResult and read by
	 * UploadImageAsyncTask; an oversized image is overwritten in place by its resized JPEG.
	 */
	private String attachFile;		
	private String commentId;
	private String commentNo;
	private String topicId;
	private String replyId;
	private String replyNo;
	/**
	 * Carries text both ways: LoadDataAsyncTask stores the fetched raw text here, and the save
	 * menu copies the editor text here before SaveDataAsyncTask reads it off the UI thread.
	 */
	private String message;
	/**
	 * True only when onCreate received a saved bundle; setResult() then leaves the editor alone,
	 * so the text the EditText restored by itself is not replaced by the server copy.
	 */
	private boolean restored;

	/**
	 * Rebuilt each time showAttachDialog runs; its click listener looks entries up by the clicked
	 * index.
	 */
	private List<Map<String,String>> dialogList;
	
	/**
	 * Request code for the image picker, matched in onActivityResult.
	 */
	private static int SELECT_IMAGE = 1;
	/**
	 * Dismisses the progress dialog, if one was created, before the activity goes away so it does
	 * not outlive its window.
	 */
	public void onDestroy(){
		if(mDialog!=null) mDialog.dismiss();
		super.onDestroy();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_topic_edit);
		
		final TextView tvLabelMessage = (TextView)findViewById(R.id.topic_edit_exist_message_label);
		tvLabelMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));	
		
		editMessage = (EditText)findViewById(R.id.topic_edit_exist_message);
		editMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		
		// On first launch the ids come from the intent extras; after recreation they come from
		// saved state. Only the ids are kept; the editor keeps its own restored text.
		if(savedInstanceState==null) {
			Bundle extras = getIntent().getExtras();
			this.commentId = extras.getString("commentId");
			this.commentNo = extras.getString("commentNo");
			this.topicId = extras.getString("topicId");
			this.replyId = extras.getString("replyId");
			this.replyNo = extras.getString("replyNo");
		} else {
			CommonUtils.debug("I:onCreate:restoreInitialize: " + savedInstanceState);			
			this.commentId = savedInstanceState.getString("commentId");
			this.commentNo = savedInstanceState.getString("commentNo");
			this.topicId = savedInstanceState.getString("topicId");
			this.replyId = savedInstanceState.getString("replyId");
			this.replyNo = savedInstanceState.getString("replyNo");
			this.restored = true;
		}
		
		
		
		CommonUtils.debug("I:create:topicId: " + this.topicId);
		CommonUtils.debug("I:create:commentId: " + this.commentId);
		CommonUtils.debug("I:create:commentNo: " + this.commentNo);
		CommonUtils.debug("I:create:replyId: " + this.replyId);
		CommonUtils.debug("I:create:replyNo: " + this.replyNo);
		
		// Title shows "commentNo-replyNo" for a reply and just commentNo for a comment, e.g. 5 and
		// 2 give "… 5-2", while 5 alone gives "… 5".
		if(CommonUtils.isNotBlank(replyNo)){
			this.setTitle("ความคิดเห็นที่ " + this.commentNo + "-" + this.replyNo);	
		} else {
			this.setTitle("ความคิดเห็นที่ " + this.commentNo);	
		}
		
		// Runs on every creation, including recreation; after recreation the fetched text is
		// dropped by setResult() because restored is true.
		loadData();			
	}
	
	/**
	 * Saves the five ids under the same keys onCreate reads back; message and attachFile are not
	 * kept, so an attach or save in progress is not resumed.
	 */
	public void onSaveInstanceState(Bundle outState) {
		CommonUtils.debug("I:onSaveInstaceState: ");
		super.onSaveInstanceState(outState);
		if(outState == null) return;
		
		outState.putString("topicId", this.topicId);
		outState.putString("commentId", this.commentId);
		outState.putString("commentNo", this.commentNo);
		outState.putString("replyId", this.replyId);
		outState.putString("replyNo", this.replyNo);
		
		CommonUtils.debug("O:onSaveInstaceState: ");
	}	
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_topic_edit, menu);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch(item.getItemId()) {	 
			case R.id.menu_save:
				// Hides the keyboard before the progress dialog appears.
				InputMethodManager imm = (InputMethodManager)TopicEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editMessage.getApplicationWindowToken(), 0);
				
				// Snapshots the editor text on the UI thread; the background task reads this
				// field, never the view.
				message = editMessage.getText().toString();
				
				initDialog();
				mDialog.show();
				new SaveDataAsyncTask().execute();
				return true;	
			case R.id.menu_emo:
				showPantipToyDialog();
				return true;
			case R.id.menu_attach_file:
				showAttachDialog();
				return true;
			}
		} catch (Exception e) {
			// Any exception from the dialogs or the save start is shown as an alert, and the
			// progress dialog is hidden in case it was already shown.
			CommonUtils.error(e);
			showCommonAlert(e.getMessage());
			mDialog.hide();
		}		
	    // Ids not handled above, and any that threw, fall through to the default handling.
	    return super.onOptionsItemSelected(item);		
	}	
	
	public void loadData(){
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}
	
	/**
	 * No-argument helper, distinct from Activity.setResult(int) used after saving: it pushes the
	 * loaded message into the editor unless the activity was recreated.
	 */
	private void setResult(){
		if(!restored) editMessage.setText(message);
	}
	
	/**
	 * First-level picker: lists emoticon groups and passes the chosen entry's url to the overload
	 * that builds the emoticon sheet. Only "title" is bound, because SimpleAdapter pairs from and
	 * to by position and to has one id.
	 */
	public void showPantipToyDialog() throws Exception {
		final List<Map<String, String>> mDialogList = CommonUtils.getPantipToyDialog();
		
		String[] from = new String[] { "title", "url" };
		int[] to = new int[] { R.id.groupTitle };
		SimpleAdapter dialogAdapter = new SimpleAdapter(
				this, 
				mDialogList, 
				R.layout.dialog_share, 
				from, 
				to);
		
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.pantip_toy_dialog_title));
		builder.setCancelable(true);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_collections_view_as_list));
		builder.setSingleChoiceItems(dialogAdapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String url = mDialogList.get(which).get("url");
				showPantipToyDialog(url);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}	
	
	/**
	 * Builds a scrollable sheet from the group's HTML in which every image is an emoticon; tapping
	 * one appends its code to the editor.
	 */
	private void showPantipToyDialog(final String url) {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.emo));
		builder.setCancelable(true);
		
		final TextView toyText = new TextView(this);		
		final String html = CommonUtils.getPantipToyHtml(url);		
		
		Spanned spannedValue = Html.fromHtml(html);
		SpannableStringBuilder spanStringBuilder;
		// Html.fromHtml normally returns a SpannableStringBuilder, so the cast avoids a copy;
		// otherwise a copy is made so spans can be replaced.
		if(spannedValue instanceof SpannableStringBuilder) {
			spanStringBuilder = (SpannableStringBuilder) spannedValue;
		} else {
			spanStringBuilder = new SpannableStringBuilder(spannedValue);
		}		
				
		ImageSpan[] imgSpans = spanStringBuilder.getSpans(0, spanStringBuilder.length(), ImageSpan.class);
		for(final ImageSpan imgSpan : imgSpans) {
			// image source holds: code to insert, description, drawable name
			final String[] imageSource = imgSpan.getSource().split("---");
			
			// Resolves the drawable from the third "---" field; a source with fewer than three
			// fields would throw here.
			int resId = CommonUtils.getDrawableId(imageSource[2], this);
			
			Drawable draw = getResources().getDrawable(resId);
			// Two drawable-name prefixes keep full size, all others are shown at 40%, e.g. a
			// 100x80 drawable becomes 40x32.
			if (imageSource[2].startsWith("emo_emot") || imageSource[2].startsWith("emo_mao_investor")) {
				draw.setBounds(0, 0, (int) (draw.getIntrinsicWidth() * 1.0f), (int) (draw.getIntrinsicHeight() * 1.0f));
			} else {
				draw.setBounds(0, 0, (int) (draw.getIntrinsicWidth() * 0.4f), (int) (draw.getIntrinsicHeight() * 0.4f));
			}
			
			// The new span keeps the original source string, and it is set on the same start and
			// end so the character it covers stays the same.
			ImageSpan newImgSpan = new ImageSpan(draw, imgSpan.getSource());
			int spanStart = spanStringBuilder.getSpanStart(imgSpan);
			int spanEnd = spanStringBuilder.getSpanEnd(imgSpan);
			spanStringBuilder.removeSpan(imgSpan);
			spanStringBuilder.setSpan(newImgSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ClickableSpan span = new ClickableSpan() {
				public void onClick(View widget) {
					// Appends the code followed by a space, then shows the description as an
					// alert.
					editMessage.getText().append(imageSource[0] + " ");
					showCommonAlert(imageSource[1]);
				}
			};
			
			// Removes clickable spans already covering this range, such as links from anchor tags,
			// so a tap only runs the insert handler.
			ClickableSpan[] tmpSpan = spanStringBuilder.getSpans(spanStart, spanEnd,ClickableSpan.class);

			if(tmpSpan.length != 0) {
				for(ClickableSpan myTestSpan : tmpSpan) {
					spanStringBuilder.removeSpan(myTestSpan);
				}
			}
			spanStringBuilder.setSpan(span, spanStart, spanEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A movement method is needed for taps to reach ClickableSpan.onClick; this uses the
		// AcLinkMovementMethod instance.
		toyText.setMovementMethod(AcLinkMovementMethod.getInstance());
		toyText.setText(spanStringBuilder, BufferType.SPANNABLE);
		
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		scrollView.addView(toyText);		
		
		builder.setView(scrollView);
		builder.create().show();						
	}
	
	/**
	 * Offers two attachment kinds; the picked image comes back through onActivityResult with
	 * SELECT_IMAGE, the other choice opens the YouTube dialog.
	 */
	private void showAttachDialog() {
		String[] from = new String[] { "label" };
		int[] to = new int[] { R.id.groupTitle };
		
		dialogList = new ArrayList<Map<String,String>>();
		Map<String,String> cImg = new HashMap<String,String>();
		cImg.put("label", getString(R.string.topic_reply_attach_img));
		dialogList.add(cImg);
		Map<String,String> cYoutube = new HashMap<String,String>();
		cYoutube.put("label", getString(R.string.topic_reply_attach_youtube));
		dialogList.add(cYoutube);

		SimpleAdapter dialogAdapter = new SimpleAdapter(
				this, 
				dialogList, 
				R.layout.dialog_share, 
				from, 
				to);
		
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ไฟล์ประกอบ");
		builder.setCancelable(true);
		
		builder.setSingleChoiceItems(dialogAdapter, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The choice is decided by comparing the label text with the image label, so any
				// other entry is treated as YouTube.
				if(CommonUtils.equals(dialogList.get(which).get("label"), getString(R.string.topic_reply_attach_img))){
					try {
						Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, SELECT_IMAGE);
					} catch(Exception e) {
						CommonUtils.error(e);
						mDialog.hide();	
						showCommonAlert(e.getMessage());
					}
				} else {
					showYoutubeDialog();
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Asks for a YouTube address, prefilled from the clipboard, and on Next appends a YouTube tag
	 * holding a rebuilt watch URL.
	 */
	private void showYoutubeDialog(){
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("YouTube URL");
		builder.setCancelable(true);

		final EditText youtubeEditText = new EditText(this);
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
		youtubeEditText.setText(clipboard.getText());
		builder.setView(youtubeEditText);
		builder.setPositiveButton("Next",
			    new DialogInterface.OnClickListener() {
			        public void onClick(final DialogInterface dialog, final int id) {
			        	String text = youtubeEditText.getText().toString();
						
						CommonUtils.debug("I:showYoutubeDialog: " + text);
						
						String youtubeId = CommonUtils.getYoutubeId(text);
						
						// When no id can be extracted, an alert is shown and nothing is appended.
						if(CommonUtils.isBlank(youtubeId)){
							showCommonAlert("Youtube URL ไม่ถูกต้อง");
							return;
						}

						editMessage.getText().append("\n" +  "[youtube]http://www.youtube.com/watch?v=" + youtubeId + "[/youtube]" + "\n");
			        }
			    });
		builder.setNegativeButton("Cancel",
			    new DialogInterface.OnClickListener() {
			        public void onClick(final DialogInterface dialog, final int id) {
			            // User cancelled the dialog
			        }
			    });
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_IMAGE){	
				try {
					Uri imageUri = data.getData();
					int orintationDegree = ImageUtils.getOrientation(this, imageUri);
					
					CommonUtils.debug("I:image:dataString: " + data.getDataString());
					CommonUtils.debug("I:image:path: " + imageUri.getPath());
					CommonUtils.debug("I:image:lastPathSegment: " + imageUri.getLastPathSegment());
					CommonUtils.debug("I:image:orientationDegree: " + orintationDegree);					 
					// Copies the picked image into a file named with commentId; attachFile is what
					// the upload later sends.
					attachFile = ImageUtils.copyAttachFile(getContentResolver().openInputStream(imageUri), this.commentId);
					CommonUtils.debug("I:image: " + attachFile);
					
					File file = new File(attachFile);
					long fileSize = file.length();					
					CommonUtils.debug("I:image:fileSize: " + fileSize);
					
					// Only copies over 716800 bytes are re-encoded; a 500000-byte image is
					// uploaded as copied.
					if(fileSize > 716800L){
						CommonUtils.debug("fileSize:NeedToSizing");
						
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						BufferedOutputStream bos = new BufferedOutputStream(buffer, 8192);
						// Opens the URI a second time because the first stream was consumed by the
						// copy, and buffers the whole image in memory for decoding.
						ImageUtils.copyStream(getContentResolver().openInputStream(imageUri), bos );
						bos.flush();
						byte[] imgData = buffer.toByteArray();
						
						Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 1;
						
						Bitmap bitmap = null;
						boolean decoded = false;
						
						// retry with a larger sample size while decoding runs out of memory
						while(!decoded && opt.inSampleSize < 8){
							try {
								bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, opt);
								decoded = true;
							} catch(OutOfMemoryError e) {
								CommonUtils.error(e);
								opt.inSampleSize *= 2;
							}
						}						
						
				        float ratio = (float)bitmap.getWidth() / bitmap.getHeight();
				        CommonUtils.debug("O:currentSize: " + 
				        		bitmap.getWidth()  + ":" + 
				        		bitmap.getHeight() + ":" + 
				        		ratio);
				        
				        Bitmap bitmapSized;
				        final int MAX_IMAGE_SIZE = 800;
				        // The long side becomes exactly 800 and the other keeps the ratio with
				        // integer division: 3000x2000 gives 800x533, 1200x1600 gives 600x800, and
				        // a square gives 800x800. Smaller images are enlarged the same way.
				        if(bitmap.getWidth() > bitmap.getHeight()){
				        	bitmapSized = Bitmap.createScaledBitmap(bitmap, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE * bitmap.getHeight() / bitmap.getWidth(), true);        
				        } else if(bitmap.getWidth() < bitmap.getHeight()){
				        	bitmapSized = Bitmap.createScaledBitmap(bitmap, MAX_IMAGE_SIZE * bitmap.getWidth() / bitmap.getHeight(), MAX_IMAGE_SIZE, true);
				        } else {
				        	bitmapSized = Bitmap.createScaledBitmap(bitmap, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE * bitmap.getHeight() / bitmap.getWidth(), true);
				        }
				        
				        // Rotation is applied only for a known, non-zero orientation (not -1 or
				        // 0), turning the scaled bitmap by that many degrees.
				        if(orintationDegree!=-1 && orintationDegree!=0){
					        System.gc();
					        Matrix matrix = new Matrix();
							matrix.setRotate(orintationDegree);
							 
							bitmapSized = Bitmap.createBitmap(bitmapSized, 0, 0, bitmapSized.getWidth(), bitmapSized.getHeight(), matrix, true);
				        }
						
				        // Overwrites the local copy with a JPEG at quality 90, so attachFile now
				        // points to the smaller file.
				        FileOutputStream out = new FileOutputStream(attachFile);
				        bos = new BufferedOutputStream(out, 8192);
						bitmapSized.compress(CompressFormat.JPEG, 90, bos);
						bos.flush();
						bos.close();
						
						// File.length queries the file again, so this logs the new size.
						CommonUtils.debug("fileSize:sized " + file.length());
					} else {
						CommonUtils.debug("fileSize:Passed");							
					}

					initDialog();
					mDialog.show();
					new UploadImageAsyncTask().execute();
				} catch(Exception e){
					CommonUtils.error(e);
					showCommonAlert(CommonUtils.getErrMessage(e));
				}
			}
		}		
	}
	
	
	/**
	 * Uploads the file at attachFile for topicId and, on success, appends the returned value
	 * inside an image tag to the editor.
	 */
	private class UploadImageAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			
			try{
				// Rotation is locked for the duration of the request; the finally block unlocks it
				// whether the upload succeeds or throws.
				lockScreenRotation();
				
				TopicReplyDTO topic = new TopicReplyDTO();
				topic.setId(topicId);
				topic.setAttachFile(attachFile);
				
				result = Pantip3gUtils.uploadImage(TopicEditActivity.this, topic);				
			} catch (Exception e) {
				CommonUtils.error(e);
				result = "Error: " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}
		
        protected void onPostExecute(String result) {
        	mDialog.hide();
    		// Failures are recognised by the "Error" prefix that doInBackground adds to caught
    		// exceptions.
    		if(CommonUtils.isNotBlank(result) && result.startsWith("Error")) {
    			showCommonAlert("Error: " + Html.fromHtml(result));
    			return;
    		}		
    		
    		editMessage.getText().append("\n" +  "[img]" + result + "[/img]" + "\n");
        }
	}	
	
	
	/**
	 * Sends the message snapshot as the new raw text, then returns the main comment number as the
	 * activity result and closes.
	 */
	private class SaveDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			
			try{
				lockScreenRotation();
				
				Map<String,String> data = new HashMap<String,String>();
				data.put("cid", commentId);
				data.put("raw", message);
				data.put("topic_id", topicId);
				data.put("comment_no", commentNo);
								
				// A blank replyNo updates the comment; otherwise rp_id and rp_no are added and the
				// reply endpoint is used.
				if(CommonUtils.isBlank(replyNo)) {					
					result = Pantip3gUtils.updateComment(TopicEditActivity.this, data);	
				} else {
					data.put("rp_id", replyId);
					data.put("rp_no", replyNo);
					result = Pantip3gUtils.updateReply(TopicEditActivity.this, data);	
				}
				
			} catch (Exception e) {
				CommonUtils.error(e);
				// The "Error : " prefix still matches the startsWith("Error") check in
				// onPostExecute.
				result = "Error : " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}
		
        protected void onPostExecute(String result) {
        	mDialog.hide();
    		if(CommonUtils.isNotBlank(result) && result.startsWith("Error")) {
    			showCommonAlert("Error: " + result);
    			return;
    		}
    		
    		showCommonAlert("ส่งข้อมูลเรียบร้อย");
    		
    		// The comment number parsed from the response becomes the result code through
    		// Activity.setResult(int), not the private no-argument setResult().
    		String commentNoRes = CommonUtils.getMainCommontNo(result);
    		setResult(Integer.parseInt(commentNoRes));
    		finish();
        }
	}
	
	
	/**
	 * Fetches the current raw text of the comment or reply so the editor can be filled before
	 * editing.
	 */
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			
			try{
				lockScreenRotation();
				
				// Comment and reply requests send different parameter sets; the reply request also
				// sends rp_id, rp_no, a redirect of "commentNo-replyNo" and its own url.
				if(CommonUtils.isBlank(replyNo)) {
					Map<String,String> data = new HashMap<String,String>();
					data.put("topic_id", topicId);
					data.put("cid", commentId);
					data.put("redirect_no", commentNo);
					data.put("preview[preview_tmpl]", "#edit-comment-preview-tmpl");
					data.put("preview[sendEditPreviewing][url]", "/forum/topic/edit_comment_update");
					data.put("preview[url]", "/forum/topic/edit_comment_preview");
					data.put("sendEdit[url]", "/forum/topic/edit_comment_preview_and_update");
					data.put("type_edit", "comment");
					
					result = Pantip3gUtils.getCommentInfo(TopicEditActivity.this, data);
				} else {
					Map<String,String> data = new HashMap<String,String>();
					data.put("topic_id", topicId);
					data.put("cid", commentId);
					data.put("rp_id", replyId);
					data.put("rp_no", replyNo);
					data.put("redirect_no", commentNo + "-" + replyNo);
					data.put("preview[preview_tmpl]", "#edit-reply-preview-tmpl");
					data.put("preview[sendEditPreviewing][url]", "/forum/topic/edit_reply_update");
					data.put("preview[url]", "/forum/topic/edit_reply_preview");
					data.put("sendEdit[url]", "/forum/topic/edit_reply_preview_and_update");	
					data.put("type_edit", "reply");		
					data.put("url", "/forum/topic/get_reply_info");	
					
					result = Pantip3gUtils.getReplyInfo(TopicEditActivity.this, data);
				}
			} catch (Exception e) {
				CommonUtils.error(e);
				// This prefix, including the colon and space, is exactly what onPostExecute tests
				// for.
				result = "ERROR: " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}
		
        protected void onPostExecute(String result) {
        	mDialog.hide();
    		// On a load error the alert is shown and the activity finishes, since there is nothing
    		// to edit.
    		if(result.startsWith("ERROR: ")){				
    			showCommonAlert(result);
    			finish();
    		}else{
    			message = result;
    			setResult();    			
    		}		
        }
	}	

}
