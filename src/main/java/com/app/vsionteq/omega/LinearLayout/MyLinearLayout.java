/*
 * A linear layout that scales its whole drawing uniformly about its center; both setters store the
 * factor and call invalidate so onDraw repaints at the new scale.
 */
package com.app.vsionteq.omega.LinearLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout
{
    private float       scale = 1;
    private float 		pos;
    private boolean  	cardIsOn = false;

	private LinearLayout mTextView;
    public MyLinearLayout(Context context)
    {
        super(context);
    }

    public MyLinearLayout(Context context , AttributeSet attr)
    {
        super(context, attr);
    }
    
    
    public void setScaleBoth(float scale)
    {
        this.scale = scale;
        invalidate();
        
    }
    public void setScaleBothCard(float scale,LinearLayout tv,float pos)
    {
    
    	this.pos=pos;
    	mTextView=tv;
    	
    	this.scale = scale;
        invalidate();
       
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        
        // Integer halves give the pivot; for example, scale 0.5 on a 200x101 view pivots at
        // (100,50), shrinking children toward the center before they are drawn.
        canvas.scale(scale, scale, w/2, h/2);
        
        super.onDraw(canvas);
    }
}
