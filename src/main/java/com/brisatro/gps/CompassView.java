/*
 * Draws a square compass dial that turns with the heading passed to setRotation, an optional
 * yellow bar, and one numbered, coloured marker for each entry in the shared GlobalUtils.waypoints
 * list. Callers change what is shown only through setRotation, drawBar, addNewPoint and
 * updatePointFromLocation, and each of these ends in invalidate so onDraw runs again. onMeasure
 * uses the same size formula as onDraw, so the view bounds match the drawn bitmap.
 */
package com.brisatro.gps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.GlobalUtils;

public class CompassView extends View {
    Context context;
    /**
     * Dial heading in degrees; it rotates the bitmap and is the base angle for the bar and the
     * markers.
     */
    float alpha = 0;
    Bitmap compass;
    Matrix rotation = new Matrix();
    float delta = 0;
    boolean mDraw=false;

    
    public CompassView(Context context) {
		super(context);
		this.context = context;
	}

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = MainWnd_Fragment_CompassView.compassHeight;
        Bitmap mcompass = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
        // The side is the smaller of screen width and compass height, minus 80; for example, 1080
        // wide and 900 high gives an 820-pixel square centred at 410,410.
        mcompass = Bitmap.createScaledBitmap(mcompass, Math.min(width, height)-80, Math.min(width, height)-80, true);
    
        int pCenterX = mcompass.getWidth() / 2;
        int pCenterY = mcompass.getHeight() / 2;
        rotation.setRotate(alpha, pCenterX, pCenterY);
        
        if (mcompass != null){
            canvas.drawBitmap(mcompass,rotation,null);
        }
        
        if(mDraw){
        	Paint mPaint = new Paint();
            mPaint.setColor(Color.YELLOW);
            // This canvas rotation stays in effect after the bar is drawn, which is why the
            // waypoint loop undoes it before its first marker.
            canvas.rotate(delta + alpha, pCenterX, pCenterY);
        	canvas.drawRect(pCenterX-10, 30, pCenterX+10, pCenterY-10, mPaint);
        }
        
        if (GlobalUtils.waypoints != null && !GlobalUtils.waypoints.isEmpty()) {
        	for (int i=0; i<GlobalUtils.waypoints.size(); i++) {
        		// Undo the previous rotation before applying this waypoint's own
        		if (i>0) {
        			WayPoint p = GlobalUtils.waypoints.get(i-1);
    	            // Canvas rotations add up, so taking away the last waypoint's angle brings the
    	            // canvas back to its unrotated frame and keeps each marker's angle absolute.
    	            canvas.rotate(-(alpha + p.theta), pCenterX, pCenterY);
        		}
        		else {
        			if(mDraw){
        				canvas.rotate(-(delta + alpha), pCenterX, pCenterY);
        			}
        		}
        		WayPoint wp = GlobalUtils.waypoints.get(i);
        		// Waypoints whose meter value is over 5 get a smaller marker with radius 20;
        		// nearer ones get radius 30 and larger text.
        		if (wp.meter > 5) {
		            canvas.rotate(alpha + wp.theta, pCenterX, pCenterY);
		            Paint mPaint = new Paint();
		            float[] hsv = new float[3];
		            hsv[0] = wp.color; hsv[1] = 1; hsv[2] = 1;
		            mPaint.setColor(Color.HSVToColor(hsv));
		            // The marker sits at the top edge of the rotated canvas, so it points from the
		            // centre along alpha plus theta.
		            canvas.drawCircle(pCenterX, 20, 20, mPaint);
		            mPaint.setColor(Color.BLACK);
		            mPaint.setTextSize(30);
		            mPaint.setTextAlign(Paint.Align.CENTER);
		            canvas.drawText(String.valueOf(i+1), pCenterX, 30, mPaint);
        		}
        		else {
		            canvas.rotate(alpha + wp.theta, pCenterX, pCenterY);
		            Paint mPaint = new Paint();
		            float[] hsv = new float[3];
		            hsv[0] = wp.color; hsv[1] = 1; hsv[2] = 1;
		            mPaint.setColor(Color.HSVToColor(hsv));
		            canvas.drawCircle(pCenterX, 30, 30, mPaint);
		            mPaint.setColor(Color.BLACK);
		            mPaint.setTextSize(40);
		            mPaint.setTextAlign(Paint.Align.CENTER);
		            canvas.drawText(String.valueOf(i+1), pCenterX, 40, mPaint); 
        		}
	      	      }
	        }
       
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = MainWnd_Fragment_CompassView.compassHeight;
        int realsize = Math.min(width, height)-80;
        
        setMeasuredDimension(realsize, realsize);
    }
    

    /**
     * Overrides View.setRotation: instead of turning the whole view, it stores the angle so onDraw
     * can apply it to the bitmap and markers.
     */
    @Override
    public void setRotation(float newrotation){
    	alpha = newrotation;
        invalidate();
    }
    public void addNewPoint() {
        invalidate();
    }
    
    public void updatePointFromLocation() {
        invalidate();
    }
    
    /**
     * Sets whether the bar is shown and its angle relative to the dial heading, then redraws.
     */
    public void drawBar(boolean draw, float alpha_rotate){
    	this.delta = alpha_rotate;
    	this.mDraw = draw;
    	invalidate();
    }
}
