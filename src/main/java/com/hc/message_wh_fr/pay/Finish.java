/*
 * Shows a finished image loaded from the capture directory named in the "imagename" extra, and
 * lets the user send it or throw it away. Send starts an interstitial ad and then, depending on
 * the "start" extra, either returns the file's Uri to the caller as the activity result or shares
 * the file as a PNG through ACTION_SEND to one fixed package. Cancel asks for confirmation through
 * ModifyDialog2. On "ok" it deletes the file and reopens KakaoTalk_Wallpaper_PlusPaymentActivity
 * with the same extras, forwarding the result. The Back button is blocked.
 */
package com.hc.message_wh_fr.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.hc.message_wh_fr.dialog.ModifyDialog2;
import com.hc.message_wh_fr.pay.util.Config;
import com.hc.message_wh_fr.pay.util.InterDialogResult;

import java.io.File;

public class Finish extends Activity implements InterstitialAdListener {
   private Context mContext;
   private ImageView  cancelBtn, sendBtn, finishImage;
   InterstitialAd wholeAdView;
   private String imagename,imagename2,appStart;
   private Bitmap mPhotoBitmap;
   private Handler mHandler = new Handler();
   private static String path=KakaoTalk_Wallpaper_PlusPaymentActivity.TEMP_CAPTURE_IMAGE_PATH;
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.photo_complete);
       mContext=this;
       sendBtn=(ImageView)findViewById(R.id.sendBtn);
       cancelBtn=(ImageView)findViewById(R.id.cancelBtn);
       finishImage=(ImageView)findViewById(R.id.finishImage);
       Intent intent = getIntent();
	   imagename=intent.getStringExtra("imagename");
	   imagename2=123+imagename;
	   appStart=intent.getStringExtra("start");
	   Log.e("test","imagename :"+imagename);
	   
	   
	   
	   // Posted to the main-thread handler, so the decode runs after onCreate returns but still on
	   // the UI thread.
	   mHandler.post(new Runnable(){

			@Override
			public void run() {
			    mPhotoBitmap = BitmapFactory.decodeFile(path+imagename);
			    finishImage.setImageBitmap(mPhotoBitmap);
			    Log.e("HYY","path + imagename :"+finishImage.getWidth()+finishImage.getHeight());
			    Log.e("HYY","path + imagename :"+path+imagename);
			}
		});
       sendBtn.setOnClickListener(new View.OnClickListener() {
           
           public void onClick(View v) {
        	   // A new interstitial is built on every Send tap, and the send logic below goes on
        	   // without waiting for it.
        	   initWholeAdView();
               
               PackageManager pm = getPackageManager();
               try {
            	   Log.i("HYY", "appStart"+appStart);
            	   // Any non-empty "start" value other than "app" means a caller wants the image
            	   // back. A null value, "" or "app" all fall to the share branch.
            	   if(((appStart!=null)&&!appStart.equals(null)&&!appStart.equals("")&&!appStart.equals("app"))){
            		   
            		   
            		    File mfile = new File(path+imagename);
               			Uri mUri = Uri.fromFile(mfile);
                   		Intent intent = new Intent();
                   		 
                   		intent.setData(mUri);
                   		// Only the file Uri travels back in the result's data. The caller receives
                   		// it once this activity finishes.
                   		setResult(RESULT_OK, intent);
                   		finish();
            		}else{
            		// This only checks that the package is installed. If it is missing, it throws
            		// NameNotFoundException, which skips the share and leaves this screen open
            		// with a toast.
            		pm.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
            		File dirName = new File(path); 
                    File fileName = new File(dirName,imagename);
                    Uri mSaveImageUri = Uri.fromFile(fileName);
                    
                    // Targets a single package with setPackage, so no chooser is shown.
                    Intent shareIntent  = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);	    	      
            		finish();
            		}
                    
                } catch (PackageManager.NameNotFoundException e) {
                    { 
                        Toast.makeText(mContext,"Please install WhatsApp.",Toast.LENGTH_LONG).show();
                    }
                }
           }
       });
       cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	modifyCancelDialog();
           }
       });
      
       
   }
   
   private void initWholeAdView() {
		// Uses the shared Config.admixerKey, and this activity receives the ad callbacks, which
		// are all empty below.
		AdInfo adInfo = new AdInfo(Config.admixerKey);
		wholeAdView = new InterstitialAd(this);
		wholeAdView.setAdInfo(adInfo, this);
		wholeAdView.setInterstitialAdListener(this);
		wholeAdView.startInterstitial();
	}

	public void modifyCancelDialog() {
		ModifyDialog2 mDialog = new ModifyDialog2(Finish.this, new InterDialogResult() {

			@Override
			public void resultdialogString(String[] s) {
				// Only a first element equal to "ok" goes on. A null array or any other answer
				// leaves the image and the screen untouched.
				if (s == null || !s[0].equals("ok")) {
					return;
				}
				// The image is removed before the editor reopens, so the editor receives the same
				// name with no file behind it.
				File file = new File(path+imagename);
				file.delete();
				
				Intent intent = new Intent(getApplicationContext(),
						KakaoTalk_Wallpaper_PlusPaymentActivity.class);
				intent.putExtra("imagename",imagename);
				intent.putExtra("start",appStart);
				// FORWARD_RESULT hands this activity's caller to the new activity, so a result it
				// sets reaches the original caller after this one finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				finish();
			}

			@Override
			public void resultdialogInt(int i) {

			}

		});
		mDialog.show();
	}
   


	@Override
	public void onBackPressed() {
		// super is not called, so Back only shows the toast and the activity stays open.
		Toast.makeText(getBaseContext(),
				"You can not use the Back button.\nIf you undo an edit, press the Cancel/List button at the top.",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Ad events are ignored, so sending works the same whether or not an ad loads.
	 */
	@Override
	public void onInterstitialAdClosed(InterstitialAd arg0) {
		
		
	}

	@Override
	public void onInterstitialAdFailedToReceive(int arg0, String arg1,
			InterstitialAd arg2) {
		
		
	}

	@Override
	public void onInterstitialAdReceived(String arg0, InterstitialAd arg1) {
		
		
	}

	
	
	
   
   
}
