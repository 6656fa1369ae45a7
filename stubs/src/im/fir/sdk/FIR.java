// Stands for the fir.im SDK's FIR (im.fir.sdk), a plain stand-in: crash reports are recorded nowhere and sent
// nowhere.
package im.fir.sdk;

/**
 * Holds no state; its only entry point is a static method that returns at once.
 */
public class FIR {

    private FIR() {
    }

    public static void sendCrashManually(Throwable throwable) {
    }
}
