/*
 * Tests the qrcode and picker modules through the PageTest helpers. Each test calls a module
 * method with JSON options, drives the Android screen that the call opens under Robolectric, and
 * then reads what was added to the list of answers. That screen is either the activity started for
 * a result or the latest dialog. Scan answers are read as ScanBean objects, while picker answers
 * are maps with "result" and "data" keys. The answer helper idles the main looper before it reads
 * a picker answer.
 */
package com.alibaba.weex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;

import com.alibaba.weex.bean.ScanBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.util.List;
import java.util.Map;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanAndPickerTest extends PageTest {

    /**
     * Builds the intent that a scanner hands back. As the first test shows, its "type" and
     * "result" extras end up as the type and result of the ScanBean's data.
     */
    private static Intent scanned(String type, String result) {
        return new Intent().putExtra("type", type).putExtra("result", result);
    }

    @Test
    public void scanOpensTheScannerAndAnswersTheDecodedText() {
        // The JSON options are passed through unchanged; the next lines check that they arrive as
        // the "data" extra of the CaptureActivity intent.
        List<Object> answers = callForAnswers("qrcode", "qrcode", "{\"title\":\"扫一扫\"}");
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"title\":\"扫一扫\"}", started.getStringExtra("data"));
        returnResult(Activity.RESULT_OK, scanned("QR_CODE", "http://www.example.com"));

        // A RESULT_OK with a non-empty text gives a ScanBean whose result is "success" and whose
        // data holds the type and text from the returned intent.
        ScanBean scan = (ScanBean) answers.get(0);
        assertEquals("success", scan.getResult());
        assertEquals("QR_CODE", scan.getData().getType());
        assertEquals("http://www.example.com", scan.getData().getResult());
    }

    @Test
    public void emptyScanIsAnErrorAndCancelAnswersNothing() {
        List<Object> answers = callForAnswers("qrcode", "qrcode", "{}");
        // An OK result whose decoded text is empty still produces an answer, but its result is
        // "error" rather than "success".
        returnResult(Activity.RESULT_OK, scanned("EAN_13", ""));
        assertEquals("error", ((ScanBean) answers.get(0)).getResult());

        answers = callForAnswers("qrcode", "qrcode", "{}");
        // A cancelled scan comes back with no intent at all. In that case nothing is added to the
        // list, unlike the picker, where cancelling answers "cancel".
        returnResult(Activity.RESULT_CANCELED, null);
        assertTrue(answers.isEmpty());
    }

    /**
     * Idles the main looper so that callbacks posted by the dialogs run first. It then takes the
     * newest entry as a map, asserts its "result" and returns its "data" for the caller to check.
     */
    private static Object answer(List<Object> answers, String result) {
        shadowOf(Looper.getMainLooper()).idle();
        Map<?, ?> answer = (Map<?, ?>) answers.get(answers.size() - 1);
        assertEquals(result, answer.get("result"));
        return answer.get("data");
    }

    @Test
    public void pickAnswersTheChosenIndexOrCancel() {
        // "index" preselects an item, so "b" at position 1 starts checked; "title" becomes the
        // dialog title.
        List<Object> answers = callForAnswers("picker", "pick", "{\"index\":1,\"items\":[\"a\",\"b\",\"c\"],\"title\":\"规格\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("规格", shadowOf(dialog).getTitle());
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Clicking the third item answers with its position, not its text.
        shadowOf(dialog).clickOnItem(2);
        // The literal 2 is boxed to Integer here, so the data must be an Integer equal to 2; a
        // Long 2 would fail equals.
        assertEquals(2, answer(answers, "success"));

        answers = callForAnswers("picker", "pick", "{\"index\":0,\"items\":[\"x\",\"y\"],\"title\":\"t\"}");
        // The negative button answers "cancel". Its data is returned, but it is not checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        answer(answers, "cancel");
    }

    @Test
    public void pickDateOpensOnTheValueAndAnswersTheChosenDay() {
        // "value" sets the date the dialog opens on. "min" and "max" are given here, but only the
        // opening date and the answer are asserted.
        List<Object> answers = callForAnswers("picker", "pickDate", "{\"value\":\"2017-05-01\",\"min\":\"2017-01-01\",\"max\":\"2018-12-31\"}");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2017, picker.getYear());
        // DatePicker months are zero-based, so May, written as 05 in the value, reads back as 4.
        assertEquals(4, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());
        // Confirming without changing anything answers the opening date in the same yyyy-MM-dd
        // form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2017-05-01", answer(answers, "success"));

        answers = callForAnswers("picker", "pickDate", "{\"value\":\"2017-05-01\"}");
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate also takes a zero-based month, so 11 is December. The answer is therefore
        // "2018-12-03", with the month and day padded to two digits.
        dialog.updateDate(2018, 11, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2018-12-03", answer(answers, "success"));
    }

    @Test
    public void pickTimeOpensOnTheValueAndAnswersTheChosenTime() {
        List<Object> answers = callForAnswers("picker", "pickTime", "{\"value\":\"09:30\"}");
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The opening hour and minute are read through the Robolectric shadow of the dialog.
        ShadowTimePickerDialog shadow = (ShadowTimePickerDialog) shadowOf(dialog);
        assertEquals(9, shadow.getHourOfDay());
        assertEquals(30, shadow.getMinute());
        // Setting 18:05 answers "18:05": 24-hour form with the minute padded to two digits.
        dialog.updateTime(18, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("18:05", answer(answers, "success"));

        answers = callForAnswers("picker", "pickTime", "{\"value\":\"09:30\"}");
        // Cancelling the dialog itself, rather than pressing a button, also answers "cancel".
        ShadowDialog.getLatestDialog().cancel();
        answer(answers, "cancel");
    }
}
