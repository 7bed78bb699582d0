package com.soltador.monsterbuilder.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.soltador.common.utils.Logger;

public class BitmapScaler {

	/**
	 * Stretches the source to exactly newWidth x newHeight, so non-uniform sizes distort it.
	 */
	public static Bitmap scaleToSize(Bitmap bitmap, int newWidth, int newHeight) {
		// Create an empty bitmap.
		final Bitmap bitmapOut = Bitmap.createBitmap(newWidth, newHeight,Bitmap.Config.ARGB_8888);
		final float scaleWidth = ((float) newWidth) / bitmap.getWidth();
		final float scaleHeight = ((float) newHeight) / bitmap.getHeight();
		// Create a centerX, centerY pivot point for the scaling operation.
		final float pivotX = newWidth / 2f, pivotY = newHeight / 2f;
		// A 2D matrix is used for scaling (and also translation
		// and rotation).
		final Matrix matrix = new Matrix();
		// Setup a matrix with the correct scale set/
		matrix.setScale(scaleWidth, scaleHeight, pivotX, pivotY);
		// Retrieve a canvas that we can use to scale.
		final Canvas canvas = new Canvas(bitmapOut);
		// Give the Canvas the matrix with the scale set.
		canvas.setMatrix(matrix);
		// Draws the source centered on the pivot so that scaling about the pivot fills the output.
		// For a 50x50 source into 100x100, the offset is 25 and a scale of 2 maps the source onto
		// 0..100.
		final float bitmapX = pivotX - bitmap.getWidth() / 2;
		final float bitmapY = pivotY - bitmap.getHeight() / 2;
		// Draw the given bitmap onto the canvas using the appropriate offsets
		// to keep the bitmap centered.
		canvas.drawBitmap(bitmap, bitmapX, bitmapY,new Paint(Paint.FILTER_BITMAP_FLAG));
		return bitmapOut;
	}

	public static Bitmap scaleByFactor(Bitmap bitmap, float scaleFactor) {
		try {
			// Sizes are truncated, so a factor that gives under 1 px yields 0, bitmap creation
			// throws, and null is returned.
			return scaleToSize(bitmap, (int) (bitmap.getWidth() * scaleFactor),(int) (bitmap.getHeight() * scaleFactor));
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

}
