/*
 * Shows one poll from HTML handed over in the intent (or restored from saved state), turns it into
 * a title, a results button and one button per numbered choice, and sends the user's vote.
 * onCreate reads the URL and poll body, shows the progress dialog and starts LoadDataAsyncTask,
 * which copies the body into mResult. Its onPostExecute then parses mResult on the UI thread, sets
 * pollType and builds the views. A tap on a choice stores its index in choiceVal and starts
 * VoteAsyncTask, which sends topic id, choiceVal and pollType. On success it opens the results
 * image and closes this screen.
 */
package com.ao.reader.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.Pantip3gUtils;

import java.util.HashMap;

public class PantipPollActivity extends BaseActivity {

	private String mUrl;
	private String mPollBody;
	private LinearLayout mainLayout;
	private String mResult;
	/**
	 * Single character read right after the "qtype_" class prefix by the load task, then sent with
	 * the vote.
	 */
	private String pollType;
	private ImageUtils imageUtils;
	/**
	 * Zero-based index, as a string, of the tapped choice; the third button gives "2".
	 */
	private String choiceVal;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDialog!=null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Returns an empty map, so nothing carries over a configuration change this way; the URL and
	 * body come back through onSaveInstanceState instead.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		CommonUtils.debug("I:onRetainNonConfigurationInstance");
		return new HashMap<String, Object>();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		CommonUtils.debug("I:onSaveInstaceState: " + bundle);
		super.onSaveInstanceState(bundle);
		if (bundle == null) {
			return;
		}
		// Read back under these same keys in onCreate; the poll body arrives in the first intent
		// as "pollBody" but is saved as "mPollBody".
		bundle.putString("url", this.mUrl);
		bundle.putString("mPollBody", this.mPollBody);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();
			super.onCreate(savedInstanceState);
			ScrollView scroller = new ScrollView(getApplicationContext());
			mainLayout = new LinearLayout(getApplicationContext());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			final float scale = getResources().getDisplayMetrics().density;
			// Converts 10 dp to pixels, with +0.5 rounding: at density 2.0 this gives 20 px, at
			// 1.5 it gives 15 px.
			int padding = (int) (10 * scale + 0.5f);
			mainLayout.setPadding(padding, padding, padding, padding);
			scroller.addView(mainLayout);
			setContentView(scroller);

			imageUtils = new ImageUtils(getApplicationContext());

			CommonUtils.debug("I:onCreate:savedInstanceState: "
					+ savedInstanceState);

			// Saved state wins over the intent, so a recreated screen reuses what
			// onSaveInstanceState stored.
			if (savedInstanceState != null) {
				mUrl = savedInstanceState.getString("url");
				mPollBody = savedInstanceState.getString("mPollBody");
			} else {
				Bundle extras = this.getIntent().getExtras();
				mUrl = extras.getString("url");
				mPollBody = extras.getString("pollBody");
			}
			CommonUtils.debug("I:onCreate:mUrl: " + mUrl);
			CommonUtils.debug("I:onCreate:mPollBody: " + mPollBody);
			
			this.setTitle(CommonUtils.getTopicId(mUrl));

			initDialog();
			// initDialog may hand back a dialog that is already visible, so it is shown only when
			// it is not.
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			new LoadDataAsyncTask().execute();
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert(e.getMessage());
		}
	}

	private void openPollResult() throws Exception {
		String topicId = CommonUtils.getTopicId(mUrl);

		// The current time becomes a query parameter, so each request for the results image uses a
		// different URL.
		long stamp = System.currentTimeMillis();

		Intent intent = new Intent(getApplicationContext(),
				TopicImageViewActivity.class);
		intent.putExtra("image", "https://pantip.com/topic/" + topicId
				+ "/result?_=" + stamp);
		startActivity(intent);
	}

	private class VoteAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// Rotation stays locked while the vote is sent and is unlocked in finally, even
				// when an exception is thrown.
				lockScreenRotation();
				// A failure shows up only as an exception; returning null tells onPostExecute the
				// vote counts as sent.
				Pantip3gUtils.addPoll(getApplicationContext(), CommonUtils.getTopicId(mUrl), choiceVal, pollType);
				if (CommonUtils.isBlank(mResult)) {
					throw new Exception("ERROR : เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง");
				}
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A non-blank result is an error message to show; null opens the results and
				// finishes this activity.
				if (CommonUtils.isNotBlank(result)) {
					showCommonAlert(result);
					mDialog.hide();
				} else {
					openPollResult();
					finish();
				}
			} catch (Exception e) {
				CommonUtils.error(e);
				showCommonAlert(e.getMessage());
			} finally {
				mDialog.hide();
			}
		}
	}



	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				lockScreenRotation();
				// If mPollBody is null this throws, and the catch turns that into the error
				// message that onPostExecute shows.
				mResult = new String(mPollBody);
				CommonUtils.debug("O:mResult: " + mResult);
				if (CommonUtils.isBlank(mResult)) {
					throw new Exception("ไม่สามารถแสดงผลได้");
				}
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (CommonUtils.isNotBlank(result)) {
				showCommonAlert("Error: " + result);
				mDialog.hide();
			} else if (CommonUtils.isBlank(mResult)) {
				mDialog.hide();
				return;
			} else {
				try {
					// Each marker is searched in the whole body; the first missing one throws and
					// skips the rest of the parsing.
					int startPollTypeIndex = mResult
							.indexOf("<div class=\"que-item qtype_");
					if (startPollTypeIndex == -1) {
						throw new Exception("Can't find startPollTypeIndex");
					}
					startPollTypeIndex += "<div class=\"que-item qtype_"
							.length();
					// Takes exactly one character, so for "qtype_1 ..." pollType is "1".
					pollType = mResult.substring(startPollTypeIndex,
							startPollTypeIndex + 1);
					CommonUtils.debug("O:pollType: " + pollType);

					int startTitleIndex = mResult
							.indexOf("<div class=\"que-item-title\">");
					if (startTitleIndex == -1) {
						throw new Exception("Can't find startTitleIndex");
					}
					startTitleIndex += "<div class=\"que-item-title\">"
							.length();
					// The title ends at the first "</div>" after its opening tag; nested divs
					// would cut it short.
					int endTitleIndex = mResult.indexOf("</div>",
							startTitleIndex);
					if (endTitleIndex == -1) {
						throw new Exception("Can't find endTitleIndex");
					}
					String title = mResult.substring(startTitleIndex,
							endTitleIndex).trim();

					TextView mTextView = new TextView(getApplicationContext());
					// In sp, so the size scales with the user's
					// font setting.
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(getApplicationContext()));
					mTextView.setTextAppearance(getApplicationContext(),
							R.style.RowHeader);
					mTextView.setText(Html.fromHtml(title));
					mainLayout.addView(mTextView);

					Button showPollResultButton = new Button(
							getApplicationContext());
					mainLayout.addView(showPollResultButton);
					showPollResultButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(getApplicationContext()));
					// Gaining focus (for example through keyboard or D-pad navigation) clicks the
					// button right away.
					showPollResultButton
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v,
										boolean hasFocus) {
									if (hasFocus)
										v.performClick();
								}
							});
					showPollResultButton.setText("ดูผลโหวต");
					showPollResultButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										openPollResult();
									} catch (Exception e) {
										CommonUtils.error(e);
										showCommonAlert(e.getMessage());
									}
								}
							});

					mTextView = new TextView(getApplicationContext());
					mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(getApplicationContext()));
					mTextView.setText("\nกดตัวเลือกด้านล่าง เพื่อทำการโหวต");
					mTextView.setTextAppearance(getApplicationContext(),
							R.style.RowHeader);
					mainLayout.addView(mTextView);

					// Choices are found by label ids "choice_0" plus order (choice_01, choice_02,
					// ...), and the loop ends at the first id not found; for order 10 the searched
					// id is "choice_010".
					int order = 1;
					String choiceTagStart = "";
					while (true) {
						choiceTagStart = "<label for=\"choice_0" + order
								+ "\">";
						int startChoiceTagStartIndex = mResult
								.indexOf(choiceTagStart);
						if (startChoiceTagStartIndex == -1) {
							break;
						}
						startChoiceTagStartIndex += choiceTagStart.length();
						String choiceTagEnd = "</label>";
						int startChoiceTagEndIndex = mResult.indexOf(
								choiceTagEnd, startChoiceTagStartIndex);
						if (startChoiceTagEndIndex == -1) {
							break;
						}
						String choice = order
								+ ". "
								+ mResult.substring(startChoiceTagStartIndex,
										startChoiceTagEndIndex).trim();
						Button pollButton = new Button(getApplicationContext());
						mainLayout.addView(pollButton);
						pollButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(getApplicationContext()));
						// The tag is the zero-based index, so choice "1." carries tag "0"; this is
						// the value later sent as choiceVal.
						pollButton.setTag(Integer.valueOf(order - 1)
								.toString());
						pollButton.setGravity(Gravity.START);
						LinearLayout.LayoutParams choiceLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// These margins are raw pixels, not converted with density like the layout
						// padding.
						choiceLayoutParams.setMargins(8, 8, 8, 15);
						pollButton.setLayoutParams(choiceLayoutParams);
						pollButton
								.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v,
											boolean hasFocus) {
										if (hasFocus)
											v.performClick();
									}
								});
						pollButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											choiceVal = v.getTag().toString();
											// The dialog shown here stays up until VoteAsyncTask's
											// onPostExecute hides it.
											initDialog();
											mDialog.show();
											new VoteAsyncTask()
													.execute(choiceVal);
										} catch (Exception e) {
											CommonUtils.error(e);
											showCommonAlert(e.getMessage());
										}
									}
								});

						// Text before "<br><br>" becomes the button label; an image src found
						// after it gets its own ImageView below the button.
						int imageTagIndex = choice.indexOf("<br><br>");
						if (imageTagIndex == -1) {
							pollButton.setText(Html.fromHtml(choice));
						} else {
							pollButton.setText(Html.fromHtml(choice.substring(
									0, imageTagIndex)));
							int imageUrlIndex = choice.indexOf("src=\"",
									imageTagIndex);
							if (imageUrlIndex != -1) {
								imageUrlIndex += "src=\"".length();
								// The URL is the text between src=" and the next double quote.
								final String imageUrl = choice.substring(
										imageUrlIndex,
										choice.indexOf("\"", imageUrlIndex));

								final ImageView imageView = new ImageView(
										getApplicationContext());
								mainLayout.addView(imageView);
								LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								imageLayoutParams.setMargins(8, 8, 8,
										8);
								imageView
										.setLayoutParams(imageLayoutParams);
								imageView.setAdjustViewBounds(true);
								// The bitmap the call returns is set right away, and the callback
								// sets the bitmap it delivers later.
								Bitmap bm = imageUtils
										.asyncLoading(
												imageUrl,
												new ImageUtils.ImageCallback() {
													@Override
													public void imageLoaded(
															Bitmap imageBitmap,
															String imageUrl) {
														imageView
																.setImageBitmap(imageBitmap);
													}
												});
								imageView.setImageBitmap(bm);

								// Tapping the image opens its URL in TopicImageViewActivity under
								// the "image" extra.
								imageView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														getApplicationContext(),
														TopicImageViewActivity.class);
												intent.putExtra("image",
														imageUrl);
												startActivity(intent);
											}
										});
							}
						}
						order++;
					}
				} catch (Exception e) {
					CommonUtils.error(e);
					showCommonAlert("Error : " + e.getMessage());
				} finally {
					// The dialog is hidden whether parsing finished or failed; views added before
					// a failure stay on screen.
					mDialog.hide();
				}
			}
		}
	}

}
