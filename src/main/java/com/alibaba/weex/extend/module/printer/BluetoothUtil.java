/*
 * Keeps at most one Bluetooth RFCOMM connection in static fields shared by all callers.
 * connectBlueTooth first closes any current connection, opens a socket to the given address with
 * the Serial Port Profile UUID, and publishes socket and stream only after connect and
 * getOutputStream both succeed, then calls onSuccess; on failure it releases what it opened and
 * calls onError. sendData writes through the published stream, and close clears both fields before
 * closing them.
 */
package com.alibaba.weex.extend.module.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.apkfuns.logutils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds one RFCOMM (SPP) connection to a Bluetooth printer and its output stream.
 * connectBlueTooth blocks until the connection is made or fails, so call it off the UI thread.
 */
public class BluetoothUtil {

    /**
     * The standard Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Both null while disconnected; sendData looks only at the stream.
     */
    private static BluetoothSocket mSocket;
    private static OutputStream mOutputStream;

    /**
     * 连接蓝牙打印机
     */
    public static void connectBlueTooth(String address, ConnectListener listener) {
        // An earlier connection is dropped first, so only one socket is kept.
        close();
        // Locals keep a half-open connection out of the static fields until everything succeeds.
        BluetoothSocket socket = null;
        OutputStream outputStream = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                throw new IOException("no bluetooth adapter");
            }
            // Throws IllegalArgumentException for a malformed address, which the catch below
            // handles.
            BluetoothDevice device = adapter.getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until connected or an IOException is thrown.
            socket.connect();
            outputStream = socket.getOutputStream();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            LogUtils.tag("main").i("connect " + address + " failed:" + e.getMessage());
            closeQuietly(outputStream, socket);
            // The listener runs on the thread that called connectBlueTooth.
            listener.onError();
            return;
        }
        mSocket = socket;
        mOutputStream = outputStream;
        LogUtils.tag("main").i("connected:" + address);
        listener.onSuccess();
    }

    public static OutputStream getOutputStream() {
        return mOutputStream;
    }

    /**
     * 发送数据
     */
    public static void sendData(byte[] data) {
        // Read once into a local so the null check and the write use the same reference even if
        // close() clears the field meanwhile.
        OutputStream outputStream = mOutputStream;
        if (outputStream == null) {
            LogUtils.tag("main").i("sendData: not connected");
            return;
        }
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            // Only logged; the caller is not told and the connection stays published.
            LogUtils.tag("main").i("sendData failed:" + e.getMessage());
        }
    }

    /**
     * 断开连接
     */
    public static void close() {
        OutputStream outputStream = mOutputStream;
        BluetoothSocket socket = mSocket;
        // Fields are cleared before closing, so other callers see a disconnected state even if
        // closing throws.
        mOutputStream = null;
        mSocket = null;
        closeQuietly(outputStream, socket);
    }

    private static void closeQuietly(OutputStream outputStream, BluetoothSocket socket) {
        // Stream is closed before socket, and a failure on one is logged without stopping the
        // other.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                LogUtils.tag("main").i("close stream failed:" + e.getMessage());
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.tag("main").i("close socket failed:" + e.getMessage());
            }
        }
    }

    public interface ConnectListener {
        void onSuccess();

        void onError();
    }
}
