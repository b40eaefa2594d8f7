/*
 * Rates every face found in a picture and draws the ratings onto a new image. rate detects up to
 * six faces with Android's FaceDetector, turns each into a box around the eye midpoint, and scales
 * each box into a 100x100 crop. It then starts one recognition thread per crop and polls until all
 * have reported back, before drawing the picture over a dark footer that holds the logo, one score
 * box per face and a tinted square on each face. The predictions array and completedCount are
 * reset on each rate call and filled by PredictionCallbackImpl, so overlapping rate calls on one
 * instance would share them. addCaption and watermark are static helpers that use the same drawing
 * routines on other bitmaps.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;

public class FaceRater
{
    /**
     * Opaque colors handed out by colorFor; face i and face i + 6 would get the same color, but
     * detectFaces returns at most six faces.
     */
    public static int[] PALETTE = {
            Color.argb(255, 0x47, 0x8e, 0xdf), Color.argb(255, 0xe5, 0x6e, 0xd8),
            Color.argb(255, 0x9f, 0xbf, 0x53), Color.argb(255, 0xdc, 0x9e, 0x8c),
            Color.argb(255, 0x23, 0xd5, 0xce), Color.argb(255, 0xe2, 0xe7, 0x86)};

    /* Coordination facilities */
    final Object lock = new Object();
    /**
     * Number of recognition callbacks received in the current rate call. It is volatile so that
     * the polling loop in awaitPredictions sees increments made on other threads, and each
     * increment is made while holding lock.
     */
    volatile int completedCount;
    /**
     * One slot per face, indexed in the order buildFaces produced the faces; awaitPredictions
     * replaces the array on each call.
     */
    Prediction[] predictions;
    /**
     * One callback shared by all recognition tasks; it writes into this instance's predictions and
     * completedCount.
     */
    PredictionCallback callback = new PredictionCallbackImpl(this);

    /**
     * The steps must run in this order: boxes exist before cropping, crops exist before
     * recognition, and predictions are set before score boxes are drawn. The calling thread blocks
     * until every face has been recognized. When recycle is true, the input is freed only after
     * composeImage has drawn from it. The face bounds stay in the input bitmap's coordinates, and
     * the image in the result is null if composing failed.
     */
    public RatingResult rate(Bitmap bitmap, boolean recycle){
        Logger.logDebug("DEBUG", "Detecting Faces");
        FaceDetector.Face[] detectedFaces = detectFaces(bitmap);

        Logger.logDebug("DEBUG", "Proccessing Face Information");
        Face[] faces = buildFaces(detectedFaces, bitmap.getWidth(), bitmap.getHeight());


        Logger.logDebug("DEBUG", "Getting Face Bitmaps");
        cropFaces(bitmap, faces);

        awaitPredictions(faces);

        Logger.logDebug("DEBUG", "Creating Final Bitmap");
        Bitmap result = composeImage(bitmap, faces);

        if(recycle)
            bitmap.recycle();

        // The faces are handed to the API client only after their predictions are set; the caption
        // in the returned result is always empty.
        ApiClient.getInstance().getFunnyPhrases(faces);

        return new RatingResult(result, faces, "");
    }

    private FaceDetector.Face[] detectFaces(Bitmap bitmap) {
        // Asks for at most six faces, and the output array handed to findFaces has the same
        // length.
        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 6);
        FaceDetector.Face[] detectedFaces = new FaceDetector.Face[6];
        int foundCount = detector.findFaces(bitmap, detectedFaces);

        // findFaces fills only the first foundCount slots, so copying into an exact-length array
        // lets later loops use length without null checks; with no faces the result is empty.
        FaceDetector.Face[] detectedFacesCopy = new FaceDetector.Face[foundCount];
        for(int i = 0; i < foundCount; i++)
            detectedFacesCopy[i] = detectedFaces[i];

        return detectedFacesCopy;
    }

    /**
     * Builds each box as a square with half-side 1.25 times the eye distance around the eye
     * midpoint, shifted down, then limited to the image. Example: midpoint (200, 150) and eye
     * distance 40 give a half-side of 50 and a shift of 10, so left 150, top 110, right 250 and
     * bottom 210.
     */
    private Face[] buildFaces(FaceDetector.Face[] detectedFaces, int maxWidth, int maxHeight){
        Face[] faces = new Face[detectedFaces.length];

        for(int i = 0; i < detectedFaces.length; i++){
            faces[i] = new Face();
            Rect bounds = new Rect();
            PointF midPoint = new PointF();
            detectedFaces[i].getMidPoint(midPoint);

            float eyesDistance = detectedFaces[i].eyesDistance();

            // The downward shift is a quarter of the eye distance, so the box covers more of the
            // face below the eyes than above them.
            int hOffset = (int) (eyesDistance * .25);

            bounds.left = (int) (midPoint.x - eyesDistance * 1.25);
            bounds.top = (int) (midPoint.y - eyesDistance * 1.25) + hOffset;
            bounds.right = (int) (midPoint.x + eyesDistance * 1.25);
            bounds.bottom = (int) (midPoint.y + eyesDistance * 1.25) + hOffset;

            //Clipping
            bounds.left = AppUtils.clamp(bounds.left, 0, maxWidth);
            // Each edge goes through AppUtils.clamp with the range 0 to the image size. A box cut
            // at an image edge is then no longer square, and cropFaces stretches it into the
            // square crop.
            bounds.right = AppUtils.clamp(bounds.right, 0, maxWidth);
            bounds.top = AppUtils.clamp(bounds.top, 0, maxHeight);
            bounds.bottom = AppUtils.clamp(bounds.bottom, 0, maxHeight);

            faces[i].bounds = bounds;
        }

        return faces;
    }

    /**
     * Draws each face's box scaled into a new 100x100 ARGB bitmap. Recognizer flattens a crop into
     * width × height × 3 floats, so changing this size changes the length of the array given to
     * the network.
     */
    private void cropFaces(Bitmap bitmap, Face[] faces){
        for(int i = 0; i < faces.length; i++){
            Bitmap crop = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(crop);
            canvas.drawBitmap(bitmap, faces[i].bounds, new Rect(0, 0, 100, 100), new Paint());
            faces[i].faceBitmap = crop;
        }
    }

    /**
     * Starts one recognition thread per face, then sleeps in 5 ms steps until the callback count
     * reaches the face count. With no faces the loop ends at once. Each callback writes
     * predictions[index] with the index passed here, which is how slot i lines up with faces[i].
     * Interruptions of the sleep are swallowed, and the wait goes on. A face whose recognition
     * threw gets a null prediction, because recognize returns null in that case.
     */
    private void awaitPredictions(Face[] faces){
        // Both resets happen before any thread starts, so no callback from this call writes into
        // an old array or is counted against an old total.
        predictions = new Prediction[faces.length];
        completedCount = 0;
        for(int i = 0; i < faces.length; i++){
            Recognizer.getInstance().recognizeAsync(faces[i].faceBitmap, i, callback);
        }

        // Busy-wait until every async recognition has reported back
        while(completedCount < faces.length)
            try {
                Thread.sleep(5);
            } catch (Exception ex){}


        for(int i = 0; i < predictions.length; i++){
            faces[i].prediction = predictions[i];
        }
    }


    /**
     * Builds an image one sixth taller than the input. The picture sits on top, and a translucent
     * black footer below it carries the logo in its left half and the scores in its right half.
     * Each face gets a tinted square over it. Any Throwable, for example a failed allocation,
     * makes the method return null. Example: a 600x900 picture gives a 150 px footer and a
     * 600x1050 result.
     */
    private Bitmap composeImage(Bitmap bitmap, Face[] faces){
        System.gc();
        Bitmap result = null;
        try{
            int footerPadding = bitmap.getHeight() / 6;
            int finalHeight = bitmap.getHeight() + footerPadding;

            result = Bitmap.createBitmap(bitmap.getWidth(), finalHeight, Bitmap.Config.ARGB_8888);
            Bitmap squareBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.face_square);

            Rect squareRect = new Rect(0, 0, squareBitmap.getWidth(), squareBitmap.getHeight());
            Rect picRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            paint.setTextSize(40);
            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(40);
            Paint bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(Color.argb(204, 0, 0, 0));

            Canvas canvas = new Canvas(result);
            // The source and destination rects are equal, so the picture is copied at its own size
            // into the top of the result.
            canvas.drawBitmap(bitmap, picRect, picRect, paint);

            //Footer
            Rect footer = new Rect(0, bitmap.getHeight(), bitmap.getWidth(), result.getHeight());
            // The footer runs from the bottom of the picture to the bottom of the result and is
            // filled with black at alpha 204.
            canvas.drawRect(footer, bgPaint);
            Rect imageBox;

            Bitmap logo = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.selfie_ai_font);
            Rect logoRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());

            // Vertical padding is 4.6% of the footer height. Horizontal padding is 4.6% of the
            // picture width, but never less than 10 px.
            int verticalPadding = (int) (footer.height() * .046f);
            int horizontalPadding = (int) (bitmap.getWidth() * .046f);
            horizontalPadding = Math.max(horizontalPadding, 10);
            imageBox = new Rect();
            // fitRect places the logo inside the left half of the footer.
            fitRect(footer, imageBox, logoRect, verticalPadding, verticalPadding, horizontalPadding, horizontalPadding);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(logo, logoRect, imageBox, paint);


            //Scores
            Rect scoreLayout = new Rect(footer.width()/2, footer.top, footer.right, footer.bottom);

            // scoreLayout is the right half of the footer. The title is drawn at its left edge and
            // sized to fit its left half, and the returned title bounds set the boxes' vertical
            // padding. drawTitle also leaves textPaint at the title's size, which is the largest
            // size any score text can reach.
            Rect textBounds = drawTitle(canvas, scoreLayout, textPaint, faces.length);

            // The score boxes go into the right half of scoreLayout, which is the rightmost
            // quarter of the footer.
            Rect scoreLayoutPadded = new Rect(scoreLayout.left + scoreLayout.width()/2, scoreLayout.top,  scoreLayout.right, scoreLayout.bottom);

            // With no faces, one box in the first palette color showing a question mark is drawn,
            // using the single-box layout.
            if(faces.length == 0){
                paint.setColor(colorFor(0));
                textPaint.setColor(Color.WHITE);
                bgPaint.setColor(paint.getColor());
                drawScoreBox(canvas, 0, 1, "?", textPaint, bgPaint, scoreLayoutPadded, scoreLayout, textBounds);
            }

            for(int i = 0; i < faces.length; i++){
                //Draw Text info
                paint.setColor(colorFor(i));
                textPaint.setColor(Color.WHITE);
                bgPaint.setColor(paint.getColor());

                // Any score of 10 or more is shown as "10". Lower scores get one decimal in the
                // default locale, so 7.26 shows as 7.3.
                float score = AppUtils.recognitionScore(faces[i].prediction);
                String rating = "10";
                if(score < 10){
                    rating = String.format("%.1f", score);
                }
                // The box is drawn in the face's palette color, so box i matches the square drawn
                // over face i.
                drawScoreBox(canvas, i, faces.length, rating, textPaint, bgPaint, scoreLayoutPadded, scoreLayout, textBounds);

                //Draw Square
                paint.setColorFilter(new LightingColorFilter(paint.getColor(), 0));
                // The square image is stretched to the face's box, which is in the input's
                // coordinates; these match the result because the picture was drawn at offset 0.
                canvas.drawBitmap(squareBitmap, squareRect, faces[i].bounds, paint);
            }

        } catch (Throwable ex){
            result = null;
        }
        return result;
    }

    /* Add Caption to existing bitmap */
    public static Bitmap addCaption(Bitmap picture, String caption, int width){
        // Adds a black strip above the picture, 1/14 of its height, with the caption centered in
        // white. Example: a 700 px tall picture gets a 50 px strip and a 750 px tall result. On
        // any Throwable the input picture is returned as it is.
        System.gc();
        Bitmap result;
        // The strip height is also the starting text size, and drawCenteredText can only shrink
        // it.
        int padding = (int)(picture.getHeight() / 14.0f);
        try {
            int finalHeight = picture.getHeight() + padding;
            result = Bitmap.createBitmap(picture.getWidth(), finalHeight, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setTextSize(padding);


            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.BLACK);
            // The picture is drawn below the strip, starting at y = padding.
            canvas.drawBitmap(picture, 0, padding, paint);


            Rect footer = new Rect(0, 0, picture.getWidth(), padding);

            paint.setColor(Color.WHITE);
            // The text keeps 20% of the strip height as padding on each side.
            drawCenteredText(canvas, caption, footer, (int)(footer.height() * .2f), paint);

            return result;
        } catch (Throwable e){

        }
        return picture;
    }

    /* Basic Watermark */
    public static Bitmap watermark(Bitmap original){
        // Copies the picture at its own size and lays a translucent footer over its bottom sixth,
        // with the logo in it. Unlike composeImage, the result is no taller than the input.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

        Rect picRect = new Rect(0, 0, original.getWidth(), original.getHeight());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setTextSize(40);
        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.argb(204, 0, 0, 0));

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, picRect, picRect, paint);

        //Footer
        int footerPadding = original.getHeight() / 6;
        Rect footer = new Rect(0, original.getHeight() - footerPadding, original.getWidth(), original.getHeight());
        canvas.drawRect(footer, bgPaint);
        Rect imageBox;

        Bitmap logo = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.selfie_ai_font);
        Rect logoRect = new Rect(0, 0, logo.getWidth(), logo.getHeight());

        int verticalPadding = (int) (footer.height() * .046f);
        int horizontalPadding = (int) (original.getWidth() * .046f);
        horizontalPadding = Math.max(horizontalPadding, 10);

        // Doubling footer.right makes fitRect's half width equal the full picture width, so the
        // logo may span the whole footer rather than its left half.
        footer.right *= 2;
        imageBox = new Rect();
        fitRect(footer, imageBox, logoRect, verticalPadding, verticalPadding, horizontalPadding, horizontalPadding);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(logo, logoRect, imageBox, paint);

        return result;
    }

    private int colorFor(int i){
        // Cycles through PALETTE by index, so any non-negative index maps to a color.
        return PALETTE[i % PALETTE.length];
    }

    /* Scales source into the left half of target, keeping its aspect ratio */
    private static void fitRect(Rect target, Rect result, Rect source, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight){
        // Scales the source to the target's padded height. If that scaled width plus the side
        // padding is wider than half the target, it scales the source to that half width minus the
        // padding instead. The box is centered horizontally in 0 to halfWidth (target.left is 0 in
        // both callers) and vertically in the target. Example: target 600x150 at top 900, source
        // 400x100, vertical padding 6 and side padding 25. The padded height of 138 gives a width
        // of 552, which is too wide for the half width of 300. The scale becomes 250/400 = 0.625,
        // giving a 250x62 box at (25, 944).
        int height = target.height() - (paddingTop + paddingBottom);
        float scale = height / (float)source.height();
        int halfWidth = target.width()/2;
        int scaledWidth = (int) (scale * source.width());

        if(scaledWidth + paddingLeft + paddingRight > halfWidth)
        {
            scale = (halfWidth - (paddingLeft + paddingRight)) / (float)source.width();
            scaledWidth = (int) (scale * source.width());
            height = (int) (scale * source.height());
        }

        int centerX = (halfWidth - scaledWidth)/2;
        int centerY = target.top + (target.height() - height) / 2;

        result.left = centerX;
        result.set(centerX, centerY, centerX + scaledWidth + target.left, centerY + height);
    }

    /**
     * Starts the text size at the target height and lowers it by 1 until the title is narrower
     * than half the target width. It then draws the title at the target's left edge, with its
     * baseline set to center its bounds vertically. The title is "Score:" for exactly one face and
     * "Scores:" otherwise, zero included. Returns the bounds at the final size; the paint keeps
     * that size.
     */
    private Rect drawTitle(Canvas canvas, Rect target, Paint paint, int length){
        Rect bounds = new Rect();
        String title = length == 1? "Score:" : "Scores:";
        paint.setColor(Color.WHITE);
        paint.setTextSize(target.height());
        int width = target.width()/2;
        float currentSize = paint.getTextSize();
        while(currentSize > 0){
            paint.getTextBounds(title, 0, title.length(), bounds);
            if(bounds.width() < width)
                break;
            currentSize -= 1;
            paint.setTextSize(currentSize);
        }
        int y = target.top + (target.height() + bounds.height())/2;
        canvas.drawText(title, target.left, y, paint);
        return bounds;
    }


    /**
     * Places box index of count inside rect. One box is centered vertically. Two boxes are
     * stacked. Three or four boxes form a 2x2 grid, and five or six form 2 columns by 3 rows.
     * Counts above six draw nothing, but detectFaces caps the faces at six. footer is the score
     * layout, which is used only to size the side padding.
     */
    private void drawScoreBox(Canvas canvas, int index, int count, String text, Paint textPaint, Paint bgPaint, Rect rect, Rect footer, Rect textBounds){
        // Side padding is 6.34% of the layout width for one or two boxes and 0.625% for more; the
        // multi-box branches halve it again.
        int padding = (int)(count < 3 ? (footer.width() * .0634f) : (footer.width() * .00625));
        int vPadding = (int) (textBounds.height() * .25f);
        if(count == 1){
            //Need to center in the footer
            int height = textBounds.height() + vPadding * 2;
            int topOffset = rect.top + (rect.height() - height)/2;

            Rect textBox = new Rect(rect.left + padding, topOffset, rect.right - padding, topOffset + height);
            canvas.drawRect(textBox, bgPaint);
            drawCenteredText(canvas, text, textBox, vPadding, textPaint);
        } else if(count == 2){
            padding /= 2;
            vPadding /= 2;
            // Two boxes split the height, with three gaps between and around them. Example: rect
            // height 150 and vPadding 5 give a box height of (150 - 15) / 2 = 67, so box 1 starts
            // at rect.top + 10 + 67 = rect.top + 77.
            int height = (rect.height() - vPadding * 3)/2;
            int topOffset = rect.top + (index + 1) * vPadding + index * height;

            Rect textBox = new Rect(rect.left + padding, topOffset, rect.right - padding, topOffset + height);
            canvas.drawRect(textBox, bgPaint);
            drawCenteredText(canvas, text, textBox, vPadding, textPaint);
        } else if(count <= 4){
            // Fills row by row, two per row; for example, index 3 goes to column 1, row 1.
            int column = index % 2;
            int row = index / 2;
            padding /= 2;
            vPadding /= 2;
            // The grid uses the same padding for its gaps in both directions: three gaps across
            // two columns, and three gaps down two rows.
            int width = (rect.width()-(padding*3))/2;
            int height = (rect.height()-(padding*3))/2;
            int topOffset = rect.top + (row+1) * padding + row * height;
            int leftOffset = rect.left + (column+1) * padding + column * width;

            Rect textBox = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            canvas.drawRect(textBox, bgPaint);
            drawCenteredText(canvas, text, textBox, vPadding, textPaint);
        } else if(count <= 6){
            int column = index % 2;
            int row = index / 2;
            padding /= 2;
            vPadding /= 2;
            int width = (rect.width()-(padding*3))/2;
            // Three rows need four vertical gaps.
            int height = (rect.height()-(padding*4))/3;
            int topOffset = rect.top + (row+1) * padding + row * height;
            int leftOffset = rect.left + (column+1) * padding + column * width;

            Rect textBox = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            canvas.drawRect(textBox, bgPaint);
            drawCenteredText(canvas, text, textBox, vPadding, textPaint);
        }
    }

    /**
     * The text size is fitted to the box less padding on each side, starting from the paint's
     * current size, so text only ever shrinks. The fitted size stays on the paint and becomes the
     * starting size for the next call with that paint. The baseline is set so that the text's
     * bounds are centered vertically, and centered alignment stays set on the paint.
     */
    private static void drawCenteredText(Canvas canvas, String text, Rect bound, int padding, Paint paint){
        paint.setTextSize(fitTextSize(text, bound.width()-padding*2, bound.height()-padding*2, paint, paint.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = bound.left + bound.width() / 2;
        int y = bound.top + bounds.height();
        y += (bound.height() - bounds.height())/2;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Lowers size by 1 until the text bounds fit both width and height, or until size reaches 0.
     * It then restores the paint's size and returns the found size without applying it, so the
     * caller decides whether to use it.
     */
    private static float fitTextSize(String text, int width, int height, Paint p, float size){
        float orig = p.getTextSize();
        p.setTextSize(size);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        while((bounds.width() > width || bounds.height() > height) && size > 0){
            size -= 1;
            p.setTextSize(size);
            p.getTextBounds(text, 0, text.length(), bounds);
        }
        p.setTextSize(orig);
        return size;
    }
}
