/*
 * Reads and cycles the flash setting held by AppSettings and maps it to an icon. Modes 1 and 2
 * count as active.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.R;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;

public class FlashUtils {
    public static boolean isFlashActive() {
        int flash = AppSettings.getInstance().getFlash();
        return flash == 1 || flash == 2;
    }

    public static int getFlashMode() {
        return AppSettings.getInstance().getFlash();
    }

    public static void toggleFlash() {
        AppSettings.getInstance().cycleFlash();
    }

    public static int getFlashIconRes() {
        int mode = AppSettings.getInstance().getFlash();
        // Any value other than 0 or 1 shows the flashauto icon, including values above 2.
        switch (mode) {
            case 0:
                return R.drawable.flashoff;
            case 1:
                return R.drawable.flashon;
            default:
                return R.drawable.flashauto;
        }
    }
}
