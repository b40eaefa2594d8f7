/*
 * Bundles the composed image with its faces and caption. clear drops all three references. scale
 * multiplies every face box's edges by a factor in place and truncates to int; for example, factor
 * 0.5 turns a left edge of 151 into 75. scale needs faces to be set, so it must run before clear.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class RatingResult
{
    public Bitmap image;
    public Face[] faces;
    public String caption;
    public RatingResult(Bitmap image, Face[] faces, String caption){
        this.image = image;
        this.faces = faces;
        this.caption = caption;
    }

    public void clear(){
        this.image = null;
        this.faces = null;
        this.caption = null;
    }

    public void scale(float scaleFactor) {
        for(int i = 0; i < this.faces.length; i++){
            Rect rect = this.faces[i].bounds;
            rect.left = (int)(rect.left * scaleFactor);
            rect.right = (int)(rect.right * scaleFactor);
            rect.top = (int)(rect.top * scaleFactor);
            rect.bottom = (int)(rect.bottom * scaleFactor);
            this.faces[i].bounds = rect;
        }
    }
}
