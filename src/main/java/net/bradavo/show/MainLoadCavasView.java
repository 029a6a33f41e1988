/*
 * Builds the wall's screen entirely in code and exposes its widgets as public fields, so callers
 * set texts and visibility directly. Three rows stack vertically: the blue title bar, the sd line,
 * and a body that fills the rest with the list laid over its empty view. ListView itself switches
 * between the list and the empty view, so a caller only picks which of emptyProgress, emptyText
 * and emptyErrorText shows inside it. The "more" footer is attached from the start and is taken
 * off or put back through setFooterViewEnable.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bradavo.show.util.Util;

// The wall's screen, built in code: a title bar (back, title, points), the
// line sd, the offers list with a "more" footer, and its empty view (loading,
// no offers, or the error).
public class MainLoadCavasView extends LinearLayout {

	public Button backBtn;
	public TextView titleText;
	public TextView scoreText;
	public ListView listView;
	public FooterView footerView;
	public ProgressBar emptyProgress;
	public TextView emptyText;
	public TextView emptyErrorText;

	private TextView sdText;

	public MainLoadCavasView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Eight dip in pixels, used whole for side padding and halved for top and bottom.
		int pad = Util.getScreenPixels(context, 8);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xff2d6cb5);
		bar.setPadding(pad, pad / 2, pad, pad / 2);
		backBtn = new Button(context);
		backBtn.setText("返回");
		bar.addView(backBtn);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 gives the title all the space the back button and score leave, so
		// it stays centred between them.
		bar.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		scoreText = new TextView(context);
		scoreText.setTextColor(Color.WHITE);
		bar.addView(scoreText);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		sdText = new TextView(context);
		sdText.setTextColor(Color.GRAY);
		sdText.setPadding(pad, pad / 2, pad, pad / 2);
		addView(sdText);

		FrameLayout body = new FrameLayout(context);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		// A transparent cache hint keeps the list from painting a solid colour behind its rows
		// while it scrolls over the white background.
		listView.setCacheColorHint(Color.TRANSPARENT);
		footerView = new FooterView(context);
		// Added in the constructor, ahead of any adapter, since older Android versions accept
		// footers only before setAdapter.
		listView.addFooterView(footerView);
		body.addView(listView);

		LinearLayout empty = new LinearLayout(context);
		empty.setOrientation(VERTICAL);
		empty.setGravity(Gravity.CENTER);
		emptyProgress = new ProgressBar(context);
		empty.addView(emptyProgress);
		emptyText = new TextView(context);
		emptyText.setTextColor(Color.GRAY);
		emptyText.setText("暂时没有可下载的应用");
		emptyText.setVisibility(View.GONE);
		empty.addView(emptyText);
		emptyErrorText = new TextView(context);
		emptyErrorText.setVisibility(View.GONE);
		empty.addView(emptyErrorText);
		body.addView(empty);
		// ListView judges emptiness by the wrapped adapter alone, so the footer does not count and
		// the empty view shows whenever there are no offers.
		listView.setEmptyView(empty);

		// Height 0 with weight 1 lets the body take all the height left under the bar and the sd
		// line.
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * The count check stops footerView being added a second time when it is already attached;
	 * removing it when it is already gone changes nothing.
	 */
	public void setFooterViewEnable(boolean enable) {
		if (!enable) {
			listView.removeFooterView(footerView);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
	}

	// Shows the title and sd from Config.
	public void refreshTitle() {
		Config config = new Config(getContext());
		titleText.setText(config.getString("title"));
		String sd = config.getString("sd");
		sdText.setText(sd);
		// An empty sd hides the line entirely, so it takes no height.
		sdText.setVisibility(sd.length() > 0 ? View.VISIBLE : View.GONE);
	}

	// The "more" row under the list.
	public static class FooterView extends LinearLayout {

		private ProgressBar progress;
		private TextView text;

		public FooterView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = Util.getScreenPixels(context, 12);
			setPadding(pad, pad, pad, pad);
			setFocusable(true);
			progress = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			progress.setVisibility(View.GONE);
			addView(progress);
			text = new TextView(context);
			text.setTextColor(Color.DKGRAY);
			addView(text);
			// Starts in the idle "more" state; load() and complete() switch between the spinner
			// with loading text and the plain label.
			complete();
		}

		public void load() {
			progress.setVisibility(View.VISIBLE);
			text.setText("正在加载...");
		}

		public void complete() {
			progress.setVisibility(View.GONE);
			text.setText("更多");
		}
	}
}
