/*
 * Screen for finding Bluetooth printers and connecting to one, plus a switch whose state is stored
 * under "printdefaultstate". onCreate asks for location permission. initView then registers a
 * receiver for scan results and binds the views, and initData closes any earlier printer link,
 * builds two lists with adapters (bonded devices and others) and starts a scan. Each found device
 * goes into one list by bond state. A tap cancels the scan and connects through BluetoothUtil on a
 * single background thread; on success the address is stored, and an unbonded device moves to the
 * bonded list. onDestroy closes the link, unregisters the receiver and stops the executor.
 */
package com.alibaba.weex.activity;

import POSAPI.POSBluetoothAPI;
import POSAPI.POSInterfaceAPI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.alibaba.weex.extend.module.printer.BluetoothUtil;
import com.alibaba.weex.extend.module.printer.DeviceBean;
import com.alibaba.weex.extend.module.printer.FullyLinearLayoutManager;
import com.alibaba.weex.extend.module.printer.PrinterAdapter;
import com.alibaba.weex.utils.SPUtils;
import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrinterActivity extends AppCompatActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,PrinterAdapter.OnItemSelectedListener {

    private Switch swh_printer_default;
    private ProgressBar pb_printer_searching;

    private RecyclerView rv_printer_connect;
    private RecyclerView rv_printer_unconnect;

    //蓝牙接口
    private POSBluetoothAPI mBluetoothManager;
    /**
     * Each adapter wraps one of the two lists below; in onItemSelected, isPaired decides which
     * list position indexes.
     */
    private PrinterAdapter connectPrinterAdapter;
    private PrinterAdapter unconnectPrinterAdapter;
    private POSInterfaceAPI interface_blue = null;
    private static final int ACCESS_LOCATION = 1001;
    /**
     * Address of the printer last connected from this screen; it is null until a connection
     * succeeds. The connect callbacks write it and may run off the UI thread (they use
     * runOnUiThread for UI work), while the UI thread reads it, hence volatile.
     */
    private volatile String cur_address = null;
    /**
     * Both lists change only on the UI thread: the receiver runs on the main thread, and the move
     * after a connection is posted with runOnUiThread.
     */
    List<DeviceBean> connectDeviceBeans = new ArrayList<>();
    List<DeviceBean> unconnectDeviceBeans = new ArrayList<>();
    List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * A single thread makes connection attempts run one after another in tap order, never in
     * parallel.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_printer);
        // From M on, discovery finds no unpaired devices without location permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is non-zero if
            // either is missing. For example, fine granted and coarse denied gives 0 + -1 = -1,
            // and both are requested again.
            int per = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            int per2 = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if ((per + per2) != 0) {
                requestPermissions(new String[]{

                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_LOCATION);
            }
        }

        // initView must run before initData, which uses the RecyclerViews and progress bar it
        // binds.
        initView();

        initData();
    }

    /**
     * startDiscovery only registers the receiver; the scan itself starts in searchBluetoothDevice.
     * The receiver is registered before initData creates the adapters it refreshes. This works
     * because its broadcasts are handled on the main thread, which cannot happen until onCreate
     * returns.
     */
    private void initView() {

        //注册蓝牙搜索广播
        startDiscovery();

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title_searchdevice = (TextView) findViewById(R.id.tv_title_searchdevice);
        swh_printer_default = (Switch)findViewById(R.id.swh_printer_default);

        //默认打印
        swh_printer_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(PrinterActivity.this,"printdefaultstate",isChecked);
            }
        });

        //获取数据
        Boolean printdefaultstate = (Boolean) SPUtils.get(this,"printdefaultstate",false);
        // The listener is attached first, so restoring a stored true fires it and writes the same
        // value back. A stored false leaves the unchecked switch unchanged and fires nothing.
        swh_printer_default.setChecked(printdefaultstate);


        rv_printer_connect = (RecyclerView) findViewById(R.id.rv_printer_connect);
        rv_printer_unconnect = (RecyclerView) findViewById(R.id.rv_printer_unconnect);

        pb_printer_searching = (ProgressBar) findViewById(R.id.pb_printer_searching);
        // The bar shows from the start, and only ACTION_DISCOVERY_FINISHED in the receiver hides
        // it.
        pb_printer_searching.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(this);
        tv_title_searchdevice.setOnClickListener(this);

        //设置不滚动
        rv_printer_connect.setLayoutManager(new FullyLinearLayoutManager(this));
        // Each list gets its own layout manager instance, because one cannot be shared between
        // RecyclerViews.
        rv_printer_unconnect.setLayoutManager(new FullyLinearLayoutManager(this));

        rv_printer_connect.setHasFixedSize(true);
        rv_printer_connect.setNestedScrollingEnabled(false);

        rv_printer_unconnect.setHasFixedSize(true);
        rv_printer_unconnect.setNestedScrollingEnabled(false);

    }

    private void initData() {
        // Any link left from before is closed, and cur_address starts null, so the first tap on a
        // bonded printer here always starts a new connection.
        BluetoothUtil.close();

        //获取前面传来的数据
        String options = getIntent().getStringExtra("options");
        LogUtils.tag("main").i("options:"+options);

        mBluetoothManager = POSBluetoothAPI.getInstance(this);
        interface_blue = POSBluetoothAPI.getInstance(this);
        if (!mBluetoothManager.isBTSupport()) {
            // The screen still continues when Bluetooth is unsupported.
            Toast.makeText(this,"该设备不支持蓝牙",Toast.LENGTH_LONG).show();
        }

        // The adapters wrap the same list objects that the receiver and connect code change, so
        // notifyDataSetChanged is enough to refresh them.
        unconnectPrinterAdapter = new PrinterAdapter(this, unconnectDeviceBeans,false);
        connectPrinterAdapter = new PrinterAdapter(this, connectDeviceBeans,true);
        rv_printer_connect.setAdapter(connectPrinterAdapter);
        rv_printer_unconnect.setAdapter(unconnectPrinterAdapter);

        unconnectPrinterAdapter.setOnItemClickListener(this);
        connectPrinterAdapter.setOnItemClickListener(this);

        searchBluetoothDevice();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_searchdevice:
                searchBluetoothDevice();
                break;
        }
    }

    private void searchBluetoothDevice() {
        // When the adapter is off, the system enable dialog opens with request code 1 instead of a
        // scan. Scans start only from initData or a tap on the search title.
        if (mBluetoothManager.getState() == BluetoothAdapter.STATE_OFF) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
        } else {
            mBluetoothManager.startDiscovery();
            // The bar shows again for the new scan, and the receiver hides it when the scan ends.
            pb_printer_searching.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(View view, final int position, boolean isPaired) {
        // The scan is cancelled first because it competes with a connection attempt for the radio.
        mBluetoothManager.cancelDiscovery();
        if (mBluetoothManager.getState() == BluetoothAdapter.STATE_OFF) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
        } else {
            // isPaired picks the list that position indexes; the same index in the other list
            // would be a different device.
            if(isPaired){
                //connect
                final DeviceBean deviceBean = connectDeviceBeans.get(position);
                final String address = deviceBean.getAddress();
                // Tapping again on the printer already connected from this screen only shows a
                // toast.
                if(cur_address!=null && cur_address.equals(address)){
                    Toast.makeText(PrinterActivity.this,"打印机已连接",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(PrinterActivity.this,"正在建立连接",Toast.LENGTH_SHORT).show();
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothUtil.connectBlueTooth(deviceBean.getAddress(), new BluetoothUtil.ConnectListener() {
                                @Override
                                public void onSuccess() {
                                    // On success the address is stored under "address" in
                                    // preferences before cur_address is updated.
                                    SPUtils.put(PrinterActivity.this,"address",address);
                                    LogUtils.tag("main").i("deviceBean.getAddress()："+address);
                                    cur_address = address;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(PrinterActivity.this,"打印机连接成功",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                @Override
                                public void onError() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(PrinterActivity.this,"打印机连接失败",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }else{
                //connect
                final DeviceBean deviceBean = unconnectDeviceBeans.get(position);
                // Unlike the bonded branch, this one has no cur_address check, so each tap queues
                // a new connection attempt.
                final String address = deviceBean.getAddress();
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothUtil.connectBlueTooth(deviceBean.getAddress(), new BluetoothUtil.ConnectListener() {
                            @Override
                            public void onSuccess() {
                                SPUtils.put(PrinterActivity.this,"address",address);
                                LogUtils.tag("main").i("deviceBean.getAddress()："+address);
                                cur_address = address;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The move runs on the UI thread so the executor never
                                        // changes the lists. Both adapters refresh because one
                                        // item left a list and entered the other.
                                        connectDeviceBeans.add(deviceBean);
                                        unconnectDeviceBeans.remove(deviceBean);
                                        connectPrinterAdapter.notifyDataSetChanged();
                                        unconnectPrinterAdapter.notifyDataSetChanged();
                                        Toast.makeText(PrinterActivity.this,"打印机连接成功",Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                            @Override
                            public void onError() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PrinterActivity.this,"打印机连接失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * This is called once per activity from initView, and onDestroy unregisters the same receiver,
     * so the two calls must stay paired.
     */
    private void startDiscovery() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(BluetoothDevice.ACTION_FOUND);                   //每搜索到一个设备就会发送一个该广播
        intentfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);     //当全部搜索完后发送该广播
        //注册广播，接受上面的两个广播
        registerReceiver(mReceiver, intentfilter);
    }


    /*
     * 广播接收器
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When discovery finds a device
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                DeviceBean deviceBean = new DeviceBean();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // getName can return null for a device whose name is not yet known, so the bean
                // and the log may hold null.
                String name = device.getName();
                System.out.println(name + "------" + device.getAddress());
                String str = name + "|" + device.getAddress();
                LogUtils.tag("main").i("device:" + str);
                deviceBean.setAddress(device.getAddress());
                deviceBean.setName(name);
                // Bond state alone picks the list: a bonded device goes to the connected list even
                // if no link is open.
                if(device.getBondState()== BluetoothDevice.BOND_BONDED){
                    // indexOf skips a bean equal to one already listed, so a device is added at
                    // most once per list, as far as DeviceBean.equals matches it across repeated
                    // found events and rescans.
                    if(connectDeviceBeans.indexOf(deviceBean) == -1){
                        connectDeviceBeans.add(deviceBean);
                        connectPrinterAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(unconnectDeviceBeans.indexOf(deviceBean) == -1){
                        unconnectDeviceBeans.add(deviceBean);
                        unconnectPrinterAdapter.notifyDataSetChanged();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {       //搜索结束后的回调
                 pb_printer_searching.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // This undoes what initView, initData and the taps set up. shutdown still lets an already
        // queued connection attempt run to the end.
        super.onDestroy();
        BluetoothUtil.close();
        unregisterReceiver(mReceiver);
        executorService.shutdown();
    }
}
