/*
 * Custom view that draws one outlined rectangle. setViewSize fixes its size, setMoveBy shifts it
 * while keeping that size, and the getters expose its edges and stored size. The outline starts
 * fully transparent, so nothing shows until setRectColor supplies a colour with non-zero alpha.
 */
package com.hc.message_wh_fr.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class HighlightView extends View {
	
	private RectF mLCDRect = null; 
	private RectF mRect = new RectF();
	private RectF mDefaultRect = new RectF();
	private Paint mRectPaint = new Paint();
	private Paint mRectAlphaPaint = new Paint();
	private int mWidth;
	private int mHeight;
	
	
	public HighlightView(Context context) {
		super(context);	
		
		init();
	}
	
	public HighlightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		init();
	}
	
	private void init(){
		initRect();
		initPaint();
	}
	
	private void initRect(){
		// mRect now aliases mDefaultRect, so later set() calls change both.
		mRect = mDefaultRect;
	
	}
	
	private void initPaint(){
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStrokeWidth(5);
		mRectPaint.setStyle(Paint.Style.STROKE);
		// Alpha 0 hides the outline; setColor in setRectColor replaces the alpha along with the
		// colour.
		mRectPaint.setAlpha(0);
		
	}
	
	public void setViewSize(float left, float top, float width, float height){
		
		// Width and height are truncated, so setViewSize(10, 20, 100.7, 50) then setMoveBy(30, 40)
		// gives (30, 40, 130, 90); neither setter calls invalidate().
		mWidth = (int) width;
		mHeight = (int) height;
        
        Log.i("HYY","내가 원하는사이즈" + left + "^"+ top + "^" + width + "^" + height +"wh"+mWidth+mHeight);
		mRect.set(left,top,left + width, top + height);	
	
		
	}
	
	public void setRectColor(int color){
		mRectPaint.setColor(color);
		
	}
	
	public void setMoveBy(float moveX, float moveY){
		mRect.set(moveX,moveY,mWidth+moveX, mHeight+moveY);
	}
	
	public float getLeftSize(){
		Log.i("HYY","mRect.left"+mRect.left);
		return mRect.left;
	}
	
	public float getTopSize(){
		Log.i("HYY","mRect.top"+mRect.top);
		return mRect.top;
	}
	
	public float getRightSize(){
		Log.i("HYY","mRect.right"+mRect.right);
		return mRect.right;
	}
	
	public float getBottomSize(){
		Log.i("HYY","mRect.bottom"+mRect.bottom);
		return mRect.bottom;
	}
	
	public RectF getRectSize(){
		Log.i("HYY","mRect"+mRect);
		// Returns the live RectF, so a caller changing it changes what onDraw paints.
		return mRect;
		
	}
	public int getViewWidth(){
		Log.i("HYY","mRect.mWidth"+mWidth);
		return mWidth;
	}
	
	public int getViewHeight(){
		Log.i("HYY","mRect.mHeight"+mHeight);
		return mHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawRect(mRect, mRectPaint);
		
	}

}
