/*
 * Shows eight color swatches spaced 45 degrees apart on a circle around the view's center, rotated
 * so the selected one sits directly right of center. The starting selection is the swatch matching
 * the color stored in AppSettings. A tap released on a swatch makes it the selection, stores the
 * target rotation and starts a ColorAnimator on this view. computePositions and notifyCallback are
 * package-visible, so other code in the package can call them.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ScreenUtils;

public class ColorPickerView extends View
{
	Point center;
	int radius;
	ColorAnimator animator;
	/**
	 * Index of the swatch placed at angle 0. It stays 0 when no swatch matches the saved color.
	 */
	int selectedIndex;
	ColorSwatch[] swatches;
	/**
	 * computePositions applies startOffset as the rotation in degrees. rotationOffset holds the
	 * rotation wanted for a newly tapped swatch.
	 */
	int startOffset;
	int rotationOffset;
	int angleStep;
	Paint swatchPaint;
	ColorChangeCallback callback;
	private int drawIndex;
	private int swatchRadius;

	public ColorPickerView(Context context)
	{
		super(context);
		init(context, null, 0);
	}
	
	public ColorPickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		int startColorRGB = AppSettings.getInstance().getColor();
		
		int screenWidth = ScreenUtils.getScreenWidth();
		
		center = new Point(0, 0);
		swatches = new ColorSwatch[8];
		angleStep = 360 / swatches.length;
		
		// Ring radius as a fraction of screen width, slightly larger on screens 320 pixels wide or
		// less: 480 gives 175, and 320 gives 123.
		if (screenWidth > 320) {
			radius = (int)(0.365625 * screenWidth);
		} else {
			radius = (int)(0.385625 * screenWidth);
		}

		
		Resources resources = context.getResources();
		
		swatches[0] = new ColorSwatch(this, resources.getColor(R.color.user_color_0));
		swatches[1] = new ColorSwatch(this, resources.getColor(R.color.user_color_1));
		swatches[2] = new ColorSwatch(this, resources.getColor(R.color.user_color_2));
		swatches[3] = new ColorSwatch(this, resources.getColor(R.color.user_color_3));
		swatches[4] = new ColorSwatch(this, resources.getColor(R.color.user_color_4));
		swatches[5] = new ColorSwatch(this, resources.getColor(R.color.user_color_5));
		swatches[6] = new ColorSwatch(this, resources.getColor(R.color.user_color_6));		
		swatches[7] = new ColorSwatch(this, resources.getColor(R.color.user_color_7));			
		
		findSelectedIndex();
		// A selected index of 2 gives -90, which turns that swatch's 90 degrees back to 0.
		startOffset = -(angleStep * selectedIndex);

		// A screen 480 pixels wide gives a swatch radius of 37.
		swatchRadius = (int)(0.078125 * screenWidth);
		swatchPaint = new Paint();
		swatchPaint.setColor(startColorRGB);
		swatchPaint.setAntiAlias(true);
		
		// center is still (0, 0) at this point. onMeasure lays the swatches out again around the
		// real center.
		layoutSwatches();
	}

	private void findSelectedIndex()
	{
		int colorRGB = AppSettings.getInstance().getColor();
		for (int i = 0; i < swatches.length; i++)
		{
			if (colorRGB == swatches[i].color)
			{
				selectedIndex = i;
				break;
			}
		}
	}

	@Override
	public void setBackgroundColor(int color)
	{
		swatchPaint.setColor(color);
	}
	
	public void setCallback(ColorChangeCallback callback)
	{
		this.callback = callback;
	}

	public void startColorAnimation()
	{
		animator = new ColorAnimator(this);
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(width, height);
		center.x = width / 2;
		center.y = height / 2;
		
		layoutSwatches();
	}

	private void layoutSwatches()
	{		
		// Each swatch starts at the point radius pixels right of center. Running i from 0 to 7,
		// wrapped from selectedIndex, visits every index once.
		for (int i = 0; i < swatches.length; i++)
		{
			int originalIndex = wrapIndex(selectedIndex, i);
			swatches[originalIndex].setBasePosition(center.x + radius, center.y);
		}
		
		computePositions();
	}

	private int wrapIndex(int index, int offset) {
		return (index + offset) % swatches.length;
	}
	
	// Rotates each swatch's base position around the center.
	final void computePositions()
	{
		for (int i = 0; i < swatches.length; i++)
		{
			int index = wrapIndex(selectedIndex, i);
			// The angle is 45 degrees per index plus startOffset. With selectedIndex 2, swatch 2
			// gets 0 and swatch 4 gets 90, which places it below center because screen y grows
			// downward.
			double angle = Math.toRadians((angleStep * index) + startOffset);
			
			double x1 = center.x + (swatches[index].baseX - center.x) * Math.cos(angle) - (swatches[index].baseY - center.y) * Math.sin(angle);
			double y1 = center.y + (swatches[index].baseX - center.x) * Math.sin(angle) + (swatches[index].baseY - center.y) * Math.cos(angle);
			
			swatches[index].x = (int) x1;
			swatches[index].y = (int) y1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every event is consumed so that the gesture's ACTION_UP reaches this view. Only
		// ACTION_UP acts.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				selectSwatchAt((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}
		
		return true;
	}

	/**
	 * Hit-tests the square around each swatch circle. The first swatch in array order that
	 * contains the point wins, and a miss does nothing.
	 */
	private void selectSwatchAt(int x, int y)
	{
		Rect hitbox = new Rect();
		
		for (int i = 0; i < swatches.length; i++)
		{
			ColorSwatch s = swatches[i];
			hitbox.left = s.x - swatchRadius;
			hitbox.top = s.y - swatchRadius;
			hitbox.right = s.x + swatchRadius;
			hitbox.bottom = s.y + swatchRadius;
			if(hitbox.contains(x, y))
			{
				selectSwatch(i);
				break;
			}
		}
		
	}

	private void selectSwatch(int index)
	{
		// Taps are ignored once an animator exists.
		if (animator == null)
		{
			selectedIndex = index;
			rotationOffset = -(angleStep * selectedIndex);
			startColorAnimation();
		}
	}

	final void notifyCallback()
	{
		if (callback != null)
		{
			// Reports the selected color and its index narrowed to a byte. Nothing happens when no
			// callback is set.
			callback.onColorChanged(swatches[selectedIndex].color, (byte) selectedIndex);
		}
	}

	public int getCurrentlySelectedColorRGB()
	{
		return swatches[selectedIndex].color;
	}

	public int getCurrentlySelectedColorIndex()
	{
		return selectedIndex;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		for (drawIndex = 0; drawIndex < swatches.length; drawIndex++)
		{
			// Each swatch is drawn in its own color with the shared paint, overwriting the color
			// the paint held.
			swatchPaint.setColor(swatches[drawIndex].color);
			canvas.drawCircle(swatches[drawIndex].x, swatches[drawIndex].y, swatchRadius, swatchPaint);
		}
	}
}
