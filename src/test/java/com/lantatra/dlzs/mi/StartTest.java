/*
 * Checks app start-up: the manifest's MainApplication, the cocos2d-x GL view as the first child of
 * the content view, the TalkingData resume report, and channel 0. It also checks which carrier SDK
 * each SIM initialises: with no SIM, China Mobile's; with 898603, China Telecom's; with 898601,
 * neither of the two.
 */
package com.lantatra.dlzs.mi;

import static com.lantatra.dlzs.mi.StartApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lantatra.dlutils.DLCommunicationUtil;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void comesUpThroughTheManifestWithTheGlView() {
        AppActivity activity = StartApp.start(null).get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(logs("TalkingData").contains("onResume"));
        assertEquals(0, DLCommunicationUtil.getChannelID());
    }

    @Test
    public void initialisesTheSimsCarrierSdk() {
        String[][] simAndSdk = {{null, "GameInterface"}, {"89860312345678901234", "EgamePay"},
                {"89860112345678901234", null}};
        for (String[] c : simAndSdk) {
            ShadowLog.clear();
            StartApp.start(c[0]);
            // The SIM serial serves as the assertion message, so a failing row names its own case.
            assertEquals(c[0], "GameInterface".equals(c[1]), logs("GameInterface").contains("initializeApp"));
            assertEquals(c[0], "EgamePay".equals(c[1]), logs("EgamePay").contains("init"));
        }
    }
}
