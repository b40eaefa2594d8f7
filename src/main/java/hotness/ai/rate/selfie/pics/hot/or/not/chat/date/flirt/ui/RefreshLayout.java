/*
 * Lays out children in left, right and center columns chosen by each child's
 * CollapseLayoutParams.collapseMode, and adds pull-to-refresh over the first child. Interception
 * watches for a downward drag while that child (a HeaderGridView or ListView) is scrolled to its
 * top. onTouchEvent then turns the drag into a damped dragOffset, which onLayout uses to push
 * children down and onDraw hands to the indicator as a fraction of the trigger distance, a fifth
 * of the view height. State moves through idle, dragging, scroll_back and refreshing. On release a
 * ScrollBackTask is posted with a target offset and the state to end in, and finishRefresh starts
 * the same return to idle.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class RefreshLayout extends ViewGroup {
    /**
     * Current pull distance in pixels, zeroed whenever the state becomes idle and kept by
     * onTouchEvent between 0 and a quarter of the view height.
     */
    float dragOffset;
    /**
     * Y of the gesture's down event, the baseline that dragOffset is measured from.
     */
    float downY;
    RefreshHeader indicator;
    StateListener stateListener;
    /**
     * Summed widths of the MODE_LEFT and MODE_RIGHT children from the last onMeasure; onLayout
     * uses them to bound the center column.
     */
    private int leftWidth;
    private int rightWidth;
    /**
     * Filled by setRectToArea: areaRect for drawing the header, refreshArea for the tap test while
     * refreshing.
     */
    private Rect areaRect;
    private Rect refreshArea;
    private String gifUrl;
    /**
     * Scratch rectangles reused for every child in onLayout.
     */
    private final Rect contentRect = new Rect();
    private final Rect childRect = new Rect();
    RefreshState state = RefreshState.idle;
    /**
     * Still false while the constructors run initViews, so the first indicator is always a
     * DefaultIndicator until setAllowGif rebuilds it.
     */
    private boolean allowGif = false;

    protected ViewGroup.LayoutParams generateDefaultLayoutParams(){
        return createDefaultLayoutParams();
    }

    /**
     * Each of these factories yields CollapseLayoutParams, which onMeasure and onLayout cast every
     * child's params to.
     */
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs){
        return createLayoutParams(attrs);
    }

    public RefreshLayout(Context context){
        super(context);
        this.initViews(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        this.initViews(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    private void initViews(Context context){
        this.areaRect = new Rect();
        this.refreshArea = new Rect();
        this.indicator = this.createIndicator(context);
        // A ViewGroup skips onDraw by default; without this the header would never be drawn.
        this.setWillNotDraw(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    private RefreshHeader createIndicator(Context context) {
        // In the layout editor AppSettings is not consulted and the default indicator is used.
        if (this.allowGif && !this.isInEditMode()) {
            this.gifUrl = AppSettings.getInstance().getRefreshImage();
            if (!TextUtils.isEmpty(this.gifUrl)) {
                // The GIF indicator wraps a default one and is used only when a non-empty image
                // URL is configured.
                return new GifIndicator(this.createDefaultIndicator(context), this.gifUrl);
            }
        }

        return this.createDefaultIndicator(context);
    }

    private RefreshHeader createDefaultIndicator(Context context) {
        return new DefaultIndicator(context, this.isInEditMode());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int childCount = this.getChildCount();
        this.leftWidth = 0;
        this.rightWidth = 0;
        int childState = 0;
        int width = 0;
        int height = 0;

        for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            // Gone children take no space.
            if (child.getVisibility() != View.GONE) {
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                CollapseLayoutParams layoutParams = (CollapseLayoutParams)child.getLayoutParams();
                if (layoutParams.collapseMode == CollapseLayoutParams.MODE_LEFT) {
                    // Side widths add up, so side children sit next to each other. If the left
                    // children come first, widths 40 and 60 give leftWidth 100, and with a
                    // 200-wide center child the measured width is 300.
                    this.leftWidth += Math.max(width, child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin);
                } else if (layoutParams.collapseMode == CollapseLayoutParams.MODE_RIGHT) {
                    this.rightWidth += Math.max(width, child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin);
                } else {
                    width = Math.max(width, child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin);
                }

                // Height is the tallest child, margins included, whatever its column.
                height = Math.max(height, child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        width += this.leftWidth + this.rightWidth;
        height = Math.max(height, this.getSuggestedMinimumHeight());
        width = Math.max(width, this.getSuggestedMinimumWidth());
        // The shift places the child state in the height bits that resolveSizeAndState expects.
        this.setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState), resolveSizeAndState(height, heightMeasureSpec, childState << View.MEASURED_HEIGHT_STATE_SHIFT));

    }

    protected View getChild() {
        return this.getChildAt(0);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b){
        int childCount = this.getChildCount();
        int left = this.getPaddingLeft();
        int right = r - l - this.getPaddingRight();
        // Center children share the space left between the accumulated side columns.
        int leftOfCenterLayout = left + this.leftWidth;
        int rightOfCenterLayout = right - this.rightWidth;
        int top = this.getPaddingTop();
        int bottom = b - t - this.getPaddingBottom();
        // children are pushed down by the current pull distance
        int paddingTop = (int) Math.max(0.0F, this.dragOffset);

        for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                CollapseLayoutParams lp = (CollapseLayoutParams)child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                if (lp.collapseMode == CollapseLayoutParams.MODE_LEFT) {
                    this.contentRect.left = left + lp.leftMargin;
                    this.contentRect.right = left + width + lp.rightMargin;
                    // Advancing left places the next MODE_LEFT child to the right of this one.
                    left = this.contentRect.right;
                } else if (lp.collapseMode == CollapseLayoutParams.MODE_RIGHT) {
                    this.contentRect.right = right - lp.rightMargin;
                    this.contentRect.left = right - width - lp.leftMargin;
                    // Mirror of the left column: right moves inward past each MODE_RIGHT child.
                    right = this.contentRect.left;
                } else {
                    this.contentRect.left = leftOfCenterLayout + lp.leftMargin;
                    this.contentRect.right = rightOfCenterLayout - lp.rightMargin;
                }

                this.contentRect.top = top + lp.topMargin + paddingTop;
                // Only the top moves with the pull; Gravity.apply then places the child's measured
                // size inside this shrunken rect.
                this.contentRect.bottom = bottom - lp.bottomMargin;
                Gravity.apply(lp.gravity, width, height, this.contentRect, this.childRect);
                child.layout(this.childRect.left, this.childRect.top, this.childRect.right, this.childRect.bottom);
            }
        }

    }

    public boolean onInterceptTouchEvent(MotionEvent ev){
        // While scrolling back or refreshing every gesture is intercepted, so the children get no
        // touches.
        if (this.state != RefreshState.scroll_back && this.state != RefreshState.refreshing){
            if (this.isAtTop()) {
                // Any other event, the down included, falls through and resets to idle.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    this.downY = ev.getY();
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    this.dragOffset = ev.getY() - this.downY;
                    // Children keep the gesture until it has moved more than 10 px downward: a
                    // down at 100 and a move to 115 gives 15 and is taken over; upward moves stay
                    // negative and never are.
                    return this.dragOffset > 10.0F;
                }

                this.setState(RefreshState.idle);
                return false;
            }

            // Not at the top, a pull is impossible, so the state is reset.
            this.setState(RefreshState.idle);
            return false;
        } else {
            return true;
        }
    }

    public void setAllowGif(boolean allowGif){
        this.allowGif = allowGif;
        // Rebuilds the indicator at once, dropping any GIF wrapper already made.
        this.indicator = this.createIndicator(this.getContext());
    }

    /**
     * While refreshing, a tap released inside the header opens the configured link.
     */
    public boolean onTouchEvent(MotionEvent event){
        if (this.state == RefreshState.refreshing) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Recomputed at release because dragOffset may have changed since the last draw.
                this.setRectToArea(this.refreshArea);
                if (this.refreshArea.contains((int) event.getX(), (int) event.getY())) {
                    this.openLink();
                    return true;
                }
            }
        }

        // In refreshing, taps outside the header still reach the branch below and are consumed.
        if (this.state != RefreshState.scroll_back && this.state != RefreshState.refreshing) {
            if (!this.isAtTop()) {
                return false;
            } else {
                // A down restarts at idle; the first move then switches idle to dragging, which is
                // when setState checks for a new header image.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.setState(RefreshState.idle);
                    this.downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    this.setState(RefreshState.dragging);
                }

                if (this.state == RefreshState.dragging) {
                    this.dragOffset = event.getY() - this.downY;
                    this.dragOffset = Math.max(this.dragOffset, 0.0F);
                    // past the trigger distance the pull is damped by a square root
                    if (this.dragOffset > this.heightFraction(0.2F)) {
                        this.dragOffset -= this.heightFraction(0.2F);
                        this.dragOffset = (float) (this.heightFraction(0.2F) + Math.sqrt(5.0F * this.dragOffset));
                    }

                    this.dragOffset = Math.min(this.heightFraction(0.25F), this.dragOffset);
                    this.redraw();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The damped offset decides: past the trigger the layout settles at the
                    // trigger height and refreshes, otherwise it returns to 0.
                    if (this.dragOffset > this.heightFraction(0.2F)) {
                        this.scrollToRefresh();
                    } else {
                        this.scrollBack();
                    }
                }

                // At the top every event is consumed so the gesture stays with this layout.
                return true;
            }
        } else {
            return true;
        }
    }

    private void openLink(){
        if (!this.isInEditMode()) {
            // A null URL is skipped; otherwise the link opens with the system's view action.
            String url = AppSettings.getInstance().getRefreshUrl();
            if (url != null) {
                this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }

    }

    /**
     * True when the first child is an empty list or grid, or its first item sits flush with its
     * top padding; a null child or any other view type gives false, so no pull starts.
     */
    private boolean isAtTop() {
        View child = this.getChild();
        if (child == null) {
            return false;
        } else {
            if (child instanceof HeaderGridView) {
                HeaderGridView gv = (HeaderGridView)child;
                if (gv.getChildCount() == 0) {
                    return true;
                }

                if (gv.getFirstVisiblePosition() == 0 && gv.getChildAt(0).getTop() == gv.getPaddingTop()) {
                    return true;
                }
            } else if (child instanceof ListView) {
                ListView lv = (ListView)child;
                if (lv.getChildCount() == 0) {
                    return true;
                }

                if (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() == lv.getPaddingTop()) {
                    return true;
                }
            }

            return false;
        }
    }

    private int heightFraction(float percentage){
        // Truncates to whole pixels: a 1000 px view at 0.2 gives 200.
        return (int) (this.getHeight() * percentage);
    }

    public void setState(RefreshState state){
        // when a drag starts, pick up a changed header image
        if (this.state == RefreshState.idle && state == RefreshState.dragging && this.allowGif && !this.isInEditMode()) {
            String url = AppSettings.getInstance().getRefreshImage();
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(this.gifUrl, url)) {
                this.gifUrl = url;
                // The new GIF indicator wraps the current one rather than a fresh default.
                this.indicator = new GifIndicator(this.indicator, this.gifUrl);
            }
        }

        this.state = state;
        // The refresh animation is posted only if the indicator reports ready as refreshing
        // begins.
        if (this.indicator.isReady() && state == RefreshState.refreshing) {
            this.post(new RefreshAnimator(this));
        }

        // Idle clears the pull and relayouts so the children move back to the top.
        if (state == RefreshState.idle) {
            this.dragOffset = 0.0F;
            this.redraw();
        }

        // The listener hears every call, including repeats of the same state, such as interception
        // resetting to idle on each event.
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(state);
        }

    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void finishRefresh() {
        this.scrollBack();
    }

    private void scrollBack() {
        // scroll_back is set first so touches are intercepted and ignored while the posted task
        // runs.
        this.setState(RefreshState.scroll_back);
        this.post(new ScrollBackTask(this, 0, RefreshState.idle));
    }

    private void scrollToRefresh() {
        this.setState(RefreshState.scroll_back);
        // Targets the trigger height, so the header stays open at one fifth of the view while
        // refreshing.
        this.post(new ScrollBackTask(this, this.heightFraction(0.2F), RefreshState.refreshing));
    }

    final void redraw() {
        // Relayout is requested through the child so onLayout reapplies dragOffset.
        this.getChild().requestLayout();
        this.invalidate();
    }

    public void onDraw(Canvas canvas){
        if (this.state != RefreshState.idle) {
            this.setRectToArea(this.areaRect);
            // Equals 1.0 at the trigger distance and up to 1.25 at the cap.
            float percentage = this.dragOffset / this.heightFraction(0.2F);
            this.indicator.drawHeader(canvas, this.areaRect, percentage, this.state);
        }
    }

    private void setRectToArea(Rect rect){
        int paddingTop = (int) Math.max(0.0F, this.dragOffset);
        View child = this.getChild();
        if (child != null) {
            paddingTop += child.getPaddingTop();
        }

        // Full width, from the top down to the pull plus the child's top padding: dragOffset 150
        // and padding 20 give a 170 px high header.
        rect.set(0, 0, this.getWidth(), paddingTop);
    }

    public CollapseLayoutParams createLayoutParams(AttributeSet attrs) {
        return new CollapseLayoutParams(this.getContext(), attrs);
    }

    protected CollapseLayoutParams createDefaultLayoutParams(){
        return new CollapseLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected LayoutParams generateLayoutParams(LayoutParams p){
        // Params of any other type are wrapped so the casts in onMeasure and onLayout hold.
        return new CollapseLayoutParams(p);
    }

    protected boolean checkLayoutParams(LayoutParams p){
        return p instanceof CollapseLayoutParams;
    }
}
