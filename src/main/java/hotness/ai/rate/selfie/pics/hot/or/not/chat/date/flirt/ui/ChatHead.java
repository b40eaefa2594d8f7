/*
 * Draws a circular avatar: a bitmap cropped to a circle inside a colored ring and a white border,
 * with an optional fade veil and a dimmed icon overlay. Images given by resource id go through
 * ImageLoadTask. setBitmap stores a bitmap and either requests a layout or re-crops it at the
 * current size. onMeasure picks the diameter, recalculateLayout derives the radius, border,
 * overlay box and cropped bitmap from it, and onDraw paints the layers. Runnables passed to post2
 * before attachment wait for onAttachedToWindow.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

public class ChatHead extends View implements Poster {
	private Bitmap image;

	private int size;

	private int baseSize;

	private Bitmap scaledBitmap;

	private Paint fillPaint,backgroundPaint,textPaint,overlayPaint,imagePaint;

	private int radius;

	private Rect textBounds;

	private String label;
	
	/**
	 * Diameter read from the layout height in XML. A value of -1 means none was found, so
	 * onMeasure uses the measure specs instead.
	 */
	private int configuredSize = -1;
	
	private float shrinkFraction = 0;

	/**
	 * The measured width depends on this flag, so a new layout is requested as well as a redraw.
	 */
	public void setVoiceBought(boolean voiceBought) {
		this.voiceBought = voiceBought;
		requestLayout();
		invalidate();
	}

	/**
	 * When false, the view widens by the label width plus half a radius, and an arrow path is
	 * built to the right of the label.
	 */
	private boolean voiceBought = true;

	private int textSizeOffset = 0;

	private Rect arrowBounds;

	private Path arrowPath;

	boolean imageLoading = false;

	private Bitmap overlayBitmap;

	private Rect overlaySourceRect;

	private Rect overlayBounds;

    /**
     * Only the last runnable posted before attachment is kept.
     */
    boolean attached = false;

    Runnable pendingRunnable;

    public ChatHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	public ChatHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public ChatHead(Context context) {
		super(context);
		initialize(null);
	}
	
	private void initialize(AttributeSet attrs) {
		overlayBitmap = null;
		overlayPaint = new Paint();
		
		label = "";
		
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint();
		fadePaint = new Paint();
		 
		 // With alpha 0, onDraw skips the fade veil until setFade is called.
		 setPaintAlpha(fadePaint, 0);
		 
		if (!isInEditMode()) {
			backgroundPaint.setColor(AppSettings.getInstance().getColor());		
		} else {
			backgroundPaint.setColor(Color.RED);
		}
		backgroundPaint.setStyle(Paint.Style.FILL);
		 
		 fillPaint.setColor(Color.WHITE);
		 textPaint.setColor(Color.WHITE);
		 
		 overlayPaint.setAntiAlias(true);
		 overlayPaint.setStyle(Paint.Style.FILL);
		 overlayPaint.setColor(Color.BLACK);
		 overlayPaint.setAlpha(125);
		 
		 overlayBounds = new Rect();
		 
		 
		 textBounds = new Rect();
		 
		 textPaint.setTextSize(dpToPx(16));
		 textPaint.getTextBounds(label, 0, label.length(), textBounds);

		 arrowBounds = new Rect();
		 arrowPath = new Path();

		 // Any failure while parsing attributes is printed and the defaults are kept, so a bad src
		 // or height does not stop inflation.
		 if (attrs != null) {
			 try {
				 readAttributes(attrs);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 
		 setSelected(true);
	}

	private Paint fadePaint;


	private void readAttributes(AttributeSet attrs) throws IllegalAccessException, NoSuchFieldException {
		if (!isInEditMode()) {
			String height = attrs
					.getAttributeValue(
							"http://schemas.android.com/apk/res/android",
							"layout_height");

			String source = attrs
					.getAttributeValue(
							"http://schemas.android.com/apk/res/android",
							"src");

			if (source != null) {
                String field;
                if (source.startsWith("@drawable")) {
                    field = source.substring(10);
                    setImageResource(R.drawable.class.getDeclaredField(field).getInt(null));
                } else {
                    setImageResource(Integer.parseInt(source.substring(1)));
                }
			}
			if (height != null) {
				// Handled forms: "48dip" becomes 48 dp in pixels, "@dimen/name" is looked up by
				// name, and "@" plus a number is a dimension id. Anything else leaves
				// configuredSize at -1.
				if (height.endsWith("dip")) {
					configuredSize  = dpToPx(Float
							.parseFloat(height.substring(0, height.length() - 3)));

				} else if (height.startsWith("@dimen/")) {
					configuredSize = (int) getResources().getDimension(getResources().getIdentifier(
							height.substring(7), "dimen", getContext().getPackageName()));
				} else if (height.startsWith("@")) {
					configuredSize = (int) getResources().getDimension(
							Integer.parseInt(height.substring(1)));
				}
			}

		}
	}
	
	private void resetAnimationState() {
		shrinkFraction = 0f;
		textSizeOffset = 0;
	}

	/**
	 * Scales by the screen's horizontal dpi over 160: at an xdpi of 240, 16 dp gives 24 px.
	 */
	private int dpToPx(float dp) {
		return Math.round(dp
				* (getContext().getResources().getDisplayMetrics().xdpi / 160f));
	}

	/**
	 * Without an image, the default measure is used. Otherwise the diameter comes from
	 * configuredSize, then an EXACTLY width, then an EXACTLY height. Failing those, it is the
	 * smaller spec size capped at the image height: AT_MOST 200 by 300 with a 150-pixel image
	 * gives 150.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (image == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			resetAnimationState();
			if (configuredSize != -1) {
				size = configuredSize;
			} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ||
					   MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
					size = MeasureSpec.getSize(widthMeasureSpec);
				} else {
					size = MeasureSpec.getSize(heightMeasureSpec);
				}
			} else {
				size = Math.min(MeasureSpec.getSize(widthMeasureSpec),
						MeasureSpec.getSize(heightMeasureSpec));
				size = Math.min(image.getHeight(), size);

			}
			// A zero result falls back to the larger of the two spec sizes.
			if (size == 0) {
				size = Math.max(MeasureSpec.getSize(widthMeasureSpec),
						MeasureSpec.getSize(heightMeasureSpec));
			}

			baseSize = size;
			recalculateLayout();

			if (!voiceBought) {
				// The width leaves room for the label and the arrow tip: size 200 with a 60-pixel
				// label gives 200 + 60 + 50 = 310.
				setMeasuredDimension(size + rectWidth(textBounds) + radius/2, size);
			} else {
				setMeasuredDimension(size, size);
			}
		}
	}

	private int rectWidth(Rect rect) {
		return rect.right - rect.left;
	}
	
	// Black with the given alpha (0..1) in the top byte.
	private static int alphaToColor(float alpha) {
		// An alpha of 0.5 gives 127 << 24, that is 0x7F000000.
		return ((int)(255 * alpha)) << 24;
	}
	
	private static void setPaintAlpha(Paint paint, float alpha) {
		paint.setColor(alphaToColor(alpha));
	}
	
	public void setFade(float fade) {
		setPaintAlpha(fadePaint, fade);
		invalidate();
	}

	/**
	 * Every size-based value comes from baseSize. At 200, the radius is 100, borderWidth is 8, and
	 * the 66-pixel overlay square spans 67 to 133 on both axes. The crop is then 184 pixels, which
	 * fills the inner disc of radius 92.
	 */
	private void recalculateLayout() {
		size = (int) (baseSize * (1 - shrinkFraction));

		textPaint.setTextSize(dpToPx(16 - textSizeOffset));
		textPaint.getTextBounds(label, 0, label.length(), textBounds);

		radius = size / 2;

		borderWidth = (int) (size * .04f);
		int overlayFullSize = size/3;
		overlayBounds.left = radius - overlayFullSize/2;
		overlayBounds.right = overlayBounds.left + overlayFullSize;
		overlayBounds.top = overlayBounds.left;
		overlayBounds.bottom = overlayBounds.top + overlayFullSize;

		
		if (image != null ) {
            if (!voiceBought) {
                updateArrowPath();
            }

            scaledBitmap = AppUtils.cropCircleToPixels(image, size - borderWidth * 2);
        }
	}



	/**
	 * Builds a right-pointing triangle past the label. With radius 100 and a 60-pixel label, the
	 * bounds run from x 150 to 260 and y 25 to 175, and the tip lands at (310, 100), the right
	 * edge of the measured width.
	 */
	private void updateArrowPath() {
		arrowBounds.left = (int) (1.5 * radius);
		arrowBounds.top = radius/4;
		arrowBounds.right = 2 * radius + rectWidth(textBounds);
		arrowBounds.bottom = (int) (radius * 1.75);
		arrowPath.reset();
		arrowPath.moveTo(arrowBounds.right, arrowBounds.top);
		arrowPath.lineTo(arrowBounds.right + radius/2, arrowBounds.exactCenterY());
		arrowPath.lineTo(arrowBounds.right, arrowBounds.bottom);
		arrowPath.lineTo(arrowBounds.right, arrowBounds.top);
		arrowPath.close();
	}

	public void setImageResource(int resource) {
		imageLoading = true;
		new ImageLoadTask(this, resource).execute();
	}

	public void setBitmap(Bitmap bitmap) {
		imageLoading = false;

		boolean reqLayout = false;
		
		// A first image, or one of a different height, can change the measured size, since
		// onMeasure caps the size at the image height. Otherwise the existing size is reused.
		if ( image == null || 
				(image !=null && bitmap != null && image.getHeight() != bitmap.getHeight())) {
			reqLayout = true;
		}

		image = bitmap;
		
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
		}

		scaledBitmap = null;
		
		if (reqLayout) {
			requestLayout();
		} else {
			if (size != 0) {
				scaledBitmap = AppUtils.cropCircleToPixels(image, size - borderWidth * 2);
			}
		}

		invalidate();
	}

	private int borderWidth;

	private ColorFilter colorFilter;
	

	public void setColor(int color) {
		backgroundPaint.setColor(color);
		invalidate();
	}
	
	public void setColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
	}

	/**
	 * Layers are painted back to front. The colored disc shows only as a ring of borderWidth
	 * around the white disc, then comes the cropped image inset by borderWidth, then the fade
	 * veil, then the dimmed overlay with its icon.
	 */
	public void onDraw(Canvas canvas) {
		if (isSelected()) {
			canvas.drawCircle(radius, radius, radius, backgroundPaint);
		}

		
		canvas.drawCircle(radius, radius,
				radius - borderWidth, fillPaint);

		if (scaledBitmap != null) {
			// A null filter clears the one set before.
			imagePaint.setColorFilter(colorFilter);
			canvas.drawBitmap(scaledBitmap, borderWidth, borderWidth, imagePaint);
		}


		if(fadePaint.getAlpha() != 0) {
			if (isSelected()) {
				canvas.drawCircle(radius, radius, radius, fadePaint);
			} else {
				canvas.drawCircle(radius, radius, radius - borderWidth, fadePaint);
			}
		}

		if (overlayBitmap != null) {
			canvas.drawCircle(radius, radius, radius - borderWidth, overlayPaint);
			canvas.drawBitmap(overlayBitmap, overlaySourceRect, overlayBounds, fillPaint);
		}

	}

    @Override
    public void post2(Runnable runnable) {
        if (attached) {
            post(runnable);
        } else {
            pendingRunnable = runnable;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pendingRunnable != null) {
            // The held runnable is run directly on attach, not posted to the queue.
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public Bitmap getImageOverlay() {
		return overlayBitmap;
	}

	public void setImageOverlay(Bitmap bitmap) {
		overlayBitmap = bitmap;
		if (overlayBitmap != null) {
			overlaySourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		invalidate();
	}

}
