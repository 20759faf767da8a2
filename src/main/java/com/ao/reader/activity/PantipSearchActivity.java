/*
 * Builds a search form with a keyword field and a spinner of rooms, then on the search menu action
 * opens PantipSearchResultActivity. roomList holds each room's value and label, and the spinner
 * shows the labels in the same order. Picking a room stores its value in the spinner's tag. The
 * search action reads the keyword and that tag, refuses a blank keyword, and passes them as the
 * "q" and optional "r" extras. The reset action clears the keyword and selects the first room.
 */
package com.ao.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseActivity;
import com.ao.reader.dto.DropdownBean;
import com.ao.reader.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PantipSearchActivity extends BaseActivity {

	private EditText keyword;
	private Spinner room;
	/**
	 * Runs parallel to the spinner: spinner position i maps to roomList.get(i), and onItemSelected
	 * relies on that.
	 */
	private List<DropdownBean> roomList;

	@Override
	public void onDestroy() {
		if (mDialog!=null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pantip_smart_search);
		setTitle("Pantip Search");

		TextView mTextView = (TextView) findViewById(R.id.smartSearchKeywordLabel);
		// In sp, so labels follow the user's font setting.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(PantipSearchActivity.this));
		mTextView = (TextView) findViewById(R.id.smartSearchGroupLabel);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(PantipSearchActivity.this));
		
		keyword = (EditText) findViewById(R.id.smartSearchKeyword);
		keyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(PantipSearchActivity.this));

		room = (Spinner) findViewById(R.id.smartSearchGroup);

		// Spinner Drop down elements
		List<String> labelList = new ArrayList<String>();
		roomList = new ArrayList<DropdownBean>();
		
		// The first entry has an empty value; once selected the tag is "", which is not null, so
		// "r" is sent as an empty string.
		roomList.add(createDropdown("", "ค้นทั้งเว็บ"));
		
		// food
		roomList.add(createDropdown("food", "ก้นครัว"));
		// greenzone
		roomList.add(createDropdown("greenzone", "กรีนโซน"));
		// camera
		roomList.add(createDropdown("camera", "กล้อง"));
		// cartoon
		roomList.add(createDropdown("cartoon", "การ์ตูน"));
		// gallery
		roomList.add(createDropdown("gallery", "แกลเลอรี่"));
		// klaibann
		roomList.add(createDropdown("klaibann", "ไกลบ้าน"));
		// jatujak
		roomList.add(createDropdown("jatujak", "จตุจักร"));
		// chalermkrung
		roomList.add(createDropdown("chalermkrung", "เฉลิมกรุง"));
		// chalermthai
		roomList.add(createDropdown("chalermthai", "เฉลิมไทย"));
		// family
		roomList.add(createDropdown("family", "ชานเรือน"));
		// home
		roomList.add(createDropdown("home", "ชายคา"));
		// siliconvalley
		roomList.add(createDropdown("siliconvalley", "ซิลิคอนวัลเลย์"));
		// beauty
		roomList.add(createDropdown("beauty", "โต๊ะเครื่องแป้ง"));
		// writer
		roomList.add(createDropdown("writer", "ถนนนักเขียน"));
		// blueplanet
		roomList.add(createDropdown("blueplanet", "บลูแพลนเน็ต"));
		// tvshow
		roomList.add(createDropdown("tvshow", "บางขุนพรหม"));
		// bangrak
		roomList.add(createDropdown("bangrak", "บางรัก"));
		// horoscope
		roomList.add(createDropdown("horoscope", "พรหมชาติ"));
		// pantip
		roomList.add(createDropdown("pantip", "พันทิป"));
		// region
		roomList.add(createDropdown("region", "ภูมิภาค"));
		// mbk
		roomList.add(createDropdown("mbk", "มาบุญครอง"));
		// ratchada
		roomList.add(createDropdown("ratchada", "รัชดา"));
		// rajdumnern
		roomList.add(createDropdown("rajdumnern", "ราชดำเนิน"));
		// social
		roomList.add(createDropdown("social", "ศาลาประชาคม"));
		// religious
		roomList.add(createDropdown("religious", "ศาสนา"));
		// supachalasai
		roomList.add(createDropdown("supachalasai", "ศุภชลาศัย"));
		// siam
		roomList.add(createDropdown("siam", "สยามสแควร์"));
		// lumpini
		roomList.add(createDropdown("lumpini", "สวนลุมพินี"));
		// sinthorn
		roomList.add(createDropdown("sinthorn", "สินธร"));
		// silom
		roomList.add(createDropdown("silom", "สีลม"));
		// wahkor
		roomList.add(createDropdown("wahkor", "หว้ากอ"));
		// library
		roomList.add(createDropdown("library", "ห้องสมุด"));
		// art
		roomList.add(createDropdown("art", "หอศิลป์"));
		// theoldsiam
		roomList.add(createDropdown("theoldsiam", "ดิโอลด์สยาม"));
		// korea
		roomList.add(createDropdown("korea", "กรุงโซล"));

		// Labels are copied in list order, so adapter positions line up with roomList indexes.
		for (DropdownBean b : roomList) {
			labelList.add(b.getLabel());
		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, labelList);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		room.setAdapter(dataAdapter);

		room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String group = roomList.get(position).getValue();
				CommonUtils.debug("O:group: " +group);
				// The tag carries the room value to the search action; until this listener has run
				// the tag is null and no "r" extra is added.
				room.setTag(group);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		
	}

	@Override
	public void initDialog() {
		// Builds the dialog only once; later calls keep the existing one with its title and
		// message.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Sending");
			mDialog.setMessage("Please wait...   ");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_smart_search_criteria, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case R.id.smart_search_reset:
				keyword.setText(null);
				// Selecting position 0 picks the empty-value entry; the selection listener then
				// updates the tag.
				room.setSelection(0);
				return true;
			case R.id.smart_search_search:
				// Close keyboard
			    InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
			    // The keyboard is hidden before the keyword check, so it also closes when the
			    // blank-keyword alert appears.
			    imm.hideSoftInputFromWindow(keyword.getApplicationWindowToken(), 0);
			    
				String q = keyword.getText().toString();
				if (CommonUtils.isBlank(q)) {
					showCommonAlert("กรุณาใส่คำค้นหา");
					return true;
				}
				Intent intent = new Intent(PantipSearchActivity.this, PantipSearchResultActivity.class);
				intent.putExtra("q", q);
				// The tag is only ever set to a String in onItemSelected, which makes this cast
				// valid.
				if (room.getTag()!=null) {
					intent.putExtra("r", (String)room.getTag());
				}
				startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert(e.getMessage());
		}
		// Reached for any other item id, and also after an exception in the handling above.
		return super.onOptionsItemSelected(item);
	}

}
