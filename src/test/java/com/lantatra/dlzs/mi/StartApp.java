package com.lantatra.dlzs.mi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.lantatra.dlutils.DLCommunicationUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.qy.sdk.SDkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric, its host: MainApplication from the manifest, then AppActivity
 * created, started and resumed. The README runs it: mvn test -Dtest=StartApp [-Dsim=ICCID] [-Dbuy=INDEX]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** AppActivity, resumed, on a phone whose SIM has this serial (null: no SIM), its statics as in a new process. */
    public static ActivityController<AppActivity> start(String sim) {
        // Statics outlive each start, so a test that starts twice would otherwise inherit a
        // pending buy, a closed rule or stub answers.
        AppActivity.buyId = -1;
        AppActivity.ctrCanPay = "1";
        AppActivity.isJiDiInitBoolean = false;
        GameInterface.billingResult = 2;
        GameInterface.exitConfirmed = true;
        SDkManager.loaded = false;
        SDkManager.answer = null;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Set before setup, so the SIM is in place when onCreate reads it.
        shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSimSerialNumber(sim);
        return controller.setup();
    }

    /** Waits until the GL thread has run what was queued on it, the pricing-rule request among it. */
    public static void awaitGLThread(AppActivity activity) throws InterruptedException {
        // The GL thread runs tasks in turn, so this countdown runs after everything queued before
        // it.
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        // The result is ignored: a stuck GL thread delays the caller 10 s instead of hanging it.
        done.await(10, TimeUnit.SECONDS);
    }

    /** What was logged under this tag: the stand-ins' record of their calls. */
    public static List<String> logs(String tag) {
        // ShadowLog keeps entries across starts until cleared.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void run() throws InterruptedException {
        AppActivity activity = start(System.getProperty("sim")).get();
        awaitGLThread(activity);
        DLCommunicationUtil.sendSeverID();
        // -Dbuy is an item index; a non-numeric value makes parseInt throw.
        String buy = System.getProperty("buy");
        if (buy != null) {
            DLCommunicationUtil.interactionForJava(Integer.parseInt(buy));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
