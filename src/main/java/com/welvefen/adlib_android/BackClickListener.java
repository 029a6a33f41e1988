/*
 * Handles taps on the ad browser's back button: it moves the web view back one history entry, then
 * resets the back and forward button icons to match the history that remains. The web view, both
 * buttons and the four icon bitmaps all come from the holder that AdContextHolder.getHolder
 * returns for the stored owner, so that holder must be fully set up before a tap arrives.
 */
package com.welvefen.adlib_android;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 广告的返回按键事件
 */
class BackClickListener implements View.OnClickListener {
	final AdContextHolder owner;

	BackClickListener(AdContextHolder activityHolder) {
		this.owner = activityHolder;
	}

	@Override
	public void onClick(View v) {
		boolean debug = SqliteOpenHelper.debugMode;

		AdActivity.getWebView(AdContextHolder.getHolder(owner)).goBack();
		// With debugMode off, this labelled block sets exactly one back icon: the active one when
		// more back history remains, otherwise the inactive one.
		backState: {
			if (AdActivity.getWebView(AdContextHolder.getHolder(owner)).canGoBack()) {
				AdContextHolder
						.getHolder(owner)
						.backButton
						.setBackgroundDrawable(new BitmapDrawable(
								AdContextHolder.getHolder(owner).backIconActive));
				if (!debug)
					break backState;
			}
			AdContextHolder
					.getHolder(owner)
					.backButton
					.setBackgroundDrawable(new BitmapDrawable(
							AdContextHolder.getHolder(owner).backIconInactive));
		}
		// The same choice for the forward icon; the early return keeps the active icon.
		if (AdActivity.getWebView(AdContextHolder.getHolder(owner)).canGoForward()) {
			AdContextHolder
					.getHolder(owner)
					.forwardButton
					.setBackgroundDrawable(new BitmapDrawable(
							AdContextHolder.getHolder(owner).forwardIconActive));
			if (!debug)
				return;
		}
		AdContextHolder
				.getHolder(owner)
				.forwardButton
				.setBackgroundDrawable(new BitmapDrawable(
						AdContextHolder.getHolder(owner).forwardIconInactive));
	}

}
