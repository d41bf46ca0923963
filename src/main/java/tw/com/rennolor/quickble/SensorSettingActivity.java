/*
 * Edits one sensor's settings and output bindings on screen and sends them over the BLE UART link.
 * The sensor type from the launching intent names the screen and becomes the ID in sensorPara.
 * Both list adapters draw from sensorPara, and every dialog writes into it before calling
 * notifyDataSetChanged. The UartService is bound in onCreate and unbound in onDestroy; until
 * onServiceConnected has run, mService is null and send refuses. Sending writes three setting
 * lines and then one line per output, in that order, through the service's write queue.
 */
package tw.com.rennolor.quickble;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

/**
 * Sets up one sensor: its setting rows and the six outputs bound to it, all held in one SensorPara
 * whose ID is the sensor type, and sends them to the board as AT+ lines.
 */
public class SensorSettingActivity extends AppCompatActivity {
    /**
     * Compared with the mState extra; a missing extra counts as disconnected.
     */
    private static final int UART_PROFILE_CONNECTED = 20;
    private static final int UART_PROFILE_DISCONNECTED = 21;
    /**
     * The HiLow value of each state in the output dialog: true, false, toggle.
     */
    private static final int[] OUTPUT_HILOW = {1, 0, 2};

    int SensorType;
    /**
     * Read once from the launching intent and never updated while the screen is open, so send
     * judges the link by its state at launch.
     */
    int mState;
    /**
     * The one settings object shared by both adapters and the dialogs; the lists redraw from it
     * after each change.
     */
    SensorPara sensorPara = new SensorPara();
    SensorSettingItem sensorSettingItem;
    ListView_SensorSettingActivity_adapter settingAdapter;
    ListView_OutputSettingActivity_adapter outputAdapter;
    private UartService mService = null;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_setting);

        // A missing extra gives sensor type 0, the first entry in the sensor name list.
        SensorType = getIntent().getIntExtra("SensorType", 0);
        mState = getIntent().getIntExtra("mState", UART_PROFILE_DISCONNECTED);
        sensorPara.setID(SensorType);

        TextView title = (TextView) findViewById(R.id.SensorSettingTitle);
        title.setText(new SensorItem(this).getName().get(SensorType));

        settingAdapter = new ListView_SensorSettingActivity_adapter(this, SensorType, sensorPara);
        // Taken from the setting adapter so that dialog titles, descriptions and limits match the
        // rows it shows.
        sensorSettingItem = settingAdapter.sensorSettingItem;
        ListView settingList = (ListView) findViewById(R.id.SensorSettingList);
        settingList.setAdapter(settingAdapter);
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editSetting(position);
            }
        });

        outputAdapter = new ListView_OutputSettingActivity_adapter(this, sensorPara);
        ListView outputList = (ListView) findViewById(R.id.OutputSettingList);
        outputList.setAdapter(outputAdapter);
        outputList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickOutput(position);
            }
        });

        findViewById(R.id.SendButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });

        // Binding is asynchronous; mService stays null until onServiceConnected runs.
        bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Row 1 is the logic operator, picked from its two labels. Rows 0 and 2 take a number.
     */
    private void editSetting(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(sensorSettingItem.getSettingName(index));
        // The operator's position in the two-item dialog, 0 or 1, is stored directly as the logic
        // operator.
        if (index == 1) {
            String[] operators = {getString(R.string.Bigerthan), getString(R.string.Smallthan)};
            builder.setItems(operators, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sensorPara.setLogicOperator(which);
                    settingAdapter.notifyDataSetChanged();
                }
            }).show();
            return;
        }
        final EditText input = new EditText(this);
        // Only row 0 accepts a decimal point; no signed flag is set, so a minus sign cannot be
        // typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (index == 0 ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        builder.setMessage(sensorSettingItem.getSettingDescription(index))
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is tapped; Cancel leaves the setting unchanged.
                        setSetting(index, input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A value outside the setting's low and high limits, or none, is refused and the setting stays.
     */
    private void setSetting(int index, String text) {
        double low = sensorSettingItem.getSettingLowLimit(index);
        double high = sensorSettingItem.getSettingHighLimit(index);
        double value;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // An empty or unparsable entry becomes NaN, which fails both comparisons below and so
            // is refused.
            value = Double.NaN;
        }
        // The limits are inclusive, and the negated test also catches NaN.
        if (!(value >= low && value <= high)) {
            Toast.makeText(this, getString(R.string.SettingOutOfRange, low, high), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: entering 1.25 for row 0 stores round(12.5) = 13. Any other row stores the value
        // cut to a whole number, so 7.9 becomes 7.
        if (index == 0) {
            // The period is kept in tenths of a second.
            sensorPara.setReTriggerPeriod((int) Math.round(value * 10));
        } else {
            sensorPara.setLogicThreshold((int) value);
        }
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the output to this sensor in one of its three states, or frees it (sensor ID 99).
     */
    private void pickOutput(final int index) {
        // Dialog positions 0 to 2 are this output's own true, false and toggle labels, and
        // position 3 is Free.
        String[] states = {outputAdapter.ListOutputTrue.get(index), outputAdapter.ListOutputFalse.get(index),
                outputAdapter.ListOutputToggle.get(index), getString(R.string.OutputFree)};
        new AlertDialog.Builder(this).setTitle(outputAdapter.ListOutputType.get(index))
                .setItems(states, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: tapping the false label (position 1) on output 2 binds output 2
                        // to this sensor's ID with HiLow 0.
                        if (which < OUTPUT_HILOW.length) {
                            sensorPara.setOutputBindSensorIDItem(index, sensorPara.getID());
                            sensorPara.setOutputBindItem(index, OUTPUT_HILOW[which]);
                        } else {
                            // Free binds the output to sensor ID 99 and resets its HiLow to 0.
                            sensorPara.setOutputBindSensorIDItem(index, 99);
                            sensorPara.setOutputBindItem(index, 0);
                        }
                        outputAdapter.notifyDataSetChanged();
                    }
                }).show();
    }

    private void send() {
        // Refused when the screen was opened disconnected or the service is not yet bound; nothing
        // is queued then.
        if (mState != UART_PROFILE_CONNECTED || mService == null) {
            Toast.makeText(this, R.string.NoConnect, Toast.LENGTH_SHORT).show();
            return;
        }
        // UartService writes each line once the one before it has been written.
        write(sensorPara.toStringSenPara1());
        write(sensorPara.toStringSenPara2());
        write(sensorPara.toStringSenPara3());
        // One line per output-bind entry, in index order, after the three setting lines.
        for (int i = 0; i < sensorPara.getOutputBindSensorID().size(); i++) {
            write(sensorPara.toStringOutputSetting(i));
        }
        // Shown once the lines are queued; the writes themselves finish later.
        Toast.makeText(this, R.string.SendOK, Toast.LENGTH_SHORT).show();
    }

    private void write(String line) {
        // Each line goes to the service as its UTF-8 bytes in one write call.
        mService.writeRXCharacteristic(line.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the binding made in onCreate.
        unbindService(mServiceConnection);
    }
}
