/*
 * Lets the user edit the body text of a topic and save it back through Pantip3gUtils. On creation
 * LoadDataAsyncTask fetches the topic's info into mTopicJson, and setResult copies its raw_msg
 * into the editor. The user can then append emoticon codes, a YouTube tag or an uploaded image tag
 * to that text. Saving sends the edited text together with fields copied from mTopicJson, so a
 * load must have succeeded before a save can. Every background task shows the shared mDialog first
 * and hides it in onPostExecute.
 */
package com.ao.reader.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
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

import org.json.JSONObject;

public class TopicOwnerEditActivity extends BaseActivity {

	/**
	 * Request code for the gallery pick, matched again in onActivityResult.
	 */
	private static int SELECT_IMAGE = 1; 

	private String topicId;
	
	/**
	 * Holds the text to send; the save menu action copies the editor into it on the UI thread so
	 * SaveDataAsyncTask does not read the view from its worker thread.
	 */
	private String mMessage;

	/**
	 * Path of the local copy of the picked image, written by onActivityResult and read by
	 * UploadImageAsyncTask.
	 */
	private String mAttachFile;

	/**
	 * Topic info from getTopicInfo; stays null until LoadDataAsyncTask succeeds, and
	 * SaveDataAsyncTask reads several of its keys.
	 */
	JSONObject mTopicJson;
	
	/**
	 * Backs the attach dialog; its click listener looks the chosen row up here by position.
	 */
	private List<Map<String, String>> mDialogList;
	
	private EditText editMessage;

	/**
	 * True when onCreate ran with a saved bundle; it stops setResult from replacing the editor's
	 * restored text with the server copy.
	 */
	private boolean mRestored;

	@Override
	public void onDestroy() {
		// Dismisses the progress dialog so it is not left attached to the finished activity's
		// window.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_edit);

		TextView exitsMessLabel = (TextView) findViewById(R.id.topic_edit_exist_message_label);
		exitsMessLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));

		editMessage = (EditText) findViewById(R.id.topic_edit_exist_message);
		editMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));


		// On first launch topicId comes from the intent extras. After recreation it comes from the
		// saved bundle. loadData runs in both cases, but only a first launch puts the fetched
		// message in the editor: after recreation the editor keeps the user's restored text.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			topicId = extras.getString("topicId");
		} else {
			CommonUtils.debug("I:onCreate:restoreInitialize: " + savedInstanceState);
			topicId = savedInstanceState.getString("topicId");
			mRestored = true;
		}

		CommonUtils.debug("I:create:topicId: " + topicId);
		// The title is a fixed label followed by the topic id.
		this.setTitle("แก้ไขข้อความ "+topicId);

		loadData();
	}

	@Override
	public void onSaveInstanceState(Bundle perState) {
		CommonUtils.debug("I:onSaveInstaceState: ");
		super.onSaveInstanceState(perState);
		if (perState == null) {
			return;
		}
		// Only topicId is saved; the topic info is fetched again by loadData after recreation.
		perState.putString("topicId", topicId);
		CommonUtils.debug("O:onSaveInstaceState: ");
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_topic_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.menu_save:
				// Hides the soft keyboard before the progress dialog appears.
				InputMethodManager iMm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				iMm.hideSoftInputFromWindow(editMessage.getApplicationWindowToken(),0);
				// Captured now because the task's doInBackground reads mMessage, not the EditText.
				mMessage = editMessage.getText().toString(); 				
				initDialog();
				mDialog.show();
				new SaveDataAsyncTask().execute("");
				return true;
			case R.id.menu_attach_file:
				showAttachDialog();
				return true;
			case R.id.menu_emo:
				showPantipToyDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			this.showCommonAlert(e.getMessage());
			mDialog.hide();
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Shows the progress dialog and starts the fetch; LoadDataAsyncTask hides the dialog when it
	 * finishes.
	 */
	public void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute("");
	}

	/**
	 * Distinct from Activity.setResult(int); it takes raw_msg from mTopicJson, overwriting the
	 * placeholder LoadDataAsyncTask put in mMessage, and fills the editor only on a first launch.
	 */
	private void setResult() {
		try {
			mMessage = mTopicJson.getString("raw_msg");
			if (!mRestored) {
				editMessage.setText(mMessage);
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert(CommonUtils.getErrMessage(e));
		}
	}

	public void showPantipToyDialog() throws Exception {
		// This local list shadows the mDialogList field, so the click listener below reads this
		// list, not the attach dialog's.
		List<Map<String, String>> mDialogList = CommonUtils.getPantipToyDialog();

		String[] from = new String[] { "title", "url" };
		// Only the "title" key is bound to a view; "url" stays in each map for the click handler.
		int[] to = new int[] { R.id.groupTitle};

		SimpleAdapter mAdapter = new SimpleAdapter(this,
				mDialogList, R.layout.dialog_share, from, to);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.pantip_toy_dialog_title));
		builder.setCancelable(true);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_collections_view_as_list));

		builder.setSingleChoiceItems(mAdapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Opens a second dialog with the emoticons behind the chosen group's url.
						String url = mDialogList.get(item).get("url");
						showPantipToyDialog(url);
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Builds a scrollable dialog from the group's HTML in which each image becomes a tappable
	 * emoticon.
	 */
	private void showPantipToyDialog(String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.emo));
		builder.setCancelable(true);

		TextView message = new TextView(this);
		Spanned spanned= Html.fromHtml(CommonUtils.getPantipToyHtml(url));
		SpannableStringBuilder strBuilder;
		// Html.fromHtml may already return a SpannableStringBuilder; otherwise a mutable copy is
		// needed so spans can be replaced.
		if (spanned instanceof SpannableStringBuilder) {
			strBuilder = (SpannableStringBuilder) spanned;
		} else {
			strBuilder = new SpannableStringBuilder(spanned);
		}

		ImageSpan[] spans = strBuilder.getSpans(0, strBuilder.length(), ImageSpan.class);
		for (final ImageSpan aSpan : spans) {
			// image source format: code---message---drawable name
			final String[] imageSource = aSpan.getSource().split("---");
			// Each image is loaded by drawable name from resources, not from the source string as
			// a URL.
			int rId = CommonUtils.getDrawableId(imageSource[2], this);
			Drawable d = getResources().getDrawable(rId);
			// Drawables whose names start with emo_emot or emo_mao_investor keep their size; all
			// others are drawn at 40%, so a 100x100 image becomes 40x40.
			if (!imageSource[2].startsWith("emo_emot") && !imageSource[2].startsWith("emo_mao_investor")) {
				d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 0.4f), (int) (d.getIntrinsicHeight() * 0.4f));
			} else {
				d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1f), (int) (d.getIntrinsicHeight() * 1f));
			}

			// The new span keeps the original source string but draws the resource drawable.
			ImageSpan span = new ImageSpan(d, aSpan.getSource());

			final int start = strBuilder.getSpanStart(aSpan);
			final int end = strBuilder.getSpanEnd(aSpan);

			// The old span is removed and the new one is set over the same start and end.
			strBuilder.removeSpan(aSpan);
			strBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan clickableSpan = new ClickableSpan(){
				@Override
				public void onClick(View arg0) {
					// A tap appends the emoticon code and a space to the editor and shows the
					// message part of the source.
					editMessage.getText().append(imageSource[0] + " ");
					showCommonAlert(imageSource[1]);
				}
			};
			// Any clickable spans already over this image are removed, so only the new handler
			// reacts to a tap there.
			ClickableSpan[] ccs = strBuilder.getSpans(start, end, ClickableSpan.class);
			if (ccs.length != 0) {
				for (int i = 0; i < ccs.length; i++) 
				{
					strBuilder.removeSpan(ccs[i]);
				}
			}
			strBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Without a link movement method the ClickableSpans would not receive taps.
		message.setMovementMethod(AcLinkMovementMethod.getInstance());
		message.setText(strBuilder, TextView.BufferType.SPANNABLE);

		ScrollView scrollView = new ScrollView(this);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		scrollView.setLayoutParams(lp);
		scrollView.addView(message);

		builder.setView(scrollView);

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showAttachDialog() {
		String[] from = new String[] { "label" };
		int[] to = new int[] { R.id.groupTitle};

		// Rebuilt on every call with two rows, the image label and the YouTube label.
		mDialogList = new ArrayList<Map<String, String>>();
		Map<String, String> i = new HashMap<String, String>();
		i.put("label", getString(R.string.topic_reply_attach_img));
		mDialogList.add(i);

		i = new HashMap<String, String>();
		i.put("label", getString(R.string.topic_reply_attach_youtube));
		mDialogList.add(i);

		SimpleAdapter mAdapter = new SimpleAdapter(this,
				mDialogList, R.layout.dialog_share, from, to);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ไฟล์ประกอบ");
		builder.setCancelable(true);

		// Row 0 starts checked; the choice is handled as soon as a row is clicked.
		builder.setSingleChoiceItems(mAdapter, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						String label = mDialogList.get(item).get("label");																
						// The row is identified by comparing its label text; any label other than
						// the image one opens the YouTube dialog.
						if (CommonUtils.equals(label, getString(R.string.topic_reply_attach_img))) {
							try {
								// Opens the system picker for external images; the result comes
								// back in onActivityResult with SELECT_IMAGE.
								Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);        
								startActivityForResult(i, SELECT_IMAGE);

							} catch (Exception e) {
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

		AlertDialog alert = builder.create();
		alert.show();	
	}

	private void showYoutubeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("YouTube URL");
		builder.setCancelable(true);

		final EditText input = new EditText(TopicOwnerEditActivity.this);
		ClipboardManager cMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The field is pre-filled with the clipboard text so a copied link needs no pasting.
		input.setText(cMgr.getText());
		builder.setView(input);

		builder.setPositiveButton("Next",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						String url = input.getText().toString();
						CommonUtils.debug("I:showYoutubeDialog: " + url);
						
						// getYoutubeId extracts the video id; a blank id means the text was not
						// recognised, and nothing is appended.
						String youtubeUrl = CommonUtils.getYoutubeId(url);

						if (CommonUtils.isBlank(youtubeUrl)) {
							showCommonAlert("Youtube URL ไม่ถูกต้อง");
							return;
						} 
						
						// The link is rebuilt from the id alone, wrapped in youtube tags on its
						// own lines.
						editMessage.getText().append("\n[youtube]http://www.youtube.com/watch?v=" + youtubeUrl + "[/youtube]\n");
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						return;
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results for other request codes and cancelled picks are ignored.
		if (requestCode == SELECT_IMAGE) {
			if (resultCode == RESULT_OK) {
				try {
					Uri selectedImage = data.getData();
					// Read before copying; a value of -1 or 0 later means no rotation.
					int orientation = ImageUtils.getOrientation(this, selectedImage);
					CommonUtils.debug("I:image:dataString: " +data.getDataString());
					CommonUtils.debug("I:image:path: " +selectedImage.getPath());
					CommonUtils.debug("I:image:lastPathSegment: " +selectedImage.getLastPathSegment());
					CommonUtils.debug("I:image:orientationDegree: " +orientation);

					// Copies the picked image to a local file; the size of this copy decides
					// whether it is resized.
					mAttachFile = ImageUtils.copyAttachFile(getContentResolver().openInputStream(selectedImage), topicId);
					CommonUtils.debug("I:image: " +mAttachFile);
					File f = new File(mAttachFile);
					long fileSize = f.length();
					CommonUtils.debug("I:image:fileSize: " + fileSize);

					// Longest side after resizing, in pixels, and the byte size above which
					// resizing is done: 700 * 1024 = 716800 bytes.
					int scale = 800;
					int targetsize = 700 * 1024;

					if (fileSize > targetsize) {
						CommonUtils.debug("fileSize:NeedToSizing");
						ByteArrayOutputStream bao = new ByteArrayOutputStream(); 
						BufferedOutputStream baoos = new BufferedOutputStream(bao, 8*1024);
						// The image is read a second time from the content URI into memory for
						// decoding.
						ImageUtils.copyStream(this.getContentResolver().openInputStream(selectedImage), baoos);
						baoos.flush();

						byte[] byteArray = bao.toByteArray();

						final BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;

						// retry with a larger sample size while decoding runs out of memory
						Bitmap currentBM = null;
						boolean decoded = false;
						// Tries sample sizes 1, 2 and 4, doubling after each OutOfMemoryError; a
						// sample size of 2 decodes at half the width and height.
						while (!decoded && options.inSampleSize < 8) {
							try {
								currentBM = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
								decoded = true;
							} catch (OutOfMemoryError e) {
								CommonUtils.error(e);
								options.inSampleSize *= 2;
							}
						}
						CommonUtils.debug("O:currentSize: " + currentBM.getWidth() + ":" + currentBM.getHeight() + ":" + currentBM.getWidth()/(float)currentBM.getHeight());

						Bitmap newBM = null;
						// The longer side becomes 800 and the other keeps the ratio with integer
						// division: 4000x3000 gives 800x600, 3000x4000 gives 600x800.
						if (currentBM.getWidth() > currentBM.getHeight()) {
							newBM = Bitmap.createScaledBitmap(currentBM, scale, (scale * currentBM.getHeight()) / currentBM.getWidth(), true); 
						} else if (currentBM.getWidth() < currentBM.getHeight()) {
							newBM = Bitmap.createScaledBitmap(currentBM,  (scale * currentBM.getWidth()) / currentBM.getHeight(),scale, true); 
						} else {
							// A square image takes the same formula, so 1000x1000 gives 800x800.
							newBM = Bitmap.createScaledBitmap(currentBM, scale, (scale * currentBM.getHeight()) / currentBM.getWidth(), true); 

						}

						if (orientation != -1 && orientation != 0) {
							System.gc();

							// rotate image
							Matrix matrix = new Matrix();
							matrix.setRotate(orientation);
							// Rotating by the orientation in degrees turns an 800x600 bitmap taken
							// at 90 into 600x800.
							newBM = Bitmap.createBitmap(newBM, 0, 0, newBM.getWidth(), newBM.getHeight(), matrix, true);
						}

						// Overwrites the local copy with the resized image as JPEG at quality 90,
						// so the upload reads the smaller file.
						FileOutputStream fos = new FileOutputStream(mAttachFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos, 8*1024);
						newBM.compress(CompressFormat.JPEG, 90, bos);
						bos.flush();
						bos.close();

						fileSize = f.length();
						CommonUtils.debug("fileSize:sized " + fileSize);
					} else {
						CommonUtils.debug("fileSize:Passed");
					}

					// Images under the limit are uploaded unchanged; both paths upload the file at
					// mAttachFile.
					initDialog();
					mDialog.show();
					new UploadImageAsyncTask().execute("");

				} catch (Exception e) {
					CommonUtils.error(e);
					showCommonAlert(CommonUtils.getErrMessage(e));
				}
			}
		} 
	}		
	
	private class UploadImageAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// The rotation lock is released in finally, so it is undone even when the request
				// throws.
				lockScreenRotation();
				TopicReplyDTO dto = new TopicReplyDTO();
				dto.setId(topicId);
				dto.setAttachFile(mAttachFile);
				// On success the returned text is treated as the image URL.
				result = Pantip3gUtils.uploadImage(TopicOwnerEditActivity.this, dto);
			} catch (Exception e) {
				CommonUtils.error(e);
				result = "Error: " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.hide();
			// An error text may hold HTML, so it is converted to plain text before display.
			if (CommonUtils.isNotBlank(result) && result.startsWith("Error")) {
				showCommonAlert("Error: " + Html.fromHtml(result).toString());
			} else {
				// The URL is appended in img tags on its own lines.
				editMessage.getText().append("\n[img]" + result + "[/img]\n");
			}
		}
	}	
	
	private class SaveDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				lockScreenRotation();
				// The form sends the edited body plus topic fields echoed from mTopicJson; if
				// mTopicJson is still null the first get throws and the error path below reports
				// it.
				Map<String, String> p = new HashMap<String, String>(); 
				p.put("value[detail][raw]", mMessage);
				p.put("value[method]", "update");
				// The boolean "over" is sent as the text "true" or "false".
				p.put("value[over_hr]", "" + mTopicJson.getBoolean("over"));
				p.put("value[topic_id]", topicId);
				p.put("value[topic_status]", mTopicJson.getString("topic_status"));
				p.put("value[topic][disp]", mTopicJson.getString("disp_topic"));
				p.put("value[topic][raw]", mTopicJson.getString("raw_topic"));
				p.put("value[type]", mTopicJson.getString("topic_type"));
				p.put("value[url]", "/forum/topic/topic_update");
				// This key is sent the same topic_type value as value[type].
				p.put("value[validation][topicMin]", mTopicJson.getString("topic_type"));
				
				Pantip3gUtils.updateTopic(getApplicationContext(), p, mTopicJson);
			} catch (Exception e) {
				CommonUtils.error(e);
				return "Error : " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			// null means success; only a text starting with "Error" is treated as a failure by
			// onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(result) && result.startsWith("Error")) {
				showCommonAlert("Error: " + result);
			} else {
				showCommonAlert("บันทึกข้อมูลเรียบร้อย");
				// Activity.setResult(int), not the private setResult(); the screen closes after
				// the confirmation alert is shown.
				setResult(BaseActivity.RESULT_CANCELED);
				finish();
			}
		}
	}	
	
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				lockScreenRotation();
				Map<String, String> p = new HashMap<String, String>(); 
				p.put("topic_id", topicId);
				mTopicJson = Pantip3gUtils.getTopicInfo(TopicOwnerEditActivity.this, p);
				// "Y" marks success; failures start with "ERROR: ", the prefix onPostExecute
				// checks.
				result="Y";
			} catch (Exception e) {
				CommonUtils.error(e);
				result = "ERROR: " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.hide();
			// A failed load closes the screen, since saving needs mTopicJson.
			if (result.startsWith("ERROR: ")) {
				showCommonAlert(result);
				finish();
			} else {
				// Holds the "Y" placeholder only briefly, because setResult replaces mMessage with
				// raw_msg.
				mMessage = result;
				setResult();
			}
		}
	}	
	
}
