/*
 * Draws a 6-pixel yellow stroked arc clockwise from twelve o'clock, sweeping progress × 3.6
 * degrees, so 50 draws a half circle and 100 a full one.
 */
package com.lorrenia.mgps.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The title bar's download button: draws the download progress as an arc over its background.
 */
public class CustomerDownloadView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public CustomerDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.YELLOW);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 6-pixel inset keeps the stroke, which spreads 3 pixels to each side of the arc,
		// inside the view.
		canvas.drawArc(6, 6, getWidth() - 6, getHeight() - 6, -90, progress * 3.6f, false, paint);
	}
}
