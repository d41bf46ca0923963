/*
 * Stand-in for the Wi-Fi plug: it listens on UDP port 7001 on this machine's loopback address,
 * reads the Wi-Fi's SSID, BSSID and password that ESP-Touch sends (each a length byte and its
 * UTF-8 bytes), keeps them, and answers the sender on UDP port 18266 with its own 6-byte BSSID and
 * 4-byte IPv4 address.
 */
package tw.com.rennolor.quickble;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class WiFiPlug implements Closeable {
    private final DatagramSocket socket;
    private final byte[] bssid;
    /** The credentials last received: SSID, BSSID and password. */
    public volatile String[] credentials;

    public WiFiPlug(byte[] bssid) throws IOException {
        this.bssid = bssid;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7001));
        Thread thread = new Thread(new Runnable() {
            public void run() {
                serve();
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        byte[] answer = Arrays.copyOf(bssid, 10);
        System.arraycopy(socket.getLocalAddress().getAddress(), 0, answer, 6, 4);
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String[] fields = new String[3];
                int at = 0;
                for (int i = 0; i < fields.length; i++) {
                    int length = buffer[at++] & 0xff;
                    fields[i] = new String(buffer, at, length, StandardCharsets.UTF_8);
                    at += length;
                }
                credentials = fields;
                socket.send(new DatagramPacket(answer, answer.length, packet.getAddress(), 18266));
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
