/*
 * Starts StandInServer and a GreenMail SMTP server on local port 25 with the feedback account,
 * then sets up TVMasterActivity and runs pending main-looper work. It prints the title, then the
 * text of every shown TextView in depth-first view order; the servers are left running.
 */
package org.jaldaro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import standin.StandInServer;

/**
 * The README's start: brings up the stand-in servers, starts the app's launcher activity under
 * Robolectric and prints the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServer.start();
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mail.setUser("feedback@mail.example", "YOUR_MAIL_PASSWORD");
		mail.start();
		TVMasterActivity activity = Robolectric.setupActivity(TVMasterActivity.class);
		ShadowLooper.idleMainLooper();
		System.out.println("== " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is true only when the view and all its ancestors are visible, so hidden branches
		// print nothing.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
