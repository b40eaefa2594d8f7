/*
 * Turns encoded camera bytes into a square, upright picture and rates the faces in it. run decodes
 * the image, rotates it by an angle based on the front camera and the device orientation, and cuts
 * the top-left square. It stores a copy scaled to 1024 pixels in activity.bitmap and the FaceRater
 * result in activity.capturedPhoto. Follow-up work is posted to pictureView, so it runs on the UI
 * thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.FaceRater;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Orientation;

class PictureCaptureTask implements Runnable
{
    final ActivityTakePicture activity;
    private final byte[] data;
    private final boolean skipRotation;
    private final Orientation orientation;

    PictureCaptureTask(final ActivityTakePicture activity, final byte[] data, final boolean skipRotation, final Orientation orientation) {
        this.activity = activity;
        this.data = data;
        this.skipRotation = skipRotation;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        final Matrix matrix = new Matrix();
        // The base angle is 90 for the back camera and -90 for the front one, and the orientation
        // adds an offset: for example back camera LEFT gives -90 + 90 = 0, and back camera
        // UP_SIDE_DOWN gives 270.
        int angle = 90;
        if (activity.useFrontCamera) {
            angle = -90;
        }
        // With skipRotation the matrix stays the identity.
        if (skipRotation) {
            // keep the picture as it was taken
        } else if (orientation != null && orientation != Orientation.UNKNOWN) {
            switch (orientation) {
                case LEFT:
                    if (activity.useFrontCamera) {
                        matrix.setRotate(90 + angle);
                    } else {
                        matrix.setRotate(-90 + angle);
                    }
                    break;
                case RIGHT:
                    if (activity.useFrontCamera) {
                        matrix.setRotate(-90 + angle);
                    } else {
                        matrix.setRotate(90 + angle);
                    }
                    break;
                case UPRIGHT:
                    matrix.setRotate(angle);
                    break;
                case UP_SIDE_DOWN:
                    matrix.setRotate(180 + angle);
                    break;
            }
        } else {
            matrix.setRotate(angle);
        }

        // The shorter edge of the decoded image. Every angle here is a multiple of 90, which at
        // most swaps width and height, so this side still fits inside the rotated image.
        int side = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The square is cut from the top-left corner, so on a 3000 by 4000 result the bottom 1000
        // rows are dropped.
        Bitmap squareBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, side, side);
        rotatedBitmap.recycle();

        // Face rating uses this full-size RGB_565 copy. Its results are scaled afterwards to match
        // activity.bitmap.
        Bitmap ratingBitmap = squareBitmap.copy(Bitmap.Config.RGB_565, true);

        // The square has equal sides, so scale is 1024 divided by the side: a 3000 side gives
        // about 0.341 and a 720 side gives about 1.42, and both end at 1024 by 1024.
        float scale = 1024f / (squareBitmap.getWidth() > squareBitmap.getHeight() ? squareBitmap.getWidth() : squareBitmap.getHeight());
        int scaledWidth = (int) (squareBitmap.getWidth() * scale);
        int scaledHeight = (int) (squareBitmap.getHeight() * scale);
        activity.bitmap = Bitmap.createScaledBitmap(squareBitmap, scaledWidth, scaledHeight, false);

        squareBitmap.recycle();


        activity.capturedPhoto = new FaceRater().rate(ratingBitmap, false);
        activity.capturedPhoto.scale(scale);

        // Only exactly one face with a non-null image counts as ready; zero or several faces go to
        // FaceCheckRunnable.
        if (activity.capturedPhoto.faces.length == 1 && activity.capturedPhoto.image != null) {
            activity.pictureView.post(new PictureReadyRunnable(this));
        } else {
            activity.pictureView.post(new FaceCheckRunnable(this));
        }
    }
}
