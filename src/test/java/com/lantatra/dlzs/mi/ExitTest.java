/*
 * Checks the exit dialog that DLCommunicationUtil.exitGame shows and what each of its buttons
 * does. Before each test a SecurityManager is installed that turns System.exit into a
 * SecurityException, and it is removed after the test. A confirmed exit therefore shows up as that
 * exception, with the activity left finishing. Without a SIM, confirming goes through the China
 * Mobile stub's exit screen, which can cancel; with an 898603 SIM, confirming finishes the game
 * without it.
 */
package com.lantatra.dlzs.mi;

import static com.lantatra.dlzs.mi.StartApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.lantatra.dlutils.DLCommunicationUtil;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    // System.exit(0) is the game's own: here it throws instead of ending the test's JVM
    @DoNotInstrument
    static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    @Before
    public void keepTheJvm() {
        System.setSecurityManager(new NoExit());
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    private static AlertDialog askToExit() {
        DLCommunicationUtil.exitGame();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click queued there before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelKeepsTheGame() {
        AppActivity activity = StartApp.start(null).get();
        AlertDialog dialog = askToExit();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("确定要退出游戏?", shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmGoesThroughChinaMobilesExit() {
        AppActivity activity = StartApp.start(null).get();
        // false makes the stub's exit screen cancel, and the game answers with the 取消退出 toast
        // instead of finishing.
        GameInterface.exitConfirmed = false;
        click(askToExit(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        GameInterface.exitConfirmed = true;
        assertThrows(SecurityException.class, () -> click(askToExit(), DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        // Two calls in all: one from the cancelled attempt and one from the confirmed attempt.
        assertEquals(2, logs("GameInterface").stream().filter("exit"::equals).count());
    }

    @Test
    public void confirmWithoutChinaMobileFinishesDirectly() {
        AppActivity activity = StartApp.start("89860312345678901234").get();
        assertThrows(SecurityException.class, () -> click(askToExit(), DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertFalse(logs("GameInterface").contains("exit"));
    }
}
