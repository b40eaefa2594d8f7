/*
 * Draws the boxes of the latest detected faces over the camera preview. setFaces stores the array
 * and requests a redraw, start clears it, and onDraw maps each face rect from camera space to view
 * pixels with one matrix.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;

/**
 * Drawn over the camera preview: a box around each face the camera reports.
 */
public class ProcessingOverlay extends View {
    Camera.Face[] faces;
    boolean frontCamera;
    final Paint paint = new Paint();
    final Matrix matrix = new Matrix();
    final RectF rect = new RectF();

    public ProcessingOverlay(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
    }

    /**
     * A picture is being processed: the live boxes are dropped, so none is left over when the
     * preview comes back.
     */
    public void start() {
        faces = null;
        invalidate();
    }

    /**
     * Face rects are in the camera's -1000..1000 space over the whole picture, which the preview
     * shows turned by 90 degrees and, for the front camera, mirrored.
     */
    public void setFaces(Camera.Face[] faces, int pictureWidth, int pictureHeight, boolean frontCamera) {
        this.faces = faces;
        this.frontCamera = frontCamera;
        // postInvalidate lets setFaces be called off the UI thread, whereas start uses invalidate.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Camera.Face[] shown = faces;
        if (shown == null) {
            return;
        }
        // Mirror, rotate 90, then map the 2000-unit span onto the view and move the origin to its
        // centre. With the back camera on a 1080x1920 view, the point (1000, 0) becomes (0, 1000),
        // then (0, 960), then (540, 1920).
        matrix.setScale(frontCamera ? -1 : 1, 1);
        matrix.postRotate(90);
        matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        for (int i = 0; i < shown.length; i++) {
            rect.set(shown[i].rect);
            matrix.mapRect(rect);
            canvas.drawRect(rect, paint);
        }
    }
}
