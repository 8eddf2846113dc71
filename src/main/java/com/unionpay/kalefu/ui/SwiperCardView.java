/*
 * Animates bitmaps on a transparent surface drawn above the window. surfaceCreated starts a
 * DrawThread and surfaceDestroyed stops it. drawFrame renders one frame from fields shared with
 * the UI thread, and it needs the bitmaps that loadBitmaps creates through refreshSkin. cardOn
 * comes first from the global flag onOpenAndEnableSuccess and later from setVisibility. When it is
 * on, skBitmap slides right and eases back; when it is off, vposBitmap slides down to a stop line.
 * A tap on the erro image invokes goLastPage.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.store.RmsStore;
import com.unionpay.kalefu.MainMenu;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.WelcomeActivity;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

public class SwiperCardView extends SurfaceView
		implements SurfaceHolder.Callback,Skinnable{

	SurfaceHolder holder;
    Bitmap skBitmap;
    Bitmap frontBitmap;
    Bitmap vposBitmap;
    Bitmap phoneBitmap;
    Bitmap erroBitmap;
    int startY=0;
    int moveSpeed=0;
    int frontY = 0;
    private float hitLeft;
    private float hitTop;
    private float hitRight;
    private float hitBottom;
    /**
     * Static, so every instance shares it and each constructor resets it to 0; it counts frames
     * for the maxFrames cut-off.
     */
    public static int frameCount;
	private DrawThread drawThread;
    /**
     * From this frame on, drawFrame locks and redraws only the animated strip, and it stops
     * drawing phoneBitmap and erroBitmap.
     */
    int maxFrames = 200;
    
    
    boolean cardOn = false;
    /**
     * True during the easing phase, when offsetX shrinks back toward 0 instead of growing.
     */
    boolean animating = false;
    float offsetX = 0;
    /**
     * Last value passed to setVisibility, and -1 until then; drawFrame compares it with 2.
     */
    int visibilityState = -1;
	private Context context;
    
	public SwiperCardView(Context context, AttributeSet attrs) {
		super(context,attrs);
		drawThread = null;
		this.context = context;
		holder = this.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		this.setFocusable(true);
		setZOrderOnTop(true);
		frameCount = 0;	
		String o = (String) ClientEngine.getInstance().getGlobalData("onOpenAndEnableSuccess");
		// Only the exact string 1 turns cardOn on; a missing or different value leaves it off.
		if(o!=null && o.equals("1")){
			cardOn = true;			
		}else{
			cardOn = false;
		}
	}
	
    
    final void loadBitmaps(){
    	skBitmap = BitmapFactory.decodeResource(getResources(),
		    	R.drawable.sk);
        if(cardOn)
        	frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skz);
        else
        	frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crvpos);
    	Bitmap t = ThemeUtils.loadSkinBitmap("public/public_vpos.png",context);
    	if(t!=null){
    		vposBitmap = t;
    	}else{
    		vposBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.about_vpos);
    	}
        phoneBitmap = BitmapFactory.decodeResource(getResources(),
      	    				R.drawable.iphone);
        erroBitmap = BitmapFactory.decodeResource(getResources(),
        	    				R.drawable.erro);
        // The tap target for goLastPage is the erro image's box, 20 dp in from the top and right
        // screen edges, where drawFrame paints it.
        hitTop = 20*this.getResources().getDisplayMetrics().density;
        hitLeft = WelcomeActivity.screenWidth - erroBitmap.getWidth() - 20*this.getResources().getDisplayMetrics().density;
        hitBottom = hitTop + erroBitmap.getHeight();
        hitRight = WelcomeActivity.screenWidth - 20*this.getResources().getDisplayMetrics().density;
        
        frontY = (int) (erroBitmap.getHeight() + 46 * this.getResources().getDisplayMetrics().density);

        moveSpeed = this.getResources().getDimensionPixelSize(R.dimen.move_speed);
    	// frontY and startY are both set to the smaller of the two. On a 1280-pixel-high screen
    	// with front, phone and sk heights of 300, 400 and 100 and moveSpeed 80, startY is 200. At
    	// density 2 with a 60-pixel erro image, frontY is 152, so startY also becomes 152.
    	startY = (WelcomeActivity.screenHeight - frontBitmap.getHeight() - phoneBitmap.getHeight() - skBitmap.getHeight() - moveSpeed) / 2;
    	if(frontY > startY) frontY = startY;
    	else startY = frontY;

    }

	/**
	 * 绘制一帧刷卡动画；超过maxFrames后只重绘卡片区域
	 */
	static void drawFrame(SwiperCardView view) {
		// The count is raised before drawing, so frames 1 to 199 lock the whole surface and frame
		// 200 onward use the partial lock.
		frameCount++;
		Canvas canvas = null;
		try {
			if (frameCount < view.maxFrames) {
				canvas = view.holder.lockCanvas(null);
			} else {
				// The partial lock covers the full width from startY down through the front,
				// moveSpeed and sk band, plus 3 pixels.
				canvas = view.holder.lockCanvas(new Rect(0, view.startY, WelcomeActivity.screenWidth,
						view.startY + view.frontBitmap.getHeight() + 3 + view.moveSpeed + view.skBitmap.getHeight()));
			}
			if (canvas != null) {
				synchronized (view.holder) {
					try {
						// Nothing is drawn while any bitmap is missing or recycled, for example
						// before loadBitmaps has run; the canvas is still posted in finally.
						if (view.holder != null && canvas != null && view.skBitmap != null && !view.skBitmap.isRecycled()
								&& view.frontBitmap != null && !view.frontBitmap.isRecycled() && view.vposBitmap != null
								&& !view.vposBitmap.isRecycled() && view.phoneBitmap != null && !view.phoneBitmap.isRecycled()
								&& view.erroBitmap != null && !view.erroBitmap.isRecycled()) {
							// Clearing to transparent each frame stops earlier frames from showing
							// through.
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							paint.setDither(true);
							Matrix matrix = new Matrix();
							if (view.animating) {
								// Easing back: offsetX drops by a fifth each frame (100, 80, 64
								// and so on), then by 1 once that fifth is 1 or less, and the
								// phase ends at 0.
								float step = view.offsetX / 5.0F;
								if (step <= 1.0F) {
									view.offsetX -= 1.0F;
								} else {
									view.offsetX -= step;
								}
								if (view.offsetX <= 0.0F) {
									view.offsetX = 0.0F;
									view.animating = false;
								}
							}
							// The stop line places vposBitmap's top about two thirds of its height
							// above where phoneBitmap is drawn.
							int vposStopY = view.startY + view.frontBitmap.getHeight() + view.moveSpeed + view.skBitmap.getHeight()
									- (int) (view.vposBitmap.getHeight() * 0.67);
							// With cardOn, skBitmap moves right 2.5 dp per frame; once offsetX
							// passes 80% of the screen width, the thread sleeps 200 ms and the
							// easing phase brings it back to 0.
							if (view.cardOn) {
								if (!view.animating) {
									view.offsetX = (float) (view.offsetX
											+ 2.5 * view.getResources().getDisplayMetrics().density);
								}
								matrix.postTranslate(view.offsetX, view.startY + view.frontBitmap.getHeight() + view.moveSpeed / 2);
								if (view.skBitmap == null || view.skBitmap.isRecycled() || view.vposBitmap == null
										|| view.vposBitmap.isRecycled()) {
									// This early return skips the front and phone drawing for this
									// frame, but the finally block still posts the canvas.
									return;
								}
								canvas.drawBitmap(view.skBitmap, matrix, paint);
								float vposY = view.startY + view.frontBitmap.getHeight() + view.moveSpeed + view.skBitmap.getHeight()
										- (int) (view.vposBitmap.getHeight() * 0.67);
								canvas.drawBitmap(view.vposBitmap,
										(WelcomeActivity.screenWidth - view.vposBitmap.getWidth()) / 2, vposY, paint);
								if (view.offsetX > WelcomeActivity.screenWidth * 0.8) {
									Thread.sleep(200L);
									view.animating = true;
								}
							} else {
								// With cardOn off, vposBitmap moves down 0.8 dp per frame,
								// starting just below the front and moveSpeed band.
								if (!view.animating) {
									view.offsetX = (float) (view.offsetX
											+ view.getResources().getDisplayMetrics().density * 0.8);
								}
								float vposY = view.offsetX + view.startY + view.frontBitmap.getHeight() + view.moveSpeed;
								matrix.postTranslate((WelcomeActivity.screenWidth - view.vposBitmap.getWidth()) / 2, vposY);
								canvas.drawBitmap(view.vposBitmap, matrix, paint);
								// Past the stop line, visibilityState 2 undoes the step so the
								// image holds there; any other state sleeps 200 ms and starts the
								// easing phase back up.
								if (vposY > vposStopY) {
									if (view.visibilityState == 2) {
										view.offsetX = (float) (view.offsetX
												- view.getResources().getDisplayMetrics().density * 0.8);
									} else {
										Thread.sleep(200L);
										view.animating = true;
									}
								}
							}
							canvas.drawBitmap(view.frontBitmap, (WelcomeActivity.screenWidth - view.frontBitmap.getWidth()) / 2,
									view.frontY, paint);
							// phoneBitmap and the erro image are drawn only in full-surface
							// frames; later partial frames never touch their area.
							if (frameCount < view.maxFrames && (view.phoneBitmap != null && !view.phoneBitmap.isRecycled())) {
								canvas.drawBitmap(view.phoneBitmap,
										(WelcomeActivity.screenWidth - view.phoneBitmap.getWidth()) / 2,
										view.startY + view.frontBitmap.getHeight() + view.moveSpeed + view.skBitmap.getHeight(),
										paint);
								canvas.drawBitmap(view.erroBitmap,
										WelcomeActivity.screenWidth - view.erroBitmap.getWidth()
										- 20.0F * view.getResources().getDisplayMetrics().density,
										20.0F * view.getResources().getDisplayMetrics().density, paint);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// lockCanvas returns null while the surface is unavailable, so this frame only
				// waits 100 ms.
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				try {
					view.holder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {		
		
	}
	
	@Override
	public final void refreshSkin() {
		loadBitmaps();
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new DrawThread(this);
		drawThread.start();		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ThemeUtils.logDebug("swipercardView","surfaceDestroyed");
		// Stops the draw thread by flag and interrupt, then dismisses MainMenu.dialog when one
		// exists, printing any failure.
		this.drawThread.running = false;
		this.drawThread.interrupt();
		try{
			if(MainMenu.dialog != null)
			MainMenu.dialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(event.getAction() == MotionEvent.ACTION_UP){
    	    if(hitLeft < event.getX() && event.getX() < hitRight && hitTop < event.getY() &&
    	    		event.getY() < hitBottom){
    	    	// Only a release inside the erro box invokes goLastPage; every event is consumed.
    	    	RmsStore.getInstance().invoke("goLastPage", new Object[0]);
    	    }
    	}
        return true;
    }
    
    /**
     * Records the state. When being VISIBLE differs from cardOn, it flips cardOn, restarts offsetX
     * at 0 and loads the matching front image. The value is not passed to the superclass.
     */
    @Override
	public void setVisibility(int visibility){
		DebugLog.log("TAG", "SwiperCardView" + visibility);
    	this.visibilityState = visibility;
    	boolean status = visibility == VISIBLE;
    	if(status != this.cardOn){
        	cardOn  = status;
        	offsetX = 0;
        	if(cardOn)
            	frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skz);
            else
            	frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crvpos);
    	}
    	
	}

}
