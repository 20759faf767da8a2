/*
 * Lets a user with stored credentials compose a new topic for a room: a title, a topic type and a
 * main tag chosen from spinners, up to four typed extra tags, and a body into which emoticon
 * codes, image tags and video tags can be inserted. onCreate reads the room from the launching
 * intent's "url" and "title" extras and wires the spinners, whose listeners fill mTopicType and
 * mSubGroup. The send menu item validates the fields, fills mCreateDTO and starts
 * LoadDataAsyncTask, which on success opens the new topic and finishes. A picked image passes
 * through onActivityResult, is shrunk if large, and is uploaded by UploadImageAsyncTask.
 */
package com.ao.reader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.component.AcLinkMovementMethod;
import com.ao.reader.dto.TopicCreateDTO;
import com.ao.reader.dto.TopicReplyDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.TagUtils;
import com.ao.reader.util.TopicCreateTagAdapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseActivity for mDialog, setTheme, showCommonAlert and the rotation lock and unlock
 * calls; both background tasks share the one progress dialog.
 */
public class TopicCreateActivity extends BaseActivity {

	/**
	 * Request code given to startActivityForResult for the image picker and matched in
	 * onActivityResult; no other request code is used here.
	 */
	private static int SELECT_IMAGE = 1;
	private String mUrl;
	private String mRoomId;
	private String mName;
	private String mTitle;
	private String mMessage;
	/**
	 * Path of the copied picked image; onActivityResult sets it and nulls mAttachYoutube, and the
	 * video dialog does the reverse, so at most one of the two is set.
	 */
	private String mAttachFile;
	private String mAttachYoutube;

	private EditText message;
	private EditText topic;

	/**
	 * Title of the chosen main tag; stays null until a non-placeholder row is picked, which makes
	 * the send check fail.
	 */
	private String mSubGroup;
	private Spinner subGroup;
	private AutoCompleteTextView tag2;
	private AutoCompleteTextView tag3;
	private AutoCompleteTextView tag4;
	private AutoCompleteTextView tag5;

	/**
	 * Id string of the chosen topic type; stays null until a real type is picked, because the
	 * listener ignores the placeholder row.
	 */
	private String mTopicType;
	private Spinner topicType;

	/**
	 * Built on the UI thread at send time and then read by LoadDataAsyncTask on its worker thread;
	 * each send replaces it.
	 */
	private TopicCreateDTO mCreateDTO;

	/**
	 * Rows of the attach dialog, kept so its click listener can map the clicked index back to a
	 * label.
	 */
	private List<Map<String, String>> mDialogList;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_topic_create, menu);
		return true;
	}

	/**
	 * The send branch returns false at the first failed check, after showing an alert, so no
	 * request starts; any exception hides the progress dialog, shows the message and falls through
	 * to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			CommonUtils.debug("I:onOptionsItemSelected: " + item.getItemId());

			switch (item.getItemId()) {

			case R.id.menu_emo:
				showPantipToyDialog();
				return true;

			case R.id.menu_attach_file:
				showAttachDialog();
				return true;

			case R.id.menu_sent:
				CommonUtils.debug("I:sent: ");

				// Closes the soft keyboard on the message field's window before the fields are
				// read and checked.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(message.getApplicationWindowToken(), 0);

				mMessage = message.getText().toString();
				mName = topic.getText().toString();

				// Checks run in order: title blank, title length, type, tag, body blank, body
				// length; only the first failure is reported. A 121-character title passes the
				// blank check but fails the 120 limit.
				if (CommonUtils.isBlank(mName)) {
					showCommonAlert("กรุณาใส่หัวข้อ");
					return false;
				}
				if (mName.length() > 120) {
					showCommonAlert("พิมพ์ข้อความได้ไม่เกิน 120 ตัวอักษร");
					return false;
				}

				if (CommonUtils.isBlank(mTopicType)) {
					showCommonAlert("กรุณาใส่เลือกประเภทกระทู้");
					return false;
				}

				if (CommonUtils.isBlank(mSubGroup)) {
					showCommonAlert("กรุณาใส่เลือกแท็ก");
					return false;
				}

				if (CommonUtils.isBlank(mMessage)) {
					showCommonAlert("กรุณาใส่รายละเอียด");
					return false;
				}
				if (mMessage.length() > 10000) {
					showCommonAlert("พิมพ์ข้อความได้ไม่เกิน 10000 ตัวอักษร");
					return false;
				}

				// A fresh DTO is built per send; extra tags are set only when non-blank, so empty
				// fields leave those setters uncalled.
				mCreateDTO = new TopicCreateDTO();
				mCreateDTO.setRoomId(mRoomId);
				mCreateDTO.setTagName(mSubGroup);

				mCreateDTO.setTopicType(mTopicType);
				mCreateDTO.setTopicTitle(mName);
				mCreateDTO.setTopicDetail(mMessage);

				if (CommonUtils.isNotBlank(tag2.getText().toString())) {
					mCreateDTO.setTagName2(tag2.getText().toString());
				}
				if (CommonUtils.isNotBlank(tag3.getText().toString())) {
					mCreateDTO.setTagName3(tag3.getText().toString());
				}
				if (CommonUtils.isNotBlank(tag4.getText().toString())) {
					mCreateDTO.setTagName4(tag4.getText().toString());
				}
				if (CommonUtils.isNotBlank(tag5.getText().toString())) {
					mCreateDTO.setTagName5(tag5.getText().toString());
				}

				// initDialog creates the progress dialog at most once; it is shown here and hidden
				// in LoadDataAsyncTask.onPostExecute.
				initDialog();
				mDialog.show();

				new LoadDataAsyncTask().execute();

				return true;
			}
		} catch (Exception e) {
			if (mDialog != null) {
				mDialog.hide();
			}

			CommonUtils.error(e);
			showCommonAlert(e.getMessage());
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lists emoticon groups; picking a row passes that row's "url" value to the overload that
	 * draws the group, then closes this list.
	 */
	public void showPantipToyDialog() throws Exception {
		// This local list shadows the mDialogList field, and the click listener reads this local
		// list.
		List<Map<String, String>> mDialogList = CommonUtils.getPantipToyDialog();

		String[] from = { "title", "url" };
		int[] to = {  R.id.groupTitle };

		SimpleAdapter dialogAdapter = new SimpleAdapter(this, mDialogList, R.layout.dialog_share, from, to);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.pantip_toy_dialog_title));
		builder.setCancelable(true);
		builder.setIcon(getResources().getDrawable(R.drawable.ic_collections_view_as_list));
		builder.setSingleChoiceItems(dialogAdapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = mDialogList.get(which).get("url");
				showPantipToyDialog(url);
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Renders the group's HTML into a scrolling text view in which each image becomes a tappable
	 * emoticon.
	 */
	private void showPantipToyDialog(String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.emo));
		builder.setCancelable(true);

		TextView textView = new TextView(this);

		Spanned spannedHtml = Html.fromHtml(CommonUtils.getPantipToyHtml(url));

		SpannableStringBuilder ssBuilder;
		if (spannedHtml instanceof SpannableStringBuilder) {
			ssBuilder = (SpannableStringBuilder) spannedHtml;
		} else {
			ssBuilder = new SpannableStringBuilder(spannedHtml);
		}

		ImageSpan[] spans = ssBuilder.getSpans(0, ssBuilder.length(), ImageSpan.class);
		for (final ImageSpan span : spans) {

			// Each image source holds three parts joined by "---": part 0 is the text appended to
			// the body, part 1 is shown in an alert on tap, part 2 is the drawable resource name.
			final String[] data = span.getSource().split("---");

			int imageDrawbleId = CommonUtils.getDrawableId(data[2], this);
			Drawable drawable = getResources().getDrawable(imageDrawbleId);
			// Names with the two listed prefixes keep their intrinsic size; all others are drawn
			// at 40 percent, so a 100x80 drawable becomes 40x32.
			if (data[2].startsWith("emo_emot") || data[2].startsWith("emo_mao_investor")) {
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 1f), (int) (drawable.getIntrinsicHeight() * 1f));
			} else {
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.4f), (int) (drawable.getIntrinsicHeight() * 0.4f));
			}

			// The image span made by Html.fromHtml is replaced by one holding the real drawable
			// over the same start and end.
			ImageSpan newSpan = new ImageSpan(drawable, span.getSource());

			int start = ssBuilder.getSpanStart(span);
			int end = ssBuilder.getSpanEnd(span);

			ssBuilder.removeSpan(span);
			ssBuilder.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan newClickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					message.getText().append(data[0] + " ");
					showCommonAlert(data[1]);
				}
			};

			// Clickable spans already covering this range are removed so a tap runs only the new
			// handler.
			ClickableSpan[] clickSpans = ssBuilder.getSpans(start, end, ClickableSpan.class);
			if (clickSpans.length != 0) {
				for (ClickableSpan k : clickSpans) {
					ssBuilder.removeSpan(k);
				}
			}

			ssBuilder.setSpan(newClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// A movement method must be set for taps on ClickableSpans to reach their onClick.
		textView.setMovementMethod(AcLinkMovementMethod.getInstance());

		textView.setText(ssBuilder, TextView.BufferType.SPANNABLE);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(lp);
		sv.addView(textView);

		builder.setView(sv);
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Dismisses the shared progress dialog so it does not outlive the activity window.
	 */
	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();

			super.onCreate(savedInstanceState);
			setContentView(R.layout.topic_create);

			// Both the stored user and password must be non-blank; otherwise an alert is shown and
			// finish is called.
			if (CommonUtils.isBlank(CommonUtils.getPantipUserPreference(this)) || CommonUtils.isBlank(CommonUtils.getPantipPasswdPreference(this))) {
				showCommonAlert("กรุณาบันทึก User/Password ที่ Setting");
				finish();
			}

			Bundle extras = getIntent().getExtras();
			mUrl = extras.getString("url");
			mTitle = extras.getString("title");

			// The room id is derived from the title extra, not the url; a blank id also shows an
			// alert and calls finish.
			mRoomId = TagUtils.getRoomId(mTitle);

			CommonUtils.debug("I:mUrl: " + mUrl);
			CommonUtils.debug("I:mTitle: " + mTitle + ":");
			CommonUtils.debug("I:mRoomId: " + mRoomId);

			if (CommonUtils.isBlank(mRoomId)) {
				showCommonAlert("ไม่สามารถห้องหลักได้ กรุณากลับไปหน้าจอห้องหลัก แล้วลองใหม่อีกครั้ง");
				finish();
			}

			topic = (EditText) findViewById(R.id.topicCreateName);
			topic.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			
			((TextView)findViewById(R.id.topicCreateNameLabel)).setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			((TextView)findViewById(R.id.topicCreateTagLabel)).setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			((TextView)findViewById(R.id.topicCreateTag2Label)).setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			
			tag2 = (AutoCompleteTextView) findViewById(R.id.topicCreateTag2);
			tag2.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			
			// Each extra tag field gets its own adapter and suggests after two typed characters.
			TopicCreateTagAdapter adapter2 = new TopicCreateTagAdapter(this, android.R.layout.simple_dropdown_item_1line);
			tag2.setAdapter(adapter2);
			tag2.setThreshold(2);

			tag3 = (AutoCompleteTextView) findViewById(R.id.topicCreateTag3);
			tag3.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			TopicCreateTagAdapter adapter3 = new TopicCreateTagAdapter(this, android.R.layout.simple_dropdown_item_1line);
			tag3.setAdapter(adapter3);
			tag3.setThreshold(2);

			tag4 = (AutoCompleteTextView) findViewById(R.id.topicCreateTag4);
			tag4.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			TopicCreateTagAdapter adapter4 = new TopicCreateTagAdapter(this, android.R.layout.simple_dropdown_item_1line);
			tag4.setAdapter(adapter4);
			tag4.setThreshold(2);

			tag5 = (AutoCompleteTextView) findViewById(R.id.topicCreateTag5);
			tag5.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			TopicCreateTagAdapter adapter5 = new TopicCreateTagAdapter(this, android.R.layout.simple_dropdown_item_1line);
			tag5.setAdapter(adapter5);
			tag5.setThreshold(2);

			subGroup = (Spinner) findViewById(R.id.topicCreateSubGroup);

			// The tag list for the room url loses its first entry and gets a placeholder at index
			// 0, so spinner positions match dialogList indices and position 0 never sets
			// mSubGroup.
			final List<Map<String, String>> dialogList = TagUtils.listTag(mUrl);
			dialogList.remove(0);

			Map<String, String> chooseTheme = new HashMap<String, String>();
			chooseTheme.put("title", getString(R.string.choose_subgroup));
			dialogList.add(0, chooseTheme);

			String[] from = { "title" };
			int[] to = { android.R.id.text1 };

			SimpleAdapter dialogAdapter = new SimpleAdapter(this, dialogList, android.R.layout.simple_spinner_item, from, to);
			dialogAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subGroup.setAdapter(dialogAdapter);
			subGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					Map<String, String> item = dialogList.get(pos);

					CommonUtils.debug("subGroup: " + item.get("title"));
					// Compared by title, not position; choosing the placeholder again leaves any
					// earlier value in mSubGroup.
					if (!CommonUtils.equals(item.get("title"), getString(R.string.choose_subgroup))) {
						mSubGroup = item.get("title");
					}
				}

				@Override
				public void onNothingSelected(AdapterView parent) {
				}
			});

			message = (EditText) findViewById(R.id.topicCreateMsg);
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			
			((TextView)findViewById(R.id.topicCreateMsgLabel)).setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));

			topicType = (Spinner) findViewById(R.id.topicCreateType);

			// The placeholder row has an empty id and is skipped by its title; the other rows
			// carry fixed numeric id strings that are sent as the topic type.
			final List<Map<String, String>> topicTypeList = new ArrayList<Map<String, String>>();

			Map<String, String> chooseTopicType = new HashMap<String, String>();
			chooseTopicType.put("id", "");
			chooseTopicType.put("title", getString(R.string.choose_topictype));
			topicTypeList.add(chooseTopicType);

			Map<String, String> t1 = new HashMap<String, String>();
			t1.put("title", "กระทู้คำถาม");
			t1.put("id", Integer.valueOf(3).toString());
			topicTypeList.add(t1);

			Map<String, String> t2 = new HashMap<String, String>();
			t2.put("title", "กระทู้สนทนา");
			t2.put("id", Integer.valueOf(1).toString());
			topicTypeList.add(t2);

			Map<String, String> t3 = new HashMap<String, String>();
			t3.put("title", "กระทู้ข่าว");
			t3.put("id", Integer.valueOf(5).toString());
			topicTypeList.add(t3);

			Map<String, String> t4 = new HashMap<String, String>();
			t4.put("title", "กระทู้ขายของ");
			t4.put("id", Integer.valueOf(6).toString());
			topicTypeList.add(t4);

			// Reuses from and to, so only "title" is shown; "id" is read in the listener.
			SimpleAdapter dialogTypeAdapter = new SimpleAdapter(this, topicTypeList, android.R.layout.simple_spinner_item, from, to);
			dialogTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			topicType.setAdapter(dialogTypeAdapter);
			topicType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					Map<String, String> item = topicTypeList.get(pos);

					CommonUtils.debug("topicType: " + item.get("id"));
					if (!CommonUtils.equals(item.get("title"), getString(R.string.choose_topictype))) {
						mTopicType = item.get("id");
					}
				}

				@Override
				public void onNothingSelected(AdapterView parent) {
				}
			});

			setTitle("ตั้งกระทู้ " + mTitle);

		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert(CommonUtils.getErrMessage(e));
		}
	}

	/**
	 * The listener compares the clicked label to the image label string; any other row opens the
	 * video dialog.
	 */
	private void showAttachDialog() {
		String[] from = { "label" };
		int[] to = { R.id.groupTitle };

		mDialogList = new ArrayList<Map<String, String>>();
		Map<String, String> m = new HashMap<String, String>();
		m.put("label", getString(R.string.topic_reply_attach_img));
		mDialogList.add(m);
		Map<String, String> file = new HashMap<String, String>();
		file.put("label", getString(R.string.topic_reply_attach_youtube));
		mDialogList.add(file);

		SimpleAdapter dialogAdapter = new SimpleAdapter(this, mDialogList, R.layout.dialog_share, from, to);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("ไฟล์ประกอบ");
		builder.setCancelable(true);
		builder.setSingleChoiceItems(dialogAdapter, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String image = mDialogList.get(which).get("label");

				if (CommonUtils.equals(image, getString(R.string.topic_reply_attach_img))) {
					try {
						// Opens the gallery picker; the chosen image comes back through
						// onActivityResult with SELECT_IMAGE.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, SELECT_IMAGE);
					} catch (Exception e) {
						CommonUtils.error(e);
						if (mDialog != null) {
							mDialog.hide();
						}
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
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("YouTube URL");
		alert.setCancelable(true);
		final EditText youtubeEditText = new EditText(this);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The URL field is prefilled from the clipboard text.
		youtubeEditText.setText(clipboard.getText());
		alert.setView(youtubeEditText);
		alert.setPositiveButton("Next", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = youtubeEditText.getText().toString();
				mAttachYoutube = value;
				mAttachFile = null;

				CommonUtils.debug("I:showYoutubeDialog: " + value);

				// A blank id clears the video attachment and appends nothing; otherwise a youtube
				// tag wrapping a watch address rebuilt from the id alone is appended to the body.
				String youtubeId = CommonUtils.getYoutubeId(value);
				if (CommonUtils.isBlank(youtubeId)) {
					mAttachYoutube = null;
					showCommonAlert("Youtube URL ไม่ถูกต้อง");
				} else {
					message.getText().append("\n[youtube]http://www.youtube.com/watch?v=" + youtubeId + "[/youtube]\n");
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		AlertDialog alert2 = alert.create();
		alert2.show();
	}

	/**
	 * Lazily creates the single spinner-style progress dialog; later calls keep the existing one.
	 */
	@Override
	public void initDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Processing");
			mDialog.setMessage("Please wait...");
		}
	}

	/**
	 * Uploads mAttachFile in the background; the result is either a message starting with "Error"
	 * or the text placed in an img tag.
	 */
	private class UploadImageAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				// Rotation stays locked while the upload runs and is unlocked in finally, also
				// when uploadImage throws.
				lockScreenRotation();

				TopicReplyDTO replyDTO = new TopicReplyDTO();
				replyDTO.setAttachFile(mAttachFile);

				ret = Pantip3gUtils.uploadImage(TopicCreateActivity.this, replyDTO);

			} catch (Exception e) {
				CommonUtils.error(e);
				// Failures become a string starting with "Error" so onPostExecute can tell them
				// from a successful result.
				ret = "Error: " + CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.hide();
			// A non-blank result starting with "Error" is shown as an alert; anything else is
			// wrapped in img tags and appended to the body.
			if (CommonUtils.isNotBlank(result) && result.startsWith("Error")) {
				showCommonAlert("Error: " + Html.fromHtml(result));
			} else {
				message.getText().append("\n[img]" + result + "[/img]\n");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_IMAGE) {
			if (resultCode == RESULT_OK) {
				try {

					Uri uri = data.getData();
					// The orientation in degrees read for the picked URI; -1 and 0 both skip
					// rotation below.
					int orientaion = ImageUtils.getOrientation(this, uri);

					CommonUtils.debug("I:image:dataString: " + data.getDataString());
					CommonUtils.debug("I:image:path: " + uri.getPath());
					CommonUtils.debug("I:image:lastPathSegment: " + uri.getLastPathSegment());
					CommonUtils.debug("I:image:orientationDegree: " + orientaion);

					// Copies the picked stream to a file named by the current milliseconds; a
					// resize later overwrites this same file.
					mAttachFile = ImageUtils.copyAttachFile(getContentResolver().openInputStream(uri), System.currentTimeMillis() + "");
					mAttachYoutube = null;

					CommonUtils.debug("I:image: " + mAttachFile);

					File f = new File(mAttachFile);
					long fileSize = f.length();
					CommonUtils.debug("I:image:fileSize: " + fileSize);

					// resize image if fileSize > 700K
					if (fileSize > 700 * 1024) {
						// The limit is 700 * 1024 = 716800 bytes; files at or under it are
						// uploaded as copied, without scaling or rotation.
						CommonUtils.debug("fileSize" + ":" + "NeedToSizing");

						// The image is read again from the URI into memory, not from the copied
						// file.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						BufferedOutputStream out = new BufferedOutputStream(baos, 8 * 1024);

						ImageUtils.copyStream(getContentResolver().openInputStream(uri), out);
						out.flush();

						byte[] data2 = baos.toByteArray();

						/** Resize Bitmap after Decoding onto memory **/
						int targetSize = 800;

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;

						Bitmap currentSize = null;
						boolean needBreak = false;
						// Decoding starts at full size; each OutOfMemoryError doubles
						// inSampleSize, so tries are made at 1, 2 and 4, and the loop ends once it
						// reaches 8.
						while (!needBreak && options.inSampleSize < 8) {
							try {
								currentSize = BitmapFactory.decodeByteArray(data2, 0, data2.length, options);
								needBreak = true;
							} catch (OutOfMemoryError e) {
								CommonUtils.error(e);
								options.inSampleSize = options.inSampleSize * 2;
							}
						}

						CommonUtils.debug("O:currentSize: " + currentSize.getWidth() + ":" + currentSize.getHeight() + ":" + (float) currentSize.getWidth()
								/ currentSize.getHeight());

						// --- scale
						Bitmap bitmapResize = null;
						// landscape
						if (currentSize.getWidth() > currentSize.getHeight()) {
							// The longer side becomes 800 and the other keeps the ratio by integer
							// division: 4000x3000 gives 800x600, 3000x4000 gives 600x800, and a
							// square 1000x1000 gives 800x800. Images under 800 are scaled up as
							// well.
							bitmapResize = Bitmap.createScaledBitmap(currentSize, targetSize, currentSize.getHeight() * targetSize / currentSize.getWidth(), true);
						}
						// portrait
						else if (currentSize.getWidth() < currentSize.getHeight()) {
							bitmapResize = Bitmap.createScaledBitmap(currentSize, currentSize.getWidth() * targetSize / currentSize.getHeight(), targetSize, true);
						} else {
							bitmapResize = Bitmap.createScaledBitmap(currentSize, targetSize, currentSize.getHeight() * targetSize / currentSize.getWidth(), true);
						}

						// --- rotate
						if (orientaion != -1) {
							// Rotation is applied after scaling, so a 90-degree turn of an 800x600
							// result yields 600x800.
							if (orientaion != 0) {
								Matrix matrix = new Matrix();
								matrix.setRotate(orientaion);
								bitmapResize = Bitmap.createBitmap(bitmapResize, 0, 0, bitmapResize.getWidth(), bitmapResize.getHeight(), matrix, true);
							}
						}

						// Overwrites the copied file as JPEG at quality 90, so f.length() below
						// reports the new size.
						FileOutputStream fos = new FileOutputStream(mAttachFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos, 8 * 1024);

						bitmapResize.compress(Bitmap.CompressFormat.JPEG, 90, bos);
						bos.flush();
						bos.close();

						CommonUtils.debug("fileSize" + ":" + "sized " + f.length());
					} else {
						CommonUtils.debug("fileSize" + ":" + "Passed");
					}

					// The upload starts only after the file is final; the dialog is hidden in
					// UploadImageAsyncTask.onPostExecute.
					initDialog();
					mDialog.show();

					new UploadImageAsyncTask().execute();
				} catch (Exception e) {
					// Any failure here is shown, and the upload task is not started.
					CommonUtils.error(e);
					showCommonAlert(CommonUtils.getErrMessage(e));
				}
			}
		}
	}

	/**
	 * Posts mCreateDTO; success returns "Success : " followed by what createTopic returned,
	 * failure returns the error message.
	 */
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				// Rotation stays locked while the topic is posted and is unlocked in finally, also
				// on failure.
				lockScreenRotation();
				String result = Pantip3gUtils.createTopic(TopicCreateActivity.this, mCreateDTO);
				ret = "Success : " + result;
			} catch (Exception e) {
				CommonUtils.error(e);
				ret = CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.hide();

			// A blank result only hides the dialog. Any other result is shown; a "Success" result
			// then loses its prefix, so "Success : 123" leaves "123", which ends the topic address
			// passed as "url" to the viewer before this screen finishes.
			if (CommonUtils.isBlank(result)) {

			} else {
				showCommonAlert(result);
				if (result.startsWith("Success")) {
					result = result.replace("Success : ", "");

					Intent intent = new Intent(TopicCreateActivity.this, PantipTopicActivity.class);
					intent.putExtra("url", "https://pantip.com/topic/" + result);
					startActivity(intent);

					finish();
				}
			}
		}
	}
}
