/*
 * Holds one loaded network, built on the first getInstance call, and turns bitmaps into scores.
 * The constructor reads the whole raw resource into a byte array and passes it to the native
 * loadnetwork. If that fails, it shows a toast and leaves loaded false. recognize flattens a
 * bitmap into planar channel floats and passes them, together with the stored handle, to the
 * native recognize. recognizeAsync runs the same work on a new thread for each call.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition;

import android.graphics.Bitmap;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class Recognizer {

    /* Singleton Pattern */
    private static Recognizer instance;
    /**
     * The first call builds the instance and so loads the network on the calling thread.
     */
    public static Recognizer getInstance(){
        if(instance == null)
            instance = new Recognizer();
        return instance;
    }

    boolean loaded =false;
    long networkHandle;
    private Recognizer(){
        nn.init();

        //Load Network
        if(loadNetwork()){
            loaded = true;
        } else {
            AppUtils.showToast("Failed to load network", Toast.LENGTH_SHORT);
        }

    }

    private boolean loadNetwork(){
        boolean result = false;
        try{
            InputStream inputStream = AppContext.getContext().getResources().openRawResource(R.raw.hotthree);
            DataInputStream dataIO = new DataInputStream(inputStream);
            byte[] buffer = new byte[2048];
            int count = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The loop copies the resource in 2048-byte chunks until read returns -1 at the end of
            // the stream.
            while((count = dataIO.read(buffer)) > 0){
                bos.write(buffer, 0, count);
            }
            inputStream.close();
            byte[] rawBuffer = bos.toByteArray();
            bos.close();

            // The native handle is kept and passed to every later recognize call.
            networkHandle = nn.loadnetwork(rawBuffer, rawBuffer.length);
            result = true;
        }catch (Exception ex){

        }

        return result;
    }

    /* Splits the pixels into three planar channels (lowest byte first) */
    private float[] toFloatArray(Bitmap bitmap){
        // The layout is all lowest-byte values first, then the second byte, then the third, each
        // in row-major order; the top byte is dropped. A 100x100 crop gives 30000 floats. Each
        // value stays in 0 to 255.
        float[] floatValues = new float[bitmap.getWidth() * bitmap.getHeight() * 3];
        int blueIndex = 0;
        int greenIndex = blueIndex + bitmap.getWidth() * bitmap.getHeight();
        int redIndex = greenIndex + bitmap.getWidth() * bitmap.getHeight();
        for(int y = 0; y < bitmap.getHeight(); y++){
            for(int x = 0; x < bitmap.getWidth(); x++){
                int pixel = bitmap.getPixel(x,y);
                floatValues[blueIndex++] = (pixel & 0xFF);
                floatValues[greenIndex++] = ((pixel >> 8) & 0xFF);
                floatValues[redIndex++] = ((pixel >> 16) & 0xFF);

            }
        }

        return floatValues;
    }

    public void recognizeAsync(Bitmap bitmap, int index, PredictionCallback callback){
        new Thread(new RecognitionTask(this, bitmap, callback, index)).start();
    }

    /**
     * Any exception is printed and null is returned, and RecognitionTask still passes that null to
     * the callback.
     */
    public Prediction recognize(Bitmap bitmap){
        Prediction result = null;
        try{
            float[] array = toFloatArray(bitmap);

            if(array != null){
                float[] scores = nn.recognize(networkHandle, array);
                result = new Prediction(scores);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }
}
