/*
 * Wraps one of two platform scrollers to run fling animations: below API 9 it uses a Scroller,
 * otherwise an OverScroller. The constructor sets the legacy flag, and every later call checks it
 * and goes to the one scroller that was created. Callers start with fling, then call
 * computeScrollOffset on each frame and read getCurrentX and getCurrentY until it returns false.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

@TargetApi(9)
class FlingScroller {
    Scroller scroller;
    OverScroller overScroller;
    final TouchImageView imageView;
    /**
     * True only when running below API 9; in that case overScroller stays null, otherwise scroller
     * stays null.
     */
    boolean legacy;

    public FlingScroller(TouchImageView imageView, Context context) {
        this.imageView = imageView;
        if (Build.VERSION.SDK_INT < 9) {
            legacy = true;
            scroller = new Scroller(context);
        } else {
            legacy = false;
            overScroller = new OverScroller(context);
        }
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        if (legacy) {
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
                    minY, maxY);
        } else {
            overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
                    minY, maxY);
        }
    }

    public void forceFinished(boolean finished) {
        if (legacy) {
            scroller.forceFinished(finished);
        } else {
            overScroller.forceFinished(finished);
        }
    }

    public boolean isFinished() {
        return legacy ? scroller.isFinished() : overScroller.isFinished();
    }

    /**
     * Moves the animation forward to the current time; returns false once the fling has ended.
     */
    public boolean computeScrollOffset() {
        if (legacy) {
            return scroller.computeScrollOffset();
        } else {
            return overScroller.computeScrollOffset();
        }
    }

    public int getCurrentX() {
        return legacy ? scroller.getCurrX() : overScroller.getCurrX();
    }

    public int getCurrentY() {
        return legacy ? scroller.getCurrY() : overScroller.getCurrY();
    }
}
