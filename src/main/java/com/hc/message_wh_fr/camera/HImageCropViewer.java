/*
 * Loads the picture the intent names, shows it scaled to fit, and lets a touch drag a square crop
 * frame that stays inside the shown picture. The picture's place and the frame's place are kept in
 * HighlightView coordinates. showPicture must run before moveRect or apply, so onCreate posts it
 * to the image view, which then has its size. apply maps the frame back to bitmap pixels by
 * dividing by mScale, writes a JPEG, and passes its file name and the start extra to the next
 * screen.
 */
package com.hc.message_wh_fr.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.hc.message_wh_fr.pay.Finish;
import com.hc.message_wh_fr.pay.KakaoTalk_Wallpaper_PlusPaymentActivity;
import com.hc.message_wh_fr.pay.R;

import java.io.File;
import java.io.FileOutputStream;

// The crop screen HIntent opens for a picked or shot photo (a content or file uri, or a file name):
// the user moves the HighlightView square over the picture, may turn it, and applies; the cropped
// picture goes into the app's myList folder and Finish opens with it.
public class HImageCropViewer extends Activity {
	ImageView mImage;
	HighlightView mRect;
	View mCropArea;
	MediaInfomation mInfo;
	String appStart;
	Bitmap mPicture;
	/**
	 * Factor from bitmap pixels to view pixels; it stays 1 until showPicture runs.
	 */
	float mScale = 1;
	/**
	 * Where the shown picture lies, in HighlightView coordinates, and the crop square's side, all
	 * in view pixels.
	 */
	float mImgLeft, mImgTop, mImgWidth, mImgHeight, mSide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_crop);

		mImage = (ImageView) findViewById(R.id.image);
		mRect = (HighlightView) findViewById(R.id.rect);
		mCropArea = findViewById(R.id.croparea);
		mInfo = new MediaInfomation(this);

		Intent intent = getIntent();
		appStart = intent.getStringExtra("start");
		String path = getPicturePath(intent);
		if (path != null) {
			// mPicture stays null when there is no path or the decode gives nothing, and the check
			// below then leaves the screen.
			mPicture = mInfo.getSamepleSizeImage(path, 1, mInfo.getExif(path) * 90);
		}
		if (mPicture == null) {
			goBack();
			return;
		}

		mRect.setRectColor(Color.WHITE);
		// Posted so it runs after layout, when mImage has its width and height; before that they
		// are 0, and so would mScale be.
		mImage.post(new Runnable() {
			public void run() {
				showPicture();
			}
		});

		mCropArea.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int[] from = new int[2], to = new int[2];
				v.getLocationInWindow(from);
				mRect.getLocationInWindow(to);
				// Turns the touch from croparea coordinates into HighlightView coordinates by
				// their window positions: touch x 100 in an area at window x 0, with the rect at
				// window x 20, gives 80.
				moveRect(event.getX() + from[0] - to[0], event.getY() + from[1] - to[1]);
				return true;
			}
		});
		findViewById(R.id.rotateBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Matrix m = new Matrix();
				m.setRotate(90);
				// Each tap turns the bitmap 90 degrees into a new bitmap, swapping width and
				// height, and showPicture refits it and recentres the square, dropping its old
				// position.
				mPicture = Bitmap.createBitmap(mPicture, 0, 0, mPicture.getWidth(), mPicture.getHeight(), m, true);
				showPicture();
			}
		});
		findViewById(R.id.applyBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				apply();
			}
		});
		findViewById(R.id.cropFinishBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
	}

	// back to the main screen, which HIntent finished when it opened this one, as Finish's cancel does
	void goBack() {
		Intent intent = new Intent(this, KakaoTalk_Wallpaper_PlusPaymentActivity.class);
		intent.putExtra("start", appStart);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	String getPicturePath(Intent intent) {
		Uri uri = intent.getData();
		if (uri == null) {
			// Without a uri the picture comes as a file name extra; that may be null, and onCreate
			// then goes back.
			return intent.getStringExtra(HIntent.KEY_CROP_IMAGE_FILENAME);
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return mInfo.getImagePath(uri);
	}

	// fits the picture into the image view and puts the largest centred square (3/4 of the short side) on it
	void showPicture() {
		float w = mImage.getWidth();
		float h = mImage.getHeight();
		// Fit scale: a 2000x1000 picture in a 1000x800 view gives min(0.5, 0.8) = 0.5, shown as
		// 1000x500 with a square of 375.
		mScale = Math.min(w / mPicture.getWidth(), h / mPicture.getHeight());
		mImgWidth = Math.round(mPicture.getWidth() * mScale);
		mImgHeight = Math.round(mPicture.getHeight() * mScale);
		mImage.setImageBitmap(Bitmap.createScaledBitmap(mPicture, (int) mImgWidth, (int) mImgHeight, true));

		int[] img = new int[2], rect = new int[2];
		mImage.getLocationInWindow(img);
		mRect.getLocationInWindow(rect);
		// The picture's offset from the HighlightView, so the frame is drawn and clamped in the
		// rect view's coordinates.
		mImgLeft = img[0] - rect[0];
		mImgTop = img[1] - rect[1];
		mSide = Math.min(mImgWidth, mImgHeight) * 3 / 4;
		mRect.setViewSize(mImgLeft + (mImgWidth - mSide) / 2, mImgTop + (mImgHeight - mSide) / 2, mSide, mSide);
		mRect.invalidate();
	}

	// centres the square on the touch, kept inside the picture
	void moveRect(float x, float y) {
		// left is at least mImgLeft and at most the picture's right edge minus mSide, so the
		// square never leaves the picture; top works the same way.
		float left = Math.max(mImgLeft, Math.min(x - mSide / 2, mImgLeft + mImgWidth - mSide));
		float top = Math.max(mImgTop, Math.min(y - mSide / 2, mImgTop + mImgHeight - mSide));
		mRect.setMoveBy(left, top);
		mRect.invalidate();
	}

	void apply() {
		// Back from view to bitmap pixels: with mScale 0.5, a frame 100 px into the picture starts
		// at bitmap x 200.
		int left = (int) ((mRect.getLeftSize() - mImgLeft) / mScale);
		int top = (int) ((mRect.getTopSize() - mImgTop) / mScale);
		int side = (int) (mSide / mScale);
		// Truncation can push the square past the bitmap edge, so side is cut to what fits and
		// kept at least 1 for createBitmap.
		side = Math.max(1, Math.min(side, Math.min(mPicture.getWidth() - left, mPicture.getHeight() - top)));
		Bitmap crop = Bitmap.createBitmap(mPicture, left, top, side, side);

		File dir = new File(KakaoTalk_Wallpaper_PlusPaymentActivity.TEMP_CAPTURE_IMAGE_PATH);
		dir.mkdirs();
		// The time-stamped name gives each crop its own file.
		String imagename = "crop_" + System.currentTimeMillis() + ".jpg";
		File file = new File(dir, imagename);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			Log.e("HYY", e.toString());
			// On a write failure the screen stays open and nothing is passed on.
			return;
		}
		// Lets the media store list the new file.
		MediaScannerConnection.scanFile(this, new String[] { file.getPath() }, null, null);

		Intent intent = new Intent(this, Finish.class);
		intent.putExtra("imagename", imagename);
		intent.putExtra("start", appStart);
		// FLAG_ACTIVITY_FORWARD_RESULT hands any result this activity's caller waits for on to
		// Finish.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
}
