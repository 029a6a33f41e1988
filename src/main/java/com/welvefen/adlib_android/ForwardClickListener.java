/*
 * Handles taps on the ad browser's forward button: it moves the web view forward one history
 * entry, then resets the forward and back button icons to match the history that remains. The web
 * view, buttons and icon bitmaps are all read from the holder that AdContextHolder.getHolder
 * returns for the stored owner, so that holder must be ready before a tap arrives.
 */
package com.welvefen.adlib_android;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 广告的前进按钮事件
 */
class ForwardClickListener implements View.OnClickListener {
	final AdContextHolder owner;

	ForwardClickListener(AdContextHolder holder) {
		this.owner = holder;
	}

	@Override
	public void onClick(View v) {
		boolean debug = SqliteOpenHelper.debugMode;

		AdActivity.getWebView(AdContextHolder.getHolder(owner)).goForward();
		// With debugMode off, this labelled block sets exactly one forward icon: active when more
		// forward history remains, otherwise inactive.
		forwardState: {
			if (AdActivity.getWebView(AdContextHolder.getHolder(owner))
					.canGoForward()) {
				AdContextHolder
						.getHolder(owner)
						.forwardButton
						.setBackgroundDrawable(new BitmapDrawable(
								AdContextHolder.getHolder(owner).forwardIconActive));
				if (!debug)
					break forwardState;
			}
			AdContextHolder
					.getHolder(owner)
					.forwardButton
					.setBackgroundDrawable(
							new BitmapDrawable(
									AdContextHolder.getHolder(owner).forwardIconInactive));
		}
		// The same choice for the back icon; the early return keeps the active icon.
		if (AdActivity.getWebView(AdContextHolder.getHolder(owner)).canGoBack()) {
			AdContextHolder
					.getHolder(owner)
					.backButton
					.setBackgroundDrawable(new BitmapDrawable(
							AdContextHolder.getHolder(owner).backIconActive));
			if (!debug)
				return;
		}
		AdContextHolder
				.getHolder(owner)
				.backButton
				.setBackgroundDrawable(new BitmapDrawable(
						AdContextHolder.getHolder(owner).backIconInactive));
	}
}
