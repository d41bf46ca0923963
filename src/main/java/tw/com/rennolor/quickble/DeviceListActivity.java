/*
 * Runs one BLE scan for as long as the screen is open and turns each result into a list row.
 * deviceList and the adapter's rows are kept in step, so a row's position is also the device's
 * index. Scan results come in through mScanCallback and are moved to the main thread, where
 * addDevice drops any address already listed. A tap looks the device up by position, returns its
 * address and finishes. onDestroy stops the scan with the same callback it was started with.
 */
package tw.com.rennolor.quickble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for BLE devices and lists each one found once. A tap returns its address in
 * BluetoothDevice.EXTRA_DEVICE with RESULT_OK; leaving returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {
    private BluetoothLeScanner mScanner;
    /**
     * Appended together with deviceAdapter and only on the main thread, so entry i is the device
     * shown in row i.
     */
    private final List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    private ArrayAdapter<String> deviceAdapter;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // addDevice changes deviceList and the adapter, so it runs on the main thread rather
            // than where the scan result arrives.
            runOnUiThread(new Runnable() {
                public void run() {
                    addDevice(result.getDevice());
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        deviceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(deviceAdapter);
        newDevicesListView.setOnItemClickListener(this);

        mScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // With no scanner, for example when Bluetooth is off, no scan starts and the list stays
        // empty.
        if (mScanner != null) {
            mScanner.startScan(mScanCallback);
        }
    }

    private void addDevice(BluetoothDevice device) {
        // A device already listed by address is skipped, so repeated advertising shows one row.
        for (BluetoothDevice listed : deviceList) {
            if (listed.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        deviceList.add(device);
        // A device with no name gives a row made of an empty line followed by the address.
        String name = device.getName() == null ? "" : device.getName();
        deviceAdapter.add(name + "\n" + device.getAddress());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // Valid because rows and deviceList entries are only ever appended in pairs, in the same
        // order.
        result.putExtra(BluetoothDevice.EXTRA_DEVICE, deviceList.get(position).getAddress());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
        }
    }
}
