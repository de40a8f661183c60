/*
 * Robolectric tests that start love2048 afresh before each test and check its game view, exit
 * dialog, URL opening, analytics forwarding, share panel, ad banner and the 360 sign-in and pay
 * flow through the views, logs, toasts and started intents they leave. ShadowLove2048 replaces the
 * static nativePayResult, so each pay outcome is recorded as code, product id and calling thread.
 * The pay tests start LocalServers and then poll with waitFor, because results arrive on GLThread
 * only after HTTP work finishes.
 */
package com.cyroren.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.umeng.analytics.game.UMGameAgent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Love2048Test.ShadowLove2048.class)
public class Love2048Test {
    /** Sees what love2048 hands to the game's native library. */
    @Implements(love2048.class)
    public static class ShadowLove2048 extends ShadowActivity {
        /**
         * Synchronized because GLThread appends while the test thread reads it inside waitFor.
         */
        static final List<String> payResults = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected static void nativePayResult(int errorCode, String productId) {
            // For example, an unpaid apple order reported from the GL thread gives "1 apple on
            // GLThread".
            payResults.add(errorCode + " " + productId + " on " + Thread.currentThread().getName());
        }
    }

    private ActivityController<love2048> controller;
    private love2048 game;

    @Before
    public void startGame() {
        // The list is static, so results from an earlier test would otherwise still be in it.
        ShadowLove2048.payResults.clear();
        controller = Robolectric.buildActivity(love2048.class).setup();
        // The tests act on the instance that love2048's static getJavaActivity reports, not on
        // controller.get().
        game = (love2048) love2048.getJavaActivity();
    }

    @Test
    public void launchShowsTheGameViewWithAStencilBuffer() {
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The stencil size is visible only through GLSurfaceView's private config chooser, so it
        // is read by reflection.
        Object chooser = ReflectionHelpers.getField(content.getChildAt(0), "mEGLConfigChooser");
        assertEquals(8, (int) ReflectionHelpers.getField(chooser, "mStencilSize"));
        // UMGameAgent logs an event as it arrives only in debug mode, so this line proves both
        // init with the package name and debug mode being on.
        assertTrue(logged("init[com.cyroren.love]"));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // True means the back key was consumed instead of finishing the activity at once.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click work posted to the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        // A second back press must open a fresh dialog; its positive button is the one that ends
        // the game.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void openURLStartsAViewIntent() {
        love2048.openURL("http://www.example.com/2048");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.example.com/2048"), intent.getData());
    }

    @Test
    public void analyticsReachUMGameAgent() {
        game.analyticsStartLevel("1");
        game.analyticsFailLevel("2");
        game.analyticsFinishLevel("3");
        game.analyticsPay(6, 60, 2);
        game.analyticsPay(6, "gold", 1, 60, 2);
        game.analyticsBuy("bomb", 2, 30);
        game.analyticsUse("bomb", 1, 15);
        game.analyticsBonus(5, 3);
        // Pausing before the flush puts onPause among the kept events, so the flush uploads it
        // too.
        controller.pause();
        game.analyticsFlush();
        for (String event : Arrays.asList("onResume[love2048]", "startLevel[1]", "failLevel[2]", "finishLevel[3]",
                "pay[6.0, 60.0, 2]", "pay[6.0, gold, 1, 60.0, 21]", "buy[bomb, 2, 30.0]", "use[bomb, 1, 15.0]",
                "bonus[5.0, 3]", "onPause[love2048]")) {
            // Each event must be logged twice, once on arrival and once as an upload line after
            // the flush; the event string names the one that fails.
            assertTrue(event, logged(event) && logged("upload " + event));
        }
    }

    @Test
    public void openShareBoardShowsThePanelAfter100ms() throws Exception {
        File shot = new File(game.getCacheDir(), "shot.png");
        // A 3x2 image makes the panel's icon width show that the file itself was used.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", shot);
        love2048.openShareBoard("我的分数", shot.getPath());
        // Nothing is shown yet, since the panel appears only after the 100 ms delay.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, sharePanelImageWidth("我的分数"));

        love2048.openShareBoard("再来", "");
        // An empty path must give a different image, 48 wide, rather than failing.
        assertEquals(48, sharePanelImageWidth("再来"));
    }

    private int sharePanelImageWidth(String title) {
        // Advancing the main looper's clock by 100 ms runs the delayed post that opens the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(panel).getTitle().toString());
        // The SocializeConfig shown starts with Douban, Renren, SMS and Email, so this exact list
        // of four, in insertion order, proves love2048 removed those and added these.
        assertEquals(Arrays.asList("QQ空间", "腾讯微博", "微信", "微信朋友圈"), Arrays.asList(shadowOf(panel).getItems()));
        return ((ImageView) panel.findViewById(android.R.id.icon)).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void requestAdShowsABannerAfter100ms() {
        ViewGroup content = game.findViewById(android.R.id.content);
        game.requestAd(1, 2);
        // Only the game view is there until the 100 ms delay has passed.
        assertEquals(1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("广告 platform 1 type 2", ((TextView) content.getChildAt(1)).getText().toString());
        game.requestAd(3, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The count stays at 2, so a second request replaces the banner instead of stacking
        // another.
        assertEquals(2, content.getChildCount());
        assertEquals("广告 platform 3 type 4", ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void payLogsInOnceThenPays() throws Exception {
        // Sends the game's HTTP calls to the local server through proxy settings.
        LocalServers.start();
        // Without a token this first pay signs in: Matrix answers the login screen with a new
        // code, which the game swaps for a token and then a user, and only then opens the pay
        // screen, answered as unpaid.
        game.doSdkPay(false, 6, "apple", null);
        waitFor(() -> !ShadowLove2048.payResults.isEmpty());
        // getNextStartedActivity hands back the most recent intent first, so the pay screen comes
        // before the login screen with function_code 1 started ahead of it.
        Intent pay = shadowOf(game).getNextStartedActivity();
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("function_code", 0));
        assertEquals(ContainerActivity.class.getName(), pay.getComponent().getClassName());
        // The price 6 is sent a hundredfold, as "600".
        assertEquals("600", pay.getStringExtra("amount"));
        assertEquals("apple", pay.getStringExtra("product_id"));
        assertFalse(pay.getStringExtra("access_token").isEmpty());
        // LocalServers names each new user "360用户" followed by the user's id.
        assertTrue(pay.getStringExtra("app_user_name").startsWith("360用户"));
        // Error code 1 is Matrix's unpaid answer, and it must reach native code on GLThread.
        assertEquals(Arrays.asList("1 apple on GLThread"), ShadowLove2048.payResults);
        assertEquals(game.getString(R.string.pay_callback_toast, 1, "未支付"), ShadowToast.getTextOfLatestToast());

        // Reset in finally, because the static answer would otherwise leak into later tests.
        Matrix.answerPaid(true);
        try {
            game.doSdkPay(false, 12, "pear", null);
        } finally {
            Matrix.answerPaid(false);
        }
        pay = shadowOf(game).getNextStartedActivity();
        assertEquals(2, pay.getIntExtra("function_code", 0));
        assertEquals("1200", pay.getStringExtra("amount"));
        // The second pay reuses the signed-in token: it starts only the pay screen, with no new
        // login.
        assertNull(shadowOf(game).getNextStartedActivity());
        waitFor(() -> ShadowLove2048.payResults.size() == 2);
        assertEquals("0 pear on GLThread", ShadowLove2048.payResults.get(1));
    }

    @Test
    public void payStopsWithoutCodeTokenOrUser() throws Exception {
        LocalServers.start();
        // Each broken step must end the flow with its own code and no product: a null code gives
        // 6, an empty code 4, and a token the server never issued 5.
        game.onGotAuthorizationCode(null);
        waitFor(() -> ShadowLove2048.payResults.size() == 1);
        game.onGotAuthorizationCode("");
        waitFor(() -> ShadowLove2048.payResults.size() == 2);
        // LocalServers knows no user for this token and answers with an error body, so
        // QihooUserInfo gets an empty id and isValid fails.
        game.onGotTokenInfo(TokenInfo.parseJson("{\"access_token\":\"not-issued\"}"));
        waitFor(() -> ShadowLove2048.payResults.size() == 3);
        assertEquals(Arrays.asList("6 null on GLThread", "4 null on GLThread", "5 null on GLThread"),
                ShadowLove2048.payResults);
    }

    private static boolean logged(String message) {
        // Matches whole messages only, so "pay[6.0, 60.0, 2]" does not match a longer pay line.
        return ShadowLog.getLogsForTag(UMGameAgent.TAG).stream().anyMatch(item -> item.msg.equals(message));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds; idling the main looper each round lets
        // onPostExecute and other posted UI work run.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more so that a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }
}
