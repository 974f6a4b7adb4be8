/*
 * Robolectric tests of AlertDialogHandler's dialogs, each checked through the latest dialog that
 * ShadowAlertDialog records. Button clicks go to one shared callback that appends "positive" or
 * "negative" to clicks. One test can therefore check the order of clicks across two dialogs in a
 * single list.
 */
package com.torbenex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.evronex.alarmservices.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogHandlerTest {
    private Activity activity;
    private final List<String> clicks = new ArrayList<>();
    /**
     * Each click adds one word, so clicks records which buttons fired and in what order.
     */
    private final IAlertDialogCallback callback = new IAlertDialogCallback() {
        public void positiveButtonClicked() {
            clicks.add("positive");
        }

        public void negativeButtonClicked() {
            clicks.add("negative");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void oneAndTwoButtonDialogsCallTheirCallback() {
        new AlertDialogHandler().showAlertDialogOneButton(activity, callback, "OK", "Saved", "Your game is saved");
        assertEquals("Your game is saved", shadowOf(latest()).getMessage().toString());
        // The one-button dialog cannot be cancelled, so only its button closes it.
        assertFalse(shadowOf(latest()).isCancelable());
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's queued handling before the next dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();

        new AlertDialogHandler().showAlertDialogTwoButton(activity, callback, "Yes", "No", "Quit", "Quit the game?");
        assertEquals("No", latest().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive", "negative"), clicks);
    }

    @Test
    public void webViewButtonsOneToSixLoadTheirPageAndSevenCancels() {
        // Takes seven titles. The first loads at once, the next six belong to buttons 1 to 6, and
        // button 7 closes the dialog.
        new AlertDialogHandler().ShowWebViewWithButtons(activity, "Bowling", "Pin", "Lane", "Strike", "Spare", "Ball", "Score");
        AlertDialog dialog = latest();
        // The dialog's views are looked up by fixed ids: 10 for the WebView and 1 to 7 for the
        // buttons.
        WebView page = dialog.findViewById(10);
        assertEquals("https://en.wikipedia.org/wiki/Bowling", shadowOf(page).getLastLoadedUrl());
        String[] titles = {"Pin", "Lane", "Strike", "Spare", "Ball", "Score"};
        for (int id = 1; id <= 6; id++) {
            dialog.findViewById(id).performClick();
            assertEquals("https://en.wikipedia.org/wiki/" + titles[id - 1], shadowOf(page).getLastLoadedUrl());
        }
        assertTrue(dialog.isShowing());
        dialog.findViewById(7).performClick();
        assertFalse(dialog.isShowing());
    }
}
