/*
 * Helpers for image files in the camera flow. They resolve a file path from a media URI or the
 * image store, and decode bitmaps at full or reduced size. They also read EXIF orientation,
 * measure image bounds without decoding pixels, and save JPEGs under an NCER folder on external
 * storage. The activity given to the constructor supplies the content resolver and cursor
 * management.
 */
package com.hc.message_wh_fr.camera;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaInfomation {

	Activity activity;
	int displayWidth;
	int displayHeight;

	public MediaInfomation(Activity activity) {

		this.activity = activity;
		WindowManager wm = (WindowManager) activity
				.getSystemService(activity.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

	}

	public String getImagePath(Uri uri) {
		String path = null;
		Cursor c = activity.getContentResolver().query(uri, null, null, null,
				null);
		// Reads the path from the first row only; with no rows the result is null.
		if (c.moveToNext()) {
			path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		c.close();
		return path;
	}
	
	
	public String getImagePath() {
		String mImgPath;
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = activity.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, null);
		try {
			// Takes the row the provider returns last in its default order; the cursor must hold
			// at least one row for getString to succeed.
			cursor.moveToLast();
			mImgPath = cursor.getString(cursor.getColumnIndex("_data"));
		} finally {
			// The activity stops managing the cursor before it is closed, so it will not touch it
			// later.
			activity.stopManagingCursor(cursor);
			cursor.close();
		}
		return mImgPath;
	}

	public Bitmap getImage(String imgPath) {

		int samplesize = 1;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, so a 4000x3000 photo needs 24 MB rather
		// than 48 MB; decodeFile returns null if the file cannot be decoded.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		opt.inSampleSize = samplesize;
		opt.inPurgeable = true;
		opt.inTempStorage = new byte[16 * 1024];

		Bitmap mBitmap = BitmapFactory.decodeFile(imgPath, opt);
		
		return mBitmap;
	}

	public Bitmap getSamepleSizeImage(String imgPath, int samplesize,
			int pictureOritation) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		// A sample size of 4 decodes a 4000x3000 file as 1000x750, a sixteenth of the pixels.
		opt.inSampleSize = samplesize;
		opt.inPurgeable = true;
		opt.inTempStorage = new byte[16 * 1024];

		Bitmap mBitmap = BitmapFactory.decodeFile(imgPath, opt);
		
		// setRotate takes pictureOritation as degrees, the form exifOrientationToDegrees returns,
		// not the 0-3 code from getExif.
		if (pictureOritation != 0 && mBitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(pictureOritation, mBitmap.getWidth(),
					mBitmap.getHeight());
			try {
				Bitmap converted = Bitmap.createBitmap(mBitmap, 0, 0,
						mBitmap.getWidth(), mBitmap.getHeight(), m, false);
				// createBitmap can return the same object, so the source is recycled only when a
				// new bitmap was made.
				if (mBitmap != converted) {
					mBitmap.recycle();
					mBitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				// 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
			}
		}

		return mBitmap;

	}

	public int getExif(String filePath) {
		int exifOrientation = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// A missing tag gives ORIENTATION_NORMAL and an IOException leaves 0, both mapped to 0;
		// ORIENTATION_ROTATE_180 becomes 2.
		int oritation = exifOrientation(exifOrientation);
		return oritation;

	}

	public String writeImage(Bitmap bitmap, String cropName) {

		File saveFile = new File(getCropPath(), cropName);
		// A file of the same name is replaced; any exception makes the method return null instead
		// of the path.
		if (saveFile.exists()) {
			saveFile.delete();
		}

		try {
			saveFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return saveFile.getPath();
	}

	public int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		// Flipped and transposed EXIF values fall through to 0 degrees.
		return 0;
	}

	public int exifOrientation(int exifOrientation) {

		// Counts quarter turns, so ROTATE_270 gives 3, meaning 3 × 90 degrees.
		int orientation_num = 0;

		// 6 : 오른편으로 이미지가 회전
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			orientation_num = 1;
		}
		// 3 : 180도 회전
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			orientation_num = 2;
		}
		// 왼편으로 회전
		else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			orientation_num = 3;
		}

		return orientation_num;
	}

	public int getBitmapWidth(String url) {
		int w = 0;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Only the header is read, so no pixel memory is allocated; w stays 0 if an exception
			// is thrown.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opt);
			w = opt.outWidth;
		} catch (Exception e) {

		}
		return w;
	}

	public int getBitmapHeight(String url) {
		int h = 0;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opt);
			h = opt.outHeight;
		} catch (Exception e) {

		}
		return h;
	}

	public String getCropPath() {
		String sdCard;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			// Without mounted storage the folders are built under a relative "unmounted" path.
			sdCard = "unmounted";
		}

		File recoder = new File(sdCard, "/NCER");
		if (!recoder.exists()) {
			// mkdir creates one level, so NCER must exist before Crop; the path is returned even
			// if either mkdir fails.
			recoder.mkdir();
		}

		File recoderFolder = new File(recoder, "/Crop");
		if (!recoderFolder.exists()) {
			recoderFolder.mkdir();
		}
		return recoderFolder.getPath();
	}

	public String getPicturePath() {
		String sdCard;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdCard = "unmounted";
		}

		File recoder = new File(sdCard, "/NCER");
		if (!recoder.exists()) {
			recoder.mkdir();
		}

		// Same layout as getCropPath, ending in Picture instead of Crop.
		File recoderFolder = new File(recoder, "/Picture");
		if (!recoderFolder.exists()) {
			recoderFolder.mkdir();
		}
		return recoderFolder.getPath();
	}

}
