/*
 * Binds a camera to this SurfaceView's holder. The constructor registers for surface events,
 * surfaceCreated starts the preview and tells the callback on the first start, and setCamera swaps
 * in another camera on a surface that already exists.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows a camera's preview. The preview starts once the surface exists; the owner releases the
 * camera, so surfaceDestroyed leaves it alone.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    Camera camera;
    final CameraPreviewCallback callback;

    public CameraPreview(Context context, Camera camera, CameraPreviewCallback callback) {
        super(context);
        this.camera = camera;
        this.callback = callback;
        getHolder().addCallback(this);
    }

    /**
     * Attaches another camera and previews it on the surface already there. The owner starts its
     * face detection, so the callback is not told.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        getHolder().addCallback(this);
        startPreview();
    }

    /**
     * Returns false instead of throwing when the preview cannot be attached or started, so callers
     * decide what happens next.
     */
    private boolean startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // isStarted keeps onCameraStarted to a single call even when the surface is created again.
        if (startPreview() && !callback.isStarted()) {
            callback.onCameraStarted();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
