/*
 * Hosts a picture browser: a WebView shows server list pages for four sections, each split into
 * five categories, and a grid shows images saved on external storage. The tabs set displayID, and
 * mDisplay, getSdPath, the touch listener and the web client all read it to decide highlights, the
 * save folder, swiping and what a tapped link does. A picked image goes through pathPacket, which
 * asks the server for the file address in imgURL. Depending on the section, the image is then
 * downloaded, opened in SM_Modify or offered through a save dialog. Results leave as this
 * activity's result Uri or as a share intent to a messaging package, and ad SDK interstitials are
 * started at launch, on save, on quit and after SM_Modify returns.
 */
package com.hc.message_wh_fr.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.admixer.AdViewListener;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.hc.message_wh_fr.camera.HIntent;
import com.hc.message_wh_fr.dialog.CheckDialog;
import com.hc.message_wh_fr.dialog.DecoDialog;
import com.hc.message_wh_fr.dialog.ModifyDialog;
import com.hc.message_wh_fr.dialog.SaveDialog;
import com.hc.message_wh_fr.pay.network.JASONNetWork;
import com.hc.message_wh_fr.pay.network.NetWorkComplete;
import com.hc.message_wh_fr.pay.util.Config;
import com.hc.message_wh_fr.pay.util.CustomAdapter;
import com.hc.message_wh_fr.pay.util.InterAdapterView;
import com.hc.message_wh_fr.pay.util.InterDialogResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both ad listener interfaces so one object receives banner and interstitial callbacks.
 * Only the interstitial callbacks act, and they drive the delayed finish used when quitting.
 */
public class KakaoTalk_Wallpaper_PlusPaymentActivity extends Activity implements AdViewListener , InterstitialAdListener
{	
	/**
	 * Computed once when the class loads. It names the same myList folder that getSdPath creates
	 * when storage is mounted and displayID is 10 or more.
	 */
	public static final String TEMP_CAPTURE_IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/message for whatsapp/myList/";

	/**
	 * Set only by the quit dialog. onInterstitialAdClosed finishes the activity only while this is
	 * true, so an ad closed at any other time leaves the activity running.
	 */
	private boolean isFinish = false;
	/**
	 * Reset to false when quitting starts and set by the interstitial failure callback. The
	 * 10-second timer finishes the activity only if a failure has been reported by then.
	 */
	private boolean isAdFailed = false;

	/**
	 * Back is consumed here only on a list page, where it asks before quitting. On a detail page
	 * the key goes to super, and onKeyUp then handles the return to the list.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(isMainView))
		{
			new AlertDialog.Builder(this)
			.setTitle("You want to quit?")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.out.println("Process terminates.");
					// Starts a fresh interstitial. Because isFinish is set next, closing that ad
					// makes onInterstitialAdClosed finish the activity.
					initWholeAdView();
					isFinish = true;
					isAdFailed = false;
					
					// Fallback exit: if the interstitial reported a failure within 10 seconds, the
					// activity finishes here. If the ad loaded, finishing waits until it is
					// closed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(isAdFailed) {
								finish();
							}
						}
					}, 10000);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					;
				}
			})
			.show();
			// super.onKeyDown is skipped, so the platform does not start tracking this back press.
			// As a result, super.onKeyUp in onKeyUp will not also close the activity behind the
			// dialog.
			isHandle = true;

		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}
	
	/**
	 * The bottom banner is created once in addBannerView1. addBannerView and the top-placement
	 * methods only move this same view, so addBannerView1 must have run first.
	 */
	private AdView adView;
	private AdView adView2;
	/**
	 * Replaced by each initWholeAdView call, so only the newest interstitial is referenced.
	 */
	InterstitialAd wholeAdView;
	
    private RelativeLayout adLayout;
    private RelativeLayout adLayout2;
    
	@Override
	public void onReceivedAd(String arg0, AdView arg1) {}

	@Override
	public void onFailedToReceiveAd(int code, String message, AdView arg2) {}

	@Override
	public void onClickedAd(String arg0, AdView arg1) {}

	@Override
	public void onInterstitialAdReceived(String arg0, InterstitialAd ad)
	{
		
	}

	@Override
	public void onInterstitialAdFailedToReceive(int arg0, String arg1, InterstitialAd ad) {
		isAdFailed = true;
	}
	
	@Override
	public void onInterstitialAdClosed(InterstitialAd ad) {
		if(isFinish) {
			finish();
		}
	}	
	
	/**
	 * Builds a new interstitial with the configured key, makes this object its listener and starts
	 * loading it. Callers are launch, the save button, quitting, the top-banner methods and the
	 * return from SM_Modify.
	 */
	private void initWholeAdView() {
		AdInfo info = new AdInfo(Config.admixerKey);
		wholeAdView = new InterstitialAd(this);
		wholeAdView.setAdInfo(info, this);
		wholeAdView.setInterstitialAdListener(this);
		wholeAdView.startInterstitial();
	}	
	
	/**
	 * Creates the bottom banner, gives it id 111 and anchors mWeb above it, then adds the banner
	 * to adLayout. setId must come before getId is read for the ABOVE rule; otherwise the rule
	 * would reference the default no-id value.
	 */
	void addBannerView1()
	{
		AdInfo info = new AdInfo(Config.admixerKey);
		info.setTestMode(false);
		adView = new AdView(this);
		adView.setAdInfo(info, this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(params);
        adView.setId(111);
        
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)mWeb.getLayoutParams();
        params3.addRule(RelativeLayout.ABOVE, adView.getId());
        mWeb.setLayoutParams(params3);
		adLayout.addView(adView);
	}
	
	/**
	 * Same pattern for a second banner at the top of adLayout2, with id 112, pushing myFolder
	 * below it. adLayout2 must be assigned before this runs, because its child count is read
	 * first.
	 */
	void addBannerViewTop1()
	{
		AdInfo info = new AdInfo(Config.admixerKey);
		info.setTestMode(false);
		adView2 = new AdView(this);
		adView2.setAdInfo(info, this);
		Log.e("main", "child count2 : " + adLayout2.getChildCount());
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adView2.setLayoutParams(params);
        adView2.setId(112);
        
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)myFolder.getLayoutParams();
        params3.addRule(RelativeLayout.BELOW, adView2.getId());
		myFolder.setLayoutParams(params3);
		adLayout2.addView(adView2);
	}
	
	/**
	 * Gives the existing banner fresh bottom-aligned params, which drops any earlier top
	 * alignment, and again anchors mWeb above it. Every web tab in mOnClick calls this.
	 */
	void addBannerView()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(params);
        adView.setId(111);
        
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)mWeb.getLayoutParams();
        params3.addRule(RelativeLayout.ABOVE, adView.getId());
        mWeb.setLayoutParams(params3);		
	}
	
	/**
	 * Starts an interstitial, then moves the existing banner to the top and places myFolder below
	 * it. mWeb keeps any ABOVE rule added earlier, because only the banner gets new params.
	 */
	void addBannerViewTopAndNotBigWholeView()
	{
		initWholeAdView();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adView.setLayoutParams(params);
        
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)myFolder.getLayoutParams();
        params3.addRule(RelativeLayout.BELOW, adView.getId());
		myFolder.setLayoutParams(params3);
	}
	
	/**
	 * Runs exactly the same steps as addBannerViewTopAndNotBigWholeView.
	 */
	void addBannerViewTop()
	{
		initWholeAdView();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adView.setLayoutParams(params);
        
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)myFolder.getLayoutParams();
        params3.addRule(RelativeLayout.BELOW, adView.getId());
		myFolder.setLayoutParams(params3);
	}

	/**
	 * Camera and gallery package names found in onCreate. Each stays null when neither of its two
	 * candidates is installed.
	 */
	private String packgeName;
	private String packgeAlbum;
    Intent mIntent;
    /**
     * Normalised in onCreate to exactly "app" or "any". With "app", finished images go to the
     * messaging package by share intent and some dialogs change. With "any", images are returned
     * as this activity's result.
     */
    String appStart = "any";

	SaveDialog saveDialog;
	CheckDialog checkDialog;
	ModifyDialog modifyDialog;
	DecoDialog decoDialog;

	/**
	 * Request codes for startActivityForResult. onActivityResult acts on 1, 2 and 0, so a result
	 * arriving under GO_CROP_IMAGE (3) is passed over.
	 */
	final private int PICK_FROM_ALBUM = 1;
	final private int PICK_FROM_CAMERA = 2;
	final private int GO_CROP_IMAGE = 3;
	final private int RETURN_CROP_IMAGE = 0;

	/**
	 * Image Uri chosen in the gallery, passed on to the crop helper.
	 */
	private Uri mUri;
	private String mFilename;
	private String mThumbFilename;
	
	LinearLayout mRelativeLayout;
	ImageView kaBtn, emoticonBtn, stickerBtn, infoBtn;
	ImageView profileBtn, decoBtn, myfolderBtn;
	ImageView kaBtn1, kaBtn2, kaBtn3, kaBtn4, kaBtn5;
	ImageView emoticonBtn1, emoticonBtn2, emoticonBtn3, emoticonBtn4, emoticonBtn5;
	ImageView stickerBtn1, stickerBtn2, stickerBtn3, stickerBtn4, stickerBtn5;
	ImageView profileBtn1, profileBtn2, profileBtn3, profileBtn4, profileBtn5;
	ImageView saveBtn;

	WebView mWeb;
	ProgressBar progress;
	ScrollView infoSc;
	GridView myFolder;
	LinearLayout kaSub, emoticonSub, stickerSub, profileSub, saveLayout;
	LinearLayout infoSub;

	WebSettings set;
	
	/**
	 * Download address from the last successful pathPacket reply. The two save methods and
	 * goModify read it.
	 */
	String imgURL;

	/**
	 * Each section has a main list address and a category list address that takes one of the
	 * sub1..sub5 suffixes. The 4 main lists plus 4 × 5 category lists give the 24 addresses that
	 * shouldOverrideUrlLoading and onPageFinished treat as list pages.
	 */
	String urlKaMain = "http://www.content-server.example/srv/pic_table_s.asp?type=ca";
	String urlKa = "http://www.content-server.example/srv/pic_table_s2.asp?type=ca";
	
	String urlECMain = "http://www.content-server.example/srv/pic_table_s.asp?type=sm_w";
	String urlEC = "http://www.content-server.example/srv/pic_table_s2.asp?type=sm_w";
	
	String urlSTMain = "http://www.content-server.example/srv/pic_table_s.asp?type=my";
	String urlST = "http://www.content-server.example/srv/pic_table_s2.asp?type=my";
	
	String urlPRMain = "http://www.content-server.example/srv/pic_table_s.asp?type=tt";
	String urlPR = "http://www.content-server.example/srv/pic_table_s2.asp?type=tt";

	/**
	 * Appended to a section's category list address. The digit equals thisCate and the last digit
	 * of the sub-button's displayID; for example, stickerBtn3 loads urlST+sub3 with displayID 33
	 * and thisCate 3.
	 */
	String sub1 = "&cate=1";
	String sub2 = "&cate=2";
	String sub3 = "&cate=3";
	String sub4 = "&cate=4";
	String sub5 = "&cate=5";
	
	
	/**
	 * Parallel request-parameter lists: name[i] is sent with data[i]. pathPacket and
	 * imgChangePaket both clear and refill these same two lists before each request.
	 */
	ArrayList<String> name = new ArrayList<String>();
	ArrayList<String> data = new ArrayList<String>();

	/**
	 * Paths of images in any MediaStore bucket named myList, rebuilt on each getMyfolder call.
	 */
	ArrayList<String> fileList;

	/**
	 * Screen code read across the class. The values are 0-5 for the ka tab (main list, then
	 * categories 1-5), 10-15 profile, 20-25 emoticon, 30-35 sticker, 40 info, 50 my folder, and 51
	 * or 52 while the deco dialog opens. It starts at 20 because setView opens urlECMain.
	 */
	int displayID = 20;
	/**
	 * Category 1-5 of the current list, or 0 on a section's main list. imgChangePaket sends it as
	 * cate whenever displayID is not 0.
	 */
	int thisCate = 0;


	/**
	 * Time of the last accepted tap or swipe. mOnClick and mTouchListener share it as a one-second
	 * debounce.
	 */
	long overTime = 0, saveClick = 0;
	float xDown = 0, xUp = 0;
	float yDown = 0, yUp = 0;

	/**
	 * Posted with a 2 s delay to reload the grid. SDCardGetData swaps this field for a new
	 * instance each time it runs.
	 */
	SDCardGetData mSdCardGetData;
	Handler mHandler;
	
	/**
	 * True while a list page is shown. onPageFinished sets it false only for a detail page while
	 * displayID is below 10, and both back-key handlers and the swipe listener branch on it.
	 */
	boolean isMainView = true;
	
	CustomAdapter mAdapter;
    ArrayList<InterAdapterView> items;
    /**
     * Decoded grid images, replaced by a new array on every reload.
     */
    Bitmap mBitmap[];
    /**
     * Address of the last recognised finished page or picked link. The idx and search query values
     * are parsed out of it.
     */
    String thisUrl;
    
    /**
     * Set by deleteMyfolderData so that the next grid reload shows the deleted notice once.
     */
    boolean isDelete = false;
    /**
     * Blocks a second dialog or request while one is pending. It is set before modifyPopUp or
     * pathPacket, and cleared by dialog callbacks, goModify and the pathPacket reply.
     */
    boolean isClick = false;

    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ArrayList<String> apps = new ArrayList<String>();
		List<PackageInfo> packs = getPackageManager()
				.getInstalledPackages(0);
		
		// Records the camera and gallery packages among the installed apps. If both candidates of
		// a pair are installed, the one later in the package list wins.
		for (int j = 0; j < packs.size(); j++)
		{
			apps.add(packs.get(j).packageName);
			
			
			if (apps.get(j).equals("com.lge.camera")) {
				packgeName = apps.get(j);
			} else if (apps.get(j).equals("com.sec.android.app.camera")) {
				packgeName = apps.get(j);
			}
			
			if (apps.get(j).equals("com.android.gallery3d")) {
				packgeAlbum = apps.get(j);
			} else if (apps.get(j).equals("com.cooliris.media")) {
				packgeAlbum = apps.get(j);
			}
			
		}

		mIntent = getIntent();
		appStart = mIntent.getStringExtra("start");
		
		// The null test must come first. Anything other than exactly "app", including a missing
		// extra, becomes "any".
		if(appStart==null||
				appStart.equals(null)||
				appStart.equals("")||
				!appStart.equals("app")){
			appStart = "any";
		}


		Bundle extra = mIntent.getExtras();
		// The launch intent can ask for an immediate interstitial through the boolean extra
		// adView_inter; a missing extra reads as false.
		if(extra != null && extra.getBoolean("adView_inter")) {
			initWholeAdView();
		}
		
		setView();
	}
	
	/**
	 * Inflates the layout, binds the views, configures the WebView and opens the emoticon main
	 * list. It then sets the highlight for displayID 20 and places the banner.
	 */
	public void setView() {
		setContentView(R.layout.main);
		
		mRelativeLayout = (LinearLayout) findViewById(R.id.RelativeLayout1);
		adLayout = (RelativeLayout) findViewById(R.id.adviewLayout);
		
		mWeb = (WebView) findViewById(R.id.imgWeb);
		
		kaBtn = (ImageView) findViewById(R.id.kaBtn);
		emoticonBtn = (ImageView) findViewById(R.id.emoticonBtn);
		stickerBtn = (ImageView) findViewById(R.id.stickerBtn);
		infoBtn = (ImageView) findViewById(R.id.infoBtn);

		profileBtn = (ImageView) findViewById(R.id.profileBtn);
		decoBtn = (ImageView) findViewById(R.id.decoBtn);
		myfolderBtn = (ImageView) findViewById(R.id.myfolderBtn);

		progress = (ProgressBar) findViewById(R.id.progress);
		infoSc = (ScrollView) findViewById(R.id.infoScroll);
		myFolder = (GridView) findViewById(R.id.myfolder);

		kaSub = (LinearLayout) findViewById(R.id.kaSub);
		kaBtn1 = (ImageView) findViewById(R.id.kaBtn1);
		kaBtn2 = (ImageView) findViewById(R.id.kaBtn2);
		kaBtn3 = (ImageView) findViewById(R.id.kaBtn3);
		kaBtn4 = (ImageView) findViewById(R.id.kaBtn4);
		kaBtn5 = (ImageView) findViewById(R.id.kaBtn5);

		emoticonSub = (LinearLayout) findViewById(R.id.emoticonSub);
		emoticonBtn1 = (ImageView) findViewById(R.id.emoticonBtn1);
		emoticonBtn2 = (ImageView) findViewById(R.id.emoticonBtn2);
		emoticonBtn3 = (ImageView) findViewById(R.id.emoticonBtn3);
		emoticonBtn4 = (ImageView) findViewById(R.id.emoticonBtn4);
		emoticonBtn5 = (ImageView) findViewById(R.id.emoticonBtn5);

		stickerSub = (LinearLayout) findViewById(R.id.stickerSub);
		stickerBtn1 = (ImageView) findViewById(R.id.stickerBtn1);
		stickerBtn2 = (ImageView) findViewById(R.id.stickerBtn2);
		stickerBtn3 = (ImageView) findViewById(R.id.stickerBtn3);
		stickerBtn4 = (ImageView) findViewById(R.id.stickerBtn4);
		stickerBtn5 = (ImageView) findViewById(R.id.stickerBtn5);

		profileSub = (LinearLayout) findViewById(R.id.profileSub);
		profileBtn1 = (ImageView) findViewById(R.id.profileBtn1);
		profileBtn2 = (ImageView) findViewById(R.id.profileBtn2);
		profileBtn3 = (ImageView) findViewById(R.id.profileBtn3);
		profileBtn4 = (ImageView) findViewById(R.id.profileBtn4);
		profileBtn5 = (ImageView) findViewById(R.id.profileBtn5);

		saveLayout = (LinearLayout) findViewById(R.id.save_layout);
		saveBtn = (ImageView) findViewById(R.id.save_btn);
		
		saveLayout.setVisibility(LinearLayout.GONE);
		// Clearing the cache makes list pages come from the server again. JavaScript plus
		// wide-viewport overview mode zooms pages out to fit their width on screen.
		mWeb.clearCache(true);
		mWeb.setWebViewClient(new MyWebClient());
		mWeb.setWebChromeClient(new MyWebChromeClient());
		set = mWeb.getSettings();
		set.setJavaScriptEnabled(true);
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);
		mWeb.setVerticalScrollbarOverlay(true);
		
		mWeb.loadUrl(urlECMain);
		progress.setVisibility(View.VISIBLE);
		// The touch listener never consumes events, so scrolling and link taps still reach the
		// WebView.
		mWeb.setOnTouchListener(new mTouchListener());
		mSdCardGetData = new SDCardGetData();
		mHandler = new Handler();
		
		
		// Must follow the findViewById calls, because mDisplay sets images on the bound buttons.
		mDisplay(displayID);
		
		// addBannerView1 creates adView, and addBannerView then only resets its params, so this
		// order is required.
		addBannerView1();
		addBannerView();
	}	

	/**
	 * Shared click handler keyed on view id. Taps less than a second after the last accepted one
	 * are dropped: with overTime at 5000 ms, a tap at 5600 is ignored, while one at 6100 runs and
	 * moves overTime to 6100.
	 */
	public void mOnClick(View v)
	{
		
		if ((System.currentTimeMillis() - overTime) >= 1000) {
			overTime = System.currentTimeMillis();


			switch (v.getId()) {
			// Every web tab follows the same order: bottom banner, new displayID and thisCate,
			// highlights, then clearHistory and clearView before loading. This keeps back
			// navigation and the old picture from carrying into the new list. The progress bar
			// stays until onPageFinished hides it.
			case R.id.kaBtn:
				addBannerView();
				displayID = 0;
				thisCate = 0;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlKaMain);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.emoticonBtn:
				addBannerView();
				displayID = 20;
				thisCate = 0;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlECMain);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.stickerBtn:
				addBannerView();
				displayID = 30;
				thisCate = 0;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlSTMain);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.profileBtn:
				addBannerView();
				displayID = 10;
				thisCate = 0;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlPRMain);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			// Info leaves thisCate as it was and does not touch the progress bar.
			case R.id.infoBtn:
				addBannerView();
				displayID = 40;
				mDisplay(displayID);

				infoSc.setVisibility(View.VISIBLE);
				mWeb.setVisibility(View.GONE);
				myFolder.setVisibility(View.GONE);
				break;
			// The grid loads after 2 s through SDCardGetData, and progress shows until
			// setMyfolderData hides it. The banner is not repositioned for this tab.
			case R.id.myfolderBtn:
				displayID = 50;
				mDisplay(displayID);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.GONE);
				myFolder.setVisibility(View.VISIBLE);

				mHandler.postDelayed(mSdCardGetData, 2000);
				progress.setVisibility(View.VISIBLE);
				break;
			// displayID 51 highlights deco while the dialog opens, and show does not block, so 52
			// is set at once. mDisplay(52) resets the tab images but not decoBtn and has no case
			// for 52. Deco therefore stays pressed until the dialog callback resets it, and all
			// sub rows stay hidden.
			case R.id.decoBtn:
				displayID = 51;
				mDisplay(displayID);
				decoPopUp();
				displayID = 52;
				mDisplay(displayID);
				break;

			// Category cases set displayID to the section base plus the category; kaBtn4, for
			// example, gives 0 + 4 = 4 and loads the section's category address plus sub4.
			case R.id.kaBtn1:
				addBannerView();
				displayID = 1;
				thisCate = 1;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlKa+sub1);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.kaBtn2:
				addBannerView();
				displayID = 2;
				thisCate = 2;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlKa+sub2);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.kaBtn3:
				addBannerView();
				displayID = 3;
				thisCate = 3;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlKa+sub3);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.kaBtn4:
				addBannerView();
				displayID = 4;
				thisCate = 4;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlKa+sub4);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.kaBtn5:
				addBannerView();
				displayID = 5;
				thisCate = 5;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlKa+sub5);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;

			case R.id.emoticonBtn1:
				addBannerView();
				displayID = 21;
				thisCate = 1;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlEC+sub1);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.emoticonBtn2:
				addBannerView();
				displayID = 22;
				thisCate = 2;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlEC+sub2);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.emoticonBtn3:
				addBannerView();
				displayID = 23;
				thisCate = 3;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlEC+sub3);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.emoticonBtn4:
				addBannerView();
				displayID = 24;
				thisCate = 4;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlEC+sub4);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.emoticonBtn5:
				addBannerView();
				displayID = 25;
				thisCate = 5;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlEC+sub5);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;

			case R.id.stickerBtn1:
				addBannerView();
				displayID = 31;
				thisCate = 1;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlST+sub1);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.stickerBtn2:
				addBannerView();
				displayID = 32;
				thisCate = 2;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlST+sub2);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.stickerBtn3:
				addBannerView();
				displayID = 33;
				thisCate = 3;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlST+sub3);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.stickerBtn4:
				addBannerView();
				displayID = 34;
				thisCate = 4;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlST+sub4);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.stickerBtn5:
				addBannerView();
				displayID = 35;
				thisCate = 5;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlST+sub5);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;

			case R.id.profileBtn1:
				addBannerView();
				displayID = 11;
				thisCate = 1;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlPR+sub1);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.profileBtn2:
				addBannerView();
				displayID = 12;
				thisCate = 2;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlPR+sub2);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.profileBtn3:
				addBannerView();
				displayID = 13;
				thisCate = 3;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlPR+sub3);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.profileBtn4:
				addBannerView();
				displayID = 14;
				thisCate = 4;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlPR+sub4);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;
			case R.id.profileBtn5:
				addBannerView();
				displayID = 15;
				thisCate = 5;
				mDisplay(displayID);
				mWeb.clearHistory();
				mWeb.clearView();
				mWeb.loadUrl(urlPR+sub5);

				infoSc.setVisibility(View.GONE);
				mWeb.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				myFolder.setVisibility(View.GONE);
				break;

			// Starts an interstitial on every save tap but requests the download only in the ka
			// tab. onPageFinished shows the save bar only in that tab.
			case R.id.save_btn:
				initWholeAdView();
				if(displayID < 10){
					pathPacket();
				}
				break;
			}
		}
	}

	/**
	 * Resets every top tab to its normal image and hides all four sub rows. It then shows the sub
	 * row for the band of the displayID field and marks the pressed tab and category from ID.
	 * Every call here passes displayID, so the two agree. 40, 50 and 51 press one tab and show no
	 * sub row, and any unlisted value leaves all tabs unpressed.
	 */
	public void mDisplay(int ID) {

		kaBtn.setImageResource(R.drawable.button_katalk_on);
		emoticonBtn.setImageResource(R.drawable.button_emoticon_on);
		stickerBtn.setImageResource(R.drawable.button_sticker_on);
		infoBtn.setImageResource(R.drawable.button_info_on);
		profileBtn.setImageResource(R.drawable.button_profile_on);
		myfolderBtn.setImageResource(R.drawable.button_myfolder_on);

		kaSub.setVisibility(LinearLayout.GONE);
		emoticonSub.setVisibility(LinearLayout.GONE);
		stickerSub.setVisibility(LinearLayout.GONE);
		profileSub.setVisibility(LinearLayout.GONE);

		// Bands of ten (0-9, 10-19, 20-29, 30-39) choose the sub row. That row is first reset to
		// its default images, so only the chosen category shows as down.
		if (displayID > -1 && displayID < 10) {
			kaSub.setVisibility(LinearLayout.VISIBLE);
			kaBtn1.setImageResource(R.drawable.button_katalk_sub01_def);
			kaBtn2.setImageResource(R.drawable.button_katalk_sub02_def);
			kaBtn3.setImageResource(R.drawable.button_katalk_sub03_def);
			kaBtn4.setImageResource(R.drawable.button_katalk_sub04_def);
			kaBtn5.setImageResource(R.drawable.button_katalk_sub05_def);
		} else if (displayID > 9 && displayID < 20) {
			profileSub.setVisibility(LinearLayout.VISIBLE);
			profileBtn1.setImageResource(R.drawable.button_profile_sub01_def);
			profileBtn2.setImageResource(R.drawable.button_profile_sub02_def);
			profileBtn3.setImageResource(R.drawable.button_profile_sub03_def);
			profileBtn4.setImageResource(R.drawable.button_profile_sub04_def);
			profileBtn5.setImageResource(R.drawable.button_profile_sub05_def);
		} else if (displayID > 19 && displayID < 30) {
			emoticonSub.setVisibility(LinearLayout.VISIBLE);
			emoticonBtn1.setImageResource(R.drawable.button_sticker_sub01_def);
			emoticonBtn2.setImageResource(R.drawable.button_sticker_sub02_def);
			emoticonBtn3.setImageResource(R.drawable.button_sticker_sub03_def);
			emoticonBtn4.setImageResource(R.drawable.button_sticker_sub04_def);
			emoticonBtn5.setImageResource(R.drawable.button_sticker_sub05_def);
		} else if (displayID > 29 && displayID < 40) {
			stickerSub.setVisibility(LinearLayout.VISIBLE);
			stickerBtn1.setImageResource(R.drawable.button_emoticon_sub01_def);
			stickerBtn2.setImageResource(R.drawable.button_emoticon_sub02_def);
			stickerBtn3.setImageResource(R.drawable.button_emoticon_sub03_def);
			stickerBtn4.setImageResource(R.drawable.button_emoticon_sub04_def);
			stickerBtn5.setImageResource(R.drawable.button_emoticon_sub05_def);
		}

		switch (ID) {
		case 0:
			kaBtn.setImageResource(R.drawable.button_katalk_press);
			break;
		case 1:
			kaBtn.setImageResource(R.drawable.button_katalk_press);
			kaBtn1.setImageResource(R.drawable.button_katalk_sub01_down);
			break;
		case 2:
			kaBtn.setImageResource(R.drawable.button_katalk_press);
			kaBtn2.setImageResource(R.drawable.button_katalk_sub02_down);
			break;
		case 3:
			kaBtn.setImageResource(R.drawable.button_katalk_press);
			kaBtn3.setImageResource(R.drawable.button_katalk_sub03_down);
			break;
		case 4:
			kaBtn.setImageResource(R.drawable.button_katalk_press);
			kaBtn4.setImageResource(R.drawable.button_katalk_sub04_down);
			break;
		case 5:
			kaBtn.setImageResource(R.drawable.button_katalk_press);
			kaBtn5.setImageResource(R.drawable.button_katalk_sub05_down);
			break;

		case 10:
			profileBtn.setImageResource(R.drawable.button_profile_press);
			break;
		case 11:
			profileBtn.setImageResource(R.drawable.button_profile_press);
			profileBtn1.setImageResource(R.drawable.button_profile_sub01_down);
			break;
		case 12:
			profileBtn.setImageResource(R.drawable.button_profile_press);
			profileBtn2.setImageResource(R.drawable.button_profile_sub02_down);
			break;
		case 13:
			profileBtn.setImageResource(R.drawable.button_profile_press);
			profileBtn3.setImageResource(R.drawable.button_profile_sub03_down);
			break;
		case 14:
			profileBtn.setImageResource(R.drawable.button_profile_press);
			profileBtn4.setImageResource(R.drawable.button_profile_sub04_down);
			break;
		case 15:
			profileBtn.setImageResource(R.drawable.button_profile_press);
			profileBtn5.setImageResource(R.drawable.button_profile_sub05_down);
			break;

		case 20:
			emoticonBtn.setImageResource(R.drawable.button_emoticon_press);
			break;
		case 21:
			emoticonBtn.setImageResource(R.drawable.button_emoticon_press);
			emoticonBtn1.setImageResource(R.drawable.button_sticker_sub01_down);
			break;
		case 22:
			emoticonBtn.setImageResource(R.drawable.button_emoticon_press);
			emoticonBtn2.setImageResource(R.drawable.button_sticker_sub02_down);
			break;
		case 23:
			emoticonBtn.setImageResource(R.drawable.button_emoticon_press);
			emoticonBtn3.setImageResource(R.drawable.button_sticker_sub03_down);
			break;
		case 24:
			emoticonBtn.setImageResource(R.drawable.button_emoticon_press);
			emoticonBtn4.setImageResource(R.drawable.button_sticker_sub04_down);
			break;
		case 25:
			emoticonBtn.setImageResource(R.drawable.button_emoticon_press);
			emoticonBtn5.setImageResource(R.drawable.button_sticker_sub05_down);
			break;

		case 30:
			stickerBtn.setImageResource(R.drawable.button_sticker_press);
			break;
		case 31:
			stickerBtn.setImageResource(R.drawable.button_sticker_press);
			stickerBtn1.setImageResource(R.drawable.button_emoticon_sub01_down);
			break;
		case 32:
			stickerBtn.setImageResource(R.drawable.button_sticker_press);
			stickerBtn2.setImageResource(R.drawable.button_emoticon_sub02_down);
			break;
		case 33:
			stickerBtn.setImageResource(R.drawable.button_sticker_press);
			stickerBtn3.setImageResource(R.drawable.button_emoticon_sub03_down);
			break;
		case 34:
			stickerBtn.setImageResource(R.drawable.button_sticker_press);
			stickerBtn4.setImageResource(R.drawable.button_emoticon_sub04_down);
			break;
		case 35:
			stickerBtn.setImageResource(R.drawable.button_sticker_press);
			stickerBtn5.setImageResource(R.drawable.button_emoticon_sub05_down);
			break;

		case 40:
			infoBtn.setImageResource(R.drawable.button_info_press);
			break;
		case 50:
			myfolderBtn.setImageResource(R.drawable.button_myfolder_press);
			break;
		case 51:
			decoBtn.setImageResource(R.drawable.button_deco_press);
			break;

		}
	}
	 
	/**
	 * Shows the dialog that picks a photo source. value[0] of "camera" or "gallery" starts the
	 * matching intent, while any other answer only resets isClick. Either way decoBtn returns to
	 * its normal image, ending the highlight from mDisplay(51).
	 */
	public void decoPopUp(){
		decoDialog = new DecoDialog(KakaoTalk_Wallpaper_PlusPaymentActivity.this, new InterDialogResult()
		{
			@Override
			public void resultdialogString(String[] value) {
				if (value != null&&value[0].equals("camera"))
				{
					progress.setVisibility(View.GONE);
					goCamera();
				}else if (value != null&&value[0].equals("gallery"))
				{
					progress.setVisibility(View.GONE);
					goAlbum();
				}
				
				if (isClick)
				{
					isClick = false;
				}
				
				decoBtn.setImageResource(R.drawable.button_deco_on);
			}
			
			@Override
			public void resultdialogInt(int value) {
				
				
			}
		});
		decoDialog.show(); 
		
	}
	
	/**
	 * Offered after pathPacket for picks outside the ka and emoticon ranges. Both answers download
	 * through saveComplete. The flag only decides whether the file is then returned or shared
	 * ("send", false) or just reported as saved ("save", true).
	 */
	public void savePopUp(){
		saveDialog = new SaveDialog(KakaoTalk_Wallpaper_PlusPaymentActivity.this, new InterDialogResult()
		{
			@Override
			public void resultdialogString(String[] value) {
				if (value != null&&value[0].equals("send"))
				{
					progress.setVisibility(View.GONE);
					saveComplete(false);
				}else if (value != null&&value[0].equals("save"))
				{
					progress.setVisibility(View.GONE);
					saveComplete(true);
				}
				
				if (isClick)
				{
					isClick = false;
				}
			}
			
			@Override
			public void resultdialogInt(int value) {
				
				
			}
		});
		saveDialog.show(); 
	}	
	
	
	/**
	 * Acts on a grid image at filePath: "send" returns it as the result, "appSend" shares it with
	 * the messaging package, and "delete" removes it and reloads the grid. The boolean passed to
	 * show is false when appStart is "app" and true otherwise.
	 */
	public void modifyPopUp(final String filePath){
		
		modifyDialog = new ModifyDialog(KakaoTalk_Wallpaper_PlusPaymentActivity.this, new InterDialogResult()
		{
			@Override
			public void resultdialogString(String[] value) {
				if (value != null&&value[0].equals("send"))
				{
					sendMyfolderData(filePath);
				}else if (value != null&&value[0].equals("appSend"))
				{
					appSendMyfolderData(filePath);
				}else if (value != null&&value[0].equals("delete"))
				{
					deleteMyfolderData(filePath);
				}
				if (isClick)
				{
					isClick = false;
				}
			}
			
			@Override
			public void resultdialogInt(int value) {
				
				
			}
		});
		if(appStart.equals("app")){
			modifyDialog.show(false);
		}else
		{
			modifyDialog.show(true);
		}
		
	}
	
	/**
	 * Opens an image picker. When packgeAlbum is null, Intent.setPackage places no restriction, so
	 * any gallery can answer. The pick comes back under PICK_FROM_ALBUM and goes to
	 * albumCropProcess.
	 */
	public void goAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setPackage(packgeAlbum);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	/**
	 * Hands the camera launch to HIntent with the detected camera package and appStart. The result
	 * returns under PICK_FROM_CAMERA.
	 */
	public void goCamera() {
		HIntent.goCameraForResult(this, PICK_FROM_CAMERA,
				"value_go_camera", packgeName,appStart);
	}

	/**
	 * Passes the picked image Uri to the crop helper under GO_CROP_IMAGE. When getData yields
	 * null, nothing is started.
	 */
	public void albumCropProcess(Intent data) {

		mUri = data.getData();
		Log.e("HYY", "4 mUri //" + mUri);

		if (mUri != null) {
			HIntent.goCorpImageGalleryForResult(this, mUri, GO_CROP_IMAGE,
					"value_go_crop_image_gallery",appStart);
		}
		
	}

	/**
	 * Reads the crop file name extra; apart from logging when it is present, nothing more is done
	 * with it here.
	 */
	public void cameraCropProcess(Intent data) {

		mFilename = data.getStringExtra("key_crop_image_filename");

		if (mFilename != null) {

			Log.e("HYY", "goCameracameraCropProcess");
		}
	}

	
	/**
	 * Handles a ka-tab pick after pathPacket has set imgURL, and does nothing when isMyfolder is
	 * true. In "app" mode it only shows CheckDialog. Otherwise it downloads the image, saves it
	 * and returns the file as the activity result.
	 */
	public void saveCompleteKakao(boolean isMyfolder) {
		
		if(isMyfolder == false) {
			// The file name is the seventh piece of imgURL split on "/". The scheme, the empty
			// piece between the two slashes and the host come first, so with three folders the
			// name sits at index 6. With fewer pieces the index throws
			// ArrayIndexOutOfBoundsException.
			String[] splitItem01 = imgURL.split("/");
			String nameD = splitItem01[6];
			String[] splitItem02 = nameD.split("//.");
			final String nameC = splitItem02[0];
			
			// In "app" mode nothing is downloaded. CheckDialog is shown instead, and its cancel
			// answer clears isClick.
			if (appStart.equals("app")) {
				
				checkDialog = new CheckDialog(this, new InterDialogResult()
				{
					@Override
					public void resultdialogString(String[] value) {
						
						if (value != null&&value[0].equals("cancel"))
						{
							isClick = false;
						}
					}
					
					@Override
					public void resultdialogInt(int value) {
						
						
					}
				});
				checkDialog.show(); 
				
				progress.setVisibility(View.GONE);
			}else{
				// the download runs off the main thread, which may not use the network; the result is set back on it
				new Thread(new Runnable() {
					public void run() {
						// mFile stays or becomes null on any failure, and the main-thread step
						// reads null as the error signal.
						File mFile = null;
						try {
							URL imgUrl = new URL(imgURL);

							URLConnection conn = imgUrl.openConnection();
							conn.connect();

							BufferedInputStream bis = new BufferedInputStream(conn
									.getInputStream());
							// The image is decoded fully into memory and re-encoded as JPEG at
							// quality 100, whatever format the server sent.
							Bitmap mBit = BitmapFactory.decodeStream(bis);
							bis.close();

							// getSdPath runs on this worker thread and reads displayID. That value
							// was below 10 when the reply arrived, so the file normally lands in
							// the skin folder.
							final String filePath = getSdPath() + "/" + nameC;
							mFile = new File(filePath);

							FileOutputStream fs = new FileOutputStream(mFile);
							mBit.compress(Bitmap.CompressFormat.JPEG, 100, fs);

							Log.e("test", "mBit.h :" + mBit.getHeight() + "  ::  mBit.w"
									+ mBit.getWidth());

							if (fs != null) {
								fs.close();
							}

							// Adds the file to MediaStore. When that scan completes, a scan
							// broadcast for the whole storage root is also sent.
							MediaScannerConnection.scanFile(KakaoTalk_Wallpaper_PlusPaymentActivity.this,
									new String[] { mFile.getPath() },
									null, new MediaScannerConnection.OnScanCompletedListener() {
										public void onScanCompleted(String path, Uri uri) {
											sendBroadcast(new Intent(
													Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
													Uri.parse("file://"
															+ Environment.getExternalStorageDirectory())));
										}
									});

						} catch (Exception e1) {
							Log.e("dear", e1.toString());
							mFile = null;
						}

						final File saved = mFile;
						// Views and the activity result must be touched on the main thread, so the
						// outcome is posted there.
						runOnUiThread(new Runnable() {
							public void run() {
								if (saved == null) {
									Toast.makeText(getBaseContext(), "Could not be saved.", 1000).show();
									progress.setVisibility(View.GONE);
									return;
								}
								Uri uri = Uri.fromFile(saved);
								Intent mIntent = new Intent();
								mIntent.setData(uri);
								// The caller receives a file Uri for the saved JPEG as the data of
								// RESULT_OK.
								setResult(RESULT_OK, mIntent);

								finish();

								progress.setVisibility(View.GONE);
							}
						});
					}
				}).start();
			}
			
		}
	}
	
	/**
	 * Downloads imgURL into the folder from getSdPath and scans it. Then, on the main thread, it
	 * reports a failure, reports the save (isMyfolder true), shares the file with the messaging
	 * package in "app" mode, or returns it as the result.
	 */
	public void saveComplete(final boolean isMyfolder) {
		// Uses the same file-name rule as saveCompleteKakao: index 6 of the slash split.
		String[] splitItem01 = imgURL.split("/");
		String nameD = splitItem01[6];
		String[] splitItem02 = nameD.split("//.");
		final String nameC = splitItem02[0];

		// the download runs off the main thread, which may not use the network; the screen is answered back on it
		new Thread(new Runnable() {
			public void run() {
				File mFile = null;

				try {
					URL imgUrl = new URL(imgURL);

					URLConnection conn = imgUrl.openConnection();
					conn.connect();

					BufferedInputStream bis = new BufferedInputStream(conn
							.getInputStream());
					Bitmap mBit = BitmapFactory.decodeStream(bis);
					bis.close();

					final String filePath = getSdPath() + "/" + nameC;
					mFile = new File(filePath);

					FileOutputStream fs = new FileOutputStream(mFile);
					mBit.compress(Bitmap.CompressFormat.JPEG, 100, fs);
					Log.e("test","mBit.h :"+mBit.getHeight()+"  ::  mBit.w"+mBit.getWidth());


					if (fs != null) {
						fs.close();
					}

					// Only the file itself is scanned, with no completion listener. getMyfolder's
					// bucket query sees the file once this scan finishes.
					MediaScannerConnection.scanFile(KakaoTalk_Wallpaper_PlusPaymentActivity.this,
							new String[] { mFile.getPath() }, null, null);

				} catch (Exception e1) {
					Log.e("dear", e1.toString());
					mFile = null;
				}

				final File saved = mFile;
				runOnUiThread(new Runnable() {
					public void run() {
						if (saved == null) {
							Toast.makeText(getBaseContext(), "Could not be saved.", 1000).show();
							progress.setVisibility(View.GONE);
						} else if(isMyfolder == false) {
							if (appStart.equals("app")) {

								// getApplicationInfo throws NameNotFoundException when the package
								// is absent, which serves as the installed check. In that case the
								// share is skipped, a toast is shown and the activity stays open.
								try {
						            PackageManager pm = getPackageManager();
						            pm.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
						            
						            Uri mSaveImageUri = Uri.fromFile(saved);
						            
									// ACTION_SEND with the stream extra and an explicit package
									// goes straight to that app, and the activity finishes right
									// after the hand-off.
									Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
									intent1.setType("image/jpeg");
									intent1.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
									intent1.setPackage("com.whatsapp");
									startActivity(intent1);
									
									finish();
						            
						        } catch (PackageManager.NameNotFoundException e) {
						            Toast.makeText(getBaseContext(), "Please install WhatsApp.", Toast.LENGTH_LONG).show();
						        }
								
								progress.setVisibility(View.GONE);

							}else {

								Uri uri = Uri.fromFile(saved);
								Intent mIntent = new Intent();
								mIntent.setData(uri);
								setResult(RESULT_OK, mIntent);

								finish();

							}
						}else {
							// With isMyfolder true the file stays in the folder and the screen
							// remains; only the progress bar hides.
							Toast.makeText(getBaseContext(), "Has been saved.", 1000).show();
							progress.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
	}
	
	
	/**
	 * Builds the save folder under external storage, creating it as needed: a fixed folder under
	 * DCIM, then skin when displayID is below 10 and myList otherwise. For displayID 3 that is
	 * skin, and for 21 it is myList. The two tests cover every int, so temp is never null. mkdir
	 * creates only the last level of a path.
	 */
	public String getSdPath() {
		String mSdPath = "";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mSdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			mSdPath = "unmounted";
		}

		File home = new File(mSdPath, "/DCIM/message for whatsapp");
		if (!home.exists()) {
			home.mkdir();
		}
		
		File temp = null;
		
		if(displayID < 10) {
			temp = new File(home, "/skin");
		}
		else  if(displayID > 9) {
			temp = new File(home, "/myList");
		}

		if (!temp.exists()) {
			temp.mkdir();
		}

		return temp.getPath();
	}

	/**
	 * Asks the server for the neighbouring image of the current detail page and loads it; dir is
	 * "n" or "p" from a swipe. idx comes from thisUrl: for a query ending "?idx=57&search=0",
	 * splitting on "=" gives "57&search" as the second piece, and splitting that on "&" leaves 57.
	 */
	public void imgChangePaket(String dir) {
		name.clear();
		data.clear();
		
		String[] mSplit01 = thisUrl.split("=");
		String[] mSplit02 = mSplit01[1].split("&");
		
		name.add("idx=");
		
		data.add(mSplit02[0]);
		name.add("search=");
		data.add("0");
		name.add("dir=");
		data.add(dir);
		
		// On the ka main list (displayID 0), only idx, search and dir go to the first endpoint.
		// Category views add cate from thisCate and use the second endpoint.
		String url = "";
		if(displayID == 0){
			url =  "http://www.content-server.example/srv/pic_pre_next.asp";
		}else{
			name.add("cate=");
			data.add(thisCate+"");
			url =  "http://www.content-server.example/srv/pic_pre_next2.asp";
		}
		
		final JASONNetWork imageChangedNet = new JASONNetWork(this, name, data,	url, progress);
		imageChangedNet.setNetWorkComplete(new NetWorkComplete() {

			@Override
			public void onNetWorkComplete(boolean isSucess, String jsonData) {
				if (isSucess) {
					try {
						JSONObject order = new JSONObject(jsonData);
						String result = order.getString("rtncode");

						// rtncode "200" loads the address in imgname. "101" shows the no-images
						// notice and reloads thisUrl, and any other code only shows the error.
						// Progress is hidden on every path except 200, where onPageFinished hides
						// it.
						if (result.equals("200")) {
							mWeb.loadUrl(order.getString("imgname"));
							
						} else {
							if(result.equals("101")) {
								Toast.makeText(getBaseContext(), "There are no images.", 1000)
								.show();
								progress.setVisibility(View.GONE);
								mWeb.loadUrl(thisUrl);
							}else{
								Toast.makeText(getBaseContext(), "Does not facilitate communication.", 1000)
								.show();
								progress.setVisibility(View.GONE);
							}

						}

					} catch (JSONException e) {
						// A malformed reply only hides the progress bar, with no message.
						e.printStackTrace();
						progress.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(getBaseContext(), "Does not facilitate communication.", 1000)
							.show();
					progress.setVisibility(View.GONE);
				}
			}
		});
		imageChangedNet.setProgress(true);
		imageChangedNet.onConnect();
		
	}

	/**
	 * Requests the download address for the image in thisUrl, sending only its idx, and stores the
	 * reply's imgname in imgURL. What follows depends on displayID when the reply arrives: below
	 * 10 runs saveCompleteKakao, 20-29 runs goModify, and anything else opens savePopUp.
	 */
	public void pathPacket() {
		name.clear();
		data.clear();

		String[] mSplit01 = thisUrl.split("=");
		String[] mSplit02 = mSplit01[1].split("&");
		
		name.add("idx=");
		data.add(mSplit02[0]);
		
		String url =  "http://www.content-server.example/srv/pic_download.asp";
		
		final JASONNetWork packet = new JASONNetWork(this, name, data,	url, progress);
		packet.setNetWorkComplete(new NetWorkComplete() {

			@Override
			public void onNetWorkComplete(boolean isSucess, String jsonData) {
				isClick = false; // a failed download must not block the next pick
				if (isSucess) {
					try {
						JSONObject order = new JSONObject(jsonData);
						String result = order.getString("rtncode");

						if (result.equals("200")) {
							imgURL = order.getString("imgname");
							
							if(displayID < 10){
								saveCompleteKakao(false);
							}else if(displayID > 19&&displayID < 30){
								goModify();
							}else{
								// savePopUp appears at once, so progress is hidden here; the other
								// two branches hide it themselves.
								savePopUp();
								progress.setVisibility(View.GONE);
							}
							
						} else {
							Toast.makeText(getBaseContext(), "Does not facilitate communication.", 1000)
									.show();
							progress.setVisibility(View.GONE);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						progress.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(getBaseContext(), "Does not facilitate communication.", 1000)
							.show();
					progress.setVisibility(View.GONE);
				}
			}
		});
		packet.setProgress(true);
		packet.onConnect();
	}
	
	/**
	 * Fills fileList with the DATA column of every MediaStore image whose bucket display name is
	 * myList, so any folder with that name counts, then rebuilds the grid. A file appears only
	 * after a media scan has indexed it. When storage is not mounted, it re-posts itself every 2 s
	 * until it is.
	 */
	public void getMyfolder() {
		    if (Environment.getExternalStorageState().equals(
		            Environment.MEDIA_MOUNTED)) {
		        fileList = new ArrayList<String>();
		 
		        fileList.clear();
		 
		        String[] projection = { MediaStore.MediaColumns.DATA };
		        String bucketName = "myList";
		        // The bucket name is written into the selection string rather than passed in
		        // selectionArgs. The empty sort order leaves the ordering to the provider.
		        String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "='"
		                + bucketName + "'";
		        String[] selectionArgs = null;
		        String sortOrder = "";
		 
		        Cursor cursor = getContentResolver().query(
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
		                selectionArgs, sortOrder);
		 
		        // An empty cursor skips the loop, and setMyfolderData still runs and shows the
		        // no-images notice.
		        if(cursor.getCount() != 0){
			        while (cursor.moveToNext()) {
			            fileList.add(cursor.getString(cursor
			                    .getColumnIndex(MediaStore.MediaColumns.DATA)));
			            
			        }
		        }
		 
		        cursor.close();
		        setMyfolderData();
		    } else {
		        // storage not ready yet, retry later
		        mHandler.postDelayed(mSdCardGetData, 2000);
		    }
	}
		 
	/**
	 * Decodes each file at full resolution (inSampleSize 1) and skips any that fail to decode.
	 * Rows are inserted at index 0, so the grid shows them in reverse query order: files A, B, C
	 * read as C, B, A. A new adapter replaces the old one on each call.
	 */
	public void setMyfolderData(){
		mBitmap = new Bitmap[fileList.size()];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
 
        items = new ArrayList<InterAdapterView>();
        mAdapter = new CustomAdapter(this,
                R.layout.myfolder_row, items);
 
        for (int i = 0; i < mBitmap.length; i++) {
            mBitmap[i] = BitmapFactory.decodeFile(fileList.get(i), options);
            
            if(mBitmap[i] != null){
	            items.add(0, new MyfolderData(mBitmap[i],
	            		fileList.get(i), i));
            }
            
        }
        
        myFolder.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        
        progress.setVisibility(View.GONE);
        
        // The deletion notice shows once, after the reload that deleteMyfolderData scheduled, and
        // then the flag clears.
        if(isDelete){
        	Toast.makeText(getBaseContext(), "Has been deleted.", 1000)
				.show();
        	isDelete = false;
        }
        
        if(items.size()==0){
        	Toast.makeText(getBaseContext(), "No saved images.", 1000)
				.show();
        }
	}
	
	/**
	 * Returns the grid file as a file Uri with RESULT_OK and closes; nothing is deleted here.
	 */
	public void sendMyfolderData(String filePath){
		 
		File delFile = new File(filePath);
		
		Uri uri = Uri.fromFile(delFile);
		Intent mIntent = new Intent();
		mIntent.setData(uri);
		setResult(RESULT_OK, mIntent);
		Log.e("HYY","setResult"+mIntent+RESULT_OK);
		finish();
	}
	
	/**
	 * Uses the same installed check and explicit share as saveComplete, but with type image/png.
	 * When the package is missing, only a toast shows and the activity stays open.
	 */
	public void appSendMyfolderData(String filePath){
		
		PackageManager pm = getPackageManager();
		
		try {
			Log.e("HYY","setResultdkfjdklfjdsklfjdklsjf");
			pm.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
			File delFile = new File(filePath);
	    	
	    	Uri mSaveImageUri = Uri.fromFile(delFile);
	    	
			Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
			intent1.setType("image/png");
			intent1.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
			intent1.setPackage("com.whatsapp");
			startActivity(intent1);
			
			finish();

		} catch (PackageManager.NameNotFoundException e) {
			 Toast.makeText(getBaseContext(), "Please install WhatsApp.", Toast.LENGTH_LONG).show();
		}
    	
	}
	 
	/**
	 * Deletes the file and asks for a scan of the storage root so MediaStore drops it. It then
	 * reloads the grid 2 s later with progress shown, and isDelete makes that reload show the
	 * notice. The result of delete is not checked.
	 */
	public void deleteMyfolderData(String filePath){
		isDelete = true; 
		File delFile = new File(filePath);
    	delFile.delete();
    	MediaScannerConnection.scanFile(this, 
                new String[] { Environment.getExternalStorageDirectory().toString() }, 
                null, 
                new MediaScannerConnection.OnScanCompletedListener()
                {
                        public void onScanCompleted(String path, Uri uri)
                         {
                                 sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                         }
                 });
    	
    	mHandler.postDelayed(mSdCardGetData, 2000);
		progress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reached for emoticon-range picks: clears isClick, hides progress and starts SM_Modify with
	 * imgURL and appStart. SM_Modify's RESULT_OK comes back under RETURN_CROP_IMAGE and is passed
	 * on as this activity's result.
	 */
	public void goModify(){
		isClick = false;
		progress.setVisibility(View.GONE);
		Intent i = new Intent(getBaseContext(), SM_Modify.class);
		i.putExtra("path",imgURL);
		i.putExtra("start",appStart);
		startActivityForResult(i, RETURN_CROP_IMAGE);
	}
	
	/**
	 * On a detail page, back loads category 1 of the section encoded after "search=" in thisUrl: 0
	 * for ka, 10 profile, 20 emoticon, 30 sticker. Any other value keeps the page but still sets
	 * isMainView. Returning true keeps super.onKeyUp from finishing the activity.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean isHandle = true;

		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(!isMainView))
		{
			isMainView = true;
			
			// thisUrl must contain "search=", or index 1 does not exist.
			String[] subURL = thisUrl.split("search=");
			String subKind = subURL[1];
			
			if(subKind.equals("0")){
				mWeb.loadUrl(urlKa+sub1);
			}else if(subKind.equals("10")){
				mWeb.loadUrl(urlPR+sub1);
			}else if(subKind.equals("20")){
				mWeb.loadUrl(urlEC+sub1);
			}else if(subKind.equals("30")){
				mWeb.loadUrl(urlST+sub1);
			}
		}else
		{
			isHandle = super.onKeyUp(keyCode, event);
		}
		return isHandle;
	}

	
	/**
	 * Removes any other pending posts of this same instance, so several posts made before it runs
	 * load the grid only once. The field then gets a fresh instance, so later posts are
	 * independent. It runs on the main thread that created mHandler.
	 */
	public class SDCardGetData implements Runnable {

		@Override
		public void run() {
			mHandler.removeCallbacks(mSdCardGetData);
			mSdCardGetData = null;
			
			mSdCardGetData = new SDCardGetData();
			getMyfolder();
		}
	}
 
	
	/**
	 * Swipes are read only on detail pages in the ka tab, and a swipe counts when the finger
	 * travels more than 100 pixels. Down at x=50 and up at x=200 moves 150 and requests "n"; down
	 * at 300 and up at 120 requests "p". The listener shares the one-second debounce with
	 * mOnClick.
	 */
	public class mTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// horizontal swipe on a detail page loads the next / previous image
			if(displayID<10) {
				if(isMainView == false && event.getAction() == MotionEvent.ACTION_DOWN){
					xDown = event.getX();
				}else if(isMainView == false && event.getAction() == MotionEvent.ACTION_UP){
					xUp = event.getX();
					
					if ((System.currentTimeMillis() - overTime) >= 1000) {
						if(xDown < xUp&&(xUp - xDown) > 100){
							
							overTime = System.currentTimeMillis();
							mWeb.clearView();
							imgChangePaket("n");
						}else if(xDown > xUp&&(xDown - xUp) > 100){
							
							overTime = System.currentTimeMillis();
							mWeb.clearView();
							imgChangePaket("p");
						}
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * A grid row that inflates its own myfolder_row view when created and shows the bitmap. A tap
	 * opens modifyPopUp for filePath only while isClick is false, setting it first so quick taps
	 * cannot open two dialogs. The dialog callback clears it again.
	 */
	public class MyfolderData implements InterAdapterView
    {

        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.myfolder_row, null);
        
        public MyfolderData(Bitmap bitmap,final String filePath,int position)
        {
            ImageView mImage = (ImageView) view.findViewById(R.id.gridRow);
            mImage.setImageBitmap(bitmap);
            mImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                	
                	if (!isClick)
        			{
        				isClick = true;
        				
        				modifyPopUp(filePath);
        			}
                    
                }
            });
            
        }


		@Override
		public void SetFocus(boolean b) {
			
			
		}

		@Override
		public View getMyView() {
			
			return view;
		}

    }
	
	public class MyWebClient extends WebViewClient{

		/**
		 * On a load error, the page is stopped and a dialog offers only OK, which closes the
		 * activity. Any exception from showing the dialog is ignored.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			try {
				view.stopLoading();

				new AlertDialog.Builder(KakaoTalk_Wallpaper_PlusPaymentActivity.this)
				.setTitle("Network Error.")
				.setMessage("Network signal is weak.\n Please connect again.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			} catch (Exception e) {
			}
			

		}

		/**
		 * Always returns true, so the WebView never navigates by itself. List pages, and every
		 * link while displayID is below 10, load through loadUrl with progress shown. Elsewhere,
		 * any link that is not one of the 24 list addresses counts as a pick: thisUrl is stored
		 * and pathPacket starts, with isClick blocking further picks until the reply.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// list pages load in place; any other link outside the katalk section is a picked image
			if(displayID >= 10
				&&url.equals(urlKaMain)==false
				&&url.equals(urlECMain)==false	
				&&url.equals(urlSTMain)==false
				&&url.equals(urlPRMain)==false
				&&url.equals(urlKa+sub1)==false
				&&url.equals(urlKa+sub2)==false
				&&url.equals(urlKa+sub3)==false
				&&url.equals(urlKa+sub4)==false
				&&url.equals(urlKa+sub5)==false
				&&url.equals(urlEC+sub1)==false
				&&url.equals(urlEC+sub2)==false
				&&url.equals(urlEC+sub3)==false
				&&url.equals(urlEC+sub4)==false
				&&url.equals(urlEC+sub5)==false
				&&url.equals(urlST+sub1)==false
				&&url.equals(urlST+sub2)==false
				&&url.equals(urlST+sub3)==false
				&&url.equals(urlST+sub4)==false
				&&url.equals(urlST+sub5)==false
				&&url.equals(urlPR+sub1)==false
				&&url.equals(urlPR+sub2)==false
				&&url.equals(urlPR+sub3)==false
				&&url.equals(urlPR+sub4)==false
				&&url.equals(urlPR+sub5)==false
				){
				
				if(!isClick){
					isClick = true;
					thisUrl = url;
					pathPacket();
				}
			}else {
				if(progress.getVisibility() == View.GONE){
					progress.setVisibility(View.VISIBLE);
				}
				view.loadUrl(url);
			}
			return true;

		}
		
		/**
		 * After one of the 24 list addresses, isMainView becomes true and history is cleared so
		 * back is not web back. After another page while displayID is below 10, the page is a
		 * detail page and the save bar shows. In other sections a non-list page only hides
		 * progress and returns early. Otherwise thisUrl records the address for imgChangePaket,
		 * pathPacket and onKeyUp.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			
			if(url.equals(urlKaMain)
				||url.equals(urlECMain)	
				||url.equals(urlSTMain)
				||url.equals(urlPRMain)
				||url.equals(urlKa+sub1)
				||url.equals(urlKa+sub2)
				||url.equals(urlKa+sub3)
				||url.equals(urlKa+sub4)
				||url.equals(urlKa+sub5)
				||url.equals(urlEC+sub1)
				||url.equals(urlEC+sub2)
				||url.equals(urlEC+sub3)
				||url.equals(urlEC+sub4)
				||url.equals(urlEC+sub5)
				||url.equals(urlST+sub1)
				||url.equals(urlST+sub2)
				||url.equals(urlST+sub3)
				||url.equals(urlST+sub4)
				||url.equals(urlST+sub5)
				||url.equals(urlPR+sub1)
				||url.equals(urlPR+sub2)
				||url.equals(urlPR+sub3)
				||url.equals(urlPR+sub4)
				||url.equals(urlPR+sub5)
				){
				isMainView = true;
				mWeb.clearHistory();
				saveLayout.setVisibility(LinearLayout.GONE);
				progress.setVisibility(View.GONE);
			}else {
				if(displayID < 10) {
					
					isMainView = false;
					saveLayout.setVisibility(LinearLayout.VISIBLE);
					progress.setVisibility(View.GONE);
				}else {
					progress.setVisibility(View.GONE);
					return;
				}
			}
			thisUrl = url;
			super.onPageFinished(view, url);
		}
		
	}
	
	/**
	 * Only defers to the default progress handling.
	 */
	public class MyWebChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
	}
	
	/**
	 * Acts only on RESULT_OK. Camera and album results go to their processing methods. A
	 * RETURN_CROP_IMAGE result is passed on unchanged as this activity's result, then an
	 * interstitial starts and the activity finishes. Any other request code, including
	 * GO_CROP_IMAGE, does nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case PICK_FROM_CAMERA:

				Log.e("572", "1111" + "b");
				cameraCropProcess(data);
				break;

			case PICK_FROM_ALBUM:

				Log.e("572", "1111" + "bb");
				albumCropProcess(data);
				break;

			case RETURN_CROP_IMAGE:

				Log.e("572", "1111" + "bbb");
				setResult(RESULT_OK, data);
				initWholeAdView();
				finish();
				break;
			}
		}
	}
	
}
