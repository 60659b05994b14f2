/*
 * Stand-in for the device's fingerprint pay service behind MspAssistUtil.scanFinger, which can't
 * be had here: it reports that no fingerprint is set up for paying.
 */
package fingerprint;

import android.content.Context;

public class FingerprintService {

    /**
     * Whether a fingerprint is set up for paying on this device: none here.
     */
    public static boolean isSetUp(Context context) {
        return false;
    }
}
