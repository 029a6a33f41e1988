/*
 * These tests send feedback to a GreenMail SMTP server that listens on local port 25 and holds the
 * recipient account. The first test goes through the home screen's menu, sends padded text and
 * address, and polls until the activity finishes, then checks the toast and the received mail. The
 * second test registers a different password so that sending fails; it checks that the error was
 * logged, the dialog closed and the screen stayed open. Each test calls startServer, and
 * stopServer runs after every test.
 */
package org.jaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	/**
	 * Set by startServer, which every test calls; stopServer relies on that.
	 */
	private GreenMail mServer;

	@After
	public void stopServer() {
		mServer.stop();
	}

	@Test
	public void menuFeedbackMailsTextVersionAndAddressThenThanksAndCloses() throws Exception {
		// With this password registered for the recipient account, sending succeeds. The second
		// test registers another one, and sending is then refused.
		startServer("YOUR_MAIL_PASSWORD");
		TVMasterActivity main = Robolectric.setupActivity(TVMasterActivity.class);
		shadowOf(main).clickMenuItem(R.id.feedback);
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// The spaces around the address do not appear in the "from" line of the expected body.
		send(activity, "  Great guide ", " viewer@mail.example ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The sending dialog must be up right after the click, before any looper work runs.
		assertEquals(activity.getString(R.string.feedback_sending), shadowOf(dialog).getMessage());
		// Up to 200 rounds of 50 ms, about 10 s, idling the main looper so that the send's result
		// posted back can finish the activity.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
		MimeMessage mail = mServer.getReceivedMessages()[0];
		assertEquals("TVMaster Feedback", mail.getSubject());
		assertEquals("app_user@mail.example", mail.getFrom()[0].toString());
		assertEquals("feedback@mail.example", mail.getAllRecipients()[0].toString());
		// The body joins the text, the version line and the sender's address, with blank lines
		// between them. Line ends are turned from CRLF to LF before comparing.
		assertEquals("Great guide \n\n\n Version Code: 1, Version Name: 1.0 \n\n\n from viewer@mail.example",
				mail.getContent().toString().replace("\r\n", "\n"));
	}

	@Test
	public void refusedSignInClosesTheDialogAndSaysSoKeepingTheScreenOpen() throws Exception {
		startServer("another password");
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);

		send(activity, "Great guide", "viewer@mail.example");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < 200 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The first entry under the tag of FeedbackActivity's first anonymous class must be logged
		// at ERROR level.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag(FeedbackActivity.class.getName() + "$1").get(0).type);
		assertFalse(activity.isFinishing());
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
		// No message may have reached the server.
		assertEquals(0, mServer.getReceivedMessages().length);
	}

	private void startServer(String password) {
		// Port 25 on the loopback address; the app's sending has to reach this server.
		mServer = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mServer.setUser("feedback@mail.example", password);
		mServer.start();
	}

	private static void send(FeedbackActivity activity, String text, String address) {
		((EditText) activity.findViewById(R.id.feedbackContent)).setText(text);
		((EditText) activity.findViewById(R.id.feedbackEmailAddres)).setText(address);
		// The click starts the send, and the dialog is checked right after it returns.
		activity.findViewById(R.id.feedbackBtn).performClick();
	}
}
