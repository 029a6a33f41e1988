// Stand-in for the ad service's download dialog cancel button: plain, called members only.
package com.welvefen.adlib_android;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(AdClickListener listener) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
