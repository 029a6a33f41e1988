// Stand-in for the ad service's ad launch thread: plain, called members only.
package com.welvefen.adlib_android;

class LoadThread extends Thread {
	private final AdIntentLauncher launcher;

	LoadThread(AdIntentLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		AdIntentLauncher.launchAdFor(this.launcher, -1L);
	}
}
