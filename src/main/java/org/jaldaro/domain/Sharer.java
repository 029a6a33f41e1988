/*
 * Logs a share event through Statistics, then opens the SMS composer with the program's or
 * channel's recommendation text as the sms_body extra. The text comes from getRecommendDescription
 * on each type, so what gets shared follows that method.
 */
package org.jaldaro.domain;

import android.app.Activity;
import android.content.Intent;

import org.jaldaro.util.statistics.Statistics;

public class Sharer {
	
	public static void share(Activity ctx, FavoriteProgram program){
		
		Statistics.OnEvent(ctx, "分享", "节目");
		
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("sms_body", program.getRecommendDescription());
		smsIntent.setType("vnd.android-dir/mms-sms");
		ctx.startActivity(smsIntent);
	}
	
	public static void share(Activity ctx, FavoriteChannel channel){
		
		Statistics.OnEvent(ctx, "分享", "频道");
		
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("sms_body", channel.getRecommendDescription());
		smsIntent.setType("vnd.android-dir/mms-sms");
		ctx.startActivity(smsIntent);
	}
}
