/*
 * Starts the app under Robolectric, its host here, and does Android's part and no more: it puts
 * the stand-in board in range with Bluetooth on, starts MainActivity as the home screen would, runs
 * its main looper for a few seconds of app time, prints what the screen shows and saves a PNG of it
 * as target/home-screen.png. Not a test: run it with  mvn -q test -Dtest=AppLauncher
 */
package tw.com.rennolor.quickble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Android's part in bindService: it makes UartService and hands its binder to every caller. */
    static void serveUartService() {
        Application app = RuntimeEnvironment.getApplication();
        UartService service = Robolectric.setupService(UartService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UartService.class), service.onBind(null));
    }

    @Test
    public void start() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new SensorBoard("QuickBoard", "C0:FF:EE:00:00:01", true);
        serveUartService();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TextView status = (TextView) activity.findViewById(R.id.BLEConnectStatusToobar);
        System.out.println("Status: " + status.getText());
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            System.out.println("Sensor " + i + ": " + ((TextView) cell.findViewById(R.id.sensor_text)).getText());
        }
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("Asks to open: " + (next == null ? "nothing" : next.getComponent().getClassName()));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home-screen.png");
    }
}
