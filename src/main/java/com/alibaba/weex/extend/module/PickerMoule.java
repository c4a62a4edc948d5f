/*
 * Gives Weex pages three native dialogs, a single-choice list, a date picker and a time picker,
 * each driven by a JSON options string. Every dialog answers through its JSCallback with result
 * "success" plus the picked data, or "cancel" when the dialog is cancelled. Dates and times travel
 * as yyyy-MM-dd and HH:mm text; parse turns a missing or malformed option into null, and the
 * dialog then starts from the current date or time.
 */
package com.alibaba.weex.extend.module;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 选择器模块：单选列表、日期、时间
 */
public class PickerMoule extends WXModule {

    /**
     * Options hold title, items (an array of labels) and index, the preselected position, which
     * reads as 0 when missing; tapping an item sends its zero-based position, for example 2 for
     * the third label.
     */
    @JSMethod(uiThread = true)
    public void pick(String options, final JSCallback callback) {
        LogUtils.tag("main").i("pick:" + options);
        JSONObject json = JSON.parseObject(options);
        JSONArray items = json.getJSONArray("items");
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.getString(i);
        }
        new AlertDialog.Builder(mWXSDKInstance.getContext())
                .setTitle(json.getString("title"))
                .setSingleChoiceItems(labels, json.getIntValue("index"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs before dismiss, and dismiss does not fire the cancel
                        // listener, so one pick yields exactly one success.
                        success(callback, which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel, unlike dismiss, fires the OnCancelListener below, so the cancel
                        // button and the back key both end in cancel(callback).
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(callback);
                    }
                })
                .show();
    }

    @JSMethod(uiThread = true)
    public void pickDate(String options, final JSCallback callback) {
        LogUtils.tag("main").i("pickDate:" + options);
        JSONObject json = JSON.parseObject(options);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        Date value = parse(format, json.getString("value"));
        if (value != null) {
            calendar.setTime(value);
        }
        DatePickerDialog dialog = new DatePickerDialog(mWXSDKInstance.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, so month + 1 is written: month 2, day 5 become
                // "03-05" after the year, zero-padded.
                success(callback, String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // min and max bound the picker only when present and parseable; each is midnight of that
        // day in the default time zone.
        Date min = parse(format, json.getString("min"));
        if (min != null) {
            dialog.getDatePicker().setMinDate(min.getTime());
        }
        Date max = parse(format, json.getString("max"));
        if (max != null) {
            dialog.getDatePicker().setMaxDate(max.getTime());
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(callback);
            }
        });
        dialog.show();
    }

    @JSMethod(uiThread = true)
    public void pickTime(String options, final JSCallback callback) {
        LogUtils.tag("main").i("pickTime:" + options);
        JSONObject json = JSON.parseObject(options);
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute of the parsed Date are read below, so the day it falls on does
        // not matter.
        Date value = parse(new SimpleDateFormat("HH:mm", Locale.CHINA), json.getString("value"));
        if (value != null) {
            calendar.setTime(value);
        }
        TimePickerDialog dialog = new TimePickerDialog(mWXSDKInstance.getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The true argument selects 24-hour mode, and output is zero-padded: hour 9,
                // minute 5 gives "09:05".
                success(callback, String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(callback);
            }
        });
        dialog.show();
    }

    /**
     * Returns null for null or empty text and for text the format rejects, logging only the
     * rejection.
     */
    private static Date parse(SimpleDateFormat format, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            LogUtils.tag("main").i("parse:" + text + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Success replies all share this shape: result "success" and data holding an Integer index or
     * a date or time string.
     */
    private static void success(JSCallback callback, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("result", "success");
        result.put("data", data);
        callback.invoke(result);
    }

    private static void cancel(JSCallback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("result", "cancel");
        callback.invoke(result);
    }
}
