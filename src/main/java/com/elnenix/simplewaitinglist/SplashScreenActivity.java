/*
 * Shows a splash layout, fades in its content after a short delay and then opens MainActivity. The
 * hand-over waits two seconds only while the showSplash preference is set, and it clears that
 * flag, so later launches continue at once.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SplashScreenActivity extends AppCompatActivity {

	private View contentLayout;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		contentLayout = findViewById(R.id.content);

		// The content view is revealed 300 ms after creation on a separate handler.
		Handler contentHandler = new Handler();
		contentHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				contentLayout.setVisibility(View.VISIBLE);
			}
		}, 300);

		final Context activity = this;
		handler = new Handler();
		// The delay is 2000 ms when the splash should show and 0 otherwise, so the main screen
		// opens at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(activity, MainActivity.class);
				startActivity(mainIntent);
				// Clearing the flag makes every later launch use the zero delay.
				PrefHelper.setShowSplash(activity, false);
				// Finishing keeps the splash out of the back stack behind MainActivity.
				finish();
			}
		}, PrefHelper.showSplash(this) ? 2000 : 0);
	}

	// Leaving the splash early (back) cancels the hand-over to the main screen.
	@Override
	protected void onDestroy() {
		// A null token removes every pending runnable on this handler, including the hand-over.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
