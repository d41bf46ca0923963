/*
 * Shows the sensor grid and manages a BLE UART connection through a bound UartService. A Handler
 * runnable calls BLE_Process every 100 ms. That step machine gets the Bluetooth adapter and binds
 * the service once, then idles at step 3, where it uses up the connect and disconnect flags set by
 * onCreate, the menu and onActivityResult. A connect request moves it to step 4, which opens the
 * enable prompt or DeviceListActivity and drops back to step 3; the picked device returns through
 * onActivityResult, which tells the service to connect. GATT broadcasts then update mState, the
 * toolbar text and the progress dialog that MyAsync keeps up until StopProgressReq is set.
 */
package tw.com.rennolor.quickble;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ProgressDialog PD;
    MyAsync myAsync;

    public static final String TAG = "nRFUART";
    private static final int REQUEST_SELECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int UART_PROFILE_READY = 10;
    private static final int UART_PROFILE_CONNECTED = 20;
    private static final int UART_PROFILE_DISCONNECTED = 21;


    private static final int STATE_OFF = 10;

    /**
     * Request flags are cleared at step 3 of BLE_Process. A request that does not fit the current
     * mState is dropped there, e.g. a disconnect request while disconnected is simply reset to
     * false.
     */
    boolean BLEConnectREQ = false;
    boolean BLEDisConnectREQ = false;

    /**
     * BLE_Step is the state of BLE_Process. debugIndex only mirrors its last value.
     */
    private int BLE_Step = 0, debugIndex = 0;

    private GridView gridView = null;

    /**
     * Starts as disconnected, so the connect request made in onCreate leads to a device pick. Only
     * the GATT connected and disconnected broadcasts change it.
     */
    private int mState = UART_PROFILE_DISCONNECTED;

    /**
     * Static, so it is shared by every instance of this activity. It is set in onServiceConnected
     * and reset to null in onServiceDisconnected.
     */
    private static UartService mService = null;
    /**
     * Set from the picked address in onActivityResult and read for its name when the connected
     * broadcast arrives.
     */
    private BluetoothDevice mDevice = null;
    private BluetoothAdapter mBtAdapter = null;

    String DeviceNickName;
    Toast to;


    void DEBUGMESSAGE(String str) {
        Log.i("VMT", str);
    }

    /**
     * Runs one step per tick of runnable. Steps 0 to 2 each run once, in order: 0 only advances, 1
     * gets the adapter or jumps to 101 when there is none, and 2 binds the service. Step 101 shows
     * a toast and parks at 100, which does nothing on later ticks.
     */
    private void BLE_Process() {
        switch (BLE_Step) {
            case 0:
                BLE_Step++;
                break;
            case 1:
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBtAdapter == null) {
                    BLE_Step = 101;
                } else {
                    BLE_Step++;
                }
                break;
            case 2:
                service_init();
                BLE_Step++;
                break;
            case 3:
                // Step 3 is the idle state. It stays here until a connect request arrives while
                // disconnected, or it asks the service to disconnect when a disconnect request
                // arrives while connected.
                if (mState == UART_PROFILE_DISCONNECTED) {
                    BLEDisConnectREQ = false;

                    if (BLEConnectREQ) {
                        BLEConnectREQ = false;

                        BLE_Step++;
                    }
                } else if (mState == UART_PROFILE_CONNECTED) {
                    BLEConnectREQ = false;

                    if (BLEDisConnectREQ) {
                        BLEDisConnectREQ = false;

                        if (mService != null) {
                            mService.disconnect();
                        }
                    }

                }

                break;
            case 4:
                // Step 4 lasts one tick: it opens either the enable-Bluetooth prompt or the device
                // list and returns to 3 at once, so the outcome is handled later in
                // onActivityResult.
                if (!mBtAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    Intent newIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                    startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
                }

                BLE_Step--;
                break;
            case 100:

                break;
            case 101:
                Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                BLE_Step = 100;
                break;
            // Any other step value climbs by one per tick, e.g. 98 becomes 99 and then 100, where
            // it stays.
            default:
                BLE_Step++;
                break;
        }
        if (this.debugIndex != this.BLE_Step) {
            this.debugIndex = this.BLE_Step;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        PD = new ProgressDialog(this);

        // Set before the first tick, so once the step machine reaches step 3 while disconnected,
        // device selection starts without user action.
        BLEConnectREQ = true;

        SensorItem sensorItem = new SensorItem(this);
        gridView = (GridView) findViewById(R.id.gridView);
        ListView_MainActivity_adapter sensorGridViewAdapter = new ListView_MainActivity_adapter(this, sensorItem);
        gridView.setAdapter(sensorGridViewAdapter);
        gridView.setOnItemClickListener(this);

        // Starts the polling loop; runnable reposts itself until onDestroy removes it.
        mHandler.post(runnable);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is passed as the sensor type, together with the current connection
        // state. Request code 100 falls into the default branch of onActivityResult, so that
        // result is ignored.
        Intent intent = new Intent(this, SensorSettingActivity.class);
        intent.putExtra("SensorType", position);
        intent.putExtra("mState", mState);
        startActivityForResult(intent, 100);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only menu items 6 and 7 stay visible
        menu.getItem(0).setVisible(false);
        // Items are hidden by position in menu_main, so reordering that menu changes which entries
        // are hidden.
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);
        menu.getItem(3).setVisible(false);
        menu.getItem(4).setVisible(false);
        menu.getItem(5).setVisible(false);
        menu.getItem(8).setVisible(false);

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.Connect2Tusen:
                // The connect and disconnect items only raise flags; the real work happens on the
                // next BLE_Process tick at step 3.
                BLEConnectREQ = true;
                break;
            case R.id.DisConnectFromTusen:
                BLEDisConnectREQ = true;
                break;
            case R.id.TusenGuide:
                Intent intent = new Intent(MainActivity.this, MainGuide.class);
                startActivity(intent);
                break;
            case R.id.QuickBLEWeb:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Res2STR(R.string.menu_QuickBLEWebUrl)));
                startActivity(browserIntent);
                break;
            case R.id.RennoLor:
                Intent VMTIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
                startActivity(VMTIntent);
                break;
            case R.id.MenuWIFIPlug:
                Intent wifiPlugIntent = new Intent(MainActivity.this, WiFiSettingActivity.class);
                startActivity(wifiPlugIntent);
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the self-reposting runnable would keep calling BLE_Process after the
        // activity is gone.
        mHandler.removeCallbacks(runnable);
        // service_init ran at step 2 only if the step machine reached step 3 or 4.
        if (BLE_Step == 3 || BLE_Step == 4) {
            unbindService(mServiceConnection);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        }
    }

    /**
     * Binding and receiver registration happen together, once, at step 2, and onDestroy undoes
     * both together. mService becomes usable only after mServiceConnection is called back.
     */
    private void service_init() {
        Intent bindIntent = new Intent(this, UartService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Lists every action the receiver handles; an action left out here never reaches
     * UARTStatusChangeReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");

        return intentFilter;
    }


    /**
     * When initialize returns false, the activity closes, so a later connect in onActivityResult
     * is never reached through this activity.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
            if (!mService.initialize()) {
                finish();
            }

        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    private String Res2STR(@StringRes int id) {
        return getResources().getString(id);
    }

    /**
     * Keeps one Toast, so a new message replaces the text of the toast already showing.
     */
    private void showMessage(String msg) {
        if (to == null) {

            to = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            to.setText(msg);
        }
        to.show();


    }

    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ends the progress dialog and marks the link as connected. The toolbar name comes
            // from mDevice, which onActivityResult set when the device was picked.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        StopProgress();

                        mState = UART_PROFILE_CONNECTED;
                        DeviceNickName = mDevice.getName();
                        TextView textView = (TextView) findViewById(R.id.BLEConnectStatusToobar);
                        textView.setText(DeviceNickName + getResources().getString(R.string.Connected));
                        textView.setTextColor(0xFF00ff00);

                    }
                });
            }

            // Setting mState back to disconnected lets step 3 accept a new connect request. The
            // service is closed and the toolbar returns to the not-connected text.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        StopProgress();


                        mState = UART_PROFILE_DISCONNECTED;
                        mService.close();

                        TextView textView = (TextView) findViewById(R.id.BLEConnectStatusToobar);
                        textView.setText(R.string.NoConnect);
                        textView.setTextColor(0xFFFFFFFF);

                    }
                });
            }


            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {

                mService.enableTXNotification();
            }
            if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {

                final byte[] txValue = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            String text = new String(txValue, "UTF-8");


                        } catch (Exception e) {
                        }
                    }
                });
            }
            // A device without UART support ends the progress dialog, shows the busy message and
            // is disconnected. Unlike the other branches, this runs directly on the receiver's
            // thread.
            if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                StopProgress();
                showMessage(Res2STR(R.string.QuickBLEBusy));
                mService.disconnect();

            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_DEVICE:
                //When the DeviceListActivity return, with the selected device address
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

                    mService.connect(deviceAddress);
                    UpdateProgressSTR(Res2STR(R.string.Connecting));


                    UpdateProgressSTR(Res2STR(R.string.Connecting));

                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, Res2STR(R.string.OpenBLE), Toast.LENGTH_SHORT).show();
                    // The connect request was used up when the prompt opened, so it is made again.
                    BLEConnectREQ = true;
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(this, Res2STR(R.string.YouDontBLE), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts MyAsync only if none is running, so a second call just changes the message. Clearing
     * StopProgressReq cancels any stop request left over from an earlier dialog.
     */
    private void UpdateProgressSTR(String str) {
        PD.setMessage(str);
        if (myAsync == null) {
            myAsync = new MyAsync();
            myAsync.execute();
        }
        this.StopProgressReq = false;

    }

    /**
     * Volatile because the MyAsync background thread polls it while the UI thread sets it.
     */
    volatile boolean StopProgressReq = false;
    Handler mHandler = new Handler();

    /**
     * Because it reposts itself with a 100 ms delay, BLE_Process runs on the thread that created
     * mHandler roughly ten times per second.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            BLE_Process();
            mHandler.postDelayed(runnable, 100);
        }
    };

    private void StopProgress() {
        this.StopProgressReq = true;
    }


    /**
     * Shows the dialog in onPreExecute and waits on a background thread until StopProgressReq is
     * set. onPostExecute then dismisses the dialog and clears myAsync, so the next
     * UpdateProgressSTR can start a new one.
     */
    private class MyAsync extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs after UpdateProgressSTR's setMessage, so this text replaces that message until
            // the next setMessage call.
            PD.setTitle(Res2STR(R.string.pleasewait));
            PD.setMessage(Res2STR(R.string.Conmuniting));
            PD.setCancelable(false);
            PD.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The do-while sleeps at least once, so the dialog stays up for about 100 ms even
                // when a stop is already requested.
                do {

                    Thread.sleep(100);
                } while (!StopProgressReq);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PD.dismiss();
            myAsync = null;
        }


    }


}
