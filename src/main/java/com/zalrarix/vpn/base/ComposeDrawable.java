/*
 * Draws a vertical three-piece image into its bounds. The top and bottom bitmaps are stretched to
 * the full width at their own heights and pinned to the top and bottom edges. The middle bitmap
 * fills the gap between them, either stretched across and repeated downward, or in tile mode
 * repeated across and down at its natural size. Bitmaps are loaded once at construction, and draw
 * reads only those fields and the current bounds.
 */
package com.zalrarix.vpn.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ComposeDrawable extends Drawable {
	private Bitmap mBmpTop = null;
	private Bitmap mBmpMiddle = null;
	private Bitmap mBmpBottom = null;
	private boolean mIsTile = false;
	/**
	 * A resource id of 0 skips that piece and leaves its bitmap null, so draw omits it. Each
	 * non-zero id must name a bitmap resource, or the cast throws.
	 */
	public ComposeDrawable(Resources res, int resTop, int resMiddle, int resBottom) {
		if (resTop != 0) {
			BitmapDrawable dw = (BitmapDrawable) res.getDrawable(resTop);
			mBmpTop = dw.getBitmap();
		}
		if (resMiddle != 0) {
			BitmapDrawable dw = (BitmapDrawable) res.getDrawable(resMiddle);
			mBmpMiddle = dw.getBitmap();
		}
		if (resBottom != 0) {
			BitmapDrawable dw = (BitmapDrawable) res.getDrawable(resBottom);
			mBmpBottom = dw.getBitmap();
		}
	}
	
	public static Drawable getDrawable(Resources res, int resTop, int resMiddle,
			int resBottom){
		return new ComposeDrawable(res, resTop, resMiddle, resBottom);
	}
	
	public static Drawable getTileDrawable(Resources res, int resTop, int resMiddle,
			int resBottom){
		return new ComposeDrawable(res, resTop, resMiddle, resBottom, true);
	}
	
	/**
	 * @param isTile if true, middle is tiled
	 */
	public ComposeDrawable(Resources res, int resTop, int resMiddle,
			int resBottom, boolean isTile) {
		// Chains to the loading constructor first, so the bitmaps exist before the tile flag is
		// set.
		this(res, resTop, resMiddle, resBottom);
		this.mIsTile = isTile;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect box = getBounds();
		int top = box.top;
		int bottom = box.bottom;
		int left = box.left;
		int right = box.right;
		Rect src = new Rect();
		Rect dst = new Rect();
		if (mBmpTop != null) {
			int width = mBmpTop.getWidth();
			int height = mBmpTop.getHeight();
			src.set(0, 0, width, height);
			dst.set(left, top, right, top + height);
			canvas.drawBitmap(mBmpTop, src, dst, null);
			// Shrinks the middle region from above; the bottom piece shrinks it the same way from
			// below, so the later clip covers only the gap.
			top += height;
		}
		
		if (mBmpBottom != null) {
			int width = mBmpBottom.getWidth();
			int height = mBmpBottom.getHeight();
			src.set(0, 0, width, height);
			dst.set(left, bottom - height, right, bottom);
			canvas.drawBitmap(mBmpBottom, src, dst, null);
			bottom -= height;
		}
		if (mBmpMiddle != null) {
			int width = mBmpMiddle.getWidth();
			int height = mBmpMiddle.getHeight();
			src.set(0, 0, width, height);
			dst.set(left, top, mIsTile ? (left + width) : right, top + height);
			canvas.save();
			// The clip stops the last middle row, which may overhang, from painting over the
			// bottom piece. Example: bounds 0–100, top 10 high, bottom 20 high and middle 30 high
			// gives rows at y 10, 40 and 70, with the last one cut off at 80.
			canvas.clipRect(left, top, right, bottom);
			if (mIsTile) {
				for (int y = top; y <= bottom; y += height) {
					for (int x = left; x <= right; x += width) {
						dst.left = x;
						dst.right = x + width;
						canvas.drawBitmap(mBmpMiddle, src, dst, null);
					}
					// offset moves top and bottom down one row; it shifts left and right too, but
					// the inner loop resets them.
					dst.offset(0, height);
				}
			} else {
				for (int y = top; y <= bottom; y += height) {
					canvas.drawBitmap(mBmpMiddle, src, dst, null);
					dst.offset(0, height);
				}
			}
			canvas.restore();
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
}
