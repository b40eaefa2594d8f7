package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

/**
 * Told by CameraPreview when the preview of its camera has started on the surface.
 */
public interface CameraPreviewCallback {
	public void onCameraStarted();

	/**
	 * True while the screen still waits for a camera start.
	 */
	public boolean isStarted();
}
