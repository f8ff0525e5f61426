package com.vellalia.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its height, never below
 * MIN_TEXT_SIZE_SP. The size set in the layout is the largest it uses, and each new text starts
 * again from that size.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 10;
	private float mMaxTextSize;
	private boolean mNeedsResize = false;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		mNeedsResize = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			mNeedsResize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || mNeedsResize) {
			int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();
			resizeText(width, height);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0 || mMaxTextSize == 0) {
			return;
		}
		float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
		float targetSize = mMaxTextSize;
		TextPaint paint = new TextPaint(getPaint());
		// Step down 1px at a time while the wrapped text is taller than the view.
		while (targetSize > minTextSize && getTextHeight(text, paint, width, targetSize) > height) {
			targetSize = Math.max(targetSize - 1, minTextSize);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize);
		mNeedsResize = false;
	}

	private int getTextHeight(CharSequence source, TextPaint paint, int width, float textSize) {
		paint.setTextSize(textSize);
		StaticLayout layout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true);
		return layout.getHeight();
	}
}
