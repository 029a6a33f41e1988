/*
 * Collects feedback text and a reply address and mails them together with a description of the app
 * context. A click shows a sending dialog and starts a worker thread that builds and sends the
 * mail. The outcome is posted through mHandler to the main thread, which closes the dialog and
 * shows a toast, and finishes the activity only on success.
 */
package org.jaldaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.jaldaro.util.AppContext;
import org.jaldaro.util.Mail;
import org.jaldaro.util.statistics.Statistics;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private Button mBtn;
	private AlertDialog mDialog;
	private Handler mHandler;
	private EditText mContent;
	private EditText mEmailAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mBtn = (Button) findViewById(R.id.feedbackBtn);
		mBtn.setOnClickListener(this);
		mHandler = new Handler();
		mContent = (EditText) findViewById(R.id.feedbackContent);
		mEmailAddress = (EditText) findViewById(R.id.feedbackEmailAddres);
	}

	@Override
	public void onClick(View v) {
		showDialog();
		// The mail is sent on a background thread. Dialog, toast and finish are posted back
		// through mHandler onto the main thread; a failed send closes the dialog and tells so.
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					AppContext ctx = new AppContext(FeedbackActivity.this);
					String ctxInfo = ctx.GetAppContextDescription();
					// The EditTexts are read on the worker thread. The body is built as the text,
					// blank lines, the context description, more blank lines, then "from" and the
					// address.
					String content = mContent.getText().toString().trim();
					String address = mEmailAddress.getText().toString().trim();
					content = String.format("%s %s %s %s from %s",content, "\n\n\n", ctxInfo, "\n\n\n", address);
					Mail m = new Mail("feedback@mail.example", "YOUR_MAIL_PASSWORD");
					m.setSubject("TVMaster Feedback");
					m.setBody(content);
					m.setFrom("app_user@mail.example");
					m.setTo(new String[] {"feedback@mail.example"});
					m.send();
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							cancelDialog();
							Toast.makeText(getApplicationContext(), R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}catch(Exception e){
					Log.e(getClass().getName(), String.valueOf(e.getMessage()));
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							cancelDialog();
							Toast.makeText(getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}});
		t.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Statistics.Resume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Statistics.Pause(this);
	}
	
	/**
	 * Tolerates a null dialog. showDialog replaces mDialog on every click, so only the most recent
	 * dialog can be cancelled here.
	 */
	private void cancelDialog(){
		if (mDialog != null){
			mDialog.cancel();
		}
	}
	
	private void showDialog(){
		mDialog = new AlertDialog.Builder(this).
		setMessage(getText(R.string.feedback_sending).toString()).create();mDialog.show();
	}
}
