/*
 * Drives purchases through DLCommunicationUtil.interactionForJava with a product index. It checks
 * the toast the game shows and the calls the billing stubs log. Each case restarts the app, which
 * resets buyId, ctrCanPay and the stubs' answers, and clears the log so that only the purchase's
 * own calls are seen.
 */
package com.lantatra.dlzs.mi;

import static com.lantatra.dlzs.mi.StartApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.lantatra.dlutils.DLCommunicationUtil;

import java.util.List;
import java.util.Map;

import net.qy.sdk.SDkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static void buy(int index) {
        DLCommunicationUtil.interactionForJava(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chinaMobileBillingOutcomes() {
        // Each row gives the stub's billing code, the toast it must produce and the TalkingData
        // event prefix for the 10000金币 item at index 0.
        Object[][] resultToastEvent = {{2, "支付失败", "pay_fail_"}, {1, "支付成功", "pay_sucess_"},
                {3, "支付取消", "pay_cancle_"}};
        for (Object[] c : resultToastEvent) {
            StartApp.start(null);
            ShadowLog.clear();
            GameInterface.billingResult = (Integer) c[0];
            buy(0);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(logs("TalkingData").contains("onEvent " + c[2] + "10000金币 {}"));
            // Whatever the outcome, buyId returns to -1.
            assertEquals(-1, AppActivity.buyId);
        }
    }

    @Test
    public void aSecondCallWhileOneIsUnderWayIsIgnored() {
        StartApp.start(null);
        ShadowLog.clear();
        // This call is not idled, so the first purchase is still under way when index 1 is
        // requested; only index 0's billing code 001 is logged.
        DLCommunicationUtil.interactionForJava(0);
        buy(1);
        assertEquals(List.of("doBilling 001 1|k9|62|500|0000"), logs("GameInterface"));
    }

    @Test
    public void closedByTheRule() {
        StartApp.start(null);
        ShadowLog.clear();
        // A rule value of 2 closes payment: the purchase fails without ever reaching the billing
        // SDK.
        AppActivity.ctrCanPay = "2";
        buy(0);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("GameInterface").isEmpty());
        assertEquals(-1, AppActivity.buyId);
    }

    @Test
    public void unicomAndTelecomPayThroughTheirSdks() {
        StartApp.start("89860612345678901234");
        buy(4);
        assertEquals(List.of("pay 005"), logs("Utils"));
        StartApp.start("89860312345678901234");
        buy(4);
        assertTrue(logs("EgamePay").contains("pay {toolsAlias=TOOL5}"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payBlackWhitePaysOrFallsBackToBilling() {
        StartApp.start(null);
        ShadowLog.clear();
        SDkManager.loaded = true;
        // A status of "0" counts as paid with no billing call. The null answer below falls back to
        // China Mobile billing with code 011.
        SDkManager.answer = Map.of("status", "0");
        buy(9);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("GameInterface").isEmpty());
        SDkManager.answer = null;
        buy(9);
        assertEquals(List.of("doBilling 011 1|k9|62|2000|000"), logs("GameInterface"));
    }
}
