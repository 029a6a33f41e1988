// Stand-in for the AdsMogo ad SDK's layout (an ad service, not rebuilt): it shows no ad.
package com.adsmogo.adview;

public class AdsMogoLayout {
	public static void clear() {
	}
}
