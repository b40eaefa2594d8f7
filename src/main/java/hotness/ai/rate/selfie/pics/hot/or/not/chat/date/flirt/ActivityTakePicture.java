/*
 * Runs a camera screen that captures or imports a photo, has it processed on a worker thread, and
 * then lets the user save, share or upload the result. onCreate opens the front camera and sizes
 * it through pickBestSize. onPause releases the camera and unregisters from EventBus, and onResume
 * reopens it only while no captured photo is held. A shot goes through takePhoto's camera
 * callbacks, and a gallery image through onActivityResult request 0; both reach
 * processPictureData, which starts PictureCaptureTask on a new thread. Post outcomes reach the UI
 * thread through runPostResult, and success ends in submitPicture and finishWithResult, which
 * returns the first parsed message to the caller.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics.Analytics;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.FaceRater;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.RatingResult;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Recognizer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.AspectFrameLayout;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.CameraPreview;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.CameraPreviewCallback;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ProcessingOverlay;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.FlashUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.GenderPreference;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ImageOrientation;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.LoadingAnimator;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Orientation;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.OrientationSensor;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Pair;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.PendingShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @category Activity
 */
public class ActivityTakePicture extends Activity {
    /**
     * Null after releaseCamera or after a failed openCamera; most camera methods below dereference
     * it without a check, so they must only run while a camera is open.
     */
    volatile Camera		        camera;
    CameraPreview	            cameraPreview;
    EventListener	            eventListener;
    View		                shutterButton;
    Button		                retakeButton;
    Button		                saveButton;
    Button                      shareButton;
    ImageView		            importButton;
    ImageView	                flashButton;
    ImageView                   backCameraButton;
    ImageView                   shareCameraButton;
    ImageView		            switchCameraButton;
    ImageView		            pictureView;
    ProgressBar	                progressBar;
    TextView                    loadingText;
    RelativeLayout	            captureContainer;
    LinearLayout	            postPicContainer;
    RelativeLayout	            processingContainer;
    ProcessingOverlay	        processingOverlay;
    OrientationSensor	        orientationSensor;
    LoadingAnimator	            loadingAnimator;
    /**
     * The processed photo with its image, caption and faces; while it is non-null, onResume does
     * not reopen the camera.
     */
    RatingResult	            capturedPhoto;
    Camera.Face[]		        faces;
    Packet		                pendingPost;
    CameraPreviewCallback	    previewCallback;
    Camera.FaceDetectionListener faceListener;
    /**
     * The bitmap that uploadPicture compresses and shareImageWithText watermarks; resetCapture
     * recycles it and sets it to null.
     */
    Bitmap                      bitmap;
    /**
     * Picture size last applied to the camera; loadScaledBitmap uses its longer side as the target
     * size for imported images.
     */
    Camera.Size	                pictureSize;
    /**
     * File written by savePicture or shareImageWithText; while it is non-null, savePicture writes
     * nothing, so each picture is saved once until resetCapture clears it.
     */
    File                        savedFile;
    /**
     * Caption used by savePicture and submitPicture when capturedPhoto has no caption of its own;
     * resetCapture clears it.
     */
    String	                    fallbackText;
    long	                    lastBackPressTime;

    int		                    pictureWidth;
    int		                    pictureHeight;

    /**
     * Guards registerEventListener so repeated onResume calls register the listener only once;
     * unregisterEventListener clears it.
     */
    boolean	                    listening;
    /**
     * Set in onCreate and releaseCamera, and cleared only at the end of switchCamera and
     * restartCamera, once the new camera has its face listener.
     */
    volatile boolean	        switchingCamera;
    /**
     * True while a picture is held; resetCapture does nothing unless it is set.
     */
    boolean	                    hasPicture;
    boolean	                    fromImport;
    boolean	                    cameraReady;
    boolean	                    useFrontCamera;
    boolean	                    backPressedOnce;
    /**
     * Makes the next onResume skip reopening the camera, and is cleared by that same onResume.
     */
    boolean	                    skipResume;
    /**
     * Blocks a second upload while one is running; only the failure path of uploadPicture resets
     * it.
     */
    boolean		                uploading;
    /**
     * Screen brightness to restore after the front-camera flash screen. The default of -1 is the
     * window value for no override, so restoring it before any flash hands brightness back to the
     * system setting.
     */
    float	                    savedBrightness     = -1.0f;

    /**
     * Listeners are built once per activity and shared, so a dialog button and a screen button
     * bound to the same listener behave alike.
     */
    View.OnClickListener        shutterListener     = new TakePictureClickListener(this);
    View.OnClickListener        retakeListener      = new RetakeClickListener(this);
    View.OnClickListener        saveListener        = new SaveClickListener(this);
    View.OnClickListener        shareListener       = new ShareClickListener(this);
    View.OnClickListener        actionListener      = new FlashOrPostClickListener(this);
    View.OnClickListener        flashListener       = new FlashClickListener(this);
    View.OnClickListener        importListener      = new GalleryPickClickListener(this);
    View.OnClickListener        optionListener      = new ShareOptionsClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        AppContext.setActivity(this);

        // The back-press timer starts at creation; onBackPressed compares against it with a 4000
        // ms window.
        lastBackPressTime = System.currentTimeMillis();
        backPressedOnce = false;
        setupActionBar();

        initEventListener();
        uploading = false;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Fullscreen hides the status bar; setupActionBar also hides the action bar, so the
        // preview can fill the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Marked as switching until a camera has a face listener; onCreate itself never clears
        // this, only switchCamera or restartCamera do.
        switchingCamera = true;
        cameraReady = true;
        skipResume = false;

        pictureView	 	    = findViewById(R.id.pictureView);
        progressBar 	    = findViewById(R.id.progressBar);
        captureContainer 	= findViewById(R.id.capureContainer);
        postPicContainer	= findViewById(R.id.postPicContainer);
        processingContainer = findViewById(R.id.processingImageContainer);
        loadingText 	    = findViewById(R.id.loadingTextView);

        shutterButton       = findViewById(R.id.button);
        shutterButton.setOnClickListener(shutterListener);

        retakeButton 	    = findViewById(R.id.retakeButton);
        retakeButton.setOnClickListener(retakeListener);

        saveButton 		    = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(saveListener);

        shareButton 	    = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(shareListener);

        int cameraColor     = getResources()
                                .getColor(R.color.take_picture_button_icons);
        importButton = findViewById(R.id.importButton);
        importButton.setOnClickListener(importListener);
        importButton.setColorFilter(cameraColor, PorterDuff.Mode.SRC_ATOP);

	    switchCameraButton = findViewById(R.id.button2);
        switchCameraButton.setColorFilter(cameraColor,
                PorterDuff.Mode.SRC_ATOP);
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));

	    flashButton = findViewById(R.id.flashButton);
	    flashButton.setVisibility(View.VISIBLE);
	    flashButton.setImageResource(FlashUtils.getFlashIconRes());
        flashButton.setColorFilter(getResources()
                                          .getColor(R.color.flash_button_icon),
                                   PorterDuff.Mode.SRC_ATOP);

	    flashButton.setOnClickListener(flashListener);

        backCameraButton = findViewById(R.id.back_button_camera);
        backCameraButton.setOnClickListener(new TakePictureExitListener(this));
	    shareCameraButton = findViewById(R.id.share_button_camera);
        shareCameraButton.setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
        shareCameraButton.setOnClickListener(shareListener);

        Recognizer.getInstance();

        useFrontCamera = true;
        // The screen always starts on the front camera; if it cannot be opened, cameraMissing
        // finishes the activity and onCreate stops here.
        camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (cameraMissing()) return;
        // Rotates the preview by 90 degrees; switchCamera and restartCamera repeat the same
        // rotation after every reopen.
        camera.setDisplayOrientation(90);
        Camera.Size previewSize = findPreviewSize(camera.getParameters());
	    Camera.Size pictureSize = findPictureSize(camera.getParameters());
        Camera.Parameters params = camera.getParameters();
        params.setPictureSize(pictureSize.width, pictureSize.height);
        params.setPreviewSize(previewSize.width, previewSize.height);
        // Keeps the size the parameters actually report, which loadScaledBitmap later uses as the
        // import target.
        this.pictureSize = params.getPictureSize();
	    List<String> focusModes = params.getSupportedFocusModes();
	    // Continuous-picture focus is set only when the device lists it; otherwise the camera
	    // keeps its default focus mode.
	    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
		    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	    }
	    camera.setParameters(params);
	    applyFlashMode();

        previewCallback = new CameraStateListener(this);

        cameraPreview = new CameraPreview(this, camera, previewCallback);
        AspectFrameLayout previewContainer =
                findViewById(R.id.previewContainer);
	    // The container gets height divided by width of the chosen picture size, so a 1600x1200
	    // picture gives 0.75.
	    previewContainer.setAspectRatio(
				(double) pictureSize.height / pictureSize.width);
        previewContainer.addView(cameraPreview);

        processingOverlay = new ProcessingOverlay(this);
        // The overlay is added after the preview so it sits above it; onResume keeps this order by
        // reinserting a new preview at the old index.
        previewContainer.addView(processingOverlay);

        pictureWidth = camera.getParameters().getPictureSize().width;
        pictureHeight = camera.getParameters().getPictureSize().height;

        hasPicture = false;
        fromImport = false;
        // Created here but started and stopped only in onResume and onPause.
        orientationSensor = new OrientationSensor();
    }

    public void setupActionBar() {

        // Swaps in a custom action bar layout with a back button and a post button, tinted with
        // the app colour from AppSettings, and then hides the whole bar.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_take_picture);
        getActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings
                .getInstance().getColor()));
        ((ImageView) getActionBar().getCustomView()
                .findViewById(R.id.backButton)).setImageResource(
                R.drawable.back_button);
        getActionBar().getCustomView().findViewById(R.id.backButton)
                .setOnClickListener(new TakePictureCancelListener(this));

        getActionBar().getCustomView().findViewById(R.id.postButton)
                .setVisibility(View.VISIBLE);

        getActionBar().hide();

    }


	/**
	 * Reads the supported sizes, sets the best preview and picture sizes, and records the applied
	 * picture size in the field.
	 */
	private void applyPreviewAndPictureSize() {
		Camera.Size previewSize = findPreviewSize(camera.getParameters());
		Camera.Size pictureSize = findPictureSize(camera.getParameters());
		Camera.Parameters params = camera.getParameters();
		params.setPictureSize(pictureSize.width, pictureSize.height);
		params.setPreviewSize(previewSize.width, previewSize.height);
		camera.setParameters(params);
		this.pictureSize = params.getPictureSize();
	}

	/**
	 * Turns on continuous-picture focus only when the device supports it, and leaves the mode
	 * unchanged otherwise.
	 */
	private void applyFocusMode() {
		Camera.Parameters params = camera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(params);
	}

    /**
     * The listener is only created here; onResume registers it with EventBus.
     */
    private void initEventListener() {

        listening = false;
        eventListener = new TakePictureEventListener(this);
    }

    /**
     * Parses the packet and, when the first message exists, returns its payload bytes under the
     * messages extra with RESULT_OK. Capture results also add the extra sshwuhs1 with the string
     * true. With no message, no result is set, so the caller gets the default RESULT_CANCELED, and
     * the activity finishes in either case.
     */
    private void finishWithResult(Packet packet, boolean isCaptureResult) {

        ArrayList<Message> messages = MessageParser.parseMessages(packet);
        if (messages != null && messages.size() > 0 && messages.get(0) != null) {
            Message message = messages.get(0);
            Intent intent = new Intent();
            intent.putExtra("messages", message.toPayloadBytes());
            if (isCaptureResult) {
                intent.putExtra("sshwuhs1", "true");
            }
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    public static Camera.Size findPreviewSize(Camera.Parameters configuration) {
        List<Camera.Size> supportedPreviewSizes =
                configuration.getSupportedPreviewSizes();
        return pickBestSize(supportedPreviewSizes);
    }

    public static Camera.Size findPictureSize(Camera.Parameters configuration) {
        List<Camera.Size> supportedPictureSizes =
                configuration.getSupportedPictureSizes();
        return pickBestSize(supportedPictureSizes);
    }

    // Widest 4:3 size whose estimated buffer fits into the remaining heap,
    // falling back to the first size in the list
    protected static Camera.Size pickBestSize(List<Camera.Size> sizes) {
        Camera.Size result = null;
        long memoryUsage = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();
        // The heap still available is the maximum heap minus what is currently in use.
        long freeMemory = Runtime.getRuntime().maxMemory() - memoryUsage;

        for (Camera.Size size : sizes) {
            long bufferSize = size.width * size.height * 4 * 4;
            if (size.width / 4 == size.height / 3
                    && (result == null || size.width > result.width)
                    && bufferSize < freeMemory) {
                result = size;
            }
        }
        if (result == null) {
            result = sizes.get(0);
        }
        return result;
    }

    /**
     * Subscribes to login, post, funny-phrase and share events, combining the flag bits with OR,
     * under the priority argument 4.
     */
    private void registerEventListener() {

        if (!listening) {
            listening = true;
            EventBus.getInstance().register(
                                            EventFlags.FLAG_LOGON_DIALOG
                                                    | EventFlags.FLAG_POST_EVENTS
                                                    | EventFlags.FLAG_FUNNY_PHRASE_RECEIVED
                                                    | EventFlags.FLAG_SHARE_EVENTS,
                                            eventListener,
                                            (byte) 4);
        }
    }

    private void unregisterEventListener() {

        listening = false;
        EventBus.getInstance().unregister(eventListener);
    }

    /**
     * The camera is released on every pause so other apps can open it; onResume reopens it.
     */
    @Override
    protected void onPause() {
	    super.onPause();

        unregisterEventListener();
        releaseCamera();

	    orientationSensor.stop();
	    Analytics.getInstance().dispatch();
    }

	@Override
	protected void onResume() {
		super.onResume();

        registerEventListener();
        orientationSensor.start();

	    // Reopens only while no camera is open, no photo is held and no skip was requested, so
	    // returning from a share chooser with a photo keeps the result on screen.
	    if (camera == null && capturedPhoto == null && !skipResume) {
		    restartCamera();
		    if (camera == null) return;
	        CameraPreview oldPreview = cameraPreview;
		    cameraPreview = new CameraPreview(this, camera, previewCallback);
		    Camera.Size pictureSize = findPictureSize(camera.getParameters());
		    AspectFrameLayout previewContainer =
                    findViewById(R.id.previewContainer);
		    previewContainer.setAspectRatio(
                                            (double) pictureSize.height
                                            / pictureSize.width);
		    // The new preview replaces the old one at the same child index, which keeps the
		    // processing overlay drawn above it.
		    int index = previewContainer.indexOfChild(oldPreview);
		    previewContainer.removeView(oldPreview);
		    previewContainer.addView(cameraPreview, index);
	        // This only has an effect when a picture is still flagged as held.
	        resetCapture();
	    }
	    if (skipResume) {
	        skipResume = false;
	    }
	}

    @Override
    public void onBackPressed() {

        // With a captured (not imported) picture on screen, back discards the picture instead of
        // leaving the screen, and logs the rejection with the average face score to one decimal,
        // for example 7.25 becomes 7.3.
        if (pictureView.getVisibility() == View.VISIBLE && hasPicture
                && !fromImport) {
            float score = -1;
            try {
                // If capturedPhoto or its faces make the average fail, score stays -1 and the
                // rejection is logged with an empty score.
                score = AppUtils.averageFaceScore(capturedPhoto.faces);
            } catch (Exception e) {}
            if (score > 0) {
                Analytics.getInstance().trackPictureRejected(
                                                             String.format(
                                                                           "%.1f",
                                                                           score));
            } else {
                Analytics.getInstance().trackPictureRejected("");
            }
            resetCapture();
        } else if (!backPressedOnce
                || System.currentTimeMillis() - lastBackPressTime > 4000) {
            super.onBackPressed();
        }
        backPressedOnce = false;
    }

    /**
     * Stops face detection, stops the preview, detaches the preview callback and releases the
     * camera, in that order, then sets the field to null so onResume can tell the camera must be
     * reopened.
     */
    final void releaseCamera() {

        if (camera != null) {
            switchingCamera = true;
            try {
                // A failure to stop face detection is ignored so that the release below still
                // happens.
                camera.stopFaceDetection();
            } catch (Exception ex) {}
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

	/**
	 * Releases the current camera, detaches the preview surface, flips useFrontCamera and opens
	 * the camera facing the other way. If that open fails, cameraMissing finishes the activity and
	 * the flag stays flipped. The two branches differ only in which camera they open.
	 */
	final void switchCamera() {
		releaseCamera();

		// The preview stops listening to its own surface and is told the surface is gone before
		// setCamera hands it the new camera.
		cameraPreview.getHolder().removeCallback(cameraPreview);
		cameraPreview.surfaceDestroyed(cameraPreview.getHolder());

		useFrontCamera = !useFrontCamera;
		if (useFrontCamera) {
			camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
			if (cameraMissing()) return;
			camera.setDisplayOrientation(90);
			applyPreviewAndPictureSize();
			applyFocusMode();
			cameraPreview.setCamera(camera);
		} else {
			camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
			if (cameraMissing()) return;
			camera.setDisplayOrientation(90);
			applyPreviewAndPictureSize();
			applyFocusMode();
			cameraPreview.setCamera(camera);
		}

		// Flash, the face listener and face detection are set again because each opened camera
		// starts with its own defaults.
		applyFlashMode();

		ensureFaceListener();

		camera.setFaceDetectionListener(faceListener);

		startFaceDetectionIfSupported();

		switchingCamera = false;
	}

	/**
	 * A maximum of zero detected faces means the camera has no face detection, and starting it
	 * would throw, so it is skipped.
	 */
	final void startFaceDetectionIfSupported() {
		Camera.Parameters cameraParams = camera.getParameters();
		if (cameraParams.getMaxNumDetectedFaces() > 0) {
			camera.startFaceDetection();
		}
	}

	/**
	 * Reopens the camera on the side given by useFrontCamera and sets it up like onCreate did:
	 * rotation, focus, flash, sizes and face detection. It also refreshes pictureWidth and
	 * pictureHeight for the new camera.
	 */
	private void restartCamera() {

		cameraPreview.getHolder().removeCallback(cameraPreview);
		cameraPreview.surfaceDestroyed(cameraPreview.getHolder());
		cameraPreview.setVisibility(View.VISIBLE);

		if (useFrontCamera) {
			camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
			if (cameraMissing()) return;
			camera.setDisplayOrientation(90);

			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(params);
			applyFlashMode();
			// Sizes are applied after flash; applyPreviewAndPictureSize reads fresh parameters, so
			// the flash mode set just before is kept.
			applyPreviewAndPictureSize();
			cameraPreview.setCamera(camera);
		} else {
			camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
			if (cameraMissing()) return;
			camera.setDisplayOrientation(90);

			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(params);
			applyFlashMode();
			applyPreviewAndPictureSize();
			cameraPreview.setCamera(camera);
		}

		pictureWidth = camera.getParameters().getPictureSize().width;
		pictureHeight = camera.getParameters().getPictureSize().height;

		ensureFaceListener();
		camera.setFaceDetectionListener(faceListener);

		startFaceDetectionIfSupported();
		switchingCamera = false;
	}

    /**
     * Swaps the capture controls for the processing view and starts a new text animation, which
     * resetCapture stops later.
     */
    final void showProcessing() {

        captureContainer.setVisibility(View.GONE);
        processingContainer.setVisibility(View.VISIBLE);
        loadingAnimator = new LoadingAnimator(loadingText);
        loadingAnimator.start();
    }

    /**
     * Requires an open, previewing camera. The flash screen is turned on before the shot so the
     * front camera captures with a bright screen; the three callbacks receive the shutter event,
     * the raw data and the JPEG data.
     */
    public void takePhoto() {
        Analytics.getInstance().trackPictureTaken();
        enableFlashScreen();
        camera.takePicture(new TakePictureShutterCallback(this),
                new TakePictureRawCallback(this), new TakePictureJpegCallback(this));
    }

    void savePicture(boolean showToast) {

        // Picks capturedPhoto's caption, falls back to fallbackText when that caption is null or
        // empty, and otherwise uses an empty string. For example, a null caption with fallbackText
        // "abc" gives "abc", and an empty caption with no fallbackText stays empty. capturedPhoto
        // must be non-null here.
        if (savedFile == null) {
            String saveCaption = capturedPhoto.caption;
            if ((saveCaption == null || saveCaption.length() == 0)
                    && fallbackText != null && fallbackText.length() > 0) {
                saveCaption = fallbackText;
            } else if (saveCaption == null) {
                saveCaption = "";
            }
            // The caption is drawn onto a new bitmap using the action bar height, and that bitmap
            // is what gets written to the file.
            Bitmap bitmap = FaceRater.addCaption(capturedPhoto.image,
                                                 saveCaption,
                                                 getActionBar().getHeight());
            savedFile = AppUtils.saveImage(bitmap, 0);
            if (showToast) {
                AppUtils.showToast(R.string.saved_to_device, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The dialog reuses the screen's share and save listeners, so its buttons act just like the
     * on-screen ones; cancel gets the dialog so it can dismiss it.
     */
    final void showShareOptions() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_post_pic_share_options);

        dialog.findViewById(R.id.diag_share).setOnClickListener(shareListener);
        dialog.findViewById(R.id.diag_save).setOnClickListener(saveListener);
        dialog.findViewById(R.id.diag_cancel).setOnClickListener(
                                            new ShareDialogCancelListener(
                                            this, dialog));
        dialog.show();
    }

	/**
	 * Returns null instead of throwing when the camera cannot be opened, for example when another
	 * app holds it; callers check with cameraMissing.
	 */
	public static Camera openCamera(int type) {
		Camera cam = null;
		try {
			cam = Camera.open(type);
		} catch (Exception ex) {
			Logger.logDebug("Debug", "Failed to get camera");
		}
		return cam;
	}

	/**
	 * True when openCamera gave no camera. The screen cannot work without one, so it says so and
	 * closes.
	 */
	private boolean cameraMissing() {
		if (camera == null) {
			AppUtils.showToast(R.string.camera_unavailable, Toast.LENGTH_LONG);
			finish();
		}
		return camera == null;
	}

    /**
     * Undoes a held picture: restores the capture controls, stops the loading animation, recycles
     * both bitmaps, clears the caption fallback and the saved file so the next picture is saved
     * anew, resets the action bar, and reopens the camera.
     */
    final void resetCapture() {
        if (hasPicture) {
            hasPicture = false;
            pictureView.setVisibility(View.GONE);
	        switchCameraButton.setVisibility(View.VISIBLE);
            processingOverlay.setVisibility(View.VISIBLE);
            captureContainer.setVisibility(View.VISIBLE);
            postPicContainer.setVisibility(View.GONE);
	        shareCameraButton.setVisibility(View.GONE);
            processingContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (loadingAnimator != null) {
                loadingAnimator.stop();
                loadingAnimator = null;
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            // capturedPhoto is cleared and dropped only when it still has an image to recycle.
            if (capturedPhoto != null && capturedPhoto.image != null) {
                capturedPhoto.image.recycle();
                capturedPhoto.clear();
                capturedPhoto = null;
            }

            fallbackText = null;
            savedFile = null;
            setActionBarTitle(false);
            ((ImageView) getActionBar().getCustomView().findViewById(
                     R.id.backButton)).setImageResource(R.drawable.back_button);
            ((ImageView) getActionBar().getCustomView().findViewById(
                     R.id.postButton)).setImageResource(
                     FlashUtils.getFlashIconRes());

            restartCamera();
        }
    }

    /**
     * The camera argument is not used. Orientation is UNKNOWN for imports because loadScaledBitmap
     * has already turned them upright. The decoding and rating run on a new thread so the UI
     * thread stays free.
     */
    final void processPictureData(byte[] data, Camera camera,
            final Orientation orientation, boolean fromImport) {

        progressBar.setVisibility(View.GONE);
        processingOverlay.setVisibility(View.GONE);
        processingOverlay.start();
        new Thread(new PictureCaptureTask(this, data, fromImport, orientation)).start();
    }

    /**
     * True shows capturedPhoto's caption in the action bar centre text, and false shows the
     * take-picture label.
     */
    void setActionBarTitle(boolean isCaption) {

        if (isCaption) {
            ((TextView) getActionBar().getCustomView().findViewById(
                     R.id.abCenterText)).setText(capturedPhoto.caption);
        } else {
            ((TextView) getActionBar().getCustomView().findViewById(
                     R.id.abCenterText)).setText(R.string.take_picture);
        }
    }

    /**
     * Creates the face-detection handler once and reuses it for every camera opened later.
     */
    final void ensureFaceListener() {

        if (faceListener == null) {
            faceListener = new FaceDetectionHandler(this);
        }
    }

    /**
     * Sends an unsuccessful result with no packet to the UI thread first, then opens the share
     * chooser anyway, adding the url only when the post succeeded and the packet has a url field.
     */
    void handlePostResponse(Packet packet, boolean isSuccess) {
        runPostResult(false, null);
        if (isSuccess && packet.has("url")) {
            String url = packet.getString("url");
            shareImage(AppContext.getContext(), url);
        } else {
            shareImage(AppContext.getContext(), null);
        }
    }

	// Shares the saved picture, creating the file first when needed
	public void shareImage(Context context, String url) {
		// A picture not saved yet is saved first, with savePicture's caption.
		savePicture(false);
		Uri bmpUri = Uri.fromFile(savedFile);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String type = mime.getMimeTypeFromExtension("jpg");
		// The jpg extension maps to the image/jpeg type, and the picture is attached as a file
		// URI.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(type);
		shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		if (url != null) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		}
		// Request code 5 makes onActivityResult finish the activity with pendingPost once the
		// chooser returns, whatever the result.
		startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_to)),
				5);
	}

	// Shares the watermarked picture together with the given text
	public void shareImageWithText(String url) {
		Bitmap watermarked = null;
		try {
			// A collection is requested before watermarking, which allocates a full extra bitmap.
			System.gc();
			watermarked = FaceRater.watermark(bitmap);
			savedFile = AppUtils.saveImage(watermarked, 5);
			watermarked.recycle();
		} catch (Throwable ex) {
			// When watermarking itself failed and produced nothing, the plain bitmap is saved
			// instead, so there is still a file to share.
			if (watermarked == null) {
				savedFile = AppUtils.saveImage(bitmap, 5);
			}

		}

		Uri bmpUri = Uri.fromFile(savedFile);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String type = mime.getMimeTypeFromExtension("jpg");
		// The url goes into the text, title and subject, so apps that read any of them get it. The
		// chooser is started without a result, so this path does not finish the activity.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(type);
		shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_TITLE, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, url);
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.share_to)));

	}

    public void uploadPicture() {
        // The captioned file is written before uploading so submitPicture can hand savedFile to
        // PendingShare afterwards.
        savePicture(false);

        // Only one upload at a time; success leaves the flag set, and only the failure branch
        // below clears it.
        if (!uploading) {
            uploading = true;
            progressBar.setVisibility(View.VISIBLE);

            try {
                // The post carries the gender preference and average score taken from the detected
                // faces, the faces' group centre as x and y, and the bitmap compressed as JPEG at
                // quality 90.
                int preferenceSelected = GenderPreference
                        .getPreferenceFromResults(capturedPhoto.faces);
                float score = AppUtils.averageFaceScore(capturedPhoto.faces);
                Pair coordinates = AppUtils
                        .groupCenter(capturedPhoto.faces);
                // A wrong type in the pair throws here and is caught below like any other upload
                // failure.
                int x = (Integer) coordinates.getFirst();
                int y = (Integer) coordinates.getSecond();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                baos.flush();
                ApiClient.getInstance().postPicture("-",
                        AppSettings.getInstance().getInitialLatitude(),
                        AppSettings.getInstance().getInitialLongitude(),
                        capturedPhoto.caption, preferenceSelected,
                        Float.toString(score), baos.toByteArray(),
                        "image/jpeg", x, y);
                baos.close();
            } catch (Throwable ex) {
                Logger.logDebug("DEBUG", "Failed to upload picture: " + ex.toString());
                // Nothing was posted, so the post can be tried again.
                uploading = false;
                progressBar.setVisibility(View.GONE);
                AppUtils.showToast(R.string.post_failed, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 0 (gallery import) and 5 (share chooser) are handled here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0:
                // The camera is released because the imported image replaces the live preview.
                releaseCamera();
                fromImport = true;
                showProcessing();
                Uri selectedImage = data.getData();
                System.gc();
                Bitmap picture = null;
                try {
                    picture = loadScaledBitmap(selectedImage, pictureSize);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // The import is re-encoded as PNG, a lossless format that ignores the quality
                    // value, so processPictureData gets bytes just like a capture does.
                    picture.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    picture.recycle();
                    processPictureData(outputStream.toByteArray(),
                                       camera, Orientation.UNKNOWN, true);
                } catch (Exception ex) {
                    AppUtils.showToast(R.string.load_picture_error,
                                       Toast.LENGTH_SHORT);
                    // resetCapture only leaves a held picture, so the failed import counts as one.
                    fromImport = false;
                    hasPicture = true;
                    resetCapture();
                }
                break;
            case 5:
                finishWithMessages(pendingPost);
                break;
            }
        }
        else if (requestCode == 5) {
            finishWithMessages(pendingPost);
        }

    }

	// Loads bitmap and corrects orientation
	private Bitmap loadScaledBitmap(Uri uri, Camera.Size pictureSize)
			throws IOException {
		// The target longer side is the larger side of the camera picture size, or 1024 when no
		// size is known.
		int maxDimension = 1024;
		if (pictureSize != null) {
			if (pictureSize.width > pictureSize.height) {
				maxDimension = pictureSize.width;
			} else {
				maxDimension = pictureSize.height;
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream is = AppContext.getContext().getContentResolver()
				.openInputStream(uri);
		// The first pass decodes only the bounds; the stream is then closed and opened again
		// because the pass has used it up.
		BitmapFactory.decodeStream(is, null, opts);
		is.close();
		// The longer side is scaled to the target, which can enlarge small images. For example,
		// 1000x667 with a target of 1600 gives a factor of 1.6 and 1600x1067; the odd height is
		// then lowered to 1066, so both sides are even.
		float scaleFactor = opts.outWidth > opts.outHeight ? (float) maxDimension
				/ opts.outWidth
				: (float) maxDimension / opts.outHeight;
		int scaledWidth = (int) (opts.outWidth * scaleFactor);
		int scaledHeight = (int) (opts.outHeight * scaleFactor);
		scaledWidth = scaledWidth % 2 == 1 ? scaledWidth - 1 : scaledWidth;
		scaledHeight = scaledHeight % 2 == 1 ? scaledHeight - 1 : scaledHeight;
		// Subsampling cuts the memory of the full decode, and createScaledBitmap then sets the
		// exact even size without filtering.
		opts.inSampleSize = BitmapCache.calculateInSampleSize(opts.outWidth,
				opts.outHeight, 0.5f);
		opts.inJustDecodeBounds = false;
		is = AppContext.getContext().getContentResolver().openInputStream(uri);
		Bitmap unscaled = BitmapFactory.decodeStream(is, null, opts);
		is.close();
		Bitmap scaled = Bitmap.createScaledBitmap(unscaled, scaledWidth,
				scaledHeight, false);
		String realPath = getRealPathFromUri(AppContext.getContext(), uri);
		// Orientation correction needs the file path; when the path is null, the picture keeps its
		// orientation as decoded.
		scaled = ImageOrientation.correctOrientation(realPath, scaled);
		// A picture already at the target size and upright comes back as the same bitmap.
		if (scaled != unscaled) unscaled.recycle();
		return scaled;
	}

	// Resolves the file path behind a content URI
	public String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		// Reads the MediaStore DATA column of the first row as the file path, and closes the
		// cursor on every path out of the method.
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			// A provider may give no cursor or no file path; the picture then keeps its orientation.
			int columnIndex = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (columnIndex < 0) {
				return null;
			}
			cursor.moveToFirst();
			return cursor.getString(columnIndex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    private void enableFlashScreen() {

        // The white flash view and full brightness are used only for the front camera with flash
        // turned on; the previous brightness is kept for disableFlashScreen.
        if (FlashUtils.isFlashActive() && useFrontCamera) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            savedBrightness = layout.screenBrightness;
            layout.screenBrightness = 1F;
            getWindow().setAttributes(layout);

            View flashView = findViewById(R.id.flashView);
            flashView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For the front camera, this restores the saved brightness and hides the flash view even if
     * the flash screen was never shown.
     */
    final void disableFlashScreen() {

        if (useFrontCamera) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.screenBrightness = savedBrightness;
            getWindow().setAttributes(layout);

            View flashView = findViewById(R.id.flashView);
            flashView.setVisibility(View.GONE);
        }
    }

	/**
	 * Moves FlashUtils to its next mode, redraws and re-tints the icon, and applies the new mode
	 * to the open camera.
	 */
	final void toggleFlash() {
		FlashUtils.toggleFlash();
		flashButton.setImageResource(FlashUtils.getFlashIconRes());
		flashButton.setColorFilter(getResources()
				.getColor(R.color.flash_button_icon),
				PorterDuff.Mode.SRC_ATOP);
		applyFlashMode();
	}

    /**
     * Mode 1 maps to flash on, mode 2 to auto, and any other value to off. Errors from a null
     * camera or rejected parameters are swallowed, so a camera without flash simply keeps its
     * setting.
     */
    final void applyFlashMode() {

        try {
            Camera.Parameters params = camera.getParameters();
            if (FlashUtils.getFlashMode() == 1) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else if (FlashUtils.getFlashMode() == 2) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(params);
        } catch (Exception ex) {}
    }

    /**
     * On failure the server's own error text is shown when the packet has one; otherwise a generic
     * post-failed message is shown.
     */
    void handlePostResult(boolean isSuccess, Packet packet) {
        if (isSuccess) {
            AppUtils.showToast(R.string.post_successful, Toast.LENGTH_SHORT);
            runPostResult(true, packet);
        } else {
            runPostResult(false, packet);
            String errorMessage = MessageParser.errorMessage(packet);
            if (errorMessage != null && errorMessage.length() > 0) {
                AppUtils.showToast(errorMessage, Toast.LENGTH_LONG);
            } else {
                AppUtils.showToast(R.string.post_failed, Toast.LENGTH_LONG);
            }
        }
    }

    // Events arrive on network threads, so the progress bar is changed on the UI thread.
    final void showProgress(boolean show) {
        progressBar.post(new TakePictureProgressRunnable(this, show));
    }

    /**
     * Posting through the progress bar runs the result handling on the UI thread, whichever thread
     * delivered the outcome.
     */
    private void runPostResult(final boolean isPostSuccess, final Packet packet) {

        progressBar.post(new TakePictureResultRunnable(this, isPostSuccess, packet));
    }

    /**
     * The picture is handed to PendingShare before finishing, so the held image and file are
     * recorded before the activity closes.
     */
    void onPostSucceeded(Packet packet) {
        submitPicture(packet);
        finishWithResult(packet, true);
    }

    /**
     * Holds the new photo's id from the first message together with the image, the saved file and
     * the caption chosen by the same fallback rules as savePicture. Any exception, for example
     * from a missing message list, is swallowed so the finish still happens.
     */
    private void submitPicture(Packet packet) {
        try {
            ArrayList<Message> messages = MessageParser.parseMessages(packet);
            if (messages.size() > 0) {
                Message message = messages.get(0);
                int photoId = message.id;
                String submitCaption = capturedPhoto.caption;
                if ((submitCaption == null || submitCaption.length() == 0)
                        && fallbackText != null && fallbackText.length() > 0) {
                    submitCaption = fallbackText;
                } else if (submitCaption == null) {
                    submitCaption = "";
                }
                PendingShare.getInstance().hold(photoId, capturedPhoto.image, savedFile, submitCaption, getActionBar().getHeight());
            }
        } catch (Exception ex) {
            System.out.println("Nope");
        }

    }

    /**
     * Finishes with the packet's first message but without the capture marker extra.
     */
    private void finishWithMessages(Packet packet) {
        finishWithResult(packet, false);
    }

}
