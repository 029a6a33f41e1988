// Stand-in for the ad service's full-screen ad activity: plain, called members only.
package com.welvefen.adlib_android;

import android.app.Activity;

public class FullActivity extends Activity {
}
