// Stand-in for the ad service's update dialog cancel button: plain, called members only.
package com.welvefen.adlib_android;

import android.content.DialogInterface;

class AdDialogCancelListener implements DialogInterface.OnClickListener {
	AdDialogCancelListener(AdDialogThread thread) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
