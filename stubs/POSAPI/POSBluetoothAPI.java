/*
 * Stand-in for the POS printer vendor's Bluetooth SDK (POSAPI), a device SDK that cannot be had
 * here. This is a plain stand-in over Android's BluetoothAdapter with only the members the app
 * calls. The adapter is fetched on each call rather than kept, so a recreated application sees
 * the current one.
 */
package POSAPI;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class POSBluetoothAPI implements POSInterfaceAPI {

    private static POSBluetoothAPI instance;

    private POSBluetoothAPI() {
    }

    public static synchronized POSBluetoothAPI getInstance(Context context) {
        if (instance == null) {
            instance = new POSBluetoothAPI();
        }
        return instance;
    }

    public boolean isBTSupport() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** The adapter's state; BluetoothAdapter.STATE_OFF when the device has no Bluetooth. */
    public int getState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    public boolean startDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.cancelDiscovery();
    }
}
