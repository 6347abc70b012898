/*
 * Screen that edits the status bar text's color, font and size. Each control writes its value to
 * AppPref at once and sends a local broadcast with no extras and its own action
 * ("setColorTextStatusBar", "setFontTextStatusBar", "setFontSize"), so there is no separate save
 * step. Initial values come from AppPref, defaulting to size 16 and white.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.FontObjectModel;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;
import com.fendatec.inotify.icontrol.center.util.UtilityiNotyPro;
import com.fendatec.inotify.icontrol.center.view.adapter.ListFontTextAdapteriNotyPro;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class SetFontStatusbarActivity extends AppCompatActivity {
	/**
	 * Kept as a field so the click handler indexes the same list the adapter displays, and
	 * position maps straight to an item.
	 */
	private List<FontObjectModel> listFont;
	private AppPref mAppPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_text_statusbar);
		findUI();
	}

	private void findUI() {
		mAppPref = AppPref.getPref(this);
		int size = mAppPref.getInt(Constand.FONT_SIZE, 16);
		LineColorPicker linePickerColorText = (LineColorPicker) findViewById(R.id.linePickerColorText);
		ListView lvFont = (ListView) findViewById(R.id.lv_font_statutsbar);

		DiscreteSeekBar skb_setFontSize = (DiscreteSeekBar) findViewById(R.id.skb_setFontSize);
		// Stored values are applied before the listeners are attached, so opening the screen does
		// not re-store or re-broadcast them.
		skb_setFontSize.setProgress(size);
		listFont = UtilityiNotyPro.prepareFont(this, "font_stt");
		ListFontTextAdapteriNotyPro listAdapter = new ListFontTextAdapteriNotyPro(listFont, this);
		lvFont.setAdapter(listAdapter);

		int colorText = mAppPref.getInt(Constand.SET_COLOR_TEXT_STATUSBAR, Color.WHITE);
		linePickerColorText.setSelectedColor(colorText);
		linePickerColorText.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int c) {
				mAppPref.putInt(Constand.SET_COLOR_TEXT_STATUSBAR, c);
				Intent intent = new Intent("setColorTextStatusBar");
				LocalBroadcastManager.getInstance(SetFontStatusbarActivity.this).sendBroadcast(intent);
			}
		});

		lvFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the item's getNameTypeLeft value is stored under SET_FONT_TEXT_STATUSBAR.
				String nameTypeFont = listFont.get(position).getNameTypeLeft();

				mAppPref.putString(Constand.SET_FONT_TEXT_STATUSBAR, nameTypeFont);
				Intent intent = new Intent("setFontTextStatusBar");
				LocalBroadcastManager.getInstance(SetFontStatusbarActivity.this).sendBroadcast(intent);
			}
		});

		skb_setFontSize.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				mAppPref.putInt(Constand.FONT_SIZE, value);
				Intent intent = new Intent("setFontSize");
				LocalBroadcastManager.getInstance(SetFontStatusbarActivity.this).sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The left animations are played as this screen closes, while MainActivity opened it with
		// the right ones.
		overridePendingTransition(R.anim.left1_clone, R.anim.left2_clone);
	}
}
