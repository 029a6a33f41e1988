/*
 * Shows or hides the container's ad view from messages: 0 hides it, 2 shows it, and any other code
 * leaves it as it is.
 */
package com.welvefen.adlib_android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler extends Handler {
    final AdContextHolder container;

    VisibilityHandler(AdContextHolder paramAdContextHolder) {
        this.container = paramAdContextHolder;
    }

    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                break;
            case 0:
                this.container.adView.setVisibility(View.GONE);
                // In debug mode the hide is undone at once, so the view ends up visible.
                if (SqliteOpenHelper.debugMode) {
                    this.container.adView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                this.container.adView.setVisibility(View.VISIBLE);
                break;
        }
        // Every message, handled or not, is also passed to the base Handler.
        super.handleMessage(paramMessage);
    }
}
