/*
 * Rotates or mirrors a decoded bitmap to match the EXIF orientation tag of its source file, which
 * is read reflectively through android.media.ExifInterface. Any reflection failure yields 1, which
 * leaves the image untouched. When a transform succeeds, the input bitmap is recycled and a new
 * one is returned, so callers must use the return value.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

public class ImageOrientation {
    /**
     * Values 2–8 map to a mirror, a rotation, or both; 1 and unknown values return the input
     * unchanged.
     */
    public static Bitmap correctOrientation(String photoPath, Bitmap image) {
        Matrix matrix;
        int orientation = readExifOrientation(photoPath);
        if (orientation != 1) {
            matrix = new Matrix();
            switch (orientation) {
                case 2:
                    matrix.setScale(-1.0f, 1.0f);
                    break;
                case 3:
                    matrix.setRotate(180.0f);
                    break;
                // postScale mirrors after the rotation, so the order of these calls matters.
                case 4:
                    matrix.setRotate(180.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 5:
                    matrix.setRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 6:
                    matrix.setRotate(90.0f);
                    break;
                case 7:
                    matrix.setRotate(-90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 8:
                    matrix.setRotate(-90.0f);
                    break;
                default:
                    return image;
            }
            try {
                // Filtering is on to smooth the resampled pixels.
                Bitmap bmRotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                // The original is recycled only once the copy exists. On OutOfMemoryError it stays
                // intact and is returned untransformed.
                image.recycle();
                image = bmRotated;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    // Reads the EXIF orientation through reflection; 1 (normal) when unavailable
    private static int readExifOrientation(String path) {
        try {
            // ExifInterface is only looked up on API level 5 and above; older levels return 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                Class<?> exifClass = Class.forName("android.media.ExifInterface");
                Object exif = exifClass.getConstructor(String.class).newInstance(path);
                // TAG_ORIENTATION is read from the static field, and 1 is the default when the tag
                // is missing.
                return (Integer) exifClass.getMethod("getAttributeInt", String.class, Integer.TYPE).invoke(exif, exifClass.getField("TAG_ORIENTATION").get(null), 1);
            }
            return 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached after any caught reflection exception.
        return 1;
    }
}
