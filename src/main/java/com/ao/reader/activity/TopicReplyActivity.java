/*
 * Lets the user write a reply to a topic, or to a comment on it, and posts it in the background.
 * The reply can include emoticon codes, YouTube links and uploaded images, each inserted into the
 * text box as markup. The topic and reply reference fields come from the launching intent or from
 * saved state, and both background tasks read them. A single progress dialog is shared by all
 * background work: it is created lazily by initDialog, shown before a task starts, and hidden in
 * that task's onPostExecute. Sending the reply finishes the activity with a result code, while
 * uploading an image only appends an image tag to the text.
 */
package com.ao.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each reference field is a raw string copied from the extras and passed unchanged to the post
 * request; none of them is parsed here.
 */
public class TopicReplyActivity extends BaseActivity {
	private String mId;
	private String mType;
	private String refReplyId;
	private String refReply;
	private String createdTime;
	private String commentNo;
	private String commentId;
	/**
	 * Path of the local copy of the picked image, written in onActivityResult and read by
	 * UploadImageAsyncTask.
	 */
	private String mAttachFile;
	/**
	 * Snapshot of the text box taken when Send is pressed, so the background task reads this field
	 * and not the EditText.
	 */
	private String mMessage;
	private EditText message;
	/**
	 * Labels of the attach dialog, kept as a field so its click handler can look up the chosen
	 * row.
	 */
	private List<Map<String, String>> mDialogList;

	@Override
	public void onDestroy() {
		// Dismissing the shared progress dialog here keeps it from outliving the activity's
		// window.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		CommonUtils.debug("I:onSaveInstaceState: ");
		super.onSaveInstanceState(outState);
		if (outState == null) {
			return;
		}
		// These keys must match the ones read back in onCreate; the attachment path and the
		// message snapshot are not saved.
		outState.putString("id", mId);
		outState.putString("type", mType);
		outState.putString("commentNo", commentNo);
		outState.putString("refReplyId", refReplyId);
		outState.putString("refReply", refReply);
		outState.putString("createdTime", createdTime);
		outState.putString("commentId", commentId);
		CommonUtils.debug("O:onSaveInstaceState: ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme is applied before super.onCreate and setContentView so that the inflated
			// views pick it up.
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.topic_reply);

			// topic and reply references, from the intent or the saved state
			if (savedInstanceState == null) {
				// On a first launch the extras bundle must be present; any missing key simply
				// yields null for that field.
				Bundle b = getIntent().getExtras();
				mId = b.getString("id");
				mType = b.getString("type");
				refReplyId = b.getString("refReplyId");
				refReply = b.getString("refReply");
				commentNo = b.getString("commentNo");
				createdTime = b.getString("createdTime");
				commentId = b.getString("commentId");
			} else {
				CommonUtils.debug("I:onCreate:restoreInitialize: " + savedInstanceState);
				mId = savedInstanceState.getString("id");
				mType = savedInstanceState.getString("type");
				refReplyId = savedInstanceState.getString("refReplyId");
				refReply = savedInstanceState.getString("refReply");
				commentNo = savedInstanceState.getString("commentNo");
				createdTime = savedInstanceState.getString("createdTime");
				commentId = savedInstanceState.getString("commentId");
			}
			CommonUtils.debug("I:onCreate:topicId: " + mId);
			CommonUtils.debug("I:onCreate:topicType: " + mType);
			CommonUtils.debug("I:onCreate:refReplyId: " + refReplyId);
			CommonUtils.debug("I:onCreate:refReply: " + refReply);
			CommonUtils.debug("I:onCreate:commentNo: " + commentNo);
			CommonUtils.debug("I:onCreate:commentId: " + commentId);

			// font-size
			TextView label = (TextView) findViewById(R.id.topicReplyLabel);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			message = (EditText) findViewById(R.id.topicReplyMsg);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			// A blank commentNo gives the topic title form; otherwise the title joins both
			// numbers, e.g. mId "123" and commentNo "5" give the suffix "123-5".
			if (CommonUtils.isBlank(commentNo)) {
				setTitle("ตอบกระทู้ " + mId);
			} else {
				setTitle("ตอบ " + mId + "-" + commentNo);
			}
		} catch (Exception e) {
			// Any setup failure is logged and shown in an alert, and the activity stays open.
			CommonUtils.error(e);
			showCommonAlert(CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public void initDialog() {
		// Created only once and then reused; the tasks hide it instead of dismissing it, so later
		// show() calls still work.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Processing");
			mDialog.setMessage("Please wait...   ");
		}
	}

	/**
	 * Request code that matches the startActivityForResult call in showAttachDialog.
	 */
	private static int SELECT_IMAGE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request code, is ignored.
		if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {
			try {
				Uri imageUri = data.getData();
				// A result of -1 or 0 means no rotation is applied later on.
				int orientation = ImageUtils.getOrientation(this, imageUri);
				CommonUtils.debug("I:image:dataString: " + data.getDataString());
				CommonUtils.debug("I:image:path: " + imageUri.getPath());
				CommonUtils.debug("I:image:lastPathSegment: " + imageUri.getLastPathSegment());
				CommonUtils.debug("I:image:orientationDegree: " + orientation);

				InputStream is = getContentResolver().openInputStream(imageUri);
				// The whole picked image is copied into a local file first; the size check below
				// is done on this copy.
				mAttachFile = ImageUtils.copyAttachFile(is, mId);
				CommonUtils.debug("I:image: " + mAttachFile);

				// limit size
				File f = new File(mAttachFile);
				long length = f.length();
				CommonUtils.debug("I:image:fileSize: " + length);
				// Files above this threshold are decoded, scaled and re-encoded; smaller files are
				// uploaded as copied.
				if (length > 716800L) {
					CommonUtils.debug("fileSize:NeedToSizing");

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					BufferedOutputStream bos = new BufferedOutputStream(baos, 8192);
					is = getContentResolver().openInputStream(imageUri);
					ImageUtils.copyStream(is, bos);
					bos.flush();
					byte[] bytes = baos.toByteArray();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					boolean decoded = false;
					Bitmap currentSize = null;
					// Each OutOfMemoryError doubles the sample size, so decoding is tried at 1, 2
					// and 4; after a failure at 4 the value reaches 8 and the loop ends.
					while (!decoded && options.inSampleSize < 8) {
						try {
							currentSize = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
							decoded = true;
						} catch (OutOfMemoryError e) {
							CommonUtils.error(e);
							options.inSampleSize = options.inSampleSize * 2;
						}
					}
					CommonUtils.debug("O:currentSize: " + currentSize.getWidth() + ":" + currentSize.getHeight() + ":"
							+ ((float) currentSize.getWidth() / (float) currentSize.getHeight()));

					// sized down
					int newWidth = 800;
					Bitmap sizedBitmap;
					if (currentSize.getWidth() > currentSize.getHeight()) {
						sizedBitmap = Bitmap.createScaledBitmap(currentSize, newWidth,
								newWidth * currentSize.getHeight() / currentSize.getWidth(), true);
					} else if (currentSize.getWidth() < currentSize.getHeight()) {
						sizedBitmap = Bitmap.createScaledBitmap(currentSize, newWidth
								* currentSize.getWidth() / currentSize.getHeight(), newWidth, true);
					} else {
						sizedBitmap = Bitmap.createScaledBitmap(currentSize, newWidth,
								newWidth * currentSize.getHeight() / currentSize.getWidth(), true);
					}

					// rotate
					if (orientation != -1 && orientation != 0) {
						System.gc();
						Matrix matrix = new Matrix();
						matrix.setRotate(orientation);
						sizedBitmap = Bitmap.createBitmap(sizedBitmap, 0, 0, sizedBitmap.getWidth(),
								sizedBitmap.getHeight(), matrix, true);
					}

					// The copy at mAttachFile is overwritten with a JPEG at quality 90, so the
					// upload sends the resized image and f.length() reports the new size.
					FileOutputStream fos = new FileOutputStream(mAttachFile);
					BufferedOutputStream bos2 = new BufferedOutputStream(fos, 8192);
					sizedBitmap.compress(CompressFormat.JPEG, 90, bos2);
					bos2.flush();
					bos2.close();

					CommonUtils.debug("fileSize:sized " + f.length());
				} else {
					CommonUtils.debug("fileSize:Passed");
				}

				// The upload starts whether or not the image was resized. Any exception above
				// skips the upload and is shown.
				initDialog();
				mDialog.show();
				new UploadImageAsyncTask().execute();
			} catch (Exception e) {
				CommonUtils.error(e);
				showCommonAlert(CommonUtils.getErrMessage(e));
			}
		}
	}

	/**
	 * Offers two choices, an image from the gallery or a YouTube link; the handler picks a branch
	 * by comparing label text, not by position.
	 */
	private void showAttachDialog() {
		String[] from = { "label" };
		int[] to = { R.id.groupTitle };
		mDialogList = new ArrayList<Map<String, String>>();
		Map<String, String> m1 = new HashMap<String, String>();
		m1.put("label", getString(R.string.topic_reply_attach_img));
		mDialogList.add(m1);
		Map<String, String> m2 = new HashMap<String, String>();
		m2.put("label", getString(R.string.topic_reply_attach_youtube));
		mDialogList.add(m2);
		SimpleAdapter adapter = new SimpleAdapter(TopicReplyActivity.this, mDialogList, R.layout.dialog_share, from, to);

		Builder builder = new Builder(this);
		builder.setTitle("ไฟล์ประกอบ");
		builder.setCancelable(true);

		// Row 0 is shown as preselected, but nothing happens until the user taps a row.
		builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// attached image
				if (CommonUtils.equals(mDialogList.get(which).get("label"), getString(R.string.topic_reply_attach_img))) {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The picked image comes back through onActivityResult under SELECT_IMAGE.
						startActivityForResult(intent, SELECT_IMAGE);
					} catch (Exception e) {
						CommonUtils.error(e);
						mDialog.hide();
						showCommonAlert(e.getMessage());
					}
				}
				// YouTube
				else {
					showYoutubeDialog();
				}
				// The list dialog closes after either choice; the YouTube prompt is a separate
				// dialog.
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void showYoutubeDialog() {
		Builder builder = new Builder(this);
		builder.setTitle("YouTube URL");
		builder.setCancelable(true);

		ClipboardManager mClipBoard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		final EditText youtubeEditText = new EditText(this);
		// The URL field is prefilled with the current clipboard text.
		youtubeEditText.setText(mClipBoard.getText());

		builder.setView(youtubeEditText);

		builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = youtubeEditText.getText().toString();
				CommonUtils.debug("I:showYoutubeDialog: " + url);
				String id = CommonUtils.getYoutubeId(url);
				// If no video id can be pulled from the text, an alert is shown and the message
				// stays unchanged.
				if (CommonUtils.isBlank(id)) {
					showCommonAlert("Youtube URL ไม่ถูกต้อง");
					return;
				}
				// The tag always holds a rebuilt watch URL made from the id alone, on its own
				// line, whatever form the pasted link had.
				message.getText().append("\n[youtube]http://www.youtube.com/watch?v=" + id + "[/youtube]\n");
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_topic_reply, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			CommonUtils.debug("I:onOptionsItemSelected: " + item.getItemId());
			switch (item.getItemId()) {
			case R.id.menu_sent:
				CommonUtils.debug("I:sent: ");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before the progress dialog appears.
				imm.hideSoftInputFromWindow(message.getApplicationWindowToken(), 0);
				mMessage = message.getText().toString();
				// A blank message only shows an alert; nothing is sent.
				if (CommonUtils.isBlank(mMessage)) {
					showCommonAlert("กรุณาใส่ข้อความ");
					return true;
				}
				// initDialog has to run before show(), because mDialog starts out null.
				initDialog();
				mDialog.show();
				new LoadDataAsyncTask().execute();
				return true;
			case R.id.menu_emo:
				showPantipToyDialog();
				return true;
			case R.id.menu_attach_file:
				showAttachDialog();
				return true;
			default:
				break;
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			mDialog.hide();
			showCommonAlert(e.getMessage());
		}
		// Items not handled by the switch, and any failure inside it, fall through to the default
		// handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts the reply. Any exception is turned into a string starting with "Error", so
	 * onPostExecute handles failures and server responses the same way.
	 */
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Rotation stays locked while the request runs; the finally block unlocks it even
				// when posting fails.
				lockScreenRotation();
				TopicReplyDTO topicReply = new TopicReplyDTO();
				topicReply.setMessage(mMessage);
				topicReply.setId(mId);
				topicReply.setType(mType);
				topicReply.setRefReply(refReply);
				topicReply.setRefReplyId(refReplyId);
				topicReply.setCommentNo(commentNo);
				topicReply.setCreatedTime(createdTime);
				return Pantip3gUtils.postMessage(TopicReplyActivity.this, topicReply);
			} catch (Exception e) {
				CommonUtils.error(e);
				return "Error : " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
		}

		@Override
		protected void onPostExecute(final String result) {

			mDialog.hide();

			// Any result starting with "Error" counts as a failure, whether it came from the catch
			// block or from postMessage itself.
			if (CommonUtils.isNotBlank(result) && result.startsWith("Error")) {
				showCommonAlert("Error: " + Html.fromHtml(result));
				return;
			}

			try {
				Builder builder = new Builder(TopicReplyActivity.this);
				// The dialog cannot be cancelled, so the user must press OK, which sets the result
				// and closes the activity.
				builder.setMessage("ส่งข้อมูลเรียบร้อย").setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// A non-blank result is reduced to a main comment number that becomes the
						// result code, e.g. a parsed "12" gives setResult(12); a blank result
						// gives RESULT_OK.
						if (CommonUtils.isNotBlank(result)) {
							String mainCommontNo = CommonUtils.getMainCommontNo(result);
							setResult(Integer.parseInt(mainCommontNo));
						} else {
							setResult(Activity.RESULT_OK);
						}
						finish();
					}
				});
				builder.create().show();
			} catch (Exception e) {
				// If the success dialog cannot be built, the success text is still shown as a
				// plain alert.
				CommonUtils.error(e);
				showCommonAlert("ส่งข้อมูลเรียบร้อย");
			}
		}
	}

	/**
	 * Renders one emoticon set as tappable images. Each image source is split on "---": field 0 is
	 * the code inserted into the message, field 1 is the text shown after a tap, and field 2 is
	 * the drawable resource name.
	 */
	private void showPantipToyDialog(final String pantipToyUrl) {
		Builder builder = new Builder(this);
		builder.setTitle(getString(R.string.emo));
		builder.setCancelable(true);
		TextView textView = new TextView(this);
		Spanned sp1 = Html.fromHtml(CommonUtils.getPantipToyHtml(pantipToyUrl));
		SpannableStringBuilder strBuilder;
		// The result of Html.fromHtml is reused when it is already editable; otherwise it is
		// copied so spans can be replaced.
		if (sp1 instanceof SpannableStringBuilder) {
			strBuilder = (SpannableStringBuilder) sp1;
		} else {
			strBuilder = new SpannableStringBuilder(sp1);
		}

		ImageSpan[] spans = strBuilder.getSpans(0, strBuilder.length(), ImageSpan.class);
		for (final ImageSpan span : spans) {
			final String[] imageSource = span.getSource().split("---");
			int drawableId = CommonUtils.getDrawableId(imageSource[2], this);
			Drawable drawable = getResources().getDrawable(drawableId);
			// Emoticons whose names start with these two prefixes keep their natural size; all
			// others are drawn at 0.4 scale, e.g. 100x60 becomes 40x24.
			if (imageSource[2].startsWith("emo_emot") || imageSource[2].startsWith("emo_mao_investor")) {
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 1.0f),
						(int) (drawable.getIntrinsicHeight() * 1.0f));
			} else {
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.4f),
						(int) (drawable.getIntrinsicHeight() * 0.4f));
			}

			// The new span covers the same range and keeps the same source string, but carries the
			// local drawable.
			ImageSpan newSpan = new ImageSpan(drawable, span.getSource());
			int start = strBuilder.getSpanStart(span);
			int end = strBuilder.getSpanEnd(span);
			strBuilder.removeSpan(span);
			strBuilder.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan clickable = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					message.getText().append(imageSource[0] + " ");
					showCommonAlert(imageSource[1]);
				}
			};
			// Any clickable spans already in this range, such as links produced by the HTML, are
			// removed so that a tap runs only the insert handler.
			ClickableSpan[] clickableSpans = strBuilder.getSpans(start, end, ClickableSpan.class);
			if (clickableSpans.length != 0) {
				for (ClickableSpan c : clickableSpans) {
					strBuilder.removeSpan(c);
				}
			}
			strBuilder.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A link movement method is what lets the ClickableSpans receive taps inside the TextView.
		textView.setMovementMethod(AcLinkMovementMethod.getInstance());
		textView.setText(strBuilder, BufferType.SPANNABLE);
		// The scroll view keeps long emoticon sets reachable inside the dialog.
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.addView(textView);
		builder.setView(scrollView);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the list of emoticon sets to choose from
	 * 
	 * @throws Exception
	 */
	public void showPantipToyDialog() throws Exception {
		// Each map holds a title and a url; SimpleAdapter binds only as many keys as there are
		// view ids, so only the title is shown, and the url is read on click.
		final List<Map<String, String>> list = CommonUtils.getPantipToyDialog();
		String[] from = { "title", "url" };
		int[] to = { R.id.groupTitle };
		SimpleAdapter adapter = new SimpleAdapter(TopicReplyActivity.this, list, R.layout.dialog_share, from, to);

		Builder builder = new Builder(this);
		builder.setTitle(getString(R.string.pantip_toy_dialog_title));
		builder.setCancelable(true);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_collections_view_as_list));

		// With -1 no row starts checked.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pantipToyUrl = list.get(which).get("url");
				// Opens the chosen set in a second dialog and closes this list.
				showPantipToyDialog(pantipToyUrl);
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Uploads the prepared file using only the topic id and the attachment path; on success the
	 * result is the image address.
	 */
	private class UploadImageAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// As when posting, rotation is locked during the upload and unlocked in finally.
				lockScreenRotation();
				TopicReplyDTO topicReply = new TopicReplyDTO();
				topicReply.setId(mId);
				topicReply.setAttachFile(mAttachFile);
				return Pantip3gUtils.uploadImage(TopicReplyActivity.this, topicReply);
			} catch (Exception e) {
				CommonUtils.error(e);
				return "Error: " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
		}

		@Override
		protected void onPostExecute(final String result) {

			mDialog.hide();

			// This catch block uses "Error: " while the post task uses "Error : "; the
			// startsWith("Error") check matches both forms.
			if (CommonUtils.isNotBlank(result) && result.startsWith("Error")) {
				showCommonAlert("Error: " + Html.fromHtml(result));
				return;
			}

			// The returned address is wrapped in an image tag on its own line and appended to the
			// message, which is then sent with the reply.
			message.getText().append("\n[img]" + result + "[/img]\n");

		}
	}
}
