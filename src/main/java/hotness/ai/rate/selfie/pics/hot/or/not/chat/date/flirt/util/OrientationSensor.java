/*
 * Tracks the gravity sensor and classifies the device's orientation from the latest reading. start
 * registers this object for gravity events at UI rate, and each event copies its three values into
 * sensorValues. getOrientation reads those values on demand, and stop unregisters the listener.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

public class OrientationSensor implements SensorEventListener {

    SensorManager sensorManager;
    /**
     * Latest x, y and z gravity components. All are zero until the first event, and getOrientation
     * classifies that state as UPRIGHT.
     */
    float[] sensorValues;

    public OrientationSensor() {
        sensorValues = new float[3];
        sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            copySensorValues(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void copySensorValues(SensorEvent event) {
        System.arraycopy(event.values, 0, sensorValues, 0, 3);
    }

    public Orientation getOrientation() {
        Orientation currentOrientation;
        boolean lowY = sensorValues[1] < 0;
        // An x component strictly within ±7 means the device is not tilted far sideways, so the
        // sign of y picks upright or upside down; otherwise the sign of x picks the side. Example:
        // x 2, y 9.5 gives UPRIGHT; x 2, y -9.5 gives UP_SIDE_DOWN; x 7 gives LEFT; x -9 gives
        // RIGHT.
        if (sensorValues[0] < 7.0F && sensorValues[0] > -7.0F && !lowY) {
            currentOrientation = Orientation.UPRIGHT;
        } else if (sensorValues[0] < 7.0F && sensorValues[0] > -7.0F && lowY) {
            currentOrientation = Orientation.UP_SIDE_DOWN;
        } else if (sensorValues[0] > 0.0F) {
            currentOrientation = Orientation.LEFT;
        } else {
            currentOrientation = Orientation.RIGHT;
        }
        return currentOrientation;
    }

    public String getOrientationName(Orientation orientation) {
        String name;
        switch(orientation) {
            case UPRIGHT:
                name = "Upright";
                break;
            case UP_SIDE_DOWN:
                name = "Upside down";
                break;
            case LEFT:
                name = "Left";
                break;
            case RIGHT:
                name = "Right";
                break;
            case UNKNOWN:
                name = "Unknown";
                break;
            default:
                name = "INVALID ORIENTATION";
        }
        return name;
    }
}
