/*
 * Stand-in for the sensor board, a Bluetooth LE peripheral with the Nordic UART service, played
 * through Robolectric's Bluetooth shadows. Made with Bluetooth on, it is in range: every LE scan
 * finds it by its name. It takes the GATT connection and reports it connected, offers the UART
 * service with RX and TX (a board made without UART offers only the battery service), keeps every line that the
 * app writes to RX, and sends bytes on TX once the app has turned TX notifications on.
 */
package tw.com.rennolor.quickble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SensorBoard implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID UART_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public final BluetoothDevice device;
    /** The lines that the app wrote to RX, in order. */
    public final List<String> received = new ArrayList<String>();
    private final boolean hasUart;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic tx;

    public SensorBoard(String name, String address, boolean hasUart) {
        this.hasUart = hasUart;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        // Fixed values here: no scan record (getScanRecord() gives null), signal strength -50 and
        // timestamp 0, where a result from a real scan carries what the advertisement held.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        if (hasUart) {
            BluetoothGattService uart = new BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            uart.addCharacteristic(new BluetoothGattCharacteristic(RX,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            uart.addCharacteristic(tx);
            shadowGatt.addDiscoverableService(uart);
            shadowGatt.allowCharacteristicNotification(tx);
        } else {
            shadowGatt.addDiscoverableService(new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        final BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                received.add(new String(characteristic.getValue(), StandardCharsets.UTF_8));
                app.onCharacteristicWrite(g, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                app.onCharacteristicChanged(g, characteristic);
            }
        });
        // The link comes up a moment later, as over the air.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                shadowGatt.notifyConnection(device.getAddress());
            }
        });
    }

    /** Whether the app has turned TX notifications on. */
    public boolean notifying() {
        return tx != null && Arrays.equals(tx.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** Sends text on TX, as the board does when a sensor reports. */
    public void send(String text) {
        if (notifying()) {
            tx.setValue(text.getBytes(StandardCharsets.UTF_8));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
        }
    }

    /** Whether the app's link to this board is up. */
    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Whether the app has closed its GATT client. */
    public boolean closed() {
        return gatt != null && shadowOf(gatt).isClosed();
    }
}
