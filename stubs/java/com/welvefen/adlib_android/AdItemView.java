// Stand-in for the ad service's download list row: plain, called members only.
package com.welvefen.adlib_android;

import android.content.Context;
import android.view.View;

import com.welvefen.download.DownloadItem;

class AdItemView extends View {
	AdItemView(AdActivity activity, Context context, DownloadItem item) {
		super(context);
	}
}
