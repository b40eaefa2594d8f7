/*
 * Static helpers for bitmap shaping, dp conversion, MD5 hex digests, throttled toasts, short
 * relative-time labels, an optional profanity mask, scoring and geometry over face-recognition
 * results, and saving a bitmap as a JPEG. The three circle-crop entry points all end in
 * cropCircleScaled, and averageFaceScore sums recognitionScore, which delegates to
 * weightedRecognitionScore. The only shared state is lastToastTime, which both showToast overloads
 * read and write, so text and resource toasts share one 1.5 second window. Several methods reach
 * the application context through AppContext, so it must be set before they run.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Face;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Prediction;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {
    /**
     * Epoch millis of the last toast shown by either overload; it starts at 0, so the first call
     * always passes the check.
     */
    private static long lastToastTime;

    /**
     * Radius is 6 pixels, not dp. A rounded rectangle is drawn on a transparent output of the same
     * size, then the bitmap is drawn with SRC_IN so only pixels inside that shape keep alpha.
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius = 6;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The clear to fully transparent is what leaves the corners empty after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The pixel height is passed as a dp size, so at density 2 a 100 px tall bitmap yields a 200
     * px circle.
     */
    public static Bitmap cropCircleToHeight(Bitmap bitmap) {
        return cropCircleToSize(bitmap, bitmap.getHeight());
    }

    public static Bitmap cropCircleToSize(Bitmap bitmap, int sizeDp) {
        return cropCircleScaled(bitmap, dpToPx(sizeDp), 1.0f);
    }

    public static Bitmap cropCircleToPixels(Bitmap bitmap, int sizePx) {
        return cropCircleScaled(bitmap, sizePx, 1.0f);
    }

    /**
     * Output is a target by target square; the source is stretched into rect2 regardless of its
     * aspect ratio. Example: target 100, scale 1.2 gives half = (120 - 100) / 2 = 10 and rect2 =
     * (-10, -10, 110, 110), a centered zoom. Scale 1 maps onto the exact square, and a scale below
     * 1 gives a negative half that shrinks the image inside the circle.
     */
    public static Bitmap cropCircleScaled(Bitmap bitmap, int target, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float radius = target / 2.0f;
        Bitmap output = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawCircle(radius, radius, radius, paint);
        Paint paintR = new Paint();
        paintR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect1 = new Rect(0, 0, width, height);
        int half = (int) (target * scale - target);
        half /= 2;
        Rect rect2 = new Rect(-half, -half, target + half, target + half);
        // White is painted only where the circle already has alpha, so the area outside it stays
        // transparent before the bitmap is drawn.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        canvas.drawBitmap(bitmap, rect1, rect2, paintR);
        return output;
    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel: 3 dp at density
     * 1.5 is 4.5 + 0.5, giving 5.
     */
    public static int dpToPx(float dp) {
        return (int) ((AppContext.getContext().getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Returns 32 lowercase hex characters, or an empty string if MD5 is unavailable. The bytes
     * come from the platform default charset.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 255 keeps negative bytes to two digits, so -1 becomes "ff".
                hexString.append(String.format("%02x", messageDigest[i] & 255));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Shows at most one toast every 1.5 seconds, posting to the main thread if needed
    public static void showToast(String s, int duration) {
        // The test is strict, so a toast needs more than 1500 ms since the last one; calls inside
        // the window are dropped, not queued. The time is stamped before posting, so a toast
        // posted from a worker thread counts at once.
        if (lastToastTime + 1500 < System.currentTimeMillis()) {
            lastToastTime = System.currentTimeMillis();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(AppContext.getContext(), s, duration).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastTextRunnable(s, duration));
            }
        }
    }

    /**
     * Same throttle and thread hop as the text overload, sharing the same timestamp.
     */
    public static void showToast(int res, int duration) {
        if (lastToastTime + 1500 < System.currentTimeMillis()) {
            lastToastTime = System.currentTimeMillis();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(AppContext.getContext(), res, duration).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new ToastResRunnable(res, duration));
            }
        }
    }

    /**
     * Picks the largest unit the difference strictly exceeds and truncates. Example: 90 minutes
     * gives "1h", and exactly one day gives "24h". A future timestamp makes diff negative and
     * falls through to "1s".
     */
    public static String timeAgo(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        if (diff > DateUtils.WEEK_IN_MILLIS) {
            return diff / DateUtils.WEEK_IN_MILLIS + "w";
        } else if (diff > DateUtils.DAY_IN_MILLIS) {
            return diff / DateUtils.DAY_IN_MILLIS + "d";
        } else if (diff > DateUtils.HOUR_IN_MILLIS) {
            return diff / DateUtils.HOUR_IN_MILLIS + "h";
        } else if (diff > DateUtils.MINUTE_IN_MILLIS) {
            return diff / DateUtils.MINUTE_IN_MILLIS + "m";
        } else {
            return Math.max(1, diff / DateUtils.SECOND_IN_MILLIS) + "s";
        }
    }

    public static int getLoadingDrawableId() {
        return R.drawable.loading_animation_0;
    }

    /**
     * True on API level 14 and above.
     */
    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Only applies when the profanity setting is on. Each pattern is case-insensitive and
     * whole-word, so "fuck" does not touch "fucker". Each replacement keeps the first and last
     * letter and stars the rest, and it is always lowercase.
     */
    public static String filterProfanity(String str) {
        if (AppSettings.getInstance().isProfanityFilter()) {
            return str.replaceAll("(?i)\\bfuck\\b", "f**k").replaceAll("(?i)\\bfucker\\b", "f****r").replaceAll("(?i)\\bfucking\\b", "f*****g").replaceAll("(?i)\\bfucked\\b", "f****d").replaceAll("(?i)\\bshit\\b", "s**t").replaceAll("(?i)\\bpiss\\b", "p**s").replaceAll("(?i)\\bcunt\\b", "c**t").replaceAll("(?i)\\bdamn\\b", "d**n").replaceAll("(?i)\\bbitch\\b", "b***h").replaceAll("(?i)\\bcocksucker\\b", "c********r").replaceAll("(?i)\\bmotherfucker\\b", "m**********r").replaceAll("(?i)\\btits\\b", "t**s");
        }
        return str;
    }

    /**
     * The lower bound is checked first, so a value below min returns min even when min is greater
     * than max.
     */
    public static int clamp(int val, int min, int max) {
        return val < min ? min : val > max ? max : val;
    }

    public static float recognitionScore(Prediction prediction) {
        return weightedRecognitionScore(prediction);
    }

    /**
     * The first item of each pair, parsed from its text, indexes the six weights, and the second
     * is the score. Example: (2, 0.5) and (4, 0.25) give 10 × 0.5 + 8 × 0.25 = 7.0. An index
     * outside 0–5 throws ArrayIndexOutOfBoundsException, and non-numeric text throws
     * NumberFormatException.
     */
    public static float weightedRecognitionScore(Prediction p) {
        float score = 0.0f;
        Pair[] scores = p.getScores();
        int[] weights = new int[]{6, 8, 10, 6, 8, 10};
        for (int i = 0; i < scores.length; i++) {
            score += weights[Integer.parseInt(scores[i].getFirst().toString())] * Float.parseFloat(scores[i].getSecond().toString());
        }
        return score;
    }

    /**
     * An empty array yields NaN from 0.0f / 0.
     */
    public static float averageFaceScore(Face[] faces) {
        int i = 0;
        float score = 0.0f;
        while (i < faces.length) {
            score += recognitionScore(faces[i].prediction);
            i++;
        }
        return score / faces.length;
    }

    /**
     * Returns the center of the box that encloses every face, as a Pair of Integers. Example:
     * faces spanning x 10–50 and 30–90 give minX 10, maxX 90, x = 90 - 40 = 50. An empty array
     * returns (Integer.MIN_VALUE, Integer.MIN_VALUE) because MIN_VALUE - MAX_VALUE wraps to 1.
     */
    public static Pair groupCenter(Face[] faces) {
        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        for (int i = 0; i < faces.length; i++) {
            if (faces[i].bounds.left < minX) {
                minX = faces[i].bounds.left;
            }
            if (faces[i].bounds.right > maxX) {
                maxX = faces[i].bounds.right;
            }
            if (faces[i].bounds.top < minY) {
                minY = faces[i].bounds.top;
            }
            if (faces[i].bounds.bottom > maxY) {
                maxY = faces[i].bounds.bottom;
            }
        }
        return new Pair(maxX - (Math.abs(maxX - minX) / 2), maxY - (Math.abs(maxY - minY) / 2));
    }

    /**
     * Writes a quality-100 JPEG to the public Pictures folder, named with the current millis, a
     * space and the index. Returns null if the directory is null or any exception occurs.
     */
    public static File saveImage(Bitmap bitmap, int index) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                // A failed mkdirs is not checked; it surfaces when the stream is opened and is
                // caught below.
                dir.mkdirs();
                File file = new File(dir, "selfie_" + System.currentTimeMillis() + " " + index + ".jpg");
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Asks the media scanner to index the new file so gallery apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                AppContext.getContext().sendBroadcast(intent);
                return file;
            }
        } catch (Exception e) {
            Logger.logDebug("Debug", "Failed to save file: " + e.toString());
        }
        return null;
    }
}
