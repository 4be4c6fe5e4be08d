/*
 * Checks the pricing-rule request the app sends at start, against a local RuleServer that answers
 * "1|1|1|1|2" and records each query. The server runs on a free port for the whole class, and its
 * address is published in the rule.server system property. Each case starts the app with a SIM
 * serial and waits for the GL thread before reading the first recorded query.
 */
package com.lantatra.dlutils;

import static com.lantatra.dlzs.mi.StartApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantatra.dlzs.mi.AppActivity;
import com.lantatra.dlzs.mi.StartApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ruleserver.RuleServer;

@RunWith(RobolectricTestRunner.class)
public class RuleTest {
    private static final String RULE = "1|1|1|1|2";
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = RuleServer.start(0, RULE);
        System.setProperty("rule.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static String askedWith(String sim) throws InterruptedException {
        RuleServer.queries.clear();
        AppActivity activity = StartApp.start(sim).get();
        StartApp.awaitGLThread(activity);
        // Null when no request was made at all.
        return RuleServer.queries.isEmpty() ? null : RuleServer.queries.get(0);
    }

    @Test
    public void asksForTheSimsCarrierAndProvince() throws InterruptedException {
        String query = "gameId=k9&qudaoId=62&simId=";
        // The ICCID prefix picks the carrier: 898600 gives simId 1 with sdk011, 898601 gives 2
        // with sdk004, and 898603 gives 3 with sdk019.
        assertEquals(query + "1&sdkId=sdk011&provinceId=3", askedWith("89860000021234567890"));
        assertEquals(query + "2&sdkId=sdk004&provinceId=2", askedWith("89860100031234567890"));
        assertEquals(query + "3&sdkId=sdk019&provinceId=2", askedWith("89860300000211234567"));
        assertEquals(RULE, DataInfo.getSeverRes);
        DLCommunicationUtil.sendSeverID();
        assertTrue(logs("AndroidLauncher").contains("a = " + RULE));
    }

    @Test
    public void asksAnUnknownPrefixAsTheBasicChannel() throws InterruptedException {
        assertEquals("gameId=k9&qudaoId=62&simId=1&sdkId=sdk011&provinceId=3", askedWith("89860700021234567890"));
        assertEquals(RULE, DataInfo.getSeverRes);
    }

    @Test
    public void keepsTheDefaultRuleWithoutASim() throws InterruptedException {
        assertEquals(null, askedWith(null));
        // With no SIM no query reaches the server, and the built-in rule "1|1|1" stays.
        assertEquals("1|1|1", DataInfo.getSeverRes);
    }
}
