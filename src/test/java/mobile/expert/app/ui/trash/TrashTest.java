/*
 * Robolectric tests for the trash tab in MainActivity, the TrashActivity clean sequence it starts,
 * the rate dialog shown on resume, and the premium snack from DialogUtil. The tab reads a
 * millisecond timestamp saved under "trash" in Data and shows the cleaned state while that run is
 * under ten minutes old. open() must run first in each test, because it sets controller and main,
 * which the later steps use. The rate tests drive the dialog through pause/resume cycles and
 * compare dialog identity to tell whether a new prompt appeared.
 */
package mobile.expert.app.ui.trash;

import static mobile.expert.app.Phone.startMain;
import static mobile.expert.app.Phone.tab;
import static mobile.expert.app.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mobile.expert.app.Data;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;
import mobile.expert.app.dialogs.AdPremiumController;
import mobile.expert.app.dialogs.DialogUtil;
import mobile.expert.app.models.billing.BillingRulesTest;
import mobile.expert.app.models.SettingsUtils;
import mobile.expert.app.models.events.base.SettingsEvent;
import mobile.expert.app.ui.premium.PremiumActivity;

/** The trash tab, the rate dialog it shows on resume, and the premium snack. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can pause and resume MainActivity, which is what brings the rate dialog back.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // the phone's shared storage, which the start screen reads
        ShadowEnvironment.addExternalDir("external");
    }

    private TrashFragment open() {
        // Extra "type" 5 must make the shown tab a TrashFragment; the cast in the return fails
        // otherwise. Each call builds a new MainActivity and replaces controller and main.
        controller = startMain(new Intent(app, MainActivity.class).putExtra("type", 5));
        main = controller.get();
        return (TrashFragment) tab(main);
    }

    /**
     * The cleaned state changes five things together: the button label, the clickability of the
     * button and the circle, text0's visibility, and text2 reading trash_text_zero.
     */
    private void assertCleaned(View v, boolean cleaned) {
        assertEquals(app.getString(cleaned ? R.string.trash_btn_clear_success : R.string.trash_btn_clear), text(v, R.id.btn_temperature_optimiz));
        assertEquals(!cleaned, v.findViewById(R.id.btn_temperature_optimiz).isClickable());
        assertEquals(!cleaned, v.findViewById(R.id.iv_temperature_circle).isClickable());
        assertEquals(cleaned ? View.GONE : View.VISIBLE, v.findViewById(R.id.text0).getVisibility());
        assertEquals(cleaned, text(v, R.id.text2).equals(app.getString(R.string.trash_text_zero)));
    }

    @Test
    public void startRunsTheTimedCleanAndShowsTheCleanedState() {
        TrashFragment f = open();
        View v = f.requireView();
        assertCleaned(v, false);
        v.findViewById(R.id.iv_temperature_circle).performClick();
        // Clicking the circle saves the current time in milliseconds as text under "trash" before
        // TrashActivity is started, so the saved value is under one second old here.
        assertTrue(System.currentTimeMillis() - Long.parseLong(new Data(app).getText("trash")) < 1000);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TrashActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so TrashActivity is built by hand from it.
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class, intent).setup().get();
        // A non-VIP user sees the ad banner and no logo; the vip test checks the reverse.
        assertEquals(View.VISIBLE, trash.findViewById(R.id.adViewTrash).getVisibility());
        assertEquals(View.GONE, trash.findViewById(R.id.imgLogo).getVisibility());
        assertEquals(app.getString(R.string.trash_list_item_1), text(trash.getWindow().getDecorView(), R.id.tv_message));
        assertFalse(trash.findViewById(R.id.button).isClickable());
        // The message steps follow the clock: item 2 by 2.1 s, item 3 by 4.1 s, and done by 6.6 s,
        // when the button also becomes clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(app.getString(R.string.trash_list_item_2), text(trash.getWindow().getDecorView(), R.id.tv_message));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(app.getString(R.string.trash_list_item_3), text(trash.getWindow().getDecorView(), R.id.tv_message));
        // Back is ignored while cleaning is still in progress.
        trash.onBackPressed();
        assertFalse(trash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(app.getString(R.string.text_done), text(trash.getWindow().getDecorView(), R.id.tv_message));
        assertTrue(trash.findViewById(R.id.button).isClickable());
        trash.onBackPressed();
        assertTrue(trash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trash).getResultCode());

        // Delivering TrashActivity's RESULT_OK back to main turns the already-shown tab into its
        // cleaned state, with no reopen.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertCleaned(v, true);
    }

    @Test
    public void aRunWithinTenMinutesShowsTheCleanedState() {
        // Runs 9 and 11 minutes ago bracket the ten-minute window: the first shows as cleaned, the
        // second does not.
        new Data(app).saveText("trash", String.valueOf(System.currentTimeMillis() - 9 * 60000));
        assertCleaned(open().requireView(), true);
        new Data(app).saveText("trash", String.valueOf(System.currentTimeMillis() - 11 * 60000));
        assertCleaned(open().requireView(), false);
    }

    @Test
    public void vipSeesTheLogoInsteadOfTheBanner() throws InterruptedException {
        BillingRulesTest.payAfterStartupLoad();
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        // For a VIP the banner is INVISIBLE rather than GONE, so it still takes up its space in
        // the layout.
        assertEquals(View.INVISIBLE, trash.findViewById(R.id.adViewTrash).getVisibility());
        assertEquals(View.VISIBLE, trash.findViewById(R.id.imgLogo).getVisibility());
    }

    /**
     * Sets the stars on the dialog currently showing and presses one of its buttons, each of which
     * must dismiss it. The dialog is returned so callers can check by identity whether a later
     * resume showed a new one.
     */
    private Dialog rate(float stars, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void fourStarsOpenTheStoreAndTurnThePromptOff() {
        // Opening the tab is enough to show the rate prompt; rate() fails if no dialog is showing.
        open();
        Dialog dialog = rate(4, R.id.bRate);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        controller.pause().resume();
        // The latest dialog is still the dismissed one after a resume, so a rating of four stars
        // turned the prompt off.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        open();
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.web.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, startActivity throws when no activity resolves the intent. Only
        // the web URL has a resolver, so the market link fails and the page URL is opened instead.
        shadowOf(app).checkActivities(true);
        rate(5, R.id.bRate);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void fewerStarsThankLaterAndCloseDismissAndDisableLasts() {
        open();
        // Three stars only thank the user with a toast and open no store.
        rate(3, R.id.bRate);
        assertEquals(app.getString(R.string.review_ok), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.pause().resume();
        // Later and close each dismiss the dialog, and each following resume shows a new one;
        // rate() asserts that the latest dialog is showing.
        rate(5, R.id.bLater);
        controller.pause().resume();
        rate(5, R.id.imgClose);
        controller.pause().resume();
        Dialog last = rate(5, R.id.bDisable);
        // Disable clears the stored EVENT_RATE event, and after that no new dialog appears on
        // resume.
        assertNull(new SettingsEvent(app).getEvent(SettingsEvent.Key.EVENT_RATE));
        controller.pause().resume();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void premiumSnackClosesOrOpensThePremiumScreen() {
        open();
        // The snack is built by hand, with a child carrying the bCloseAd id for the close button.
        // It starts GONE so that VISIBLE proves it was shown.
        FrameLayout snack = new FrameLayout(main);
        ImageView close = new ImageView(main);
        close.setId(R.id.bCloseAd);
        snack.addView(close);
        snack.setVisibility(View.GONE);
        AdPremiumController controller = DialogUtil.showAdPremiumSnack(snack, null);
        assertNotNull(controller);
        assertEquals(View.VISIBLE, snack.getVisibility());
        snack.performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        close.performClick();
        assertEquals(View.GONE, snack.getVisibility());
        SettingsUtils.writeVip(true);
        // Once VIP is written, no snack is shown and null is returned.
        assertNull(DialogUtil.showAdPremiumSnack(snack, null));
    }
}
