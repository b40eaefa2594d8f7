package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.graphics.drawable.ColorDrawable;

class ColorSelectTask implements Runnable
{
	final ActivityChooseColor activity;
	private final byte colorIndex;
	private final int color;
	
	ColorSelectTask(ActivityChooseColor a, byte colorIdx, int clr)
	{
		activity = a;
		colorIndex = colorIdx;
		color = clr;
	}
	
	@Override
	public void run()
	{
		activity.previewView.setAlpacaColor(color);
		// Redraw the preview so the new colour shows; the action bar takes the same colour.
		activity.previewView.invalidate();
		activity.getActionBar().setBackgroundDrawable(new ColorDrawable(color));
	}
}
