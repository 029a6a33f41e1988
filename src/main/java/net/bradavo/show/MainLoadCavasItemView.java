/*
 * Builds one offers row in code: a weighted info column and a fixed-size button. The info column
 * holds the name, a score and description line, and a hidden progress bar with its text. The
 * fields are public so the adapter can fill them and switch their visibility directly.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bradavo.show.util.Util;

// One row of the offers list: name, points and description (or the download
// progress) and the action button.
public class MainLoadCavasItemView extends LinearLayout {

	public TextView nameText;
	public LinearLayout scoreDesArea;
	public TextView scoreText;
	public TextView desText;
	public ProgressBarView progress;
	public TextView progressText;
	public Button actionBtn;

	public MainLoadCavasItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = Util.getScreenPixels(context, 8);
		setPadding(pad, pad, pad, pad);
		// The row is focusable, and so is its button; with setItemsCanFocus(true) in the adapter,
		// both can take focus.
		setFocusable(true);

		LinearLayout info = new LinearLayout(context);
		info.setOrientation(VERTICAL);

		nameText = new TextView(context);
		nameText.setTextColor(Color.BLACK);
		nameText.setTextSize(16);
		nameText.setTypeface(Typeface.DEFAULT_BOLD);
		info.addView(nameText);

		scoreDesArea = new LinearLayout(context);
		scoreText = new TextView(context);
		scoreText.setTextColor(0xffff8800);
		scoreDesArea.addView(scoreText);
		desText = new TextView(context);
		desText.setTextColor(Color.GRAY);
		// Kept to one line with an ellipsis at the end, so a long description cannot change the
		// row's height.
		desText.setSingleLine(true);
		desText.setEllipsize(TextUtils.TruncateAt.END);
		desText.setPadding(pad, 0, 0, 0);
		scoreDesArea.addView(desText);
		info.addView(scoreDesArea);

		progress = new ProgressBarView(context);
		// Hidden until the adapter shows it for status 1 or 2.
		progress.setVisibility(View.GONE);
		info.addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT,
				Util.getScreenPixels(context, 6)));
		progressText = new TextView(context);
		progressText.setTextColor(Color.GRAY);
		progressText.setVisibility(View.GONE);
		info.addView(progressText);

		// A width of 0 with weight 1 lets the info column take all the width the button leaves.
		addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		actionBtn = new Button(context);
		actionBtn.setFocusable(true);
		LayoutParams btnParams = new LayoutParams(
				Util.getScreenPixels(context, 64), Util.getScreenPixels(context, 32));
		btnParams.leftMargin = pad;
		addView(actionBtn, btnParams);
	}
}
