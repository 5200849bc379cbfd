/*
 * TextView whose text size follows the screen height: the scaleTextSize attribute is multiplied by
 * the display height over scaleBaseHeight and set in pixels. The scaleBold attribute turns on fake
 * bold.
 */
package com.rennedor.images;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennedor.john.hdwifi.R;

@SuppressLint("AppCompatCustomView")
public class ScaleTextView extends TextView
{
	/**
	 * Overwritten in the constructor from scaleBaseHeight, with the same 720 default.
	 */
	private int baseScreenHeight = 720;

	public ScaleTextView(Context context, AttributeSet set)
	{
		super(context, set);

		TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.ScaleTextView);
		// The size defaults to 25 and the base height to 720. baseScreenHeight must be read before
		// getFontSize runs.
		int size = typedArray.getInteger(R.styleable.ScaleTextView_scaleTextSize, 25);
		Log.d("LOGCAT", "size:" + size);
		baseScreenHeight = typedArray.getInteger(R.styleable.ScaleTextView_scaleBaseHeight, 720);
		Log.d("LOGCAT", "baseScreenHeight:" + baseScreenHeight);
		// For example, 25 with a base of 720 on a 1080-pixel-high screen gives 37 px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(size));
		boolean bold = typedArray.getBoolean(R.styleable.ScaleTextView_scaleBold, false);
		getPaint().setFakeBoldText(bold);
		typedArray.recycle();
	}

	private int getFontSize(int size)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// The float result is truncated to int. A base height of 0 makes this a float division by
		// zero, giving Infinity, which the cast turns into Integer.MAX_VALUE.
		return (int) ((float) size * dm.heightPixels / baseScreenHeight);
	}
}
