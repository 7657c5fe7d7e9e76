/*
 * Shows the About screen: it fills in the app version, sets the texts of the legal links and gives
 * each link a click handler that asks for confirmation before opening a browser. onCreate binds
 * the views first, because every field used after that comes from the binding, then hands link
 * behaviour to getOnClickListener and the header to setCustomSupportActionBar. Three of the links
 * share the same listener key.
 */
package com.evtetec.stickers.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.stickers.view.FontView;
import com.pixar.stickers.onward_goo.R;

public class AboutActivity extends AppCompatActivity {
	@Bind(R.id.privacyPolicyTextView) TextView privacyPolicyTextView;
	@Bind(R.id.termsOfServiceTextView) TextView termsOfServiceTextView;
	@Bind(R.id.publishedByTextView) TextView publishedByTextView;
	@Bind(R.id.aboutVersionTextView) TextView versionTextView;
	@Bind(R.id.dontStealMyDataTextView) TextView dontStealMyDataTextView;
	@Bind(R.id.californiaPrivacyRightsTextView) TextView californiaPrivacyRights;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the UI is being driven by the monkey test tool the screen is finished, but finish
		// does not return early, so the rest of onCreate still runs.
		if (ActivityManager.isUserAMonkey()) {
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Must come after setContentView, since the views are looked up in the inflated layout;
		// before this call the bound fields are null.
		ButterKnife.bind(this);

		String version;
		try {
			// Flag 0 asks for no extra package details; only versionName is used, and it is
			// formatted into the about_version string.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionTextView.setText(getString(R.string.about_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the app's own package cannot be found, the version line is left blank instead of
			// failing the screen.
			versionTextView.setText("");
		}

		publishedByTextView.setOnClickListener(getOnClickListener("publisher.example"));

		termsOfServiceTextView.setText(getResources().getString(R.string.terms_of_service_text));
		termsOfServiceTextView.setOnClickListener(getOnClickListener("terms_of_service"));

		privacyPolicyTextView.setText(getResources().getString(R.string.privacy_policy_text));
		privacyPolicyTextView.setOnClickListener(getOnClickListener("privacy_policy"));

		dontStealMyDataTextView.setText(getResources().getString(R.string.dont_steal_my_data_text));
		dontStealMyDataTextView.setOnClickListener(getOnClickListener("privacy_policy"));

		californiaPrivacyRights.setText(getResources().getString(R.string.your_california_privacy_rights_text));
		californiaPrivacyRights.setOnClickListener(getOnClickListener("privacy_policy"));

		setCustomSupportActionBar();
	}

	/**
	 * Builds a listener that creates and shows a new confirmation dialog on every click; OK starts
	 * an ACTION_VIEW intent and Cancel only dismisses the dialog.
	 */
	@NonNull
	private View.OnClickListener getOnClickListener(final String urlString) {
		return new View.OnClickListener() {
            @Override
            public void onClick(final View textView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);

                builder.setMessage(getResources().getString(R.string.load_external_page_request));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The target URL is stored in the clicked view's tag
                        String urlString = textView.getTag().toString();
                        // ACTION_VIEW with the parsed URI lets the system pick an app that handles
                        // that URI's scheme, such as a browser for web addresses.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        startActivity(browserIntent);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the cancel button is clicked, close the dialog
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
	}

	/**
	 * Swaps the default title for an inflated custom view whose FontView shows the About string
	 * and sets the bar's stacked background colour; nothing happens if the theme provides no
	 * support action bar.
	 */
	private void setCustomSupportActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			View actionBarView = LayoutInflater.from(this).inflate(R.layout.action_bar, null);
			((FontView)actionBarView.findViewById(R.id.action_bar_title)).setText(getString(R.string.About));
			actionBar.setCustomView(actionBarView);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.nav_bar)));
		}
	}
}
