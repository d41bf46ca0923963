/*
 * Stand-in for ESP-Touch, the Wi-Fi plug maker's library, which no registry here serves. It hands
 * the plug the Wi-Fi's SSID, BSSID and password in plain UDP datagrams (each field a length byte
 * and its UTF-8 bytes, not ESP-Touch's own encoding), sent again and again to port 7001, and
 * takes each answer on UDP port 18266: the plug's 6-byte BSSID and 4-byte IPv4 address.
 * Settings (system properties): esptouch.address, where the datagrams go (255.255.255.255 by
 * default), and esptouch.timeout, how long it waits for answers in ms (60000 by default).
 */
package tw.com.rennolor.quickble;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    static final int PLUG_PORT = 7001;
    static final int ANSWER_PORT = 18266;

    private final byte[] mData;
    private volatile boolean mIsCancelled = false;
    private volatile DatagramSocket mSocket;
    private IEsptouchListener mListener;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (String field : new String[]{apSsid, apBssid, apPassword}) {
            byte[] bytes = (field == null ? "" : field).getBytes(StandardCharsets.UTF_8);
            data.write(bytes.length);
            data.write(bytes, 0, bytes.length);
        }
        mData = data.toByteArray();
    }

    @Override
    public void interrupt() {
        mIsCancelled = true;
        DatagramSocket socket = mSocket;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public synchronized void setEsptouchListener(IEsptouchListener listener) {
        if (mListener == null) {
            mListener = listener;
        }
    }

    @Override
    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        return executeForResults(1).get(0);
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException {
        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        long deadline = System.currentTimeMillis() + Long.getLong("esptouch.timeout", 60000);
        try (DatagramSocket socket = new DatagramSocket(null)) {
            mSocket = socket;
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(new InetSocketAddress(ANSWER_PORT));
            socket.setSoTimeout(200);
            InetAddress target = InetAddress.getByName(System.getProperty("esptouch.address", "255.255.255.255"));
            byte[] answer = new byte[10];
            while (!mIsCancelled && System.currentTimeMillis() < deadline
                    && (expectTaskResultCount < 0 || results.size() < expectTaskResultCount)) {
                socket.send(new DatagramPacket(mData, mData.length, target, PLUG_PORT));
                DatagramPacket packet = new DatagramPacket(answer, answer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (packet.getLength() == answer.length) {
                    addResult(results, answer);
                }
            }
        } catch (IOException e) {
            if (!mIsCancelled) {
                throw new RuntimeException(e);
            }
        }
        if (results.isEmpty()) {
            results.add(new EsptouchResult(false, null, null, mIsCancelled));
        }
        return results;
    }

    /**
     * A plug answers every datagram it gets: only its first answer counts.
     */
    private void addResult(List<IEsptouchResult> results, byte[] answer) throws IOException {
        StringBuilder bssid = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            bssid.append(i == 0 ? "" : ":").append(String.format("%02x", answer[i]));
        }
        for (IEsptouchResult result : results) {
            if (result.getBssid().equals(bssid.toString())) {
                return;
            }
        }
        IEsptouchResult result = new EsptouchResult(true, bssid.toString(),
                InetAddress.getByAddress(Arrays.copyOfRange(answer, 6, 10)), false);
        results.add(result);
        synchronized (this) {
            if (mListener != null) {
                mListener.onEsptouchResultAdded(result);
            }
        }
    }
}
