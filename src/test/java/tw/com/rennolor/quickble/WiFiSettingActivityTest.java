package tw.com.rennolor.quickble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static tw.com.rennolor.quickble.MainActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WiFiSettingActivityTest {
    /**
     * The plug's 6-byte BSSID; it comes back in the result text as 18:fe:34:a1:b2:c3, each byte as
     * two lower-case hex digits.
     */
    static final byte[] PLUG_BSSID = {0x18, (byte) 0xfe, 0x34, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3};

    /** The phone is on the Wi-Fi "HomeNet"; the menu MenuWIFIPlug opens the screen that it asks for. */
    static WiFiSettingActivity openWiFiPlug() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // This SSID and BSSID are what the screen fills in and what the plug must receive, as the
        // first test checks.
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        MainActivity main = MainActivityTest.start();
        shadowOf(main).clickMenuItem(R.id.MenuWIFIPlug);
        return Robolectric.buildActivity(WiFiSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Confirms, then waits for the outcome. */
    static String confirm(WiFiSettingActivity screen) throws InterruptedException {
        TextView result = (TextView) screen.findViewById(R.id.WiFiResult);
        screen.findViewById(R.id.WiFiConfirm).performClick();
        // Polls up to 100 times, 100 ms apart (about 10 s), only while the text starts with
        // Handing; text that never showed it, as after an empty name, ends the loop at once.
        for (int i = 0; i < 100 && result.getText().toString().startsWith("Handing"); i++) {
            Thread.sleep(100);
            idle(0);
        }
        return result.getText().toString();
    }

    @Test
    public void givesThePlugTheWiFiAndShowsThePlugThatAnswered() throws Exception {
        // Closing the plug frees port 7001 for the next test and ends its thread, whose receive
        // fails once the socket is closed.
        try (WiFiPlug plug = new WiFiPlug(PLUG_BSSID)) {
            WiFiSettingActivity screen = openWiFiPlug();
            EditText ssid = (EditText) screen.findViewById(R.id.WiFiSSID);
            assertEquals("HomeNet", ssid.getText().toString());
            ((EditText) screen.findViewById(R.id.WiFiPassword)).setText("secret123");

            assertEquals("Plug 18:fe:34:a1:b2:c3 joined the Wi-Fi at 127.0.0.1", confirm(screen));
            // credentials is set on the plug's own thread, so it is read only after confirm has
            // returned.
            assertArrayEquals(new String[]{"HomeNet", "aa:bb:cc:dd:ee:ff", "secret123"}, plug.credentials);
        }
    }

    @Test
    public void anEmptyNameSendsNothing() throws Exception {
        try (WiFiPlug plug = new WiFiPlug(PLUG_BSSID)) {
            WiFiSettingActivity screen = openWiFiPlug();
            ((EditText) screen.findViewById(R.id.WiFiSSID)).setText("");

            // Nothing is started, so the result text stays empty and confirm returns it at once.
            assertEquals("", confirm(screen));
            assertEquals("Enter the Wi-Fi name", ShadowToast.getTextOfLatestToast());
            // Gives any datagram sent despite the empty name time to reach the plug before
            // checking that none did.
            Thread.sleep(300);
            assertNull(plug.credentials);
        }
    }

    @Test
    public void saysSoWhenNoPlugAnswers() throws Exception {
        // No WiFiPlug runs here, so nothing answers and the task waits until its timeout.
        WiFiSettingActivity screen = openWiFiPlug();

        assertEquals("No plug answered", confirm(screen));
    }
}
