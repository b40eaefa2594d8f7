/*
 * Robolectric tests of the camera screen from end to end. Native graphics make pictures really
 * decode and draw, a shadowed face detector is used, and a camera shadow can refuse to open and
 * returns a prepared JPEG. setUp starts the app from the launcher to an empty feed with GPS on;
 * openCamera taps Post, builds the camera screen from the started intent and hands the preview its
 * surface. The tests cover preview and flash, a camera held by another app, capturing and posting
 * a rated face, gallery import, pictures with zero or two faces, and save, share and retake.
 * jpegWithFaces draws the test pictures as skin-coloured ovals on blue.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.BackendServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host.ShadowFaceDetector;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.FaceRater;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.RatingResult;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.AspectFrameLayout;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.CameraPreview;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.ProcessingOverlay;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFaceDetector.class, ActivityTakePictureTest.DeviceCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityTakePictureTest {

    /**
     * Robolectric's camera hands back no picture data; this one hands back the JPEG the device
     * would have taken (jpeg), and is otherwise Robolectric's.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static, so a value set by one test stays for later ones; a null gives jpegCallback null
         * data.
         */
        static byte[] jpeg;
        /** Another app holds the camera, so it cannot be opened. */
        static boolean held;
        /**
         * Robolectric injects the Camera this shadow backs, and it is passed to every callback.
         */
        @RealObject Camera camera;

        @Implementation
        protected static Camera open(int cameraId) {
            // While held, open fails with a RuntimeException, whatever the camera id.
            if (held) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            // Fires shutter, raw and JPEG callbacks at once and in that order, raw with no data,
            // so the screen must pass non-null shutter and raw callbacks.
            shutter.onShutter();
            raw.onPictureTaken(null, camera);
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    // Fill colour of the drawn faces.
    private static final int SKIN = Color.rgb(224, 172, 140);

    private BackendServer server;
    private ActivityController<ActivityWelcome> welcomeScreen;
    private ActivityWelcome welcome;
    private Intent cameraIntent;
    private ActivityTakePicture activity;

    @Before
    public void startAppToItsFeed() {
        server = TestSupport.reset();
        // GPS is enabled before the welcome screen starts and asks for a location.
        shadowOf(TestSupport.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        welcomeScreen = Robolectric.buildActivity(ActivityWelcome.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        welcome = welcomeScreen.get();
        // Runs the looper past the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The device gives a fix when asked; there are no other users' posts to rate yet.
        FeedFragment feed = (FeedFragment) welcome.fragments[0];
        TestSupport.waitFor(() -> TestSupport.fixIfAsked() && feed.noPostsView.getVisibility() == View.VISIBLE);
    }

    /** Taps the Post tab and opens the screen it starts; the device gives the preview its surface. */
    private void openCamera() {
        welcome.postButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(welcome).getNextStartedActivityForResult();
        // The Post tab starts the camera for a result with request code 2; the intent is kept to
        // deliver results back.
        assertEquals(2, started.requestCode);
        cameraIntent = started.intent;
        // Pausing the welcome screen lets a later resume reload the feed, as on return from the
        // camera.
        welcomeScreen.pause();
        activity = Robolectric.buildActivity(ActivityTakePicture.class, cameraIntent).setup().get();
        CameraPreview preview = activity.cameraPreview;
        // The shadow's surface holder never creates a surface itself, so each registered callback
        // is told; the preview checks below depend on this.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    @Test
    public void opensFrontCameraPreviewSwitchesItAndCyclesFlash() {
        openCamera();
        AspectFrameLayout frame = activity.findViewById(R.id.previewContainer);
        assertTrue(frame.getChildAt(0) instanceof CameraPreview);
        assertTrue(frame.getChildAt(1) instanceof ProcessingOverlay);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        Camera front = activity.camera;
        assertTrue(shadowOf(front).isPreviewing());
        // The preview's start is known, and it started face detection.
        assertTrue(activity.previewCallback.isStarted());
        assertNotNull(activity.faceListener);
        // 800x600 pictures, shown turned: the frame is 3 wide for 4 high.
        assertEquals(frame.getWidth() * 4 / 3, frame.getHeight(), 1);

        // button2 switches cameras: the front one must be released and the back one previewing.
        activity.findViewById(R.id.button2).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isReleased());
        assertTrue(shadowOf(activity.camera).isPreviewing());

        View flash = activity.findViewById(R.id.flashButton);
        int[] icons = {R.drawable.flashoff, R.drawable.flashon, R.drawable.flashauto};
        String[] modes = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_AUTO};
        // Each tap advances one mode, so the first lands on off, then on, then auto; the icon and
        // the camera parameter must agree.
        for (int i = 0; i < 3; i++) {
            flash.performClick();
            assertEquals(icons[i], shadowOf(activity.flashButton.getDrawable()).getCreatedFromResId());
            assertEquals(modes[i], activity.camera.getParameters().getFlashMode());
        }
    }

    @Test
    public void aCameraHeldByAnotherAppClosesTheScreenWithANote() {
        // Two screens built while the camera is free: one is paused to be resumed later, the other
        // stays up to switch cameras.
        ActivityController<ActivityTakePicture> returning = Robolectric.buildActivity(ActivityTakePicture.class).setup();
        ActivityTakePicture switching = Robolectric.buildActivity(ActivityTakePicture.class).setup().get();
        returning.pause();
        // On return to the screen, at a switch and at a start.
        DeviceCamera.held = true;
        try {
            // Resuming reopens the camera, which now fails, so the screen finishes with the
            // camera_unavailable toast.
            returning.resume();
            assertTrue(returning.get().isFinishing());
            assertEquals(switching.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());
            switching.findViewById(R.id.button2).performClick();
            assertTrue(switching.isFinishing());
            // A fresh screen already finishes during create.
            assertTrue(Robolectric.buildActivity(ActivityTakePicture.class).create().get().isFinishing());
        } finally {
            // Reset in finally, because the flag is static and a failed assertion would otherwise
            // leave the camera held for later tests.
            DeviceCamera.held = false;
        }
    }

    @Test
    public void shutterRatesTheFacePostsItAndTheFeedGetsItOnTop() throws Exception {
        // The first visit after the start only reloads the feed on return (ActivityWelcome's
        // locationPending), so the user leaves it without a picture and waits for the feed.
        openCamera();
        activity.onBackPressed();
        // Counts feed loads first, to wait for the reload that the resume starts.
        int loads = server.requestCount("GetHotMessages");
        // The result goes back to the welcome screen with the camera screen's result code and no
        // data.
        shadowOf(welcome).receiveResult(cameraIntent, shadowOf(activity).getResultCode(), null);
        welcomeScreen.resume();
        TestSupport.waitFor(() -> server.requestCount("GetHotMessages") > loads);
        Thread.sleep(410); // taps on the tab are more than its 400 ms debounce apart
        openCamera();

        // One face at the centre of an 800x600 shot.
        DeviceCamera.jpeg = jpegWithFaces(800, 600, 400, 300);
        int posts = server.requestCount("PostPictureMessage");
        // button is the shutter; rating and posting finish later, so the test waits for the screen
        // to finish and the title to change.
        activity.findViewById(R.id.button).performClick();
        TextView title = activity.getActionBar().getCustomView().findViewById(R.id.abCenterText);
        String untitled = activity.getString(R.string.take_picture);
        // The title starts as take_picture and becomes the caption once the rating is in.
        TestSupport.waitFor(() -> activity.isFinishing()
                && title.length() > 0 && !title.getText().toString().equals(untitled));

        // One face, rated 6-10 by the network; the caption is the server's phrase for it.
        assertEquals(1, activity.capturedPhoto.faces.length);
        // recognitionScore turns the face's prediction into the score the caption shows as x.x/10.
        float score = AppUtils.recognitionScore(activity.capturedPhoto.faces[0].prediction);
        assertTrue(score >= 6 && score <= 10);
        assertTrue(title.getText() + " for " + score,
                title.getText().toString().endsWith(String.format(Locale.US, "%.1f/10", score)));

        // Posted with its score, gender and head centre: the face at (400, 300) of the shot is at
        // (300, 400) once turned for the front camera and cut square (600), so (512, 681) in 1024.
        assertEquals(posts + 1, server.requestCount("PostPictureMessage"));
        Packet post = server.lastRequest("PostPictureMessage");
        // The posted score travels as a string and is compared within 0.001.
        assertEquals(score, Float.parseFloat(post.getString("score")), 0.001);
        int gender = post.getInt("gender");
        assertTrue(gender == 1 || gender == 2);
        // Each centre is allowed 12 pixels either way.
        assertEquals(512, post.getInt("headCenterX"), 12);
        assertEquals(681, post.getInt("headCenterY"), 12);

        // The screen hands the new post back, and the feed shows it first, still after the main
        // screen resumes and reloads, labelled as the user's own.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the new post as packet bytes under "messages", and its id must exist
        // on the server.
        int postId = Message.parse(Packet.fromBytes(result.getByteArrayExtra("messages"))).id;
        assertNotNull(server.getPost(postId));
        shadowOf(welcome).receiveResult(cameraIntent, Activity.RESULT_OK, result);
        // Idling lets the welcome screen insert the returned post into the feed.
        shadowOf(Looper.getMainLooper()).idle();
        FeedFragment feed = (FeedFragment) welcome.fragments[0];
        // Kept by reference, so the wait below can tell when the reload has replaced the items.
        Message inserted = feed.adapter.getItem(0);
        assertEquals(postId, inserted.id);
        welcomeScreen.resume(); // the reload replaces the feed's items
        // Waits until the adapter is emptied or refilled with a different first object.
        TestSupport.waitFor(() -> feed.adapter.getCount() == 0 || feed.adapter.getItem(0) != inserted);
        assertEquals(postId, feed.adapter.getItem(0).id);
        // label is ActivityWelcomeTest's helper for a feed row's label text.
        assertEquals(welcome.getString(R.string.main_screen_user_post), ActivityWelcomeTest.label(feed, 0));
    }

    @Test
    public void importedPictureGoesTheSameWayAndABadOneResets() throws Exception {
        openCamera();
        // A 1200x900 picture with one face, written to the cache directory, from which the gallery
        // supplier reads it.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpegWithFaces(1200, 900, 450, 450));
        }
        // The gallery hands the chosen picture over as a content Uri: its data and its file path.
        Uri chosen = Uri.parse("content://gallery/picture/7");
        ShadowContentResolver gallery = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Each open of the content Uri gets a new stream over the file.
        gallery.registerInputStreamSupplier(chosen, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // The cursor answers the DATA column query with the file's path.
        gallery.setCursor(chosen, new GalleryCursor(picture.getPath()));

        // A picture that cannot be read: the error, and back to the live camera.
        activity.findViewById(R.id.importButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The import button starts a chooser that wraps ACTION_GET_CONTENT.
        Intent picker = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // No stream is registered for this Uri, so loading it fails.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/picture/404")));
        assertEquals(activity.getString(R.string.load_picture_error), ShadowToast.getTextOfLatestToast());
        // After the failure the capture controls are back and a camera is open again.
        assertEquals(View.VISIBLE, activity.captureContainer.getVisibility());
        assertNotNull(activity.camera);

        // A picture whose gallery gives no file path is shown all the same; Back leaves it.
        Uri noPath = Uri.parse("content://gallery/picture/8");
        // No cursor is set for this Uri, so no path is found; the picture comes from the stream
        // alone and has no face.
        gallery.registerInputStreamSupplier(noPath, () -> new ByteArrayInputStream(jpegWithFaces(1200, 900)));
        activity.findViewById(R.id.importButton).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
        // Waits for either outcome, then requires that the picture is shown.
        TestSupport.waitFor(() -> activity.hasPicture || activity.captureContainer.getVisibility() == View.VISIBLE);
        assertTrue(activity.hasPicture);
        activity.onBackPressed();

        int posts = server.requestCount("PostPictureMessage");
        activity.findViewById(R.id.importButton).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The readable pick is rated and posted like a shot, and the screen finishes with
        // RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(1, activity.capturedPhoto.faces.length);
        assertEquals(posts + 1, server.requestCount("PostPictureMessage"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void oneRaterRatesAgain() {
        byte[] jpeg = jpegWithFaces(600, 600, 300, 300);
        // Decoded and copied to a mutable RGB_565 bitmap before rating.
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).copy(Bitmap.Config.RGB_565, true);
        // The same rater waits for each picture's own ratings.
        FaceRater rater = new FaceRater();
        for (int i = 0; i < 2; i++) {
            // Each call must return a prediction for the first face.
            RatingResult rated = rater.rate(picture, false);
            assertNotNull(rated.faces[0].prediction);
        }
        // Each rating asks the server for a phrase, so the two calls must reach exactly two
        // GetFunnyPhrase requests.
        TestSupport.waitFor(() -> server.requestCount("GetFunnyPhrase") == 2);
    }

    @Test
    public void noFaceOrTooManyFacesIsShownAndSavedNotPosted() throws Exception {
        openCamera();
        int posts = server.requestCount("PostPictureMessage");
        // No centres and then the centres (200, 300) and (600, 300), so zero faces and then two.
        int[][] faces = {{}, {200, 300, 600, 300}};
        int[] messages = {R.string.no_face_detected, R.string.too_many_faces_detected_error};
        for (int i = 0; i < 2; i++) {
            // Counts Pictures files before each shot; each shot must add one saved file.
            int saved = galleryCount();
            DeviceCamera.jpeg = jpegWithFaces(800, 600, faces[i]);
            activity.findViewById(R.id.button).performClick();
            TestSupport.waitFor(() -> activity.hasPicture);
            // Half the number of centre values is the face count: 0, then 2.
            assertEquals(faces[i].length / 2, activity.capturedPhoto.faces.length);
            assertEquals(View.VISIBLE, activity.pictureView.getVisibility());
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.savedFile.exists());
            assertEquals(saved + 1, galleryCount());
            // Back from the shown picture returns to the camera for the next round.
            activity.onBackPressed();
            // Lets the toast limit pass so the next round's toast is shown.
            toastPause();
        }
        // Neither picture was posted, and the screen stayed open.
        assertEquals(posts, server.requestCount("PostPictureMessage"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savesOnceSharesTheWatermarkedPictureAndRetakes() throws Exception {
        openCamera();
        DeviceCamera.jpeg = jpegWithFaces(800, 600);
        activity.findViewById(R.id.button).performClick();
        TestSupport.waitFor(() -> activity.hasPicture);
        assertEquals(View.VISIBLE, activity.postPicContainer.getVisibility());
        // The shot is saved on capture, so the count is taken after it.
        int saved = galleryCount();
        toastPause();

        // Saving again only toasts save_error_already_Saved and writes nothing.
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.save_error_already_Saved),
                ShadowToast.getTextOfLatestToast());
        assertEquals(saved, galleryCount());

        activity.findViewById(R.id.shareButton).performClick();
        // The chooser wraps the ACTION_SEND intent; its stream Uri is a file path, read back
        // directly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(new FileInputStream(stream.getPath()));
        // The watermark's dark footer lies over the bottom sixth of the picture.
        int y = shared.getHeight() - shared.getHeight() / 6 + 4;
        // The footer must cut the blue of that pixel to under half of the same pixel in the
        // unmarked bitmap, whose background is blue.
        assertTrue(Color.blue(shared.getPixel(512, y)) < Color.blue(activity.bitmap.getPixel(512, y)) / 2);

        // Retake drops the picture and restores the capture controls and a running preview.
        activity.findViewById(R.id.retakeButton).performClick();
        assertFalse(activity.hasPicture);
        assertEquals(View.GONE, activity.pictureView.getVisibility());
        assertEquals(View.VISIBLE, activity.captureContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.switchCameraButton.getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    // ---- helpers ----

    /** The gallery's answer for the DATA column of the chosen picture. */
    static class GalleryCursor extends org.robolectric.fakes.BaseCursor {
        final String path;

        GalleryCursor(String path) {
            this.path = path;
        }

        @Override
        public int getColumnIndex(String column) {
            // Fails the test if the screen asks for any column but DATA; that one column is index
            // 0.
            assertEquals(MediaStore.Images.Media.DATA, column);
            return 0;
        }

        @Override
        public boolean moveToFirst() {
            // A single row that is always present.
            return true;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        @Override
        public void close() {
        }
    }

    /** The app shows at most one toast every 1.5 s. */
    private static void toastPause() throws InterruptedException {
        // 1600 ms leaves 100 ms of margin over the limit.
        Thread.sleep(1600);
    }

    private static int galleryCount() {
        // Counts files in the public Pictures directory, where saved pictures land; a missing
        // directory counts as none.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles();
        return files == null ? 0 : files.length;
    }

    /** A JPEG picture (800x600 as the camera takes it) with skin-coloured ovals at the given centres. */
    private static byte[] jpegWithFaces(int width, int height, int... centres) {
        // Centres come as x, y pairs, and each oval is 160 by 200; centre (400, 300) spans
        // 320..480 across and 200..400 down.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // A blue background keeps the ovals distinct, and the watermark check compares blue
        // levels.
        canvas.drawColor(Color.rgb(40, 80, 200));
        Paint skin = new Paint();
        skin.setColor(SKIN);
        for (int i = 0; i < centres.length; i += 2) {
            canvas.drawOval(centres[i] - 80, centres[i + 1] - 100, centres[i] + 80, centres[i + 1] + 100,
                    skin);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
