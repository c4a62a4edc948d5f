/*
 * Prints a document on a Bluetooth printer whose address was saved earlier, and opens or reports
 * printer settings for the page. print drops calls made within two seconds of the last accepted
 * one, then checks the adapter. With no adapter it shows an alert, with a disabled adapter it asks
 * the user to enable it, and with an enabled adapter it connects to the saved address and sends
 * the parsed document through PrintUtils. The outcome is held in a shared PrintCallBackBean set by
 * the connection listener and sent through the stored callback at the end of connectionDevic.
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.activity.PrinterActivity;
import com.alibaba.weex.bean.PrintCallBackBean;
import com.alibaba.weex.extend.module.printer.BluetoothUtil;
import com.alibaba.weex.extend.module.printer.PrintUtils;
import com.alibaba.weex.extend.module.printer.PrinterBean;
import com.alibaba.weex.utils.SPUtils;
import com.apkfuns.logutils.LogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.OutputStream;

public class PrinterModule extends WXModule {

    /**
     * Minimum gap, in milliseconds, between accepted print calls.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000; // 快速点击间隔
    private PrintCallBackBean printCallBackBean;
    JSCallback callback;
    /**
     * Time of the last accepted print call. Zero lets the first call through.
     */
    private long lastClickTime = 0; // 上次点击的时间

    @JSMethod(uiThread = false)
    public void print(final String options, JSCallback callback) {
        LogUtils.tag("main").i("print options:" + options);
        // For example, a call 1500 ms after an accepted one is dropped without any callback. A
        // call 2000 ms or more later is accepted and resets this time.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            // ignore repeated calls within the delay
        } else {
            lastClickTime = System.currentTimeMillis();
            this.callback = callback;
            checkBluetoothValid(options);
        }
    }

    @JSMethod(uiThread = false)
    public void setting(JSCallback callback) {
        LogUtils.tag("main").i("print setting");
        gotoPrinterAct();
    }

    @JSMethod(uiThread = false)
    public void getSaleOrderPrintDefaultState(JSCallback callback) {
        LogUtils.tag("main").i("print getSaleOrderPrintDefaultState");
        // false is the default passed to SPUtils for when nothing is stored. A stored true answers
        // "1", and false answers "0".
        Boolean printdefaultstate = (Boolean) SPUtils.get(mWXSDKInstance.getContext(), "printdefaultstate", false);
        PrintCallBackBean printCallBackBean;
        if (printdefaultstate != null) {
            if (printdefaultstate) {
                printCallBackBean = new PrintCallBackBean("success", new PrintCallBackBean.DataBean("1"));
            } else {
                printCallBackBean = new PrintCallBackBean("success", new PrintCallBackBean.DataBean("0"));
            }
        } else {
            printCallBackBean = new PrintCallBackBean("error", null);
        }
        LogUtils.tag("main").i(JSON.toJSONString(printCallBackBean));
        callback.invoke(printCallBackBean);
    }

    private void connectionDevic(final String options) {
        // An empty saved address is treated as no printer.
        String address = (String) SPUtils.get(mWXSDKInstance.getContext(), "address", "");
        LogUtils.tag("main").i("address:" + address);
        printCallBackBean = new PrintCallBackBean();

        if (!TextUtils.isEmpty(address)) {
            // The listener writes into printCallBackBean, and the callback below sends whatever
            // result the bean holds once connectBlueTooth returns.
            BluetoothUtil.connectBlueTooth(address, new BluetoothUtil.ConnectListener() {
                @Override
                public void onSuccess() {
                    OutputStream mOutputStream = BluetoothUtil.getOutputStream();
                    if (mOutputStream != null) {
                        try {
                            // The stream is handed to PrintUtils through a static setter before
                            // printDocuments writes to it.
                            PrintUtils.setOutputStream(mOutputStream);
                            PrinterBean printerBean = PrinterBean.getPrinterBean(options);
                            PrintUtils.printDocuments(printerBean);
                            printCallBackBean.setResult("success");
                        } catch (Exception e) {
                            LogUtils.tag("main").i("e:" + e.getMessage());
                            printCallBackBean.setResult("error");
                            BluetoothUtil.close();
                        }
                    } else {
                        LogUtils.tag("main").i("OutputStream is null");
                        printCallBackBean.setResult("disconnected");
                    }
                }

                @Override
                public void onError() {
                    printCallBackBean.setResult("disconnected");
                }
            });

        } else {
            // Clears the empty entry and reports disconnected without trying to connect.
            SPUtils.remove(mWXSDKInstance.getContext(), "address");
            printCallBackBean.setResult("disconnected");
        }
        LogUtils.tag("main").i(printCallBackBean);
        // Reached on every path through this method, so each accepted print call that gets here is
        // answered once.
        callback.invoke(printCallBackBean);
    }

    private void checkBluetoothValid(String options) {
        BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter means the device has no Bluetooth. An alert is shown and the stored callback
        // is not invoked.
        if (mBTAdapter == null) {
            AlertDialog alertDialog = new AlertDialog
                    .Builder(mWXSDKInstance.getContext())
                    .setTitle("错误")
                    .setMessage("你的设备不具备蓝牙功能!")
                    .create();
            alertDialog.show();
            return;
        } else {
            if (!mBTAdapter.isEnabled()) {
                // This class handles no result for the enable request, so the page gets no answer
                // and must call print again once Bluetooth is on.
                Intent mIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(mIntent, 1);
            } else {
                //连接设备
                connectionDevic(options);
            }
        }
    }

    /**
     * 跳转到打印机管理界面
     */
    private void gotoPrinterAct() {
        Intent i = new Intent(mWXSDKInstance.getContext(), PrinterActivity.class);
        mWXSDKInstance.getContext().startActivity(i);
    }
}
