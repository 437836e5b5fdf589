/*
 * Static helpers that decode an image file either at full size or downsampled so that neither side
 * exceeds 800 pixels. A third helper clips a bitmap into a rounded rectangle of a given size.
 */
package com.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {



	public static int counter=0;

	public static boolean enabled=true;

	public static List<Bitmap> bitmapCache=new ArrayList<Bitmap>();

	public static List<String> pathCache=new ArrayList<String>();

	public static Bitmap decodeSampledBitmap(String path) throws IOException{

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels. The stream is
		// then closed and reopened, because that decode consumed it.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 0;
		// Finds the smallest power-of-two shift that brings both sides to 800 or below. For
		// 3000x2000, shift 1 gives 1500x1000 and shift 2 gives 750x500, so scale is 2 and
		// inSampleSize is 4.
		while ((options.outWidth >> scale) > 800

				|| (options.outHeight >> scale) > 800) {
			scale++;
		}

		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2, scale);
		options.inJustDecodeBounds = false;
		Bitmap bm=BitmapFactory.decodeStream(in, null, options);
		return bm;

	}

	public static Bitmap decodeBitmap(String path) {
		Bitmap bitmap = null;
		try {
			// Returns null if the file is missing (the exception is printed) or if the data cannot
			// be decoded.
			bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap createRoundedBitmap(int width, int height, Bitmap bitmap, float r){
		Drawable drawable = new BitmapDrawable(bitmap);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF rectF = new RectF(0, 0, width, height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// The opaque rounded rectangle is drawn first, as the destination that marks which pixels
		// to keep. Its colour never shows in the output.
		canvas.drawRoundRect(rectF, r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		drawable.setBounds(0, 0, width, height);
		// The bitmap is stretched to width by height inside a separate layer. When restore
		// composites that layer with SRC_IN, only the bitmap pixels inside the rounded shape
		// survive, and the corners stay transparent.
		canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
		drawable.draw(canvas);
		canvas.restore();
		return output;

	}
}
