/*
 * Drives the ad screen's progress bar from WebView load progress and, when a page reaches 100,
 * hides the bar, sends message 0 to the holder's handler and sends the pending confirmation to the
 * server. Whether that happens right away depends on the activity's deferred-load flag and load
 * mode; the confirm flag is cleared before each confirmToServer call, so a later page reaching 100
 * does not confirm again.
 */
package com.welvefen.adlib_android;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient
{
    /**
     * Gives access to the progress bar, the handler and the owning AdActivity.
     */
    final AdContextHolder host;

    WebProgressClient(AdContextHolder holder)
    {
        this.host = holder;
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt)
    {
        super.onProgressChanged(paramWebView, paramInt);
        this.host.progressBar.setProgress(paramInt);
        if (paramInt == 100)
        {
            this.host.progressBar.setVisibility(View.GONE);
            // Not deferred: notify and confirm, then return unless debug mode, which falls through
            // to the load-mode check.
            if (!AdActivity.isLoadDeferred(AdContextHolder.getActivity(this.host)))
            {
                this.host.handler.sendEmptyMessage(0);
                if (!AdActivity.needsConfirm(AdContextHolder.getActivity(this.host)))
                    return;
                // Cleared before confirming so a second callback at 100 skips the confirmation.
                AdActivity.setNeedsConfirm(AdContextHolder.getActivity(this.host), false);
                AdContextHolder.getActivity(this.host).confirmToServer(AdActivity.getConfirmData(AdContextHolder.getActivity(this.host)));
                if (!SqliteOpenHelper.debugMode)
                    return;
            }
            // Deferred loads, and debug fall-through, notify only in load mode 1; in debug this
            // can send message 0 twice.
            if (AdActivity.getLoadMode(AdContextHolder.getActivity(this.host)) == 1)
            {
                this.host.handler.sendEmptyMessage(0);
                if (AdActivity.needsConfirm(AdContextHolder.getActivity(this.host)))
                {
                    AdActivity.setNeedsConfirm(AdContextHolder.getActivity(this.host), false);
                    AdContextHolder.getActivity(this.host).confirmToServer(AdActivity.getConfirmData(AdContextHolder.getActivity(this.host)));
                }
            }
        }
    }
}
