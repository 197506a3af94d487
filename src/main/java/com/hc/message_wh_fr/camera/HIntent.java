/*
 * Static helpers that build and launch intents for taking a photo with a camera app and for
 * opening HImageCropViewer on a file path or a gallery URI. The constants are the request codes,
 * extra keys and extra values those intents carry. The camera helper waits for a result in the
 * calling activity. Both crop helpers use plain startActivity, and the gallery one also finishes
 * the caller.
 */
package com.hc.message_wh_fr.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

public class HIntent {

	public static final String VALUE_GO_CROP_IMAGE_CAMERA = "value_go_crop_image_camera";
	public static final String VALUE_GO_CROP_IMAGE_GALLERY = "value_go_crop_image_gallery";
	public static final String VALUE_GO_CAMERA = "value_go_camera";
	public static final String VALUE_GO_GALLERY = "value_go_gallery";

	public static final int GO_GALLERY = 1;
	public static final int GO_CAMERA = 2;
	public static final int GO_CROP_IMAGE = 3;
	public static final int GET_IMAGE = 4;

	public static final String KEY_GO_CROP_IMAGE = "key_go_crop_image";
	public static final String KEY_CROP_IMAGE_FILENAME = "key_crop_image_filename";
	public static final String KEY_GO_CAMERA = "key_go_camera";

	public static final String VALUE_GET_IMAGE = "camera.value_get_image";

	public static final String KEY_CROP_IMAGE_THUMB_FILENAME = "key_crop_image_thumb_filename";

	private String mImgPath;

	ImageView iv;

	public static void goCameraForResult(Activity act, int requestCode,
			String value, String packgeName, String appstart) {
		Log.i("HYY", "goCameraForResult");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Limits the capture intent to the given package; if no activity there handles
		// ACTION_IMAGE_CAPTURE, startActivityForResult throws ActivityNotFoundException.
		intent.setPackage(packgeName);
		intent.putExtra(KEY_GO_CAMERA, value);

		intent.putExtra("start", appstart);

		// The result reaches act's onActivityResult with request code GO_GALLERY (1).
		act.startActivityForResult(intent, GO_GALLERY);

		Log.i("HYY", "***" + appstart);

	}

	public static void goCorpImageCameraForResult(Activity act, String filePath,
			int requestCode, String value, String appstart) {

		// The file to crop is passed as an extra path, not as intent data.
		Intent intent = new Intent(act, HImageCropViewer.class);

		intent.putExtra(KEY_GO_CROP_IMAGE, value);
		intent.putExtra(KEY_CROP_IMAGE_FILENAME, filePath);

		act.startActivity(intent);

		Log.e("HYY", "2" + filePath);
		
		Log.i("HYY", "**" + appstart);
	}

	public static void goCorpImageGalleryForResult(Activity act, Uri uri,
			int requestCode, String value, String appstart) {
		Log.e("HYY", "6" + uri + act + value);

		Intent intent = new Intent(act, HImageCropViewer.class);

		Log.e("HYY", "7 // value //" + value);

		intent.putExtra(KEY_GO_CROP_IMAGE, value);

		intent.putExtra("start", appstart);

		Log.e("HYY", "8  // uri //" + uri);

		intent.setDataAndType(uri, "image/*");
		Log.e("HYY", "9" + uri);

		// FORWARD_RESULT hands the crop viewer's result to whoever started act, which is why act
		// is finished right after; this flag works only with plain startActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		act.startActivity(intent);
		act.finish();
		Log.i("HYY", "*" + appstart);
	}

}
