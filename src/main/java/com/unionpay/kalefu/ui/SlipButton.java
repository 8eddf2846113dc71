/*
 * A two-state slide switch drawn from three bitmaps: a track for on, a track for off, and a round
 * knob. Touch events move the knob, and on release or cancel they settle the checked state and
 * notify an OnToggleListener when it changed. Framework data binding writes and reads that state
 * under the name on through updateView and getViewValue, where 1 means on. The XML tag picks the
 * on-track image and, when it is onValueChange, installs a SlipListener.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ui.UiControl;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.R;

import lib.script.core.data.JsonValue;

public class SlipButton extends Button
      implements View.OnTouchListener, ViewDataListener{
   private boolean checked=false;
   private float downX, thumbX;
   private boolean dragging=false;
   private Bitmap onBitmap, offBitmap, knobBitmap;
   private Rect offRect, onRect;
   private OnToggleListener listener;
   private boolean hasListener=false;
   /**
    * Set by setChecked; while true, the next onDraw forces the on track and the on knob position,
    * then clears it.
    */
   private boolean pending;
   private String focusImage="";
   private String tagValue="";
	/**
	 * When true, setVisibility also applies the value to the parent view, so the switch and its
	 * container show or hide together.
	 */
	public boolean syncParentVisibility = true;
	
	@Override
	public void setVisibility(int visibility) {
		if(syncParentVisibility) ((View)this.getParent()).setVisibility(visibility);
		super.setVisibility(visibility);
	}

   
   public SlipButton(Context context, AttributeSet attrs)   {
      super(context, attrs);
      // Read from the raw android:tag attribute because setTag replaces the tag with
      // UiControl.VIEW_TAG two steps later; may be null when the layout sets no tag.
      tagValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","tag");
      initBitmaps();
      setTag(UiControl.VIEW_TAG);
      if(tagValue != null){
    	  if(tagValue.equals("onValueChange")){
    		  setOnToggleListener(new SlipListener(this));
    	  }
      }
   }
   private Bitmap decodeBitmap(int id){
		return BitmapFactory.decodeResource(this.getResources(), id);
	}
   /**
    * Runs from the constructor and again from setTagValue, rebuilding the bitmaps and knob
    * rectangles. offRect sits at the left edge, and onRect starts at the off-track width minus the
    * knob width, so a 100-pixel track and a 40-pixel knob give 60. The button width is set to the
    * on-track width.
    */
   private void initBitmaps(){
	   this.setBackgroundColor(Color.TRANSPARENT);
	   int bmpId = R.drawable.kg1;
	   if(tagValue != null){
		   if(tagValue.equals("accounttransfer")){
			   bmpId = R.drawable.on1;
		   }else if(tagValue.equals("train")){
			   bmpId = R.drawable.on3;
		   }
	   }
	   onBitmap = decodeBitmap(bmpId);
	   offBitmap = decodeBitmap(R.drawable.kg2);
	   knobBitmap = decodeBitmap(R.drawable.yuan);
	   this.setWidth(onBitmap.getWidth());
	   offRect = new Rect(0, 0, knobBitmap.getWidth(), knobBitmap.getHeight());
	   onRect = new Rect(offBitmap.getWidth() - knobBitmap.getWidth(),
	      0, offBitmap.getWidth(), knobBitmap.getHeight());
	   setOnTouchListener(this);
   }
   
   public final void setOnToggleListener(OnToggleListener listener){
      this.hasListener=true;
      this.listener=listener;
   }
   
   public final void setTagValue(String tagValue){
	   this.tagValue = tagValue;
	   initBitmaps();
   }
   

	@Override
	public final boolean updateView(BaseActivity activity, View view,  String name, Object data) {
		// A focusimage call only stores the value used for the image choice below; only a call
		// named on changes the check state.
		if(name.equals("focusimage")){
			this.focusImage = data.toString();
		}
		if(name.equals("on")){
			if(data instanceof Boolean){
				boolean val = ((Boolean)data).booleanValue();
				setChecked(val);
			}else{
				// Non-Boolean data must be a Number: exactly 1 means on, and any other value, such
				// as 0 or 2, means off.
				Double v = ((Number)data).doubleValue();
				boolean val = v.doubleValue() - 1 == 0? true : false ; 
				setChecked(val);
			}		
		}
		// The on-track image is chosen again from focusImage on every call, whatever the name; an
		// empty or unmatched focusImage keeps the current image.
		int bmpId =-1;
		if(this.focusImage.equals("switch_on_water")){
			bmpId = R.drawable.on3;
		}
		else if(this.focusImage.equals("switch_on_elec")){
			bmpId = R.drawable.on4;
		}
		else if(this.focusImage.equals("switch_on_gas")){
			bmpId = R.drawable.on2;
		}
		if( bmpId != -1){
			onBitmap = decodeBitmap(bmpId);
		}
		
		return false;
	}
	
	/**
	 * Also sets pending, so the next draw after setChecked(true) puts the knob at the on position
	 * even if thumbX from an earlier drag points elsewhere.
	 */
	public final void setChecked(boolean flag){
	      pending = flag;
	      this.checked = flag;
	      invalidate();
	}
	public final boolean isChecked(){
		return checked;
	}
	
	@Override
	public final Object getViewValue(BaseActivity activity, View view, String name) {
		// Returns 1.0 when the name is on and the switch is checked, and 0.0 in every other case.
		Double val = new Double(0);
		if(name.equals("on")){
			val =  checked ? new Double(1) : new Double(0) ;
		}
		return val;
	}

	@Override
	public final void bindViewData(BaseActivity activity, View view,  JsonValue param) {
		
	}
	
	@Override
	protected void onDraw(Canvas canvas){
      super.onDraw(canvas);

      Matrix matrix=new Matrix();
      Paint paint=new Paint();
      float x;
      // Base pass: while thumbX is left of the track midpoint the off track is drawn, otherwise
      // the on track is drawn with the knob at the right end.
      x = (thumbX < onBitmap.getWidth() / 2) ? 
            (thumbX) : (onBitmap.getWidth() - knobBitmap.getWidth());
      
      Bitmap bmp = (thumbX < onBitmap.getWidth() / 2) ? 
            offBitmap : onBitmap;
      canvas.drawBitmap(bmp, matrix, paint);

      // While dragging, the knob centre follows the finger, so thumbX 70 with a 40-pixel knob
      // gives x 50; past the right edge x is pinned to the width minus half a knob, and left of
      // zero to 0.
      if (dragging)   {
         if (thumbX >= onBitmap.getWidth())   {
            x = onBitmap.getWidth() - knobBitmap.getWidth() / 2;
         } else if (thumbX < 0) {
            x = 0;
         } else {
            x = thumbX - knobBitmap.getWidth() / 2;   
         }
      } else {
         // When not dragging, the checked flag decides: the matching track is drawn over the base
         // pass and the knob moves to that rectangle's left edge.
         if (checked) {
            x = onRect.left;
            canvas.drawBitmap(onBitmap, matrix, paint);
         } else {
            x = offRect.left;
            canvas.drawBitmap(offBitmap, matrix, paint);
         }
      }
      
      if(pending)   {
           canvas.drawBitmap(onBitmap, matrix, paint);
           x = onRect.left;
        pending=!pending;
     }

      // The final clamp keeps the knob inside the track, from 0 to track width minus knob width,
      // which is 0 to 60 for a 100-pixel track and a 40-pixel knob.
      if (x < 0) {
         x = 0;
      } else if (x > onBitmap.getWidth() - knobBitmap.getWidth()) {
         x = onBitmap.getWidth() - knobBitmap.getWidth();
      }
      canvas.drawBitmap(knobBitmap, x, 4, paint);
   }

   public boolean onTouch(View v, MotionEvent event)   {
      switch (event.getAction())   {
         case MotionEvent.ACTION_MOVE:
            thumbX = event.getX();
            break;
         case MotionEvent.ACTION_DOWN:
            // A press outside the on-track bounds is not taken; returning false lets the gesture
            // pass on.
            if(event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()){
            	return false;
            }
            
            dragging=true;
            downX= event.getX();
            this.thumbX=event.getX();
            break;
         case MotionEvent.ACTION_UP:
            dragging=false;
            boolean lastChecked=checked;
            // On release the finger position decides the state. With a 100-pixel track, lifting at
            // x 50 or more turns it on and parks thumbX at 80 (width minus half of a 40-pixel
            // knob); lifting below 50 turns it off and shifts thumbX left by half a knob.
            checked=(event.getX()>=(onBitmap.getWidth()/2));
            thumbX=checked
               ?(onBitmap.getWidth()-(knobBitmap.getWidth()/2))
                  :this.thumbX-(knobBitmap.getWidth()/2);
            // The listener hears only real changes, so a release that keeps the old state calls
            // nothing.
            if(hasListener){
            	if(lastChecked != checked)
            	listener.onToggle(checked);
            }
            break;
         case MotionEvent.ACTION_CANCEL:
            dragging=false;
            boolean lastChecked2=checked;
            // Cancel decides from the last thumbX recorded by a move or press instead of the event
            // position.
            checked=(this.thumbX>=(onBitmap.getWidth()/2));
            thumbX=checked
               ?(onBitmap.getWidth()-(knobBitmap.getWidth()/2))
                  :this.thumbX-(knobBitmap.getWidth()/2);
            if(hasListener){
            	if(lastChecked2 != checked)
            	listener.onToggle(checked);
            }
            break;
      }
      // Every action that reaches here redraws and returns true, which consumes the touch
      // sequence.
      invalidate();
      return true;
   }

   public final void reset(){
	   // Only clears the flag and requests no redraw, so the change shows at the next draw.
	   checked = false;
   }

   // 开关状态变化的监听
   public interface OnToggleListener {
	   void onToggle(boolean on);
   }
   

}
