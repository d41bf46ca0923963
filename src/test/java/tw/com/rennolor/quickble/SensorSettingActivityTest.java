package tw.com.rennolor.quickble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tw.com.rennolor.quickble.MainActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SensorSettingActivityTest {

    /** Taps the sensor at this grid position on the home screen and opens the screen that it asks for. */
    static SensorSettingActivity tapSensor(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // The null view is handed to the grid's item click listener as it is, so this works only
        // while that listener reads the position and not the view.
        grid.performItemClick(null, position, 0);
        // A tap does not start the screen under Robolectric, so it is built here from the intent
        // that MainActivity asked for; getNextStartedActivity also takes that intent off the
        // shadow's queue, where peekNextStartedActivity would leave it.
        SensorSettingActivity screen = Robolectric.buildActivity(SensorSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(100);
        return screen;
    }

    static ListView list(SensorSettingActivity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    static String text(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter instead of reading the list's on-screen
        // children, so it needs no layout pass and always shows the adapter's current data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int row) {
        list.performItemClick(null, row, 0);
    }

    /** Enters a value in the dialog that a tap on a number row opens. */
    static void enter(String value) {
        // getLatestAlertDialog is the last dialog shown in this test, so a tap that opens no
        // dialog would leave this acting on an older one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        // The value is submitted only by the positive button, which is where the screen checks it
        // against the row's limits.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static void choose(int item) {
        // Picks by index in the dialog's list: in these tests item 0 on an output gives In use and
        // High, item 2 gives Toggle, item 3 gives Free and Low, and item 1 on the comparison row
        // gives Smaller than.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle(0);
    }

    @Test
    public void setsUpTheTemperatureSensorAndSendsItToTheBoard() {
        // The board is kept so that the lines it received can be compared after Send.
        SensorBoard board = MainActivityTest.boardInRange(true);
        MainActivity main = MainActivityTest.start();
        MainActivityTest.pickBoard(main);
        // Grid position 1 is the temperature sensor, as the title checked below shows; position 0
        // is the motion sensor.
        SensorSettingActivity screen = tapSensor(main, 1);

        assertEquals("DHT11 temperature", ((TextView) screen.findViewById(R.id.SensorSettingTitle)).getText().toString());
        ListView settings = list(screen, R.id.SensorSettingList);
        assertEquals(3, settings.getAdapter().getCount());
        // Defaults of the three rows; row 2 (30, allowed 0.0 to 50.0) is the one changed next.
        assertEquals("1.0", text(settings, 0, R.id.SensorSettingValue));
        assertEquals("Bigger than", text(settings, 1, R.id.SensorSettingValue));
        assertEquals("30", text(settings, 2, R.id.SensorSettingValue));

        tap(settings, 2);
        enter("45");
        assertEquals("45", text(settings, 2, R.id.SensorSettingValue));
        ListView outputs = list(screen, R.id.OutputSettingList);
        // Output row 2 set to High with item 0, which also marks it In use.
        tap(outputs, 2);
        choose(0);
        assertEquals("In use", text(outputs, 2, R.id.OutputUsed));
        assertEquals("High", text(outputs, 2, R.id.OutputStatus));

        screen.findViewById(R.id.SendButton).performClick();
        idle(100);
        // Compared in order: one line per sensor setting, then one per output, each ending in a
        // newline. AT+S2 carries the 45 typed above and AT+OUT,2,1,1 the output set to High, while
        // the untouched outputs all send 99,0; output 0's line has one field more than the others.
        assertEquals(Arrays.asList("AT+S1,1,0\n", "AT+S2,1,45\n", "AT+S3,1,1,10\n", "AT+OUT,0,99,0,0\n",
                "AT+OUT,1,99,0\n", "AT+OUT,2,1,1\n", "AT+OUT,3,99,0\n", "AT+OUT,4,99,0\n", "AT+OUT,5,99,0\n"),
                board.received);
        assertEquals("Settings sent to the board", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsStayWithinTheirLimits() {
        MainActivity main = MainActivityTest.start();
        // No board is picked here, so this shows that editing and its checks work without a
        // connection.
        SensorSettingActivity screen = tapSensor(main, 1);
        ListView settings = list(screen, R.id.SensorSettingList);

        tap(settings, 2);
        // 60 is above row 2's limit of 50.0, so it is refused with a toast and the row keeps 30.
        enter("60");
        assertEquals("Enter a value from 0.0 to 50.0", ShadowToast.getTextOfLatestToast());
        assertEquals("30", text(settings, 2, R.id.SensorSettingValue));
        tap(settings, 0);
        // An empty entry is refused like an out-of-range one: the toast gives row 0's limits, 0.1
        // to 99.9, and the row keeps 1.0.
        enter("");
        assertEquals("Enter a value from 0.1 to 99.9", ShadowToast.getTextOfLatestToast());
        assertEquals("1.0", text(settings, 0, R.id.SensorSettingValue));
        tap(settings, 0);
        enter("2.5");
        assertEquals("2.5", text(settings, 0, R.id.SensorSettingValue));
        tap(settings, 1);
        choose(1);
        assertEquals("Smaller than", text(settings, 1, R.id.SensorSettingValue));

        ListView outputs = list(screen, R.id.OutputSettingList);
        // Item 2 on output 3 gives Toggle; item 3 then frees the output again, and a free output
        // shows Low.
        tap(outputs, 3);
        choose(2);
        assertEquals("Toggle", text(outputs, 3, R.id.OutputStatus));
        tap(outputs, 3);
        choose(3);
        assertEquals("Free", text(outputs, 3, R.id.OutputUsed));
        assertEquals("Low", text(outputs, 3, R.id.OutputStatus));
    }

    @Test
    public void theMotionSensorHasOnlyATimeAndNothingIsSentWhileNotConnected() {
        SensorBoard board = MainActivityTest.boardInRange(true);
        MainActivity main = MainActivityTest.start();
        // Position 0 is the motion sensor, whose list has a single Retrigger time row.
        SensorSettingActivity screen = tapSensor(main, 0);

        ListView settings = list(screen, R.id.SensorSettingList);
        assertEquals(1, settings.getAdapter().getCount());
        assertEquals("Retrigger time", text(settings, 0, R.id.SensorSettingName));
        // pickBoard is not called, so the board is in range but not connected: Send gives the Not
        // connected toast and the board gets no line.
        screen.findViewById(R.id.SendButton).performClick();
        idle(100);
        assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(board.received.isEmpty());
    }
}
