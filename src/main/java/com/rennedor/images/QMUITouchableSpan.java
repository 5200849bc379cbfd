/*
 * A ClickableSpan whose colours follow a pressed flag: setPressed stores the flag and each
 * updateDrawState picks the pressed or normal text and background colour from it, while a click
 * goes on to the subclass's onSpanClick.
 */
package com.rennedor.images;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable stretch of text with its own text and background colours, normal and pressed. A
 * click calls onSpanClick.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private boolean mIsPressed;
    private final int mNormalTextColor, mPressedTextColor, mNormalBackgroundColor, mPressedBackgroundColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mNormalBackgroundColor = normalBackgroundColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    /**
     * Only stores the flag; the new colours show once the text is drawn again.
     */
    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : mNormalBackgroundColor;
        // No underline in either state, unlike the ClickableSpan default.
        ds.setUnderlineText(false);
    }
}
