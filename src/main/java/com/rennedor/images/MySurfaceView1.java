/*
 * SurfaceView that draws each bitmap handed to SetBitmap: it clears to black, rotates by mDegree
 * about rect's centre, scales, and stretches the bitmap over rect. setRotate() and setLeftRotate()
 * step the angle through 0, 90, 180 and 270. The zoom methods change mScale, which is used only
 * when the angle is not 90 or 270. rect follows the surface size through surfaceChanged or
 * setmCenterX, and drawing runs on whichever thread calls SetBitmap.
 */
package com.rennedor.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

public class MySurfaceView1 extends android.view.SurfaceView implements Callback
{
	private SurfaceHolder m_holder = null;
	private android.graphics.Canvas m_canvas = null;
	private android.graphics.Paint m_paint = null;
	private float mScale;
	private int mDegree;
	//-----------------------------------------------------
	private Rect rect = null;
	//-----------------------------------------------------
	private static final float SCALE_LEVEL_MAX = 2.8f;
	private static final float SCALE_LEVEL_MID = 1.0f;
	private static final float SCALE_LEVEL_MIN = 0.7f;
	//-----------------------------------------------------
	public MySurfaceView1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mDegree = 0;
		mScale = SCALE_LEVEL_MID;
		m_holder = getHolder();
		m_holder.addCallback(this);
		m_paint = new Paint();
		m_paint.setColor(Color.BLUE);
		//anti-alias设定是否使用抗锯齿功能，会使绘图速度变慢
		m_paint.setAntiAlias(true);
		m_holder.setFormat(PixelFormat.TRANSPARENT);
		// Before layout, getWidth and getHeight are 0, so this rect is empty until surfaceChanged
		// or setmCenterX replaces it.
		rect = new Rect(0, 0, getWidth(), getHeight());
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		rect = new Rect(0, 0, width, height);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	public int getRotate()
	{
		return this.mDegree;
	}

	public void setRotate()
	{
		// Clockwise step with wrap-around; for example, 270 becomes 0.
		if (this.mDegree < 270)
		{
			this.mDegree += 90;
			return;
		}
		this.mDegree = 0;
	}

	public void setRotate(float degree)
	{
		// The fraction is dropped; for example, 45.9 becomes 45. Angles other than 90 and 270 are
		// drawn with mScale.
		mDegree = (int) degree;
	}

	public void setDefault()
	{
		this.mDegree = 0;
	}

	public void setLeftRotate()
	{
		// Counter-clockwise step with wrap-around; for example, 0 becomes 270 and 180 becomes 90.
		if (this.mDegree >= 90)
		{
			this.mDegree -= 90;
			return;
		}
		this.mDegree = 270;
	}

	public void setZoomIn()
	{
		// Steps by 0.6 down to SCALE_LEVEL_MIN, e.g. 1.0 becomes 0.7, so the scale never turns
		// negative.
		this.mScale = Math.max(this.mScale - 0.6f, SCALE_LEVEL_MIN);
	}

	public void setZoomOut()
	{
		// No upper limit here, unlike setis3zoomout.
		this.mScale += 0.6f;
	}

	public void setScale(float scale)
	{
		this.mScale = scale;
	}

	public void setis3zoomin()
	{
		// The bound is tested before subtracting, so the scale can end up to 0.1 below the
		// minimum; for example, 0.75 becomes 0.65. setis3zoomout can likewise pass 2.8.
		if (this.mScale > SCALE_LEVEL_MIN)
		{
			this.mScale -= 0.1f;
			return;
		}
	}

	public void setis3zoomout()
	{
		if (this.mScale < SCALE_LEVEL_MAX)
		{
			this.mScale += 0.1f;
			return;
		}
	}

	public void Stop()
	{
	}

	public void SetBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
			return;
		// lockCanvas returns null while the surface is not ready, and the frame is then dropped.
		this.m_canvas = this.m_holder.lockCanvas(rect);
		if (this.m_canvas == null)
			return;
		this.m_canvas.drawColor(Color.BLACK);
		this.m_canvas.rotate(this.mDegree, rect.centerX(), rect.centerY());
		if ((this.mDegree == 90) || (this.mDegree == 270))
		{
			// At 90 and 270 degrees a fixed non-uniform scale is used and mScale is ignored.
			this.m_canvas.scale((float) (16.0 / 15.0), (float) (3.0 / 4.0), rect.centerX(), rect.centerY());
		}
		else
			this.m_canvas.scale(this.mScale, this.mScale, rect.centerX(), rect.centerY());
		this.m_paint = new Paint();
		// A null source rectangle stretches the whole bitmap over rect.
		this.m_canvas.drawBitmap(bitmap, null, rect, this.m_paint);
		if (this.m_holder != null)
			this.m_holder.unlockCanvasAndPost(this.m_canvas);
	}

	public void setSplitScreen()
	{
		mDegree = 0;
	}

	/**
	 * Centres the drawing on the view as it is now laid out.
	 */
	public void setmCenterX()
	{
		rect = new Rect(0, 0, getWidth(), getHeight());
	}
}
