/*
 * A LinearLayout that sorts a touch gesture into a horizontal drag or swipe or a vertical scroll,
 * and keeps a vertical offset clamped between 0 and 420. reset arms a new gesture by setting mode
 * to 1. The first handleDrag call then picks horizontal mode (0x40) or vertical mode (0x20), and
 * later calls update either dragDeltaX or offsetY. handleFling reports a horizontal swipe to the
 * IFilling listener. onInterceptTouchEvent forwards every event to the externally set
 * GestureDetector, and on ACTION_UP it intercepts when a fling or drag was recorded. A new
 * instance starts in mode 0, in which handleDrag does nothing until reset is called.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SwitcherLayout extends LinearLayout
{
	/**
	 * Minimum horizontal fling distance in pixels for handleFling to count a swipe.
	 */
	final int swipeThreshold;
	
	private SwitcherLayout.IFilling fillingListener;
	private GestureDetector gestureDetector;	
	/**
	 * 0 means idle and 1 means armed by reset; after that it becomes 0x40 (horizontal) or 0x20
	 * (vertical) until the next reset.
	 */
	private int mode;
	private int direction;
	private int startOffsetY;
	private int offsetY;
	private int maxOffsetY;
	private boolean flung;
	private boolean dragged;
	private int lastDeltaX;
	/**
	 * Measured as e1.x minus e2.x by handleDrag, so it is positive when the finger moved left; it
	 * is sent to onSwipe and cleared after a swipe.
	 */
	int dragDeltaX;
	private android.graphics.Bitmap bitmap;
	
	public SwitcherLayout(Context context)
	{
		super(context);
		swipeThreshold = 50;
		mode = 0;
		offsetY = 0;
		maxOffsetY = 420; 
		bitmap = null;
	}

	public SwitcherLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		swipeThreshold = 50;
		mode = 0;
		offsetY = 0;
		maxOffsetY = 420;
		bitmap = null;
	}

	public final void reset()
	{
		mode = 1;
		dragDeltaX = 0;
		flung = false;
		dragged = false;
	}

	public final void handleFling(MotionEvent e1, MotionEvent e2)
	{
		int deltaX = (int)e2.getX() - (int)e1.getX();
		int deltaAbsoluteX = Math.abs(deltaX);
		int deltaAbsoluteY = Math.abs((int)e2.getY() - (int)e1.getY());
		// Counts as a swipe only when the horizontal distance is at least 50 and larger than the
		// vertical one; for example dx=-80 and dy=30 gives onSwipe(true, dragDeltaX), while dx=-80
		// and dy=90 is ignored.
		if(deltaAbsoluteX >= swipeThreshold && deltaAbsoluteX > deltaAbsoluteY)
		{
						if(fillingListener != null)
							fillingListener.onSwipe(deltaX <= 0, dragDeltaX);
	            dragDeltaX = 0;
	            flung = true;
	    }
	}

	public final void handleDrag(MotionEvent e1, MotionEvent e2)
	{
		int deltaX = (int)e1.getX() - (int)e2.getX();
	    int deltaY = (int)e1.getY() - (int)e2.getY();
	    // the first move decides between horizontal dragging (0x40) and vertical scrolling (0x20)
	    if(mode == 1)
	    {
	    	int absoluteX = Math.abs(deltaX);
			int absoluteY = Math.abs(deltaY);
			// Later vertical moves are measured from the offset at the start of the gesture, so
			// each deltaY is added to this saved value rather than accumulated.
			startOffsetY = offsetY;
			lastDeltaX = 0;
			direction = 0;
			// Horizontal wins only when |dx| is at least twice |dy|; for example dx=30 with dy=14
			// gives 0x40, while dy=16 gives 0x20.
			if(absoluteX >= absoluteY * 2)
			{
				mode = 0x40;
				dragDeltaX = deltaX;
			}else
			{
				mode = 0x20;
			}
	    }else if((mode & 0x40) != 0)
	    {
	        dragDeltaX = deltaX;
	        if(deltaX != 0)
	        {
	        	// direction holds the sign of the latest nonzero deltaX; a zero move keeps the
	        	// previous direction.
	        	int deltaDirection = deltaX <= 0 ? -1 : 1;
	            if(deltaDirection != direction)
	            	direction = deltaDirection;
	        }
	        lastDeltaX = deltaX;
	        dragged = true;
	    }
	    // Runs on the same call that chooses 0x20, so the very first vertical move already shifts
	    // the offset.
	    if((mode & 0x20) != 0)
	    {
	    	// Clamped to the range 0 to maxOffsetY; for example startOffsetY 400 with deltaY 50
	    	// gives 450, which becomes 420.
	    	offsetY = startOffsetY + deltaY;
	        if(offsetY < 0)
	        	offsetY = 0;
	        else
	        if(offsetY > maxOffsetY)
	        	offsetY = maxOffsetY;
	    }		
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean return_result;
		switch(event.getAction()) 
		{
			case MotionEvent.ACTION_UP:
				if(gestureDetector != null)
					gestureDetector.onTouchEvent(event);
				// After a fling or drag the event is consumed with true, so the gesture does not
				// also act as a tap; otherwise the layout's own onTouchEvent result is returned.
				return_result = !flung && !dragged ? super.onTouchEvent(event) : true;
				break;
	
			case MotionEvent.ACTION_MOVE:
				if(gestureDetector != null)
					gestureDetector.onTouchEvent(event);
				return_result = super.onTouchEvent(event);
				break;
	
			case MotionEvent.ACTION_DOWN:
				if(gestureDetector != null)
					gestureDetector.onTouchEvent(event);
				return_result = super.onTouchEvent(event);
				break;
			
			case MotionEvent.ACTION_CANCEL:
				if(gestureDetector != null)
					gestureDetector.onTouchEvent(event);
				
				// Clears dragged so a cancelled drag does not make the next ACTION_UP intercept;
				// flung is cleared only by reset.
				dragged = false;
				super.onTouchEvent(event);
				// falls through to default
		default:
			if(gestureDetector != null)
				gestureDetector.onTouchEvent(event);
			return_result = super.onTouchEvent(event);
			break;
		}
		return return_result;
	}

	public void setFillingListener(SwitcherLayout.IFilling listener)
	{
		fillingListener = listener;
	}

	public void setGestureDetector(GestureDetector detector)
	{
		gestureDetector = detector;
	}

    public interface IFilling 
    {
        /**
         * forward is true when the finger moved left (e2.x <= e1.x); delta is dragDeltaX from the
         * last handleDrag call.
         */
        public abstract void onSwipe(boolean forward, float delta);
    }
}
