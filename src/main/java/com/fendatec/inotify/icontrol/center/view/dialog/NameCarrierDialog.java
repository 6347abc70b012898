/*
 * Blurred dialog for editing a saved name. It pre-fills a text field from the MOBINAME preference.
 * On OK it saves the trimmed text back and then sends the local broadcast "custom_name", so
 * listeners know to reread it. Cancel closes the dialog without saving. The blur strength is set
 * by the two overrides at the bottom.
 */
package com.fendatec.inotify.icontrol.center.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class NameCarrierDialog extends SupportBlurDialogFragment {
	
	public static NameCarrierDialog newInstance() {
		NameCarrierDialog dialog = new NameCarrierDialog();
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
		// The dialog is built by hand from dialog_set_bg rather than through a builder, so the
		// title bar and background are set up here.
		final Dialog dialog = new Dialog(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_set_bg, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		final EditText edt = (EditText) view.findViewById(R.id.edt_name);
		// Caps the name at 15 characters, so nothing longer can be typed or stored.
		edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		edt.requestFocus();
		
		// An empty stored value, including one that was never set, leaves the field blank instead
		// of writing an empty string into it.
		String name = AppPref.getPref(getContext()).getString(Constand.MOBINAME, "");
		if (name.length() > 0)
			edt.setText(name);
		view.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt.clearFocus();
				dismiss();
			}
		});
		
		view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is saved before sendMessage runs, so any receiver reading MOBINAME
				// sees the new name. Surrounding whitespace is trimmed, so an input of only spaces
				// is stored as "".
				AppPref.getPref(getContext()).putString(Constand.MOBINAME, "" + edt.getText().toString().trim());
				sendMessage();
				dismiss();
			}
		});
		
		// A transparent window background lets the layout's own shape show over the blurred screen
		// behind it.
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
	 * The broadcast carries no extras; receivers have to read the new name from preferences.
	 */
	private void sendMessage() {
		Intent intent = new Intent("custom_name");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}
	
	
}
