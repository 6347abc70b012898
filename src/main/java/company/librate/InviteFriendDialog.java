/*
 * Shows a dialog that offers email, SMS and several social apps for sending a message that invites
 * someone to get this app. Clicking a button closes the dialog and builds a text from the appName
 * given at construction, the invite_content string resource and the package name. The text is then
 * handed to another app through an intent. If no app can handle the intent, the exception is
 * caught and a short toast is shown instead.
 */
package company.librate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class InviteFriendDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Inserted into each message and into the email subject. A null name would appear as "null",
	 * because Java string concatenation turns null into that text.
	 */
	private String appName;

	public InviteFriendDialog(@NonNull Context context, String appName) {
		super(context);
		this.appName = appName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The title feature has to be requested before setContentView, or Android throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.dialog_invite_friend);
	        // A transparent window background lets the layout's own background define the dialog's
	        // look, and WRAP_CONTENT sizes the dialog to that layout.
	        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
	                WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.txt_email).setOnClickListener(this);
		findViewById(R.id.txt_sms).setOnClickListener(this);
		findViewById(R.id.txt_invite_fb).setOnClickListener(this);
		findViewById(R.id.image_fb).setOnClickListener(this);
		findViewById(R.id.image_twitter).setOnClickListener(this);
		findViewById(R.id.image_plus).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids outside the six registered in onCreate fall through every branch and do nothing.
		int id = v.getId();
		if (id == R.id.txt_email) {
			dismiss();
			// The mailto URI has an empty address, so the user picks the recipient in the mail
			// app, which is chosen through a chooser.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Link to download "
					+ appName + ":");
			emailIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"Get "
									+ appName
									+ getContext().getResources().getString(
											R.string.invite_content)
									+ getContext().getPackageName());
			try {
				getContext().startActivity(
						Intent.createChooser(emailIntent, "Mail :"));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getContext(), R.string.no_email,
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.txt_sms) {
			dismiss();
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:"));
			smsIntent
					.putExtra(
							"sms_body",
							"Get "
									+ appName
									+ getContext().getResources().getString(
											R.string.invite_content)
									+ getContext().getPackageName());
			// The message text goes in "sms_body", the extra that SMS apps read to prefill the
			// body.
			smsIntent.putExtra("CHECK_LOCK", false);
			try {
				getContext().startActivity(smsIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getContext(), R.string.no_sms,
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.txt_invite_fb) {
			shareText("com.facebook.orca", "facebook messenger");
		} else if (id == R.id.image_fb) {
			shareText("com.facebook.katana", "facebook");
		} else if (id == R.id.image_twitter) {
			shareText("com.twitter.android", "twitter");
		} else if (id == R.id.image_plus) {
			shareText("com.google.android.apps.plus", "google plus");
		}

	}

	/**
	 * Shared by the four social buttons. Only the target package and the display name used in the
	 * error toast differ between them.
	 */
	private void shareText(String pack, String nameApp) {
		dismiss();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Get "
								+ appName
								+ getContext().getResources().getString(
										R.string.invite_content)
								+ getContext().getPackageName());
		sendIntent.setType("text/plain");
		// Restricts the intent to one app. If that app is not installed, startActivity throws
		// ActivityNotFoundException. For example, tapping image_twitter without that app shows the
		// please_intall text followed by " twitter".
		sendIntent.setPackage(pack);
		try {
			getContext().startActivity(sendIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(
					getContext(),
					getContext().getString(R.string.please_intall) + " "
							+ nameApp, Toast.LENGTH_SHORT).show();
		}

	}
}
