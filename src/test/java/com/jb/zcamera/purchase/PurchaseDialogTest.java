/*
 * Robolectric tests that drive the purchase prompt through the list of CustomThemeActivity, which
 * is rebuilt before and destroyed after each test. Each test taps items by name, reads the
 * prompt's text views, and presses its buttons. Coin balances and earlier purchases are seeded in
 * the "tokencoin" preferences, the same file and keys TokenCoinApi reads. Results are then checked
 * through toasts, the list's item count, PurchaseRecordManager and the server's purchases list.
 * Several steps end on background threads, so results are awaited with Screen.waitFor or with a
 * sleep followed by idling the main looper.
 */
package com.jb.zcamera.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hbada.facebook.R;
import com.jb.zcamera.Screen;
import com.jb.zcamera.extra.util.PurchaseRecordManager;
import com.jb.zcamera.filterstore.sticker.ResourceStickerItem;
import com.jb.zcamera.preference.Preferences;
import com.jb.zcamera.theme.CustomThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every test starts from the fresh activity built in openScreen, so no list item bought in one
 * test is missing in another.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {

    private ActivityController<CustomThemeActivity> controller;
    private CustomThemeActivity screen;
    private ListView list;
    /**
     * Holds the first prompt captured in a test; later taps read the same object.
     */
    private Dialog dialog;

    @Before
    public void openScreen() throws Exception {
        Screen.server();
        // setup() takes the activity through create, start and resume, so the list is filled
        // before any tap.
        controller = Robolectric.buildActivity(CustomThemeActivity.class).setup();
        screen = controller.get();
        list = (ListView) screen.findViewById(android.R.id.list);
    }

    @After
    public void closeScreen() {
        // In itemBoughtBeforeIsReportedAndRecorded the controller is replaced, so this destroys
        // the second activity, not the first.
        controller.destroy();
    }

    /** Taps the listed item of that name; the dialog it opens is kept. */
    private void tap(String name) {
        // Items are matched with equals against the name, and the click passes a null view with
        // the position as both position and id.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                list.performItemClick(null, i, i);
                // A prompt is captured only on the first tap; every later read goes to that same
                // dialog, so these tests hold only if the screen rebinds one prompt instead of
                // opening a new one per item.
                dialog = dialog != null ? dialog : ShadowDialog.getLatestDialog();
                return;
            }
        }
        // Failing here names the missing item, instead of failing later on a null dialog.
        throw new AssertionError(name + " not listed");
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void setCoins(int coins) {
        // commit() writes synchronously, so the balance is in place before the next tap reads it.
        screen.getSharedPreferences("tokencoin", Context.MODE_PRIVATE).edit().putInt("integral", coins).commit();
    }

    private void waitForToast(int resId) throws InterruptedException {
        // The condition holds once the latest toast shows exactly that string resource.
        Screen.waitFor(() -> screen.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void promptShowsEachKindOfItem() throws Exception {
        // Columns are item name, title, purchase button and coin button; rows whose item already
        // has a price show it, as in "Buy for $9.99 (pro)", while the others show the generic "Buy
        // this …" text until a price arrives.
        String[][] expected = {
                {"Film", "Get Filter", "Buy this filter", "Pay with coins for this filter"},
                {"Pro year", "Get Upgrade", "Buy for $9.99 (pro)", "Pay with coins for this Pro"},
                {"Retro", "Get Filter", "Buy for $0.99 (filter)", "Pay with coins for this filter"},
                {"Pro month", "Get Upgrade", "Buy this pro", "Pay with coins for this Pro"},
                {"Cats", "Get Sticker", "Buy this sticker", "Pay with coins for this sticker"},
                {"Night", "Get Theme", "Buy for $1.49 (theme)", "Pay with coins for this theme"},
                {"Badge", "Get Sticker", "Buy for $0.49 (sticker)", "Pay with coins for this sticker"},
                {"Grey", "Get Theme", "Buy this theme", "Pay with coins for this theme"}};
        for (String[] item : expected) {
            tap(item[0]);
            assertEquals(item[1], text(R.id.title));
            // The description is checked only for containing "Buy " and the name, so other wording
            // around it may change.
            assertTrue(text(R.id.preview_ad_descript).contains("Buy " + item[0]));
            assertEquals(item[2], text(R.id.dialog_btn_purchase));
            assertEquals(item[3], text(R.id.dialog_btn_gems));
            assertEquals("Open VIP", text(R.id.dialog_btn_open_vip));
        }
        // the last, a resource item, shows its drawable at once; a URL item is tagged with its URL
        ImageView image = (ImageView) dialog.findViewById(R.id.preview_ad_image);
        // After the loop the prompt shows "Grey", the last row, and its drawable is already in
        // place, 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        tap("Cats");
        // The image view is the one read before, since the prompt is reused; a URL item leaves its
        // URL as the view's tag.
        assertEquals("http://127.0.0.1:8765/picture.png", image.getTag());

        // a sticker package not installed is read from its APK file
        new PurchaseDialog(screen).bindItem(new ResourceStickerItem(screen.getPackageName(), "Apk", "1", "ic_launcher",
                new File("target/resources.ap_").getAbsolutePath()) {
            @Override
            public boolean isInstalled(int flags) {
                // Reporting the package as not installed makes the drawable load from the APK file
                // given above, 48 pixels wide here.
                return false;
            }
        });
        image = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.preview_ad_image);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // With the VIP flag set, the same prompt relabels its VIP button on the next bind.
        Preferences.putBoolean("pro_vip", true);
        tap("Film");
        assertEquals("You are already VIP", text(R.id.dialog_btn_open_vip));
    }

    @Test
    public void missingPriceComesFromTheServerForTheBoundItemOnly() throws Exception {
        tap("Film");
        // The price of Film is awaited, because it arrives after the tap has already shown the
        // generic text.
        Screen.waitFor(() -> text(R.id.dialog_btn_purchase).equals("Buy for $0.99 (filter)"));
        tap("Pro month");
        tap("Night");
        // The sleep lets the price lookups for both taps finish; idling the looper then runs what
        // they posted, and only the price of Night, the item bound last, may show.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buy for $1.49 (theme)", text(R.id.dialog_btn_purchase));
    }

    @Test
    public void vipAndMoneyGoToTheAppStoreUnpaid() throws Exception {
        for (int button : new int[] {R.id.dialog_btn_open_vip, R.id.dialog_btn_purchase}) {
            // Resetting before each round keeps the second round from passing on the first round's
            // toast.
            ShadowToast.reset();
            tap("Retro");
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        }
        // A failed payment leaves all 8 items listed.
        assertEquals(8, list.getCount());
    }

    @Test
    public void coinsShortOpenTheWallAfterPricesArriveThenFail() throws Exception {
        tap("Cats");
        dialog.findViewById(R.id.dialog_btn_gems).performClick();
        // With the balance at its default of 0, the coin button first shows a progress dialog
        // while coin prices load.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitForToast(R.string.purchase_failed);
        // The wall opened afterwards earns nothing here, so the purchase fails and the spinner is
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8, list.getCount());

        // the coin prices are kept: the next item is checked at once, with no spinner
        ShadowToast.reset();
        // Kept to prove that the second coin check, using prices already loaded, does not show it
        // again.
        Dialog spinner = ShadowDialog.getLatestDialog();
        tap("Night");
        dialog.findViewById(R.id.dialog_btn_gems).performClick();
        assertFalse(spinner.isShowing());
        waitForToast(R.string.purchase_failed);
    }

    @Test
    public void enoughCoinsAreSpentOnConfirmAndTheItemLeavesTheList() throws Exception {
        List<Object> bought = new ArrayList<>();
        PurchaseDialog.PurchaseResultListener listener = new PurchaseDialog.PurchaseResultListener() {
            @Override
            public void onPurchaseSuccess(Object item) {
                bought.add(item);
            }

            @Override
            public void onPurchaseFailed(Object item) {
            }
        };
        PurchaseDialog.addResultListener(listener);
        // 100 coins covers the 25 that Night costs, so the confirm dialog appears instead of the
        // wall.
        setCoins(100);
        tap("Night");
        dialog.findViewById(R.id.dialog_btn_gems).performClick();
        Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your balance is 100 coins. Spend 25 coins?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The toast reports the new balance: 100 − 25 = 75.
        Screen.waitFor(() -> "Bought for 25 coins; 75 coins left".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, list.getCount());
        assertEquals(1, bought.size());
        assertTrue(PurchaseRecordManager.getInstance().isPurchased("store.theme.night"));
        List<String> purchases = Screen.server().purchases;
        // The leading space matches a record whose part before the space is empty.
        Screen.waitFor(() -> purchases.contains(" store.theme.night"));

        // Once removed, the listener hears nothing of the next purchase, so bought stays at one
        // item.
        PurchaseDialog.removeResultListener(listener);
        purchases.clear();
        tap("Cats");
        dialog.findViewById(R.id.dialog_btn_gems).performClick();
        // The same confirm dialog is awaited again, showing, for Cats; 75 coins still cover it.
        Screen.waitFor(() -> ShadowDialog.getLatestDialog() == confirm && confirm.isShowing());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bought.size());
        // Two items have now been bought, so 8 − 2 = 6 remain listed.
        assertEquals(6, list.getCount());
    }

    @Test
    public void itemBoughtBeforeIsReportedAndRecorded() throws Exception {
        // Marking Cats as already bought makes the coin check report it as owned without spending
        // any coins.
        screen.getSharedPreferences("tokencoin", Context.MODE_PRIVATE).edit()
                .putStringSet("purchased", Collections.singleton("store.sticker.cats")).commit();
        tap("Cats");
        dialog.findViewById(R.id.dialog_btn_gems).performClick();
        waitForToast(R.string.have_purchased);
        assertEquals(7, list.getCount());
        assertTrue(PurchaseRecordManager.getInstance().isPurchased("store.sticker.cats"));
        List<String> purchases = Screen.server().purchases;
        Screen.waitFor(() -> purchases.contains(" store.sticker.cats"));

        // the next start no longer lists it
        controller.destroy();
        // A second activity, built over the same preferences, shows that the purchase outlasts the
        // screen.
        controller = Robolectric.buildActivity(CustomThemeActivity.class).setup();
        ListView relisted = (ListView) controller.get().findViewById(android.R.id.list);
        assertEquals(7, relisted.getCount());
    }

    @Test
    public void itemWithoutCommodityIdStartsNoCheck() throws Exception {
        PurchaseDialog purchase = new PurchaseDialog(screen);
        // A plain Object has no commodity id, so the coin button only closes the prompt.
        purchase.bindItem(new Object());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_btn_gems).performClick();
        assertFalse(prompt.isShowing());
        // The sleep and idle give any wrongly started check time to post a toast; none may appear.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
