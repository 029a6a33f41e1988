// Stand-in for the ad service's download dialog confirm button: plain, called members only.
package com.welvefen.adlib_android;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
	ConfirmListener(AdClickListener listener) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
