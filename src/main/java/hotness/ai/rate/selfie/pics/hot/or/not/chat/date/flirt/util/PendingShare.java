/*
 * Holds the result of the last post in a process-wide singleton until the welcome screen calls
 * offer, which turns it into a share chooser. hold only stores references. offer uses the saved
 * file or writes a captioned copy, then clears the picture and file, so a second offer does
 * nothing until the next hold. The caption is kept and goes along as the share text.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ActivityWelcome;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.FaceRater;

import java.io.File;

/**
 * Keeps the rated picture of the last post and its caption until the welcome screen is back, then
 * offers it once to the apps that take a shared picture.
 */
public class PendingShare {
    private static PendingShare instance;
    Bitmap ratedImage;
    File savedFile;
    String caption;
    int actionBarHeight;

    /**
     * Created on the first call; the instance then lives as long as the process.
     */
    public static PendingShare getInstance() {
        if (instance == null) {
            instance = new PendingShare();
        }
        return instance;
    }

    /**
     * actionBarHeight is kept only to size the caption that offer may draw.
     */
    public void hold(int photoId, Bitmap ratedImage, File savedFile, String caption, int actionBarHeight) {
        this.ratedImage = ratedImage;
        this.savedFile = savedFile;
        this.caption = caption;
        this.actionBarHeight = actionBarHeight;
    }

    public void offer(ActivityWelcome welcome) {
        if (ratedImage == null) {
            return;
        }
        // The captioned file is written here when the camera screen could not save it.
        File file = savedFile != null ? savedFile
                : AppUtils.saveImage(FaceRater.addCaption(ratedImage, caption, actionBarHeight), 0);
        // Cleared before the chooser starts, so a save that returns null also drops the pending
        // share instead of retrying later.
        ratedImage = null;
        savedFile = null;
        if (file != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            shareIntent.putExtra(Intent.EXTRA_TEXT, caption);
            welcome.startActivity(Intent.createChooser(shareIntent, welcome.getString(R.string.share_to)));
        }
    }
}
