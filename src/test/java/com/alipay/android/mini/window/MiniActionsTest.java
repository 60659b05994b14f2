/*
 * Drives each form action through the pay window. The name passed to open or show selects a form
 * whose buttons each carry one action. The tests click a button and check the visible effect: a
 * dialog, a toast, a started intent, a changed element, or the final result string. The helpers
 * open, show, click, view, texts, submit, fire, waitFor and idle, and the fields window, caller,
 * result and gateway, come from PayWindowTest. Work that finishes off the test thread is polled
 * for with waitFor.
 */
package com.alipay.android.mini.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.Result;
import com.alipay.android.mini.event.ActionType;
import com.quasarel.wdt.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import mspservices.ServiceGateway;
import walletapp.WalletPayService;

/**
 * Each action of a form, as MiniEventHandleHelper runs it from the gateway's windows.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniActionsTest extends PayWindowTest {

    /**
     * Package name under which the wallet app is installed, launched and bound in the StartApp and
     * wallet-pay tests.
     */
    private static final String WALLET = "com.eg.android.AlipayGphone";

    /**
     * Result prefix that every cancel path in these tests is expected to produce.
     */
    private static final String CANCELLED = "resultStatus={6001}";

    /**
     * Sends a back key-down straight to the window's onKeyDown, then idles. Any dialog or window
     * change it posts has then happened before the asserts run.
     */
    private void back() {
        window.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Returns the most recent alert dialog, so each call must come after the click that opens the
     * dialog being checked.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The item labels of the latest list dialog, as a list, so whole menus can be compared with
     * List.of.
     */
    private static List<CharSequence> items() {
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    /**
     * Activities may be started after the click returns, so the next started intent of the given
     * activity is polled for. getNextStartedActivity consumes the intent, so successive calls take
     * the started intents one by one, in order.
     */
    private Intent started(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void backIsBlockedClosesTheChildWindowThenAsksBeforeLeaving() {
        open("label,blockBack");
        // With blockBack, the back key is ignored and the form stays.
        back();
        assertTrue(texts().contains("label,blockBack"));

        show("label,notExitWhenBack");
        // keep_previous opens the input form as a child on top of the notExitWhenBack form.
        show("keep_previous,input");
        // The first back closes only the child. The second back, on the base form, asks before
        // leaving. Confirming then ends the pay with a cancel result.
        back();
        assertFalse("the child window closed", texts().contains("keep_previous,input"));
        assertTrue(texts().contains("label,notExitWhenBack"));
        back();
        assertEquals("Leave the payment?", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> result != null);
        assertTrue(result, result.startsWith(CANCELLED));
    }

    @Test
    public void refreshAsksAgainAndSuccessEndsWithTheReturnedResult() {
        open("Refresh,ReturnData,Success");
        View before = view("Refresh");
        click("Refresh");
        // Refresh asks the gateway again and renders a new form, so the Refresh view is compared
        // by identity with the one seen before.
        waitFor(() -> view("Refresh") != before);
        click("ReturnData");
        click("Success");
        waitFor(() -> result != null);
        // The expected result is built from status 4000, the server-cancel memo and the order data
        // out_trade_no="T7". The data returned by the ReturnData click therefore ends up in the
        // result given by Success.
        String unpaid = caller.getString(R.string.msp_memo_server_cancel);
        assertEquals(Result.build(4000, unpaid, "out_trade_no=\"T7\""), result);
    }

    @Test
    public void alertsToastsAndTheSafeCodeShowAndConfirmRunsItsAction() {
        open("Toast,ShowSafeCode,ScanFinger,Alert,Confirm");
        click("Toast");
        assertEquals("Order T7", ShadowToast.getTextOfLatestToast());
        click("ShowSafeCode");
        assertEquals("Security code", shadowOf(dialog()).getTitle().toString());
        // With fingerprint pay not set up, ScanFinger only shows a toast and leaves the pay layout
        // visible.
        click("ScanFinger");
        assertEquals(caller.getString(R.string.mini_fp_no_open_pay), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, window.findViewById(R.id.mini_layout).getVisibility());
        click("Alert");
        assertEquals("Pay 3.50?", shadowOf(dialog()).getMessage().toString());
        // Alert shows a dialog without a negative button, while Confirm shows both buttons. Its
        // positive button then runs the form's action, which cancels the pay here.
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click("Confirm");
        assertEquals(View.VISIBLE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> result != null);
        assertTrue(result, result.startsWith(CANCELLED));
    }

    @Test
    public void localDismissClosesTheChildWindowAndTheOneBelowTakesOver() {
        open("Toast");
        // The child window's LocalDismiss closes that window, and the Toast button of the form
        // underneath works again.
        show("keep_previous,LocalDismiss");
        click("LocalDismiss");
        assertFalse(texts().contains("keep_previous,LocalDismiss"));
        click("Toast");
        assertEquals("Order T7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menusSheetsAndPickersRunWhatIsPicked() {
        open("OpenMenu,Sheet,Pick");
        click("Sheet");
        // The sheet and the menu list the same two entries. Picking entry 0 ("Ask again")
        // refreshes the form, which is why the Pick view is compared by identity.
        assertEquals(List.of("Ask again", "Leave"), items());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        View before = view("Pick");
        click("OpenMenu");
        assertEquals(List.of("Ask again", "Leave"), items());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> view("Pick") != before);
        click("Pick");
        assertEquals(List.of("January", "February"), items());
        // Picking index 1 of the picker shows "February" and makes the form submit pick=02.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertTrue(texts().contains("February"));
        assertTrue(submit().contains("pick=02"));
    }

    @Test
    public void showHideSetTextHintAndSubmitValueChangeTheirElements() {
        open("Hide,Show,SetText,ChangeHint,ChangeSubmitValue");
        // row1 is found by its text. Its background is checked as the neighbouring 3.50 element is
        // hidden and shown.
        View row1 = view("T7");
        click("Hide");
        assertFalse(texts().contains("3.50"));
        // With the other element hidden, row1 takes the input background. After Show it goes back
        // to the block background without a top margin.
        assertEquals(R.drawable.mini_input_bg, background(row1));
        click("Show");
        assertTrue(texts().contains("3.50"));
        assertEquals(R.drawable.mini_block_not_margin_top, background(row1));
        click("SetText");
        assertTrue(texts().contains("T7"));
        click("ChangeHint");
        EditText field = (EditText) window.findViewById(R.id.mini_input_et);
        assertEquals("Card number", field.getHint().toString());
        click("ChangeSubmitValue");
        // ChangeSubmitValue changes the value the target element sends, so the submitted pairs
        // include target=T7.
        assertTrue(submit().contains("target=T7"));
    }

    @Test
    public void editModeShowsTheDragHandlesOfAnEditableBlocksRows() {
        open("EditMode");
        // Drag handles stay hidden until EditMode is clicked. After that, every row of the
        // editable block shows its handle.
        assertEquals(View.GONE, handle("Credit card").getVisibility());
        click("EditMode");
        assertEquals(View.VISIBLE, handle("Savings card").getVisibility());
        assertEquals(View.VISIBLE, handle("Credit card").getVisibility());
    }

    private View handle(String row) {
        // The drag handle is a sibling found through the row text's parent, not a child of the
        // text view.
        return ((View) view(row).getParent()).findViewById(R.id.drag_handle);
    }

    private static int background(View view) {
        // Reads the resource id the background drawable was loaded from, so it only applies to
        // backgrounds set from a resource.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theCodeOfAnSmsSinceTheWindowCameFillsTheField() {
        open("ReadSms");
        RoboCursor inbox = new RoboCursor();
        // A fake SMS inbox with one message dated now, so it counts as arriving after the window
        // opened. ReadSms must take the six-digit code 482913 out of its body.
        inbox.setColumnNames(Arrays.asList("_id", "address", "person", "body", "date", "date_sent", "type", "protocol"));
        inbox.setResults(new Object[][] {
                { 1L, "10690000", null, "Code 482913 for T7", System.currentTimeMillis(), 0L, 1, 0 } });
        shadowOf(window.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
        click("ReadSms");
        // The inbox is read off the UI thread, so the test waits for the field text instead of
        // checking it once.
        waitFor(() -> "482913".equals(((TextView) window.findViewById(R.id.mini_input_et)).getText().toString()));
    }

    @Test
    public void webPagesOpenInTheWebWindowWithTheirCookie() {
        open("OpenWeb,WapPay,FindPwd");
        click("OpenWeb");
        // OpenWeb starts MiniWebActivity with the page URL and a session cookie as extras. WapPay
        // and FindPwd start the same way, each with its own page.
        Intent web = started(window);
        assertEquals(MiniWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/files/page"));
        assertTrue(web.getStringExtra("cookie").startsWith("session="));
        click("WapPay");
        assertTrue(started(window).getStringExtra("url").endsWith("/files/wappay"));
        click("FindPwd");
        assertTrue(started(window).getStringExtra("url").endsWith("/files/findpwd"));
    }

    @Test
    public void otherAppsGetTheirAddressNumberAndCertificationAsksAgain() {
        open("OpenUri,tel,StartApp,Certificate");
        click("OpenUri");
        // OpenUri passes the form's address, query included, as the started intent's data.
        assertEquals("mailto:shop@example.com?subject=T7", started(window).getDataString());
        click("tel");
        Intent dial = started(window);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Registers a launcher activity for the wallet package so that StartApp can resolve it.
        // That start is made from caller, not from the pay window.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(WALLET);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = WALLET;
        app.activityInfo.name = "Main";
        shadowOf(caller.getPackageManager()).addResolveInfoForIntent(launch, app);
        click("StartApp");
        assertEquals(WALLET, started(caller).getComponent().getPackageName());

        // Certificate opens a link in the wallet's URI scheme and closes the form. The local
        // broadcast with CERTIFIED_KEY set to true then brings the same form back.
        click("Certificate");
        assertTrue(started(window).getDataString().startsWith("alipays://"));
        assertFalse(texts().contains("OpenUri,tel,StartApp,Certificate"));
        LocalBroadcastManager.getInstance(window).sendBroadcast(new Intent(MiniEventHandleHelper.CERTIFIED_ACTION)
                .putExtra(MiniEventHandleHelper.CERTIFIED_KEY, true));
        waitFor(() -> texts().contains("OpenUri,tel,StartApp,Certificate"));
    }

    @Test
    public void aDownloadIsHandedToTheInstaller() throws Exception {
        open("DownLoad");
        click("DownLoad");
        // The downloaded file goes to the installer with the package-archive MIME type. Its
        // content is compared with what the gateway serves.
        Intent install = started(window);
        assertEquals("application/vnd.android.package-archive", install.getType());
        String installed = Files.readString(new File(install.getData().getPath()).toPath());
        assertEquals("placeholder package app.apk", installed);
    }

    @Test
    public void aDownloadThatTimesOutClosesAndInstallsNothing() throws Exception {
        // A loopback server socket that is never accepted or answered makes the download hang.
        // Port 0 picks a free port and the backlog is one connection.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            open("Toast");
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/app.apk";
            fire(ActionType.Type.DownLoad, "{\"params\":\"" + url + "\"}");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // 90 s of main-looper time lets the download's timeout close the progress dialog.
            // Afterwards, no installer may have been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        idle();
        assertNull(shadowOf(window).getNextStartedActivity());
    }

    @Test
    public void updateOffersTheSdksUpdateWhichInstallsOnceThePayEnds() throws Exception {
        open("Update");
        // A second gateway is started with the request key in its "choice" mode. Its URL replaces
        // GlobalConstant.gatewayUrl for the update check, and it is stopped in the finally block.
        ServiceGateway services = new ServiceGateway(GlobalConstant.requestKey, "choice");
        GlobalConstant.gatewayUrl = services.start();
        try {
            click("Update");
            ShadowNotificationManager notifications = shadowOf(
                    (NotificationManager) caller.getSystemService(Context.NOTIFICATION_SERVICE));
            // Update posts notification 1. Sending its content intent downloads the package to
            // msp.diff in the caller's cache directory.
            waitFor(() -> notifications.getNotification(1) != null);
            notifications.getNotification(1).contentIntent.send();
            File update = new File(caller.getCacheDir(), "msp.diff");
            waitFor(() -> update.length() == services.apk().length);
            // Once the file reaches full length, the short sleep and the idle give the download
            // time to finish and post. Only then is it checked that no install started while the
            // pay is still open.
            Thread.sleep(200);
            idle();
            Application app = RuntimeEnvironment.getApplication();
            assertNull("held while the pay is open", shadowOf(app).getNextStartedActivity());
            // Exit ends the pay, and the held install then starts from the application, pointing
            // at msp.diff.
            fire(ActionType.Type.Exit, null);
            Intent[] install = new Intent[1];
            waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(update.getPath(), install[0].getData().getPath());
        } finally {
            services.stop();
        }
    }

    @Test
    public void theCardScannersNumberFillsTheField() {
        open("ReadBankCard");
        click("ReadBankCard");
        Intent scan = started(window);
        // The card scanner is started with the READ_BANK_CARD action. Handing back RESULT_OK with
        // a cardNumber extra fills the input field.
        assertEquals(IUIForm.READ_BANK_CARD, scan.getAction());
        shadowOf(window).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("cardNumber", "6222020000"));
        assertEquals("6222020000", ((TextView) window.findViewById(R.id.mini_input_et)).getText().toString());
    }

    @Test
    public void theWalletAppPaysUnpaid() {
        // Installs the wallet package and binds its pay service intent to a WalletPayService. The
        // Alipay action then hands the pay to that service, whose answer is an unpaid 4000 result
        // with success="false".
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = WALLET;
        shadowOf(caller.getPackageManager()).installPackage(wallet);
        Intent bind = new Intent("com.eg.android.AlipayGphone.IAlixPay")
                .setClassName(WALLET, "com.alipay.android.app.MspService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(WALLET, "com.alipay.android.app.MspService"), new WalletPayService());
        open("Alipay");
        click("Alipay");
        waitFor(() -> result != null);
        assertTrue(result, result.startsWith("resultStatus={4000}") && result.contains("success=\"false\""));
    }

    @Test
    public void withoutTheWalletAppItsPayEnds() {
        // Without the wallet package installed, the same action ends the pay with a cancel result.
        open("Alipay");
        click("Alipay");
        waitFor(() -> result != null);
        assertTrue(result, result.startsWith(CANCELLED));
    }
}
