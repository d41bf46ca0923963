/*
 * Owns one GATT connection to the board and turns its callbacks into local broadcasts. initialize
 * must succeed before connect. A connection starts service discovery, and once discovery has been
 * broadcast the client can call enableTXNotification; after that, each TX change is broadcast with
 * its bytes as EXTRA_DATA. Outgoing lines pass through a queue: a write starts only when none is
 * in flight, and each write-completion callback starts the next. A disconnect empties the queue,
 * and close releases the GATT object so that later calls do nothing.
 */
package tw.com.rennolor.quickble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Holds the GATT link to the board's UART service and reports its changes through
 * LocalBroadcastManager, with the actions that MainActivity listens for.
 */
public class UartService extends Service {
    public final static String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * The phone writes lines into the RX characteristic and receives the board's data from TX;
     * both sit inside the RX_SERVICE_UUID service.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The descriptor written on TX to switch its notifications on.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;

    /**
     * GATT takes one write at a time: lines wait here until the previous write has completed.
     */
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
    /**
     * True from the moment a write is started until writeNext finds the queue empty or the queue
     * is dropped; guarded by the mWriteQueue lock.
     */
    private boolean mWriting = false;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // The UART service can only be found after discovery, so until this completes
                // uartCharacteristic would report it missing.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Queued lines are dropped and mWriting is reset first, so nothing left over goes
                // to a later link and that link's first write starts at once.
                dropWrites();
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery broadcasts nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status is not checked: any completed write, good or not, moves the queue on.
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Changes to any other characteristic are ignored.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                intent.putExtra(EXTRA_DATA, characteristic.getValue());
                LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(intent);
            }
        }
    };

    private void broadcastUpdate(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * Returned by onBind; clients in the same process cast it to reach the service object
     * directly.
     */
    public class LocalBinder extends Binder {
        UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * @return false when this device has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // initialize must return true before connect can do anything.
        return mBluetoothAdapter != null;
    }

    /**
     * Starts the link; its outcome arrives as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        // Returns at once with the outcome reported later by the callback; autoConnect false asks
        // for a direct connection attempt.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Keeps the GATT object, so the disconnect is reported through
            // onConnectionStateChange.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Cleared so that connect is needed again; until then uartCharacteristic reports the
            // UART missing.
            mBluetoothGatt = null;
        }
    }

    private BluetoothGattCharacteristic uartCharacteristic(UUID uuid) {
        // A missing GATT, service or characteristic gives null plus one
        // DEVICE_DOES_NOT_SUPPORT_UART broadcast.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(uuid);
        if (characteristic == null) {
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
        }
        return characteristic;
    }

    public void enableTXNotification() {
        BluetoothGattCharacteristic txChar = uartCharacteristic(TX_CHAR_UUID);
        if (txChar == null) {
            return;
        }
        // Both steps are needed: this lets Android deliver TX notifications to the callback, and
        // the descriptor write tells the board to send them.
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Queues one line for the board's RX characteristic; it is written once the lines before it
     * have been.
     */
    public void writeRXCharacteristic(byte[] value) {
        synchronized (mWriteQueue) {
            // Adding the line and checking mWriting under one lock means a line added during a
            // write waits for the completion callback instead of starting a second write.
            mWriteQueue.add(value);
            if (mWriting) {
                return;
            }
        }
        writeNext();
    }

    private void dropWrites() {
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = false;
        }
    }

    private void writeNext() {
        byte[] value;
        synchronized (mWriteQueue) {
            // poll returns null on an empty queue, which also clears mWriting so the next queued
            // line starts straight away.
            value = mWriteQueue.poll();
            mWriting = value != null;
        }
        if (value == null) {
            return;
        }
        BluetoothGattCharacteristic rxChar = uartCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            // Without the RX characteristic no queued line can be sent, so the whole queue is
            // dropped.
            dropWrites();
            return;
        }
        rxChar.setValue(value);
        // When the write cannot start, no completion callback follows, so this line is skipped and
        // the next one is tried at once.
        if (!mBluetoothGatt.writeCharacteristic(rxChar)) {
            writeNext();
        }
    }
}
