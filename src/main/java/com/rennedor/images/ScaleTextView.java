package com.rennedor.images;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennedor.john.hdwifi.R;

/**
 * TextView whose text size in pixels scales with the screen height relative to a base height.
 */
@SuppressLint("AppCompatCustomView")
public class ScaleTextView extends TextView
{
	private int baseScreenHeight = 720;

	public ScaleTextView(Context context, AttributeSet set)
	{
		super(context, set);

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getMetrics(dm);
		int mScreenHeight = dm.heightPixels;
		TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.ScaleTextView);
		// Styleable indices: 2 is the size (default 25), 0 is the base height (default 720), 1 is
		// bold. baseScreenHeight must be read before getFontSize runs.
		int i = typedArray.getInteger(2, 25);
		Log.d("LOGCAT", "i:" + i);
		baseScreenHeight = typedArray.getInteger(0, 720);
		Log.d("LOGCAT", "baseScreenHeight:" + baseScreenHeight);
		// Unit 0 means pixels. For example, 25 with a base of 720 on a 1080-pixel-high screen
		// gives 37 px.
		setTextSize(0, getFontSize(i));
		boolean bold = typedArray.getBoolean(1, false);
		getPaint().setFakeBoldText(bold);
		typedArray.recycle();
	}

	private int getFontSize(int size)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getMetrics(dm);
		return (int) ((float) size * dm.heightPixels / baseScreenHeight);
	}
}
