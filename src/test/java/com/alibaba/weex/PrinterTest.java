package com.alibaba.weex;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.activity.PrinterActivity;
import com.alibaba.weex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrinterTest extends PageTest {

    private static final String PRINTER = "00:11:22:33:44:55";

    private BluetoothAdapter bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return BluetoothAdapter.getDefaultAdapter();
    }

    private String print(String type, String sn, int paymentType, String comments) throws Exception {
        SPUtils.put(activity, "address", PRINTER);
        PipedInputStream sink = new PipedInputStream(1 << 16);
        shadowOf(bluetoothOn().getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).setOutputStream(new PipedOutputStream(sink));
        String options = "{'printType':'" + type + "','data':{'createdTime':'2017-06-01 10:00:00','sn':'" + sn
                + "','member':{'enterpriceName':'','name':'张三','mobile':'13800000000'},"
                + "'products':[{'name':'复合肥','price':120.0,'count':2,'subtotal':240.0,"
                + "'spec':{'count':'40','unit':'kg','pkgUnit':'袋'}}],'totalPrice':240.0,'couponPrice':10.0,"
                + "'realPrice':200.0,'paymentType':" + paymentType + ",'comments':'" + comments + "','merchant':"
                + "{'name':'示例农资店','mobile':'0755-00000000','address':'示例路1号',"
                + "'region':{'province':'广东省','city':'深圳市','district':'南山区'}}}}";
        assertEquals("[{\"result\":\"success\"}]", JSON.toJSONString(callForAnswers("print", "print", options)));
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, "GBK");
    }

    private static String qr(String sn) {
        return "\u001d(k\u0003\u00001C\b\u001d(k\u0003\u00001E2\u001d(k" + (char) (sn.length() + 3) + "\u00001P0" + sn
                + "\u001d(k\u0003\u00001Q0";
    }

    @Test
    public void salesSlipPaidInCash() throws Exception {
        String slip = print("print_type_salesOrder", "201706011000001", 2, "");

        assertTrue(slip.startsWith("\u001b@\u001b2\u001ba\u0001示例农资店销售单据\n\n"));
        assertTrue(slip.contains("订单编号:201706011000001\n--------------------客户信息--------------------\n"
                + "会员名称:张三\n手机号:13800000000\n"));
        assertTrue(slip.contains("复合肥(40kg/袋)\n120.0                  2(袋)            240.0\n"
                + "合计                                    240.0\n"));
        assertTrue(slip.contains("合计金额:240.0元\n优惠金额:10.0元\n待付金额:230.0元\n结算方式:现金\n备注:无\n"));
        assertTrue(slip.contains("店铺地址:广东省深圳市南山区示例路1号\n\u001ba\u0001" + qr("201706011000001")
                + "扫描二维码，查看订单\n"));
    }

    @Test
    public void returnSlipOnCredit() throws Exception {
        String slip = print("print_type_salesReturnOrder", "201706021000002", 2, "破损");

        assertTrue(slip.startsWith("\u001b@\u001b2\u001ba\u0001示例农资店退货单据\n\n"));
        assertTrue(slip.contains("退款总金额:240.0元\n抵充欠款金额:10.0元\n实退金额:230.0元\n结算方式:赊欠\n备注:破损\n"));
        assertTrue(slip.contains(qr("201706021000002")));
    }

    @Test
    public void printerNotReachedOrBluetoothOff() throws Exception {
        assertEquals("[]", JSON.toJSONString(callForAnswers("print", "print", "{}")));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        bluetoothOn();
        Thread.sleep(2000);
        assertEquals("[{\"result\":\"disconnected\"}]", JSON.toJSONString(callForAnswers("print", "print", "{}")));
        SPUtils.put(activity, "address", "bad");
        assertEquals("[]", JSON.toJSONString(callForAnswers("print", "print", "{}")));
        Thread.sleep(2000);
        assertEquals("[{\"result\":\"disconnected\"}]", JSON.toJSONString(callForAnswers("print", "print", "{}")));
    }

    @Test
    public void settingAndNavigatorOpenPrinterScreen() {
        callForAnswers("print", "setting");
        callForAnswers("navigator", "pushPrinterConnectionSettingController");

        assertEquals(PrinterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PrinterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printerScreenListsConnectsAndStores() throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        PrinterActivity screen = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice paired = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        BluetoothDevice unpaired = adapter.getRemoteDevice(PRINTER);
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        for (BluetoothDevice device : new BluetoothDevice[]{paired, unpaired, paired, unpaired}) {
            screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pairedList = (RecyclerView) screen.findViewById(R.id.rv_printer_connect);
        RecyclerView unpairedList = (RecyclerView) screen.findViewById(R.id.rv_printer_unconnect);
        assertEquals(1, pairedList.getAdapter().getItemCount());
        assertEquals(1, unpairedList.getAdapter().getItemCount());

        unpairedList.getChildAt(0).performClick();
        assertFalse(adapter.isDiscovering());
        for (int i = 0; i < 200 && unpairedList.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PRINTER, SPUtils.get(screen, "address", ""));
        assertEquals(2, pairedList.getAdapter().getItemCount());
        assertEquals(0, unpairedList.getAdapter().getItemCount());

        screen.findViewById(R.id.tv_title_searchdevice).performClick();
        assertTrue(adapter.isDiscovering());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private String defaultState() {
        return JSON.toJSONString(callForAnswers("print", "getSaleOrderPrintDefaultState"));
    }

    @Test
    public void defaultPrintStateFollowsTheSwitch() {
        assertEquals("[{\"data\":{\"state\":\"0\"},\"result\":\"success\"}]", defaultState());
        PrinterActivity screen = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        screen.findViewById(R.id.swh_printer_default).performClick();
        assertEquals("[{\"data\":{\"state\":\"1\"},\"result\":\"success\"}]", defaultState());
        screen.findViewById(R.id.swh_printer_default).performClick();
        assertEquals("[{\"data\":{\"state\":\"0\"},\"result\":\"success\"}]", defaultState());
    }

    @Test
    public void printerScreenAsksForLocationOnAndroid6() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        PrinterActivity screen = Robolectric.buildActivity(PrinterActivity.class).create().get();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void unpairedTapQueuedBehindAConnectionGetsItsOwnDevice() throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        PrinterActivity screen = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        for (String address : new String[]{"AA:BB:CC:DD:EE:02", PRINTER}) {
            screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView unpairedList = (RecyclerView) screen.findViewById(R.id.rv_printer_unconnect);
        // The second tap waits behind the first connection, which moves its row when it succeeds.
        CountDownLatch connecting = new CountDownLatch(1);
        unpairedList.getChildAt(0).performClick();
        ((ExecutorService) ReflectionHelpers.getField(screen, "executorService")).execute(() -> {
            try {
                connecting.await();
            } catch (InterruptedException ignored) {
            }
        });
        unpairedList.getChildAt(1).performClick();
        for (int count = 1; count >= 0; count--) {
            for (int i = 0; i < 100 && unpairedList.getAdapter().getItemCount() > count; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Robolectric hands every device one socket, which the next connect closes.
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
            connecting.countDown();
        }
        assertEquals(PRINTER, SPUtils.get(screen, "address", ""));
        assertEquals(0, unpairedList.getAdapter().getItemCount());
    }
}
