/*
 * Builds the settings screen from the setting_pref XML and ties each preference to values kept
 * through CommonUtils, so the widgets show and edit settings stored under CommonUtils keys rather
 * than their own XML keys. onCreate loads the XML, then for each entry reads the current value
 * through a CommonUtils getter, puts it on the widget, and installs a listener that writes the new
 * value back through CommonUtils.setPreference; check boxes are stored as the strings Y or N.
 * Click-only entries start work instead: clearing the image cache on an AsyncTask, mailing the
 * error log with the file attached, and opening the member settings activity. Outcomes and errors
 * are reported as short toasts through showCommonAlertDialog, and the cache task pins the screen
 * orientation while it runs.
 */
package com.ao.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ao.reader.R;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;

import java.io.File;

/**
 * Suppresses deprecation warnings because PreferenceActivity, its addPreferencesFromResource and
 * findPreference methods, and AsyncTask are all deprecated framework APIs used below.
 */
@SuppressWarnings("deprecation")
public class SettingPrefActivity extends PreferenceActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the action bar home (Up) button; finishing returns to whatever
        // activity started this one, and every other item falls through to the superclass.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup shares one try: if any step throws, for example a key missing from the XML
        // making findPreference return null, the exception is logged through CommonUtils.error and
        // every preference after that point is left without its initial value or listener.
        try {
            // The theme has to be applied before super.onCreate so the window and preference list
            // are built with it.
            setTheme(R.style.AppCompatTheme);
            super.onCreate(savedInstanceState);

            setTitle("Setting");

            // Must come before every findPreference call below, since the preferences only exist
            // once this XML has been inflated.
            addPreferencesFromResource(R.xml.setting_pref);

            //theme
            final ListPreference theme = (ListPreference) findPreference("pref_theme1");
            // Overwrites whatever the widget had stored under its own key with the value
            // CommonUtils reports for the separate key theme, so that key decides what is shown
            // each time the screen opens.
            theme.setValue(CommonUtils.getThemePreference(SettingPrefActivity.this));
            theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Stores the choice under theme, then reloads it through the getter so the
                    // widget shows what was actually stored; returning true lets the framework
                    // apply newValue to the list as well.
                    CommonUtils.setPreference(SettingPrefActivity.this, "theme", (String) newValue);
                    theme.setValue(CommonUtils.getThemePreference(SettingPrefActivity.this));
                    return true;
                }
            });

            //displayMode
            final ListPreference landscape = (ListPreference) findPreference("pref_display_mode");
            landscape.setValue(CommonUtils.getDisplayModePreference(SettingPrefActivity.this));
            landscape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same pattern as the theme list, with display_mode as the CommonUtils key.
                    CommonUtils.setPreference(SettingPrefActivity.this, "display_mode", (String) newValue);
                    landscape.setValue(CommonUtils.getDisplayModePreference(SettingPrefActivity.this));
                    return true;
                }
            });

            //image
            final CheckBoxPreference image = (CheckBoxPreference) findPreference("pref_image");
            // Check boxes share one scheme: the setting is held as the string Y or N, and the box
            // is checked only when the getter returns exactly Y, so N, an empty string or any
            // other text all show unchecked.
            image.setChecked(CommonUtils.getImagePreference(SettingPrefActivity.this).equals("Y"));
            image.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The listener stores Y or N and sets the box itself; returning newValue means
                    // the framework applies the change again only when the box is being checked,
                    // while the unchecking path relies on the setChecked(false) call here.
                    CommonUtils.setPreference(SettingPrefActivity.this, "image", (Boolean) newValue ? "Y" : "N");
                    image.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //pref_pantip_notify
            final CheckBoxPreference pantipNotify = (CheckBoxPreference) findPreference("pref_pantip_notify");
            pantipNotify.setChecked(CommonUtils.getPantipNotifyPreference(SettingPrefActivity.this).equals("Y"));
            pantipNotify.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Stored under an uppercase key that differs from the XML key, so code reading
                    // this setting must use the CommonUtils name.
                    CommonUtils.setPreference(SettingPrefActivity.this, "SETTING_PANTIP_NOTIFY",
                            (Boolean) newValue ? "Y" : "N");
                    pantipNotify.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //cafe_sort
            final CheckBoxPreference cafeSort = (CheckBoxPreference) findPreference("pref_cafe_sort");
            cafeSort.setChecked(CommonUtils.getCafeSortPreference(SettingPrefActivity.this).equals("Y"));
            cafeSort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "cafe_sort",
                            (Boolean) newValue ? "Y" : "N");
                    cafeSort.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //cafe_gift
            final CheckBoxPreference cafeGift = (CheckBoxPreference) findPreference("pref_cafe_gift");
            cafeGift.setChecked(CommonUtils.getCafeGiftPreference(SettingPrefActivity.this).equals("Y"));
            cafeGift.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "cafe_gift",
                            (Boolean) newValue ? "Y" : "N");
                    cafeGift.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //show_topic_id
            final CheckBoxPreference showTopicId = (CheckBoxPreference) findPreference("pref_show_topic_id");
            showTopicId.setChecked(CommonUtils.getShowTopicIdPreference(SettingPrefActivity.this).equals("Y"));
            showTopicId.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "show_topic_id",
                            (Boolean) newValue ? "Y" : "N");
                    showTopicId.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //topic_vote_confirm
            final CheckBoxPreference topicVoteConfirm = (CheckBoxPreference) findPreference("pref_topic_vote_confirm");
            topicVoteConfirm.setChecked(CommonUtils.getTopicVoteConfirmPreference(SettingPrefActivity.this).equals("Y"));
            topicVoteConfirm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "topic_vote_confirm",
                            (Boolean) newValue ? "Y" : "N");
                    topicVoteConfirm.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //show_tag
            final CheckBoxPreference showTag = (CheckBoxPreference) findPreference("pref_show_tag");
            showTag.setChecked(CommonUtils.getShowTagPreference(SettingPrefActivity.this).equals("Y"));
            showTag.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "show_tag",
                            (Boolean) newValue ? "Y" : "N");
                    showTag.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //pref_show_topic_header_desc
            final CheckBoxPreference showTopicDesc = (CheckBoxPreference) findPreference("pref_show_topic_header_desc");
            showTopicDesc.setChecked(CommonUtils.getShowTopicHeaderDescPreference(SettingPrefActivity.this).equals("Y"));
            showTopicDesc.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "show_topic_header_desc",
                            (Boolean) newValue ? "Y" : "N");
                    showTopicDesc.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //subgroup
            final CheckBoxPreference subgroup = (CheckBoxPreference) findPreference("pref_subgroup");
            subgroup.setChecked(CommonUtils.getSubGroupPreference(SettingPrefActivity.this).equals("Y"));
            subgroup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "subgroup",
                            (Boolean) newValue ? "Y" : "N");
                    subgroup.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //vote-topic
            final CheckBoxPreference voteTopic = (CheckBoxPreference) findPreference("pref_vote_topic");
            // Unlike the boxes above, this getter already returns a boolean, so there is no
            // comparison with Y; the same holds for the next three boxes and for the image resize
            // box, while the setters still write the Y or N string.
            voteTopic.setChecked(CommonUtils.getVoteTopicPreference(SettingPrefActivity.this));
            voteTopic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The storage key is a literal non-ASCII label rather than an identifier;
                    // changing even one character would leave values saved under the old key
                    // unread.
                    CommonUtils.setPreference(SettingPrefActivity.this, "แสดงกระทู้แนะนำ",
                            (Boolean) newValue ? "Y" : "N");
                    voteTopic.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //show_all_subcomment
            final CheckBoxPreference showAllSubComment = (CheckBoxPreference) findPreference("pref_show_all_subcomment");
            showAllSubComment.setChecked(CommonUtils.getShowAllSubCommentPreference(SettingPrefActivity.this));
            showAllSubComment.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "SETTING_SHOW_ALL_SUBCOMMENT",
                            (Boolean) newValue ? "Y" : "N");
                    showAllSubComment.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //share_always_option
            final CheckBoxPreference shareOptions = (CheckBoxPreference) findPreference("pref_share_always_option");
            shareOptions.setChecked(CommonUtils.getShareAlwaysOption(SettingPrefActivity.this));
            shareOptions.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "SETTING_SHARE_ALWAYS_OPTION",
                            (Boolean) newValue ? "Y" : "N");
                    shareOptions.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //swipe
            final CheckBoxPreference swipe = (CheckBoxPreference) findPreference("pref_swipe");
            swipe.setChecked(CommonUtils.getSwipeSetting(SettingPrefActivity.this));
            swipe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // As with the box above, this key must stay identical character for character
                    // to keep values already saved under it.
                    CommonUtils.setPreference(SettingPrefActivity.this, "ใช้งาน Swipe (ปาดซ้าย-ขวา)",
                            (Boolean) newValue ? "Y" : "N");
                    swipe.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

            //clear_cache
            Preference clearCache = findPreference("pref_clear_cache");
            clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // The toast appears at once because the clearing runs on the AsyncTask, whose
                    // onPostExecute later shows a second toast with the outcome.
                    SettingPrefActivity.this.showCommonAlertDialog("Clear Cache, Starting..." +
                            ", Please wait for a moment.");

                    // A new task object is made per click because an AsyncTask instance can be
                    // executed only once; repeated clicks each queue another run.
                    ClearCacheAsyncTask clearCacheTask = new ClearCacheAsyncTask();
                    clearCacheTask.execute();
                    // Returning false marks the click as not handled, so the framework's default
                    // click handling for the preference still runs.
                    return false;
                }
            });

            //no-ads-link
            Preference noAdsLink = findPreference("pref_no_ads_link");
            noAdsLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.ao.reader&hl=en"
                    ));
                    SettingPrefActivity.this.startActivity(i);
                    return false;
                }
            });
            noAdsLink.setEnabled(false);

            //sent-error-log
            Preference sentError = findPreference("pref_sent_error");
            sentError.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference onPreferenceClick) {
                    // Any failure on the way, such as a missing package entry, a file outside the
                    // FileProvider's configured paths or a read error, lands in the catch below,
                    // where it is logged and shown as a toast.
                    try {
                        String errorFilename = CommonUtils.getErrogLogFilename();
                        final File errorFile = new File(errorFilename);

                        // Without the file there is nothing to send, so a toast is shown and no
                        // chooser opens.
                        if(!errorFile.exists()){
                            SettingPrefActivity.this.showCommonAlertDialog("ไม่พบไฟล์ข้อผิดพลาดของวันนี้");
                            return false;
                        }

                        Intent emailIntent = new Intent(Intent.ACTION_SEND,
                                Uri.fromParts( "mailto","support@mail.example", null));

                        // setType clears the data URI given in the constructor, so the recipient
                        // reaches the mail app only through EXTRA_EMAIL below.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{"support@mail.example"});

                        // Subject example: an app name X and version name 1.2 give [X] Error-Log,
                        // Version : 1.2; getPackageInfo can throw NameNotFoundException, which the
                        // catch handles.
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name)
                                + "] " + "Error-Log" + ", Version : " + SettingPrefActivity.this.
                                getPackageManager().getPackageInfo(SettingPrefActivity.this.getPackageName(), 0).versionName);

                        String emailText = "[" + "PantipCafe" + "] " + "Error-Log" + " : " + errorFilename;
                        // Adds the device model and Android release to the body so each log
                        // arrives with the environment it came from.
                        emailText += "\n\nDevice Model="+CommonUtils.getDeviceName()+"\nAndroid Version="
                                +android.os.Build.VERSION.RELEASE
                                +"\nPlease kindly send to support@mail.example\n\n";

                        emailText += "-- belows is your debug log --\n\n";
                        // The log text is placed in the body here and the same file is also
                        // attached as a stream below.
                        emailText += CommonUtils.readFile(errorFile);

                        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);

                        // The authority string must match a FileProvider declared for this app
                        // whose paths include the log file, otherwise getUriForFile throws
                        // IllegalArgumentException into the catch.
                        Uri errorFileUri = FileProvider.getUriForFile(
                                getApplicationContext(), "com.ao.reader", errorFile);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, errorFileUri);
                        // Grants the receiving mail app read access to the content URI; without it
                        // that app cannot open the attachment.
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Wrapping in a chooser makes the user pick the mail app each time instead
                        // of relying on a saved default.
                        SettingPrefActivity.this.startActivity(Intent.createChooser(emailIntent, "Send Email"));

                    } catch (Exception err) {
                        CommonUtils.error(err);
                        SettingPrefActivity.this.showCommonAlertDialog("Error : " + err.getMessage());
                    }
                    return false;
                }
            });

            //pantip-member
            Preference pantipMember = findPreference("pref_pantip_member");
            pantipMember.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference onPreferenceClick) {
                    // Opens PantipMemberSetting as a separate activity; this screen stays on the
                    // back stack beneath it.
                    Intent intent = new Intent(SettingPrefActivity.this, PantipMemberSetting.class);
                    SettingPrefActivity.this.startActivity(intent);
                    return false;
                }
            });

            //font size
            final ListPreference fontSize = (ListPreference) findPreference("pref_font_size");
            fontSize.setValue(CommonUtils.getFontSizePreference(SettingPrefActivity.this));
            fontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Same read-back pattern as the theme list, stored under fontsize.
                    CommonUtils.setPreference(SettingPrefActivity.this, "fontsize", (String) newValue);
                    fontSize.setValue(CommonUtils.getFontSizePreference(SettingPrefActivity.this));
                    return true;
                }
            });

            //pref_image_size
            final ListPreference imageSize = (ListPreference) findPreference("pref_image_size");
            // The getter yields a number, so it is turned into a string to match the list's entry
            // values; the listener below does the reverse.
            imageSize.setValue(String.valueOf(CommonUtils.getImageSizePreference(SettingPrefActivity.this)));
            imageSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Parses the chosen entry so imagesize is kept as a number, for example the
                    // entry "800" is stored as 800; a non-numeric entry value would throw
                    // NumberFormatException out of the listener.
                    Integer imageSize1 = Integer.valueOf((String) newValue);
                    CommonUtils.setPreference(SettingPrefActivity.this, "imagesize", imageSize1);
                    imageSize.setValue(String.valueOf(CommonUtils.getImageSizePreference(SettingPrefActivity.this)));
                    return true;
                }
            });

            //pref_image_resize_service
            final CheckBoxPreference imageResizeService = (CheckBoxPreference) findPreference("pref_image_resize_service");
            imageResizeService.setChecked(CommonUtils.getImageResizeServicePreference(SettingPrefActivity.this));
            imageResizeService.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CommonUtils.setPreference(SettingPrefActivity.this, "image_resize_service_1",
                            (Boolean) newValue ? "Y" : "N");
                    imageResizeService.setChecked((Boolean) newValue);
                    return (Boolean) newValue;
                }
            });

        } catch (Exception e) {
            // Only logs; the screen stays open with whatever preferences were bound before the
            // failure.
            CommonUtils.error(e);
        }
    }

    /**
     * Pins the activity to its current orientation so rotating the device leaves the screen as it
     * is until unlockScreenRotation runs; an orientation other than landscape or portrait matches
     * no case and leaves the request unchanged.
     */
    public void lockScreenRotation(){
        int currentOrientation = getResources().getConfiguration().orientation;
        switch (currentOrientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * Called from the cache task's finally block, so the pin is lifted whether clearing succeeds
     * or fails.
     */
    public void unlockScreenRotation(){
        // SCREEN_ORIENTATION_UNSPECIFIED hands orientation back to the
        // system.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); //restore
    }

    /**
     * Despite its name this shows a short Toast, not a dialog; using the application context means
     * the toast is not tied to this activity's window and can still appear after the activity
     * finishes.
     */
    public void showCommonAlertDialog(String message){
        Context context = getApplicationContext();
        CharSequence text = message;
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Runs the cache clear off the UI thread and hands onPostExecute either null on success or an
     * error message on failure; the String parameters are not read.
     */
    private class ClearCacheAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                lockScreenRotation();
                ImageUtils.clearCache(0);
            } catch (Exception e) {
                CommonUtils.error(e);
                // Returning from inside the catch still runs the finally block, so the rotation is
                // unlocked on both paths.
                return CommonUtils.getErrMessage(e);
            }finally{
                unlockScreenRotation();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errMessage) {
            // onPostExecute runs on the UI thread; a non-blank message means the background step
            // failed and is shown prefixed with Error:, while null or blank leads to the success
            // toast.
            if (CommonUtils.isNotBlank(errMessage)) {
                showCommonAlertDialog("Error: " + errMessage);
                return;
            }
            showCommonAlertDialog("Clear cache, Done.");
        }
    }

}
