// Stand-in for China Mobile's billing SDK: no carrier here. It logs each call and answers unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
    private static final String TAG = "GameInterface";

    // What doBilling answers: 1 paid, 2 failed (unpaid), another code cancelled. Only a test sets it.
    public static int billingResult = 2;
    // Whether the exit screen confirms; a test may have it cancel.
    public static boolean exitConfirmed = true;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp");
    }

    public static void doBilling(Context context, boolean useSms, int propsType, String billingIndex,
                                 String cpparam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex + " " + cpparam);
        callback.onResult(billingResult, billingIndex, null);
    }

    public static void exit(Context context, GameExitCallback callback) {
        Log.i(TAG, "exit");
        if (exitConfirmed) {
            callback.onConfirmExit();
        } else {
            callback.onCancelExit();
        }
    }
}
