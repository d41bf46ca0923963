/*
 * Robolectric tests that drive MainActivity end to end against a simulated SensorBoard in range.
 * They cover launching, scanning, picking a board from DeviceListActivity, connecting, receiving
 * data and disconnecting, as well as the Bluetooth-off, no-Bluetooth and menu paths. launch resets
 * the local broadcast singleton so each test starts clean, and idle advances the main looper's
 * clock so that delayed steps run. pickBoard plays the user's part: it opens the list the app
 * asked for, taps the first row and hands the list's result back to MainActivity.
 */
package tw.com.rennolor.quickble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The board's address, which the device-list row is also expected to show.
     */
    static final String BOARD = "C0:FF:EE:00:00:01";

    /**
     * Bluetooth is switched on first, so the app scans instead of asking to enable it; hasUart
     * false gives a board without the UART service.
     */
    static SensorBoard boardInRange(boolean hasUart) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return new SensorBoard("QuickBoard", BOARD, hasUart);
    }

    static MainActivity start() {
        return launch().get();
    }

    static ActivityController<MainActivity> launch() {
        // Each test starts the app afresh, as a new process would: no receivers of earlier tests' activities.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        AppLauncher.serveUartService();
        // setup takes the activity through create, start and resume before the test goes on.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given time and advances the simulated clock;
        // 500 ms is used throughout to let the app's delayed steps finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static TextView status(MainActivity main) {
        return (TextView) main.findViewById(R.id.BLEConnectStatusToobar);
    }

    /** Picks the first board in the device list that the app opens, as a user would. */
    static void pickBoard(MainActivity main) {
        idle(500);
        // Taking the request removes it, so later checks see only newer starts.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        // The list is built from the exact intent that MainActivity sent.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        ((ListView) list.findViewById(R.id.new_devices)).performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        // Delivers the list's result code and intent to MainActivity, as the system would.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Gives time for the connection and service discovery to complete.
        idle(500);
    }

    @Test
    public void homeScreenShowsTheTenSensors() {
        MainActivity main = start();

        assertEquals("Not connected", status(main).getText().toString());
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // Ten sensors, with PIR motion first and PM2.5 last, each shown with an image.
        assertEquals(10, grid.getAdapter().getCount());
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.sensor_text);
        TextView last = (TextView) grid.getAdapter().getView(9, null, grid).findViewById(R.id.sensor_text);
        assertEquals("PIR motion", first.getText().toString());
        assertEquals("PM2.5", last.getText().toString());
        assertNotNull(((ImageView) grid.getAdapter().getView(9, null, grid).findViewById(R.id.sensor_image)).getDrawable());
    }

    @Test
    public void connectsToThePickedBoardAndDisconnects() {
        SensorBoard board = boardInRange(true);
        // The board's advertising is seen twice; the list shows it once.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(board.device, null, -70, 1));
        MainActivity main = start();
        idle(500);
        // peek leaves the request in place so that pickBoard can take it later.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        ListView devices = (ListView) Robolectric.buildActivity(DeviceListActivity.class, request).setup().get()
                .findViewById(R.id.new_devices);
        // One row for the board, in the name-newline-address form that addDevice builds.
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("QuickBoard\n" + BOARD, devices.getAdapter().getItem(0));

        pickBoard(main);
        assertEquals("QuickBoard connected", status(main).getText().toString());
        // 0xFF00FF00 is opaque green.
        assertEquals(0xFF00FF00, status(main).getCurrentTextColor());
        // After discovery, the app has enabled TX notifications on the board.
        assertTrue(board.notifying());

        // What the board sends on TX reaches the app.
        final byte[][] data = new byte[1][];
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                data[0] = intent.getByteArrayExtra(UartService.EXTRA_DATA);
            }
        }, new IntentFilter(UartService.ACTION_DATA_AVAILABLE));
        // Expected to reach the receiver as ACTION_DATA_AVAILABLE with the bytes as EXTRA_DATA.
        board.send("T=25");
        idle(100);
        assertEquals("T=25", new String(data[0]));

        // The Disconnect menu item must both drop the link and close the GATT object.
        shadowOf(main).clickMenuItem(R.id.DisConnectFromTusen);
        idle(500);
        assertEquals("Not connected", status(main).getText().toString());
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, status(main).getCurrentTextColor());
        assertFalse(board.connected());
        assertTrue(board.closed());
    }

    @Test
    public void leavingTheDeviceListConnectsNothingAndConnectAsksAgain() {
        SensorBoard board = boardInRange(true);
        MainActivity main = start();
        idle(500);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        // Back press leaves the list with RESULT_CANCELED and no intent.
        list.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        // A cancelled pick must connect nothing.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle(500);
        assertFalse(board.connected());
        assertEquals("Not connected", status(main).getText().toString());

        // The menu's Connect asks again.
        shadowOf(main).clickMenuItem(R.id.Connect2Tusen);
        idle(500);
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void closingTheHomeScreenReleasesTheServiceAndStopsTheStepMachine() {
        boardInRange(true);
        ActivityController<MainActivity> app = launch();
        idle(500);
        // Destroying the home screen must unbind the service, unregister its receivers and leave
        // no scheduled task behind.
        app.destroy();

        assertEquals(1, shadowOf(app.get().getApplication()).getUnboundServiceConnections().size());
        // sendBroadcast returns false when no receiver matches, which shows that the home screen's
        // receivers are gone.
        assertFalse(LocalBroadcastManager.getInstance(app.get())
                .sendBroadcast(new Intent(UartService.ACTION_GATT_CONNECTED)));
        idle(500);
        // Duration.ZERO here means the main looper has nothing scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aBoardWithoutUartIsBusyAndDropped() {
        SensorBoard board = boardInRange(false);
        MainActivity main = start();
        pickBoard(main);

        // The app toasts and drops a board that lacks the UART service, leaving the status at Not
        // connected.
        assertEquals("The board is busy or does not offer the UART service.", ShadowToast.getTextOfLatestToast());
        assertFalse(board.connected());
        assertEquals("Not connected", status(main).getText().toString());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        // Two launches: the first refuses the enable request and the app finishes, and the second
        // accepts it and the app stays open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity refused = start();
        idle(500);
        Intent ask = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth is off, so the app closes.", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        MainActivity accepted = start();
        idle(500);
        ask = shadowOf(accepted).getNextStartedActivityForResult().intent;
        shadowOf(accepted).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("Bluetooth is on.", ShadowToast.getTextOfLatestToast());
        assertFalse(accepted.isFinishing());
    }

    @Test
    public void noBluetoothSaysSo() {
        // Makes the platform report no Bluetooth support for this test.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        start();
        idle(500);
        assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menusOpenTheGuideAndTheWebPages() {
        MainActivity main = start();

        // The guide item opens MainGuide, and the two web items open ACTION_VIEW intents for their
        // pages.
        shadowOf(main).clickMenuItem(R.id.TusenGuide);
        assertEquals(MainGuide.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.QuickBLEWeb);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.company.example/quickble"), web.getData());
        shadowOf(main).clickMenuItem(R.id.RennoLor);
        assertEquals(Uri.parse("http://www.company.example"), shadowOf(main).getNextStartedActivity().getData());
    }
}
