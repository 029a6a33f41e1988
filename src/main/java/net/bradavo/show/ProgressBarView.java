/*
 * Draws a grey track over the whole view and a green fill for the part that is done; each setter
 * calls invalidate, so the bar redraws on the next frame.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

// A plain bar: the part curProgress / max is filled.
public class ProgressBarView extends View {

	public int curProgress;
	public int max;

	private Paint paint = new Paint();

	public ProgressBarView(Context context) {
		super(context);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		curProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xffdddddd);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		// A max of 0 draws only the track and avoids dividing by zero; with width 300, progress 50
		// and max 200, the fill ends at 75 pixels.
		if (max > 0) {
			paint.setColor(0xff44aa44);
			canvas.drawRect(0, 0, getWidth() * (float) curProgress / max,
					getHeight(), paint);
		}
	}
}
