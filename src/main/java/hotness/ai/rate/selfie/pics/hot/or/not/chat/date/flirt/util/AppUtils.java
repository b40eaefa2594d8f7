package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
    private static long lastToastTime;

    /**
     * The rounded rect with a 6-pixel radius is drawn first, so SRC_IN keeps bitmap pixels only
     * inside it and leaves the corners transparent.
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
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The height is passed as a dp size, so a bitmap 100 pixels high becomes a circle dpToPx(100)
     * pixels wide.
     */
    public static Bitmap cropCircleToHeight(Bitmap bitmap) {
        return cropCircleToSize(bitmap, bitmap.getHeight());
    }

    public static Bitmap cropCircleToSize(Bitmap bitmap, int sizeDp) {
        return cropCircleScaled(bitmap, dpToPx((float) sizeDp), 1.0f);
    }

    public static Bitmap cropCircleToPixels(Bitmap bitmap, int sizePx) {
        return cropCircleScaled(bitmap, sizePx, 1.0f);
    }

    /**
     * Draws a target-by-target circle mask and then stretches the whole bitmap over it, ignoring
     * its aspect ratio. A scale above 1 pushes the destination past the edges: target 100 at scale
     * 1.2 gives half 10 and destination (-10, -10, 110, 110).
     */
    public static Bitmap cropCircleScaled(Bitmap bitmap, int target, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float radius = ((float) target) / 2.0f;
        Bitmap output = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff000000);
        canvas.drawColor(0);
        canvas.drawCircle(radius, radius, radius, paint);
        Paint paintR = new Paint();
        paintR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect1 = new Rect(0, 0, width, height);
        int half = (int) (((float) target) * scale - target);
        half /= 2;
        Rect rect2 = new Rect(-half, -half, target + half, target + half);
        canvas.drawColor(0xffffffff, PorterDuff.Mode.SRC_IN);
        canvas.drawBitmap(bitmap, rect1, rect2, paintR);
        return output;
    }

    /**
     * Rounds to the nearest pixel, so 10.3 dp at density 2.0 gives 21.
     */
    public static int dpToPx(float dp) {
        return (int) ((AppContext.getContext().getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Hashes the string's bytes in the platform default charset. Returns an empty string when MD5
     * is unavailable.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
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
     * Shares lastToastTime with the text overload, so a toast from either overload suppresses both
     * for 1.5 seconds.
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
     * Shows only the largest whole unit, truncated, so 90,000,000 ms gives "1d". Limits are
     * strict, so exactly one week still gives "7d". Anything under a minute, including future
     * timestamps, gives at least "1s".
     */
    public static String timeAgo(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        if (diff > 604800000) {
            return new StringBuilder(String.valueOf(diff / 604800000)).append("w").toString();
        } else if (diff > 86400000) {
            return new StringBuilder(String.valueOf(diff / 86400000)).append("d").toString();
        } else if (diff > 3600000) {
            return new StringBuilder(String.valueOf(diff / 3600000)).append("h").toString();
        } else if (diff > 60000) {
            return new StringBuilder(String.valueOf(diff / 60000)).append("m").toString();
        } else {
            return new StringBuilder(String.valueOf(Math.max(1, diff / 1000))).append("s").toString();
        }
    }

    public static int getLoadingDrawableId() {
        return R.drawable.loading_animation_0;
    }

    public static boolean isIcsOrLater() {
        if (Build.VERSION.SDK_INT >= 14) {
            return true;
        }
        return false;
    }

    /**
     * Masks whole words case-insensitively and only while the setting is on. Each word keeps its
     * first and last letters. Because of \b, longer words such as "damned" are left untouched.
     */
    public static String filterProfanity(String str) {
        if (AppSettings.getInstance().isProfanityFilter()) {
            return str.replaceAll("(?i)\\bfuck\\b", "f**k").replaceAll("(?i)\\bfucker\\b", "f****r").replaceAll("(?i)\\bfucking\\b", "f*****g").replaceAll("(?i)\\bfucked\\b", "f****d").replaceAll("(?i)\\bshit\\b", "s**t").replaceAll("(?i)\\bpiss\\b", "p**s").replaceAll("(?i)\\bcunt\\b", "c**t").replaceAll("(?i)\\bdamn\\b", "d**n").replaceAll("(?i)\\bbitch\\b", "b***h").replaceAll("(?i)\\bcocksucker\\b", "c********r").replaceAll("(?i)\\bmotherfucker\\b", "m**********r").replaceAll("(?i)\\btits\\b", "t**s");
        }
        return str;
    }

    /**
     * Expects min <= max. With reversed bounds, any value below min returns min.
     */
    public static int clamp(int val, int min, int max) {
        return val < min ? min : val > max ? max : val;
    }

    public static float recognitionScore(Prediction prediction) {
        return weightedRecognitionScore(prediction);
    }

    /**
     * Each pair is (index 0-5, score), and the index picks a weight of 6, 8 or 10. For example,
     * (2, 0.5) and (4, 0.25) give 10*0.5 + 8*0.25 = 7. An index outside 0-5 throws.
     */
    public static float weightedRecognitionScore(Prediction p) {
        float score = 0.0f;
        Pair[] scores = p.getScores();
        int[] weights = new int[]{6, 8, 10, 6, 8, 10};
        for (int i = 0; i < scores.length; i++) {
            score += ((float) weights[Integer.parseInt(scores[i].getFirst().toString())]) * Float.parseFloat(scores[i].getSecond().toString());
        }
        return score;
    }

    /**
     * An empty array yields NaN from 0/0.
     */
    public static float averageFaceScore(Face[] faces) {
        int i = 0;
        float score = 0.0f;
        while (i < faces.length) {
            score += recognitionScore(faces[i].prediction);
            i++;
        }
        return score / ((float) faces.length);
    }

    /**
     * Returns the integer midpoint of the box around all face bounds, truncating halves: x from 10
     * to 21 gives 21 - 5 = 16.
     */
    public static Pair groupCenter(Face[] args) {
        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        for (int i = 0; i < args.length; i++) {
            if (args[i].bounds.left < minX) {
                minX = args[i].bounds.left;
            }
            if (args[i].bounds.right > maxX) {
                maxX = args[i].bounds.right;
            }
            if (args[i].bounds.top < minY) {
                minY = args[i].bounds.top;
            }
            if (args[i].bounds.bottom > maxY) {
                maxY = args[i].bounds.bottom;
            }
        }
        return new Pair(Integer.valueOf(maxX - (Math.abs(maxX - minX) / 2)), Integer.valueOf(maxY - (Math.abs(maxY - minY) / 2)));
    }

    /**
     * Writes a full-quality JPEG to the public Pictures folder and broadcasts a media scan so
     * galleries list it. The index keeps names apart within one millisecond. Returns null when the
     * directory is missing or any step throws.
     */
    public static File saveImage(Bitmap bitmap, int index) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                dir.mkdirs();
                File file = new File(dir, "selfie_" + System.currentTimeMillis() + " " + index + ".jpg");
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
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
