// Robolectric-side stand-in for the device's face detector (android.media.FaceDetector, whose
// native detector Robolectric lacks, so findFaces would always return 0). Use it with
// @Config(shadows = ShadowFaceDetector.class). It finds skin-coloured regions: each 4-connected
// region of skin pixels (RGB rule: R > 95, G > 40, B > 20, max - min > 15, R - G > 15, R > B)
// whose bounding box is at least 20 px on each side and at least half filled counts as a face,
// largest first. Its eye distance is 0.4 of the region's width and its eye midpoint sits a tenth
// of the width above the region's centre, so FaceRater's box (2.5 eye distances, a quarter eye
// distance lower) is the square of the region's width centred on the region. A skin-coloured
// filled oval, e.g. Color.rgb(224, 172, 140), on a blue, white or black background is one face.
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    private static final int MIN_SIZE = 20;

    @RealObject
    private FaceDetector realDetector;
    private int maxFaces;

    /**
     * Only maxFaces is kept and width and height are ignored, whereas the real FaceDetector stores
     * them and its findFaces throws IllegalArgumentException when the bitmap size differs or faces
     * is shorter than maxFaces; here any bitmap works and the count is capped by faces.length.
     */
    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        this.maxFaces = maxFaces;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        boolean[] skin = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xFF, g = (pixels[i] >> 8) & 0xFF, b = pixels[i] & 0xFF;
            int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
            skin[i] = r > 95 && g > 40 && b > 20 && max - min > 15 && r - g > 15 && r > b;
        }

        // Regions as {count, left, top, right, bottom}, found with an explicit stack.
        List<int[]> regions = new ArrayList<>();
        int[] stack = new int[pixels.length];
        for (int start = 0; start < pixels.length; start++) {
            if (!skin[start])
                continue;
            int[] region = {0, width, height, -1, -1};
            int top = 0;
            stack[top++] = start;
            skin[start] = false;
            while (top > 0) {
                int p = stack[--top];
                int x = p % width, y = p / width;
                region[0]++;
                region[1] = Math.min(region[1], x);
                region[2] = Math.min(region[2], y);
                region[3] = Math.max(region[3], x);
                region[4] = Math.max(region[4], y);
                if (x > 0 && skin[p - 1]) { skin[p - 1] = false; stack[top++] = p - 1; }
                if (x < width - 1 && skin[p + 1]) { skin[p + 1] = false; stack[top++] = p + 1; }
                if (y > 0 && skin[p - width]) { skin[p - width] = false; stack[top++] = p - width; }
                if (y < height - 1 && skin[p + width]) { skin[p + width] = false; stack[top++] = p + width; }
            }
            int w = region[3] - region[1] + 1, h = region[4] - region[2] + 1;
            if (w >= MIN_SIZE && h >= MIN_SIZE && region[0] * 2 >= w * h)
                regions.add(region);
        }
        regions.sort((a, b) -> b[0] - a[0]);

        int found = Math.min(regions.size(), Math.min(maxFaces, faces.length));
        for (int i = 0; i < found; i++) {
            int[] region = regions.get(i);
            float w = region[3] - region[1] + 1;
            float eyesDist = w * 0.4f;
            if (faces[i] == null)
                faces[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                        ClassParameter.from(FaceDetector.class, realDetector));
            // Every face gets the same fixed confidence of 0.9, unlike the real detector's
            // per-face score, and the pose angle fields are left unset.
            ReflectionHelpers.setField(faces[i], "mConfidence", 0.9f);
            ReflectionHelpers.setField(faces[i], "mMidPointX", (region[1] + region[3] + 1) / 2f);
            ReflectionHelpers.setField(faces[i], "mMidPointY", (region[2] + region[4] + 1) / 2f - eyesDist / 4);
            ReflectionHelpers.setField(faces[i], "mEyesDist", eyesDist);
        }
        return found;
    }
}
