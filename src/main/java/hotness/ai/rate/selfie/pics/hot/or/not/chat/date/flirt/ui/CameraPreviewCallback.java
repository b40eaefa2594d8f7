/*
 * Lets CameraPreview report a started preview without knowing its host, and ask whether that start
 * was already reported.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

/**
 * Told by CameraPreview when the preview of its camera has started on the surface.
 */
public interface CameraPreviewCallback {
	public void onCameraStarted();

	/**
	 * True once the screen's camera has started; false while it still waits for a start.
	 */
	public boolean isStarted();
}
