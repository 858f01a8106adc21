/*
 * Tests the lottery card screens and the scratch card against a local BackendStandIn server with a
 * saved user 7 and its user info. Setup keeps the server's host, both for ApiUrls and for the
 * apply page URL. The first two tests serve a card list to LotteryCardActivity and poll until its
 * container fills, then count children and requests. The third builds a LotteryCardView alone and
 * scratches it after one measure and layout pass. The last opens AwardCardApplyActivity with a
 * bundle from IntentLaunchers and checks the page it loads and its title bar.
 */
package com.vallenix.android.gaozhong.lotterycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendStandIn;
import unnamed.ApiUrls;
import unnamed.IntentLaunchers;
import unnamed.JsonUtil;
import unnamed.LotteryCardCallback;
import unnamed.LotteryCardDialog;
import unnamed.LotteryResultApi;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class LotteryCardScreensTest {

    private final BackendStandIn backend = new BackendStandIn();
    /**
     * Set in setup from start(), then used by the apply test to build a URL on the same server.
     */
    private String host;

    @Before
    public void logInAgainstTheStandInBackend() throws Exception {
        host = backend.start();
        ApiUrls.setCustomHost(host);
        UserLogic.saveUser("student@example.com", JsonUtil.fromJson2("{\"id\":7}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2(
                "{\"userId\":7,\"phaseId\":2,\"gaozhongInfo\":{\"major\":2,\"quiz\":{\"id\":3}}}", UserInfo.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void cardBoxListsThePostcardPackagesTheServerReturns() throws Exception {
        backend.put("/android/gaokao/lottery-cards",
                "{\"awardCards\":[],\"couponCards\":[],\"postCardPackages\":[{\"name\":\"Spring\",\"cards\":[]}]}");
        LotteryCardActivity activity = Robolectric.buildActivity(LotteryCardActivity.class).setup().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.lotterycard_container);
        TestLooper.waitUntil("the served card packages", 0, () -> container.getChildCount() > 0);
        assertTrue(backend.requests().toString(), backend.requests().contains("GET /android/gaokao/lottery-cards"));
        // One package yields two children, and the package's row is the one at index 1.
        assertEquals(2, container.getChildCount());
        assertEquals("Spring", ((TextView) container.getChildAt(1).findViewById(R.id.postcard_name)).getText().toString());
    }

    @Test
    public void cardBoxWithOnlyCouponsRefreshesWhenTheUserComesBack() throws Exception {
        backend.put("/android/gaokao/lottery-cards",
                "{\"couponCards\":[{\"id\":5,\"name\":\"Coupon\",\"imageId\":\"c5\",\"expireTime\":-1}],"
                        + "\"postCardPackages\":[]}");
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<LotteryCardActivity> controller = Robolectric.buildActivity(LotteryCardActivity.class).setup();
        ViewGroup container = (ViewGroup) controller.get().findViewById(R.id.lotterycard_container);
        TestLooper.waitUntil("the served coupons", 0, () -> container.getChildCount() > 0);

        // Pause then resume stands for the user leaving and coming back. The wait needs a second
        // GET of the card list and no LotteryResultApi still held by the screen's loader, so the
        // refresh has fully finished.
        controller.pause().resume();
        TestLooper.waitUntil("the refresh on return", 0, () -> backend.requests().stream()
                .filter(r -> r.equals("GET /android/gaokao/lottery-cards")).count() == 2
                && controller.get().getLoader().findApis(LotteryResultApi.class).isEmpty());
        // After the refresh the container again holds exactly two children for this one-coupon
        // reply.
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void aCardMeasuredOnceBeforeItsLayoutCanBeScratched() {
        // The activity is built but not set up; it serves only as the context for a card that is
        // never attached to a window.
        LotteryCardView card = new LotteryCardView(Robolectric.buildActivity(LotteryCardActivity.class).get());
        boolean[] scratched = new boolean[1];
        card.setLotteryCardCallback(new LotteryCardCallback() {
            @Override
            public void onRevealStart() {
                scratched[0] = true;
            }

            @Override
            public void onCardRevealed() {
            }
        });
        // The card is measured exactly to its own dimension resources and laid out once at the
        // origin, the single pass the test name requires before scratching.
        int width = (int) card.getResources().getDimension(R.dimen.lotterycard_view_width);
        int height = (int) card.getResources().getDimension(R.dimen.lotterycard_view_height);
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, width, height);
        card.enableScratch();
        // The touch point is the centre of LotteryCardDialog's size, not of the card's dimensions
        // used above.
        card.scratch(MotionEvent.ACTION_DOWN, LotteryCardDialog.DIALOG_WIDTH / 2, LotteryCardDialog.DIALOG_HEIGHT / 2);
        // The flag is set only by the callback's onRevealStart, so true means the press started a
        // reveal.
        assertTrue(scratched[0]);
    }

    @Test
    public void applyPageLoadsTheAwardUrlAndOffersSharingForACard() {
        // Card 9's apply path on the local server; the loaded URL must equal this string exactly.
        String url = "http://" + host + "/android/gaokao/lottery-cards/9/apply";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AwardCardApplyActivity.class)
                .putExtras(IntentLaunchers.buildAwardCardBundle(url, 2, 9, 0, true));
        AwardCardApplyActivity activity = Robolectric.buildActivity(AwardCardApplyActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        TitleBar bar = (TitleBar) activity.findViewById(R.id.title_bar);
        // The title bar's right view must be visible for a card, which is the sharing offer named
        // in the test.
        assertEquals(View.VISIBLE, bar.getRightView().getVisibility());
    }
}
