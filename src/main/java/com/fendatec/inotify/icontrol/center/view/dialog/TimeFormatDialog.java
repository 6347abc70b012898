/*
 * Blurred dialog offering four clock display styles, each shown as a preview of the current time.
 * Tapping a style stores its number, 1 to 4, in the TYPE_TIME preference. It then sends the local
 * broadcast "custom_type_time" and closes. The preview text is built once, when the dialog is
 * created, so it does not update while the dialog is open.
 */
package com.fendatec.inotify.icontrol.center.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatDialog extends SupportBlurDialogFragment {
	
	
	public static TimeFormatDialog newInstance() {
		TimeFormatDialog dialog = new TimeFormatDialog();
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_format, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		
		// One pattern gives four '_'-separated fields: the 24-hour hour, the 1–12 hour, minutes
		// and the AM/PM marker. For example, 14:05 gives "14_02_05_PM".
		SimpleDateFormat sdf = new SimpleDateFormat("HH_hh_mm_a");
		String current_time = sdf.format(new Date());
		// split gives time[0] as the 24-hour hour, time[1] as the 12-hour hour, time[2] as minutes
		// and time[3] as the marker.
		String[] time = current_time.split("_");
		
		TextView txt_time_1 = (TextView) view.findViewById(R.id.txt_time_1);
		// Style 1 puts the marker after the time; 14:05 shows "02:05 pm".
		txt_time_1.setText(time[1] + ":" + time[2] + " " + time[3].toLowerCase());
		txt_time_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmesssge(1);
				dismiss();
			}
		});
		
		TextView txt_time_2 = (TextView) view.findViewById(R.id.txt_time_2);
		// Style 2 puts the marker first; 14:05 shows "pm 02:05".
		txt_time_2.setText(time[3].toLowerCase() + " " + time[1] + ":" + time[2]);
		txt_time_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmesssge(2);
				dismiss();
			}
		});
		
		TextView txt_time_3 = (TextView) view.findViewById(R.id.txt_time_3);
		// Style 3 drops the marker; 14:05 shows "02:05 (12 hours)".
		txt_time_3.setText(time[1] + ":" + time[2] + " (12 hours)");
		txt_time_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmesssge(3);
				dismiss();
			}
		});
		
		TextView txt_time_4 = (TextView) view.findViewById(R.id.txt_time_4);
		// Style 4 uses the 24-hour field; 14:05 shows "14:05 (24 hours)".
		txt_time_4.setText(time[0] + ":" + time[2] + " (24 hours)");
		txt_time_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendmesssge(4);
				dismiss();
			}
		});
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		return dialog;
	}
	
	@Override
	protected float getDownScaleFactor() {
		// Allow to customize the down scale factor.
		return 8.0f;
	}
	
	@Override
	protected int getBlurRadius() {
		// Allow to customize the blur radius factor.
		return 8;
	}
	
	/**
	 * Writes the choice before broadcasting, so a receiver reading TYPE_TIME gets the new value.
	 * The intent itself carries no extras.
	 */
	private void sendmesssge(int type) {
		AppPref.getPref(getContext()).putInt(Constand.TYPE_TIME, type);
		Intent intent = new Intent("custom_type_time");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}
	
}
