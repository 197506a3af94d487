/*
 * Downloads the picture named by the "path" extra, shows it scaled to 480 by 480 pixels, and lets
 * the user lay up to three lines of styled text over it and drag that text box around.
 * displayState holds the screen state: viewing (1002) or editing (1003). topMenu and then
 * bottomMenu swap the title bars and bottom bars to match that state, while startView, fixed once
 * from the "start" extra, picks which title buttons show. The click methods branch on the tapped
 * view's id and change shared fields such as fontState, fontSize, fontColor and isBottomSub, then
 * apply them to the EditText. Saving captures the picture frame as a JPEG under external storage,
 * then either hands it to WhatsApp or returns its file URI as the activity result.
 */
package com.hc.message_wh_fr.pay;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.hc.message_wh_fr.dialog.ModifyDialog2;
import com.hc.message_wh_fr.pay.util.Config;
import com.hc.message_wh_fr.pay.util.InterDialogResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SM_Modify extends Activity implements InterstitialAdListener{
	
	/**
	 * Holds the "start" extra. "any" selects the finish/send title buttons, and "app" makes
	 * saved() send the image to WhatsApp instead of returning it to the caller.
	 */
	String appStart;
	/**
	 * Holds the "path" extra: getBitmap downloads from it and also splits it to build the saved
	 * file's name.
	 */
	String imgURL;
	/**
	 * File name that saved() writes inside the folder returned by getSdPath().
	 */
	String filePath;
	
	int startView = 0;	//초기 진입 상태 [ 1000 : 목록/저장 버튼 표시 / 1001 : 종료/전송 버튼 표시 ]
	int displayState = 0;	//표시 중 화면 상태 [ 1002 : 상세보기 / 1003 : 편집화면 ]
	int topMenuState = 0;	//표시 중 상단 버튼들 [0 : 임시보류 /]
	int bottomMenuState = 0;	//표시 중 하단 버튼들 [0 : 임시보류 /]
	int fontState = 1020;	// [ 1020 : NanumPen 1021: NanumGothic 1022：NanumMyeongjo ]
	/**
	 * Text size in pixels. 60 is the lowest NanumPen step, which matches the default font.
	 */
	int fontSize = 60;
	/**
	 * Colour code from 1030 to 1039, turned into a real colour by setColor. 1030 is black, which
	 * matches the default selection.
	 */
	int fontColor = 1030;
	/**
	 * Stays null until a font is picked or the write button loads NanumPen.
	 */
	Typeface typeface = null;
	/**
	 * True only while editing; moveToImg ignores drags when it is false.
	 */
	boolean isMoveState = false;
	/**
	 * True while one of the three bottom sub-panels (font, colour, alignment) is open. Each toggle
	 * in mOnClick checks it together with its panel's visibility.
	 */
	boolean isBottomSub = false;
	File mFile = null;
	
	int wideWidth = 0;
	
	/**
	 * Shorthands for the View visibility constants. pause keeps the view's space, unlike off.
	 */
	int on = View.VISIBLE;
	int off = View.GONE;
	int pause = View.INVISIBLE;
	
	//Ad
	private AdView adView;
	private RelativeLayout adLayout;
	private InterstitialAd wholeAdView;
	
	FrameLayout mainTitle;
	ImageView listBtn;
	ImageView finishBtn;
	ImageView saveBtn;
	ImageView sendBtn;
	
	FrameLayout modifyTitle;
	ImageView cancelBtn;
	ImageView completeBtn;
	
	FrameLayout imgFrame;
	FrameLayout editFrame;
	EditText editText;
	ImageView imgFrameBg;
	ImageView hintImg;
	ImageView movePoint;
	
	LinearLayout fontSelLayout;
	ImageView nanumTxt;
	ImageView nanumChk;
	ImageView gothicTxt;
	ImageView gothicChk;
	ImageView myeongjoTxt;
	ImageView myeongjoChk;
	
	LinearLayout colorLayout;
	ImageView black;
	ImageView white;
	ImageView gray;
	ImageView red;
	ImageView orange;
	ImageView yellow;
	ImageView green;
	ImageView blue;
	ImageView indigo;
	ImageView violet;
	
	LinearLayout sortLayout;
	ImageView leftSort;
	ImageView centerSort;
	ImageView rightSort;
	ImageView sizeDown;
	ImageView sizeUp;
	
	LinearLayout writeLayout;
	ImageView writeBtn;
	
	LinearLayout modifyLayout;
	ImageView fontSelectBtn;
	ImageView colorSelectBtn;
	ImageView textSelectBtn;
	
	int xBoxS = 0;	
	int yBoxS = 0;	
	int xBoxE = 0;
	int yBoxE = 0;	

	/**
	 * x and y are the current touch point on imgFrame; movX and movY are the previous point of the
	 * drag; disX and disY are the step between them; movXP and movYP are the new left and top
	 * margins for editFrame.
	 */
	int x = 0;
	int y = 0;
	int movX = 0;
	int movY = 0;
	int disX = 0;
	int disY = 0;
	int movXP = 0;
	int movYP = 0;
	
	boolean moveStart = false;
	
	ProgressBar progress;
	
	InputMethodManager imm; 
	
	/**
	 * Hides the hint image once any text exists and shows it again when the text is empty. It also
	 * enforces the three-line limit on the text itself.
	 */
	TextWatcher mWatcher= new TextWatcher() {
		
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		};
		
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			if(s.length() > 0){
				hintImg.setVisibility(off);
				editText.setCursorVisible(true);
			}else{
				hintImg.setVisibility(on);
			}
			// 3줄을 넘으면 마지막 글자를 지운다
			if(editText.getLineCount() > 3){
				// Hides the keyboard and removes the last character. Setting the shortened text
				// calls this watcher again.
				imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				Toast.makeText(getBaseContext(), "You can not write anymore.", Toast.LENGTH_SHORT).show();				
				String text = editText.getText().toString();
				int tLength = text.length();
				// For example, "abc" has tLength 3 and becomes "ab".
				text = text.substring(0, tLength-1);
				editText.setText(text);
			}
			
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		imgURL = i.getStringExtra("path");
		appStart = i.getStringExtra("start");
		
		// Any value other than "any", including "app", selects the list/save buttons.
		if(appStart.equals("any")){
			startView = 1001;
		}else{
			startView = 1000;
		}
		
		
		// Must run before addBannerView1, which looks up views that only exist after
		// setContentView.
		setView();
		
		addBannerView1();
	}
	
	/**
	 * Adds a banner to adviewLayout below the modifyTitle frame, plus a 50 by 50 close button
	 * pinned to the banner's top-left corner. Tapping the button hides both the banner and the
	 * button.
	 */
	void addBannerView1() {
		adLayout = (RelativeLayout)findViewById(R.id.adviewLayout);
		FrameLayout frame = (FrameLayout) findViewById(R.id.modifyTitle);
		AdInfo adInfo = new AdInfo(Config.admixerKey);
		adInfo.setTestMode(false);
		adView = new AdView(this);
		adView.setAdInfo(adInfo,this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, frame.getId());
		adView.setLayoutParams(params);
		// A fixed id is needed so the close button's ALIGN_TOP and ALIGN_LEFT rules can refer to
		// the banner.
		adView.setId(111);		
		adLayout.addView(adView);
		
		final Button adClose = new Button(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(50, 50);
		params1.addRule(RelativeLayout.ALIGN_TOP, adView.getId());	
		params1.addRule(RelativeLayout.ALIGN_LEFT, adView.getId());	
		adClose.setLayoutParams(params1);
		adClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				adView.setVisibility(View.GONE);
				adClose.setVisibility(View.GONE);
			}
		});
		adClose.setBackgroundResource(R.drawable.ad_x_btn);
		adLayout.addView(adClose);
	}
	
	/**
	 * Inflates the layout, binds every view field, shows the spinner, starts the picture download,
	 * and attaches the drag listener and text watcher.
	 */
	public void setView(){
		
		setContentView(R.layout.sm_modify);
		
		mainTitle = (FrameLayout)findViewById(R.id.mainTitle);
		listBtn = (ImageView)findViewById(R.id.listBtn);
		finishBtn= (ImageView)findViewById(R.id.finishBtn);
		saveBtn= (ImageView)findViewById(R.id.saveBtn);
		sendBtn= (ImageView)findViewById(R.id.sendBtn);
		
		modifyTitle = (FrameLayout) findViewById(R.id.modifyTitle);
		cancelBtn= (ImageView)findViewById(R.id.cancelBtn);
		completeBtn= (ImageView)findViewById(R.id.completeBtn);
		
		imgFrame = (FrameLayout) findViewById(R.id.imgFram);
		editFrame= (FrameLayout) findViewById(R.id.editFram);
		editText = (EditText) findViewById(R.id.modifyEdit);
		imgFrameBg= (ImageView) findViewById(R.id.imgFramBG);
		hintImg= (ImageView) findViewById(R.id.hintImg);
		movePoint= (ImageView) findViewById(R.id.movePoint);
		
		fontSelLayout = (LinearLayout) findViewById(R.id.fontSelLayout);
		nanumTxt = (ImageView) findViewById(R.id.nanumTxt);
		nanumChk= (ImageView) findViewById(R.id.nanumChk);
		gothicTxt= (ImageView) findViewById(R.id.gothicTxt);
		gothicChk= (ImageView) findViewById(R.id.gothicChk);	
		myeongjoTxt= (ImageView) findViewById(R.id.myeongjoTxt);
		myeongjoChk= (ImageView) findViewById(R.id.myeongjoChk);
		
		colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
		black= (ImageView) findViewById(R.id.blackColor);
		white= (ImageView) findViewById(R.id.whiteColor);
		gray= (ImageView) findViewById(R.id.grayColor);
		red= (ImageView) findViewById(R.id.redColor);
		orange= (ImageView) findViewById(R.id.orangeColor);
		yellow= (ImageView) findViewById(R.id.yellowColor);
		green= (ImageView) findViewById(R.id.greenColor);
		blue= (ImageView) findViewById(R.id.blueColor);
		indigo= (ImageView) findViewById(R.id.indigoColor);
		violet= (ImageView) findViewById(R.id.violetColor);
		
		sortLayout = (LinearLayout) findViewById(R.id.sortLayout);
		leftSort= (ImageView) findViewById(R.id.leftSort);
		centerSort= (ImageView) findViewById(R.id.centerSort);
		rightSort= (ImageView) findViewById(R.id.rightSort);
		sizeDown= (ImageView) findViewById(R.id.sizeDown);
		sizeUp= (ImageView) findViewById(R.id.sizeUp);
		
		writeLayout = (LinearLayout) findViewById(R.id.writeBottom);
		writeBtn= (ImageView) findViewById(R.id.writeBtn);
		
		modifyLayout = (LinearLayout) findViewById(R.id.modifyBottom);
		fontSelectBtn = (ImageView) findViewById(R.id.fontSelBtn);
		colorSelectBtn = (ImageView) findViewById(R.id.colorSelBtn);
		textSelectBtn = (ImageView) findViewById(R.id.textSelBtn);
		
		progress = (ProgressBar) findViewById(R.id.progress);
		// Stays visible until the UI step in getBitmap hides it.
		progress.setVisibility(View.VISIBLE);
		
		getBitmap();
		
		imgFrame.setOnTouchListener(new ImgMove());
		// Limits how many lines are displayed; mWatcher is what actually trims text beyond three
		// lines.
		editText.setMaxLines(3);
		editText.addTextChangedListener(mWatcher);
	}
	
	/**
	 * Works out the save name from the URL, then downloads and decodes the picture on a worker
	 * thread and posts the result back to the UI thread.
	 */
	public void getBitmap(){
		String[] nameB = imgURL.split("/"); 
		String[] nameA = nameB[6].split("//.");  
		String nameC = nameA[0];
		filePath = nameC;
		
		// the picture is fetched off the main thread, which may not use the network, and shown back on it
		new Thread(new Runnable() {
			public void run() {
				Bitmap mBit = null;
				try{
					URL url = new URL(imgURL);
					URLConnection conn = url.openConnection();
					conn.connect();

					BufferedInputStream bis = new BufferedInputStream(conn.getInputStream()); 
					mBit = BitmapFactory.decodeStream(bis);
					bis.close();
					
					// 480 by 480 matches the bounds ImgMove accepts and the size capture() writes.
					mBit = Bitmap.createScaledBitmap(mBit, 480, 480, false);
				}catch(Exception e){
					// Any failure is only logged; the UI step below still runs, so the spinner
					// goes away and the buttons appear.
					Log.e("dear", e.toString());
				}
				// A final copy is needed so the inner Runnable can use the result.
				final Bitmap shown = mBit;
				runOnUiThread(new Runnable() {
					public void run() {
						imgFrameBg.setImageBitmap(shown);
						progress.setVisibility(View.GONE);
						// Runs only after the picture is set, so the title and bottom buttons
						// appear once loading ends.
						mainView();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Returns the path of DCIM/message for whatsapp/myList under external storage, creating each
	 * folder level that does not exist. When storage is not mounted, the relative base "unmounted"
	 * is used instead.
	 */
	public String getSdPath(){
		String mSdPath;
		if(Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED)){
		mSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
		mSdPath = "unmounted";
		}
		File home = new File(mSdPath, "/DCIM/message for whatsapp");
		if(!home.exists()){
		// mkdir creates a single level, which is why home is made before temp.
		home.mkdir();
		}
		File temp = new File(home, "/myList");
		if(!temp.exists()){
		temp.mkdir();
		}
		String savePath = temp.getPath();
		return savePath;
	}
	
	/**
	 * Shows the title buttons that match startView, then enters the viewing state and refreshes
	 * both bars.
	 */
	public void mainView(){
		
		switch(startView){
		case 1000:
			listBtn.setVisibility(on);
			finishBtn.setVisibility(off);
			saveBtn.setVisibility(on);
			sendBtn.setVisibility(off);
			
			break;
		case 1001:
			listBtn.setVisibility(off);
			finishBtn.setVisibility(on);
			saveBtn.setVisibility(off);
			sendBtn.setVisibility(on);
			
			break;
		}
		displayState = 1002;
		topMenu();
	}
	
	 /**
	  * Switches the title bar for the current displayState, then always calls bottomMenu so both
	  * bars change together. Any other state value leaves the bars as they are.
	  */
	 public void topMenu(){
		 switch(displayState){
		 case 1002:
			mainTitle.setVisibility(on);
			modifyTitle.setVisibility(off);
			
			 break;
		 case 1003:
			mainTitle.setVisibility(off);
			modifyTitle.setVisibility(on);
			
			 break;
			 
		 }
		 bottomMenu();
	 }
	 
	 public void bottomMenu(){
		 switch(displayState){
		 case 1002:
			writeLayout.setVisibility(on);
			modifyLayout.setVisibility(off);

			 break;
		 case 1003:
			writeLayout.setVisibility(off);
			modifyLayout.setVisibility(on);
			 break;
			 
		 }
	 }
	
	/**
	 * Builds and starts a new interstitial with the same key as the banner on every save or send
	 * tap.
	 */
	private void initWholeAdView() {
		AdInfo adInfo = new AdInfo(Config.admixerKey);
		
		wholeAdView = new InterstitialAd(this);
		wholeAdView.setAdInfo(adInfo,this);
		wholeAdView.setInterstitialAdListener(this);
		wholeAdView.startInterstitial();		
	}
	/**
	 * Hides all three check marks without removing their space, then marks the tapped font. Each
	 * font resets the size to the bottom of its ladder in fontSizeClick: 60 for pen, 80 for
	 * gothic, 60 for myeongjo.
	 */
	public void fontClick(View v){
		
		nanumChk.setVisibility(pause);
		gothicChk.setVisibility(pause);
		myeongjoChk.setVisibility(pause);
		
		switch(v.getId()){
		case R.id.nanumTxt:
			nanumChk.setVisibility(on);
			fontState = 1020;
			typeface = Typeface.createFromAsset(getAssets(), "fonts/NanumPen.ttf");
			fontSize = 60;
			break;
		case R.id.gothicTxt:
			gothicChk.setVisibility(on);
			fontState = 1021;
			typeface = Typeface.createFromAsset(getAssets(), "fonts/NanumGothic.ttf");
			fontSize = 80;
			break;
		case R.id.myeongjoTxt:
			myeongjoChk.setVisibility(on);
			fontState = 1022;
			typeface = Typeface.createFromAsset(getAssets(), "fonts/NanumMyeongjo.ttf");
			fontSize = 60;
			break;			
		}
		editText.setTypeface(typeface);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		
		
	}
	
	/**
	 * Resets all three alignment images, then highlights the tapped one. The result is always
	 * combined with TOP; for example, the centre button gives TOP | CENTER_HORIZONTAL. An
	 * unmatched id leaves gravity 0, which gives TOP alone.
	 */
	public void fontSortClick(View v){
		
		leftSort.setImageResource(R.drawable.ka_05_left_btn_deff);
		centerSort.setImageResource(R.drawable.ka_05_center_btn_def);
		rightSort.setImageResource(R.drawable.ka_05_rignt_btn_def);
		
		int gravity = 0;
		switch(v.getId()){
		case R.id.leftSort:
			gravity = Gravity.LEFT;
			leftSort.setImageResource(R.drawable.ka_05_left_btn_down);
			break;
		case R.id.centerSort:
			gravity = Gravity.CENTER_HORIZONTAL;
			centerSort.setImageResource(R.drawable.ka_05_center_btn_down);
			break;
		case R.id.rightSort:
			gravity = Gravity.RIGHT;
			rightSort.setImageResource(R.drawable.ka_05_rignt_btn_down);
			break;
		}
		editText.setGravity(Gravity.TOP | gravity);
	}
	
	/**
	 * Each font has a three-step ladder: gothic 80, 120, 180; pen 60, 100, 130; myeongjo 60, 90,
	 * 130. A tap at either end matches no branch, so the size stays. For example, pen at 100 goes
	 * up to 130, and a second up tap keeps it at 130.
	 */
	public void fontSizeClick(View v){
		
		switch(v.getId()){		
		case R.id.sizeDown:
			if(fontState == 1021){ //GOTHIC
				if(fontSize == 180){
					fontSize = 120;
				}else if(fontSize == 120){
					fontSize = 80;
				}
			}else if(fontState == 1020) { // PEN
				if(fontSize == 130){
					fontSize = 100;
				}else if(fontSize == 100){
					fontSize = 60;
				}
			}else if(fontState == 1022) { // MYEONGJO
				if(fontSize == 130){
					fontSize = 90;
				}else if(fontSize == 90){
					fontSize = 60;
				}
			}
			break;
		case R.id.sizeUp:
			if(fontState == 1021){ //GOTHIC
				if(fontSize == 120){
					fontSize = 180;
				}else if(fontSize == 80){
					fontSize = 120;
				}
			}else if(fontState == 1020) { // PEN
				if(fontSize == 100){
					fontSize = 130;
				}else if(fontSize == 60){
					fontSize = 100;
				}
			}else if(fontState == 1022) { // MYEONGJO
				if(fontSize == 90){
					fontSize = 130;
				}else if(fontSize == 60){
					fontSize = 90;
				}
			}
			break;
		}

		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
	
	/**
	 * Resets every swatch to its normal image, marks the tapped one, stores its code, and applies
	 * it through setColor.
	 */
	public void colorClick(View v){
		
		black.setImageResource(R.drawable.ka_04_01_btn_black_def);
		white.setImageResource(R.drawable.ka_04_02_btn_white_def);
		gray.setImageResource(R.drawable.ka_04_03_btn_gray_def);
		red.setImageResource(R.drawable.ka_04_04_btn_red_def);
		orange.setImageResource(R.drawable.ka_04_05_btn_orange_def);
		yellow.setImageResource(R.drawable.ka_04_06_btn_yellow_def);
		green.setImageResource(R.drawable.ka_04_07_btn_green_def);
		blue.setImageResource(R.drawable.ka_04_08_btn_blue_def);
		indigo.setImageResource(R.drawable.ka_04_09_btn_indigo_def);
		violet.setImageResource(R.drawable.ka_04_10_btn_violet_def);
		
		switch(v.getId()){		
		case R.id.blackColor:
			fontColor = 1030;
			black.setImageResource(R.drawable.ka_04_01_btn_black_down);
			break;
		case R.id.whiteColor:
			fontColor = 1031;
			white.setImageResource(R.drawable.ka_04_02_btn_white_down);
			break;
		case R.id.grayColor:
			fontColor = 1032;
			gray.setImageResource(R.drawable.ka_04_03_btn_gray_down);
			break;
		case R.id.redColor:
			fontColor = 1033;
			red.setImageResource(R.drawable.ka_04_04_btn_red_down);
			break;
		case R.id.orangeColor:
			fontColor = 1034;
			orange.setImageResource(R.drawable.ka_04_05_btn_orange_down);
			break;
		case R.id.yellowColor:
			fontColor = 1035;
			yellow.setImageResource(R.drawable.ka_04_06_btn_yellow_down);
			break;
		case R.id.greenColor:
			fontColor = 1036;
			green.setImageResource(R.drawable.ka_04_07_btn_green_down);
			break;
		case R.id.blueColor:
			fontColor = 1037;
			blue.setImageResource(R.drawable.ka_04_08_btn_blue_down);
			break;
		case R.id.indigoColor:
			fontColor = 1038;
			indigo.setImageResource(R.drawable.ka_04_09_btn_indigo_down);
			break;
		case R.id.violetColor:
			fontColor = 1039;
			violet.setImageResource(R.drawable.ka_04_10_btn_violet_down);
			break;
		}

		setColor();
	}
	/**
	 * Maps each code from 1030 to 1039 to a text colour; a code outside that range leaves the
	 * colour unchanged.
	 */
	public void setColor(){
		if(fontColor == 1030){
			editText.setTextColor(Color.BLACK);
		}else if(fontColor == 1031){
			editText.setTextColor(Color.WHITE);
		}else if(fontColor == 1032){
			editText.setTextColor(Color.GRAY);
		}else if(fontColor == 1033){
			editText.setTextColor(Color.RED);
		}else if(fontColor == 1034){
			editText.setTextColor(Color.rgb(255, 120, 0));
		}else if(fontColor == 1035){
			editText.setTextColor(Color.YELLOW);
		}else if(fontColor == 1036){
			editText.setTextColor(Color.GREEN);
		}else if(fontColor == 1037){
			editText.setTextColor(Color.rgb(0, 150, 220));
		}else if(fontColor == 1038){
			editText.setTextColor(Color.rgb(0, 50, 150));
		}else if(fontColor == 1039){
			editText.setTextColor(Color.rgb(150, 20, 190));
		}
	}
	
	/**
	 * Single click handler for the title buttons, the edit bars and the body, chosen by view id.
	 */
	public void mOnClick(View v){
		switch(v.getId()){
		case R.id.listBtn:
			// Returns to the caller with no file.
			setResult(RESULT_CANCELED);
			Log.e("572", "11111");
			finish();
			break;
		case R.id.finishBtn:
			Log.e("572", "11112");

			finish();
			// The whole process ends here, not only this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		case R.id.saveBtn:
			Log.e("572", "11114");
			// Save and send follow the same path. Whether the file goes to WhatsApp or back to the
			// caller depends on appStart, not on which button was tapped.
			initWholeAdView();
			progress.setVisibility(View.VISIBLE);
			saved();
			break;
		case R.id.sendBtn:
			Log.e("572", "11113");
			initWholeAdView();
			progress.setVisibility(View.VISIBLE);
			saved();
			break;
		case R.id.cancelBtn:
			Log.e("572", "11115");
			modifyCancelDialog();
			break;
		case R.id.completeBtn:
			Log.e("572", "11116");

			// Leaves editing: removes the frame and text backgrounds, hides the drag handle and
			// hint, and stops dragging.
			displayState = 1002;
			editFrame.setBackgroundColor(Color.argb(0, 0, 0, 0));
			movePoint.setVisibility(off);
			hintImg.setVisibility(off);
			editText.setCursorVisible(false);
			isMoveState = false;
			editText.setClickable(false);
			editText.setBackgroundColor(Color.argb(0, 0, 0, 0));
			
			// At most one panel is open at a time. Clicking its button closes it and resets
			// isBottomSub.
			if(fontSelLayout.getVisibility() == on){
				fontSelectBtn.performClick();
			}else if(colorLayout.getVisibility() == on){
				colorSelectBtn.performClick();
			}else if(sortLayout.getVisibility() == on){
				textSelectBtn.performClick();
			}
			
			topMenu();
			if(getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO){
				imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			break;
			
		case R.id.writeBtn:
			Log.e("572", "11117");
			// Enters editing: shows the text box with its background and drag handle, and allows
			// dragging.
			displayState = 1003;
			
			editText.setBackgroundResource(R.drawable.ca_03_font_area);
			movePoint.setVisibility(on);
			isMoveState = true;
			editFrame.setVisibility(on);
			editText.setClickable(true);
			
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			// Loads the default pen font on first entry, which matches the initial fontState of
			// 1020.
			if(typeface == null){
				typeface = Typeface.createFromAsset(getAssets(), "fonts/NanumPen.ttf");
			}
			editText.setTypeface(typeface);
			if(editText.getText().length() < 1){
				hintImg.setVisibility(on);
			}	
			
			topMenu();
			
			break;			
			
		case R.id.fontSelBtn:
			// Closes any other open panel by simulating a tap on its button, which clears
			// isBottomSub. For example, with the colour panel open, the simulated tap closes it,
			// and the font panel then passes the check below and opens.
			if(colorLayout.getVisibility() == on){
				colorSelectBtn.performClick();
			}else if(sortLayout.getVisibility() == on){
				textSelectBtn.performClick();
			}
			if(isBottomSub == false && fontSelLayout.getVisibility() == off){
				fontSelLayout.setVisibility(on);
				fontSelectBtn.setImageResource(R.drawable.ka_03_font_btn_down);
				isBottomSub = true;
			}
			else if(isBottomSub == true && fontSelLayout.getVisibility() == on){
				fontSelLayout.setVisibility(off);
				fontSelectBtn.setImageResource(R.drawable.ka_03_font_btn_def);
				isBottomSub = false;
			}
			
			break;
			
		case R.id.body:
			// A tap on the body hides the cursor and keyboard when the keyboard is shown.
			if(getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO){
				editText.setCursorVisible(false);
				imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			break;
		case R.id.colorSelBtn:
			if(fontSelLayout.getVisibility() == on){
				fontSelectBtn.performClick();
			}else if(sortLayout.getVisibility() == on){
				textSelectBtn.performClick();
			}
			if(isBottomSub == false && colorLayout.getVisibility() == off){
				colorLayout.setVisibility(on);
				colorSelectBtn.setImageResource(R.drawable.ka_03_color_btn_down);
				isBottomSub = true;
			}
			else if(isBottomSub == true && colorLayout.getVisibility() == on){
				colorLayout.setVisibility(off);
				colorSelectBtn.setImageResource(R.drawable.ka_03_color_btn_def);
				isBottomSub = false;
			}
			
			break;
		case R.id.textSelBtn:
			if(colorLayout.getVisibility() == on){
				colorSelectBtn.performClick();
			}else if(fontSelLayout.getVisibility() == on){
				fontSelectBtn.performClick();
			}
			if(isBottomSub == false && sortLayout.getVisibility() == off){
				sortLayout.setVisibility(on);
				textSelectBtn.setImageResource(R.drawable.ka_03_text_btn_down);
				isBottomSub = true;
			}
			else if(isBottomSub == true && sortLayout.getVisibility() == on){
				sortLayout.setVisibility(off);
				textSelectBtn.setImageResource(R.drawable.ka_03_text_btn_def);
				isBottomSub = false;
			}
			
			break;
		}
	}

	/**
	 * Drags editFrame. A drag starts only when the press lands in the strip between the bottom of
	 * the EditText and the bottom of editFrame. For example, with left 100, top 200, width 300,
	 * frame height 250 and text height 200, the drag strip is x 100 to 399 and y 400 to 449.
	 */
	public class ImgMove implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			boolean eventReturn = true;

			x = (int) event.getX();
			y = (int) event.getY();
			int imgX = editFrame.getLeft();
			int imgXW = editFrame.getWidth();
			int imgY = editFrame.getTop();
			int imgYH = editFrame.getHeight();
			int imgH = editText.getHeight();


			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 입력창 아래쪽(이동 영역)을 눌렀을 때만 이동 시작
				if(x >= imgX && x < imgX+imgXW && y >= imgY+imgH && y < imgY+imgYH){
					moveStart = true;
					movX = x;
					movY = y;
				}

				break;
			case MotionEvent.ACTION_UP:
				moveStart = false;
				// Returning false here while DOWN and MOVE return true means the listener keeps
				// receiving the gesture until it ends.
				eventReturn = false;
				break;
			case MotionEvent.ACTION_MOVE:			
				if(moveStart){
					// Moves the frame only while the finger is inside the 480 by 480 picture. For
					// example, going from 150,420 to 160,415 with left 100 and top 200 gives a
					// step of 10,-5 and new margins of 110,195.
					if(x > 0 && x < 480 && y >0 && y<480){					
						//moving editFrame
						disX = x - movX;			
						disY = y - movY;					
						movXP = disX + imgX;
						movYP = disY + imgY;
						moveToImg();
					}
					// The previous point is updated even outside the bounds, so the frame does not
					// jump when the finger comes back in.
					movX = x;
					movY = y;
					
				}
				Log.e("dear", ""+moveStart);
				break;			
			default:
				eventReturn = false;
				break;
			}
			return eventReturn;
		}

	}
	
	/**
	 * Captures the frame, writes it as a quality-100 JPEG, asks the media scanner to index it, and
	 * then either sends or returns the file.
	 */
	public void saved(){
		Bitmap mBit = capture();
		try{
			mFile = new File(getSdPath() + "/" + filePath);
			FileOutputStream fs = new FileOutputStream(mFile);
			mBit.compress(CompressFormat.JPEG, 100, fs);
			if(fs != null){
			fs.close();
			}
			// When the scan finishes, a scan broadcast for the storage root is also sent.
			MediaScannerConnection.scanFile(this,
			new String[]{mFile.getPath()}, null,
			new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} 
			});
			if(appStart.equals("app")){
				Log.e("572", "1111a");
	
				try {
				    // getApplicationInfo throws NameNotFoundException when WhatsApp is not
				    // installed, which leads to the install toast below.
				    PackageManager pm = getPackageManager();
				    pm.getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
				    
				    Uri mSaveImageUri = Uri.fromFile(mFile);
				    Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
				    intent1.setType("image/jpeg");
				    intent1.putExtra(android.content.Intent.EXTRA_STREAM, mSaveImageUri);
				    // Limits the share intent to that one package.
				    intent1.setPackage("com.whatsapp");
				    startActivity(intent1);
				    finish();
				}catch (NameNotFoundException e) {
					Toast.makeText(getBaseContext(), "Please install WhatsApp.", Toast.LENGTH_LONG).show();

				}
				progress.setVisibility(View.GONE);
			}else{
				Log.e("572", "1111aa");

				// Hands the saved file's URI back to the caller as the result.
				Uri uri = Uri.fromFile(mFile);
				Intent mIntent = new Intent();
				mIntent.setData(uri);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		}catch(Exception e){
			Log.e("dear", e.toString());
			Toast.makeText(getBaseContext(), "Could not be saved.", Toast.LENGTH_LONG).show();
		}
		
		progress.setVisibility(View.GONE);
	}
	/**
	 * Draws imgFrame (the picture plus the text box over it) into its drawing cache and rescales
	 * the result to 480 by 480 with filtering.
	 */
	public Bitmap capture(){
		
		imgFrame.buildDrawingCache();
		Bitmap bm=Bitmap.createScaledBitmap(imgFrame.getDrawingCache(), 480, 480, true);  
		return bm;
	}
	/**
	 * Does not call super, so the Back button never closes this screen.
	 */
	public void onBackPressed(){
		Toast.makeText(getBaseContext(), "You can not use the Back button.\nIf you undo an edit, press the Cancel/List button at the top.", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Moves editFrame by replacing its layout params with top-left gravity and margins of movXP
	 * and movYP, keeping its current size. It does nothing outside editing.
	 */
	public void moveToImg(){
		if(isMoveState == true){
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					editFrame.getWidth(), editFrame.getHeight(), Gravity.LEFT | Gravity.TOP);
			params.leftMargin = movXP;
			params.topMargin = movYP;
			params.width = editFrame.getWidth();
			params.height = editFrame.getHeight();
			editFrame.setLayoutParams(params);
			
		}
	}
	/**
	 * Asks for confirmation before discarding an edit. An answer whose first value is "ok" clears
	 * the text, hides the frame, closes any open panel, re-centres the frame with fresh centred
	 * params, and returns to the viewing state.
	 */
	public void modifyCancelDialog(){
		
		ModifyDialog2 mDialog = new ModifyDialog2(this, new InterDialogResult() {
	
			@Override
			public void resultdialogInt(int value) {
			}
	
			@Override
			public void resultdialogString(String[] value) {
				if(value != null){
					if(value[0].equals("ok")){
						displayState = 1002;
						editFrame.setVisibility(off);
						editText.setText("");
						
						if(fontSelLayout.getVisibility() == on){
							fontSelectBtn.performClick();
						}else if(colorLayout.getVisibility() == on){
							colorSelectBtn.performClick();
						}else if(sortLayout.getVisibility() == on){
							textSelectBtn.performClick();
						}
						
						isMoveState = false;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								editFrame.getWidth(), editFrame.getHeight(), Gravity.CENTER);
						params.width = editFrame.getWidth();
						params.height = editFrame.getHeight();
						editFrame.setLayoutParams(params);
						
						topMenu();
						
						if(getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO){
							imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						}
					}
				}
			}
		});
		
		mDialog.show();
		
	}
	/**
	 * The three interstitial callbacks do nothing, so saving carries on without waiting for the
	 * ad.
	 */
	@Override
	public void onInterstitialAdClosed(InterstitialAd arg0) {
		
	}
	@Override
	public void onInterstitialAdFailedToReceive(int arg0, String arg1,InterstitialAd arg2) {
		
	}
	@Override
	public void onInterstitialAdReceived(String arg0, InterstitialAd arg1) {
		
	}
	
}
