/*
 * Runs an ESP-Touch configuration on a background task, using the SSID, BSSID and password of the
 * phone's current Wi-Fi. The SSID field is filled from the current connection and can be edited;
 * the BSSID is only ever taken from the connection. Each plug that answers is toasted as it comes
 * in. When the task ends, the result text shows the found plug or that none answered. mTask marks
 * a run in progress, and onDestroy interrupts any task that was made.
 */
package tw.com.rennolor.quickble;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Gives the Wi-Fi plug the name and password of the Wi-Fi that this phone is on, through
 * ESP-Touch, and shows the plug that answered.
 */
public class WiFiSettingActivity extends AppCompatActivity {
    EditText mSsid;
    EditText mPassword;
    TextView mResult;
    /**
     * BSSID of the access point the phone is on, or null when there is no connection info.
     */
    String mBssid;
    private IEsptouchTask mEsptouchTask;
    private EsptouchAsyncTask mTask;

    private final IEsptouchListener myListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            // Toasts must be shown on the main thread, and the listener may be called on another
            // one.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(WiFiSettingActivity.this, getString(R.string.WiFiPlugAnswered, result.getBssid()),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        mSsid = (EditText) findViewById(R.id.WiFiSSID);
        mPassword = (EditText) findViewById(R.id.WiFiPassword);
        mResult = (TextView) findViewById(R.id.WiFiResult);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // With no connection info, both fields stay empty and mBssid stays null. Otherwise one
        // quote is stripped from each end of the SSID, so a quoted Home becomes Home.
        if (wifiInfo != null) {
            // The SSID comes in quotes.
            mSsid.setText(wifiInfo.getSSID().replaceAll("^\"|\"$", ""));
            mBssid = wifiInfo.getBSSID();
        }

        findViewById(R.id.WiFiConfirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        String ssid = mSsid.getText().toString();
        // Only the SSID is required; an empty password is passed on as it is.
        if (ssid.isEmpty()) {
            Toast.makeText(this, R.string.WiFiNoSSID, Toast.LENGTH_SHORT).show();
            return;
        }
        // While a run is in progress, further taps do nothing.
        if (mTask != null) {
            return;
        }
        mResult.setText(R.string.WiFiConfiguring);
        // The password is read at the moment of the tap.
        mEsptouchTask = new EsptouchTask(ssid, mBssid, mPassword.getText().toString(), this);
        mEsptouchTask.setEsptouchListener(myListener);
        mTask = new EsptouchAsyncTask();
        mTask.execute();
    }

    /**
     * ESP-Touch waits for the plug's answer, so it runs off the main thread.
     */
    private class EsptouchAsyncTask extends AsyncTask<Void, Void, IEsptouchResult> {
        @Override
        protected IEsptouchResult doInBackground(Void... params) {
            // Runs on a background thread and blocks for the whole run.
            return mEsptouchTask.executeForResult();
        }

        @Override
        protected void onPostExecute(IEsptouchResult result) {
            // Cleared first so that a new run can start whatever the outcome.
            mTask = null;
            // A cancelled run leaves the configuring text in place.
            if (result.isCancelled()) {
                return;
            }
            if (result.isSuc()) {
                // Shows the plug's BSSID and its IP address.
                mResult.setText(getString(R.string.WiFiPlugFound, result.getBssid(),
                        result.getInetAddress().getHostAddress()));
            } else {
                mResult.setText(R.string.WiFiNoPlug);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEsptouchTask != null) {
            // Stops a run that is still going when the screen closes.
            mEsptouchTask.interrupt();
        }
    }
}
