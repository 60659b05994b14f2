/*
 * Renders each element type from the gateway's form JSON in the pay window and checks what it
 * shows and what it submits. The names passed to open select the forms, and gateway.on registers a
 * one-off window answer for a single test. Images and backgrounds load after the form renders, so
 * they are polled with waitFor. submit() reads the key=value pairs the form sends.
 */
package com.alipay.android.mini.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.mini.event.ActionType;
import com.alipay.android.mini.widget.CustomCheckbox;
import com.alipay.android.mini.widget.RichTextSpan;
import com.quasarel.wdt.R;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each form element rendered from the gateway's JSON, and the values it submits.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniElementsTest extends PayWindowTest {

    @Test
    public void textElementsShowTheirJsonAndALinkSubmitsItsValue() {
        open("label,link,richtext,line,icon,title,component");
        TextView label = (TextView) view("Green tea");
        // The label's JSON styling appears as strike-through paint, centered gravity and marquee
        // ellipsizing.
        assertTrue(label.getPaint().isStrikeThruText());
        assertEquals(Gravity.CENTER, label.getGravity());
        assertEquals(TextUtils.TruncateAt.MARQUEE, label.getEllipsize());
        Spanned link = (Spanned) ((TextView) view("Terms of Green tea")).getText();
        // The link text carries exactly one underline span. The rich text is split into two
        // RichTextSpan parts.
        assertEquals(1, link.getSpans(0, link.length(), UnderlineSpan.class).length);
        Spanned rich = (Spanned) ((TextView) view("Green tea 3.50")).getText();
        assertEquals(2, rich.getSpans(0, rich.length(), RichTextSpan.class).length);
        View content = window.findViewById(R.id.mini_linBlocksConpent);
        // The block background and the icon load off the UI thread, so both are polled for.
        waitFor(() -> content.getBackground() != null);
        waitFor(() -> find(ImageView.class).getDrawable() != null);
        // The gray style of the icon appears as a color filter on its ImageView.
        assertNotNull("gray", find(ImageView.class).getColorFilter());

        // Clicking the icon shows the security-code dialog, and the link then submits link=read.
        find(ImageView.class).performClick();
        assertEquals("Security code", dialogTitle());
        assertTrue(submit().contains("link=read"));
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void aLabelTogglesBetweenItsTwoActions() {
        open("label");
        // The first click runs one of the label's two actions (the dialog). The second click runs
        // the other, which ends the pay with a cancel result.
        click("Green tea");
        assertEquals("Security code", dialogTitle());
        click("Green tea");
        waitFor(() -> result != null);
        assertTrue(result, result.startsWith("resultStatus={6001}"));
    }

    @Test
    public void choicesStartAtTheGivenValueAndSubmitTheChosenOne() {
        open("radio,combobox,selectbutton,checkbox");
        // The radio starts checked on its given value, and the spinner preselects "Card 5678".
        assertTrue(((RadioButton) view("Card")).isChecked());
        Spinner spinner = (Spinner) window.findViewById(R.id.mini_combox_spinner);
        assertEquals("Card 5678", spinner.getSelectedItem());
        ListView banks = (ListView) window.findViewById(R.id.mini_list);
        // The select-button list shows its mask. Clicking item 1 chooses the value submitted as
        // selectbutton=b.
        assertEquals(View.VISIBLE, window.findViewById(R.id.mini_list_mask).getVisibility());
        banks.performItemClick(null, 1, 1);
        Button submit = (Button) view("Submit");
        assertFalse("the agreement isn't checked yet", submit.isEnabled());

        // Checking the agreement box enables Submit. The sent pairs then hold the chosen value of
        // each of the four choice elements.
        find(CustomCheckbox.class).performClick();
        assertTrue(submit.isEnabled());
        List<String> sent = submit();
        assertTrue(sent.toString(),
                sent.containsAll(List.of("checkbox=agreed", "combobox=c5678", "radio=card", "selectbutton=b")));
    }

    @Test
    public void aRichTextAndASelectButtonWithoutAValueShowEmpty() {
        // A window with a richtext and a selectbutton that have no value. The select list must
        // render with zero rows instead of failing.
        gateway.on("window/novalue", (request, order) -> new JSONObject().put("name", "window")
                .put("win", new JSONObject().put("type", "default")).put("form", new JSONObject()
                        .put("elements", new JSONArray().put(new JSONObject().put("type", "label").put("text", "novalue"))
                                .put(new JSONObject().put("type", "richtext").put("name", "rich"))
                                .put(new JSONObject().put("type", "selectbutton").put("name", "banks")))));
        open("novalue");
        assertEquals(0, ((ListView) window.findViewById(R.id.mini_list)).getCount());
    }

    @Test
    public void aRequiredCheckBoxLeftUncheckedSendsNothing() {
        open("checkbox");
        // With the required box unchecked, neither a Submit click nor a fired Submit action shows
        // a progress dialog, and the form stays.
        click("Submit");
        fire(ActionType.Type.Submit, "{\"type\":\"window\",\"method\":\"echo\"}");
        assertFalse("nothing is sent", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts().contains("checkbox"));
    }

    @Test
    public void fieldsSubmitWhatIsTypedAndTheSixDigitsAutoSubmitInTheirFormat() {
        open("input,password,textarea,block,simplepassword");
        assertEquals("Green tea", ((EditText) window.findViewById(R.id.mini_input_et)).getText()
                .toString());
        assertTrue(texts().containsAll(List.of("Name", "Password", "Details", "For Green tea")));
        ((EditText) window.findViewById(R.id.mini_input_et_password)).setText("secret");
        EditText six = (EditText) window.findViewById(R.id.mini_spwd_input);

        // The six digits are an amount in cents. 123456 is refused with the format toast and the
        // field is cleared, while 000350, that is 350 cents or 3.50, is accepted and auto-submits.
        type(six, "123456");
        assertEquals("Enter the amount in cents as six digits", ShadowToast.getTextOfLatestToast());
        assertEquals("", six.getText().toString());
        type(six, "000350");
        waitFor(() -> texts().contains("echo"));
        // The echo window lists every submitted pair, including the block's rows row1 and row2 and
        // the six digits.
        assertTrue(texts().toString(), texts().containsAll(List.of("input=Green tea",
                "password=secret", "textarea=For Green tea", "row1=T7", "row2=3.50", "simplepassword=000350")));
    }

    /** Types digits one by one, as the keyboard does. */
    private static void type(EditText field, String digits) {
        // Appending one character at a time fires a text change for each digit, as typing does. A
        // single setText would fire only once.
        for (char digit : digits.toCharArray()) {
            field.append(String.valueOf(digit));
        }
        // Idling runs the work posted after the last digit, such as the toast or the auto-submit.
        idle();
    }

    @Test
    public void aButtonShowsItsStatesAndCountsDownAfterSendingTheCode() {
        open("button,webview");
        Button button = (Button) view("Send code");
        // The button's states appear as a StateListDrawable background and two text colors. The
        // webview loads the form's page URL.
        assertTrue(button.getBackground() instanceof StateListDrawable);
        assertEquals(2, button.getTextColors().getColors().length);
        assertTrue(shadowOf(find(WebView.class)).getLastLoadedUrl().endsWith("/files/page"));

        // Sending the code disables the button and starts a 60-second countdown in its text. After
        // 61 s the button is enabled again and shows its label.
        button.performClick();
        idle();
        assertEquals("Code sent for T7", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        assertEquals("Resend in 60 s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("Send code", button.getText().toString());
    }

}
