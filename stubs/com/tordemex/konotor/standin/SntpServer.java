package com.tordemex.konotor.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the network time server that NtpSyncTask asks (no outside time server can be
 * reached here): a tiny SNTP (RFC 4330) responder on loopback that answers each request with this
 * machine's clock, shifted by a given offset.
 *
 * Start: new SntpServer().start(port, offsetMs) (port 0 picks a free one; getPort() tells which),
 * and point the setting at it: -Dhotline.ntp.server=localhost:PORT. Stop with stop().
 */
public class SntpServer {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private DatagramSocket socket;

    public SntpServer start(int port, final long offsetMs) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[48];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                        socket.receive(request);
                        long received = System.currentTimeMillis() + offsetMs;
                        byte[] reply = new byte[48];
                        // Version is fixed at 3, and poll and reference identifier stay zero; RFC
                        // 4330 has a server copy version and poll from the request.
                        reply[0] = 0x1C; // version 3, mode 4 (server)
                        reply[1] = 1; // stratum 1
                        System.arraycopy(request.getData(), 40, reply, 24, 8); // originate = client's transmit
                        writeTime(reply, 16, received);
                        writeTime(reply, 32, received);
                        writeTime(reply, 40, System.currentTimeMillis() + offsetMs);
                        socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                    } catch (IOException e) {
                        // closed by stop(), or a bad packet: go on while open
                    }
                }
            }
        }, "sntp-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    private static void writeTime(byte[] data, int at, long millis) {
        long seconds = millis / 1000L + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            data[at + i] = (byte) seconds;
            data[at + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
