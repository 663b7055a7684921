/*
 * Runs one SNTP exchange over UDP. It sends a 48-byte client request stamped with the local send
 * time and waits up to five seconds for the reply. It then derives the clock offset from the
 * server's receive and transmit timestamps and passes it to AppHelper.updateNtpTime. Any exception
 * inside run is logged through CommonUtils.logException, and no offset is passed on in that case.
 */
package com.tordemex.konotor.ntp;

import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks the SNTP server (RFC 4330) for the time and stores the clock offset in AppHelper. The
 * server is the setting "hotline.ntp.server" (a system property, host or host:port; default
 * localhost:123).
 */
public class NtpSyncTask implements Runnable {
    public static final String SERVER_PROPERTY = "hotline.ntp.server";
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private static final int TIMEOUT_MS = 5000;

    private final String host;
    private final int port;

    public NtpSyncTask() {
        String server = System.getProperty(SERVER_PROPERTY, "localhost:123");
        // Splits at the last colon, so "ntp:124" gives host "ntp" and port 124, and a value with
        // no colon keeps port 123. A non-numeric port makes parseInt throw from the constructor,
        // not from run.
        int colon = server.lastIndexOf(':');
        host = colon < 0 ? server : server.substring(0, colon);
        port = colon < 0 ? 123 : Integer.parseInt(server.substring(colon + 1));
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            writeTime(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
            DatagramPacket response = new DatagramPacket(new byte[48], 48);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            byte[] data = response.getData();
            long receiveTime = readTime(data, 32);
            long transmitTime = readTime(data, 40);
            // Standard SNTP offset, ((T2 - T1) + (T3 - T4)) / 2. For example, sent at 1000, server
            // received at 1600, server sent at 1610 and reply read at 1210 gives (600 + 400) / 2 =
            // 500, so the device runs 500 ms behind.
            long offset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            AppHelper.updateNtpTime(new NtpClock(offset));
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Reads a big-endian 64-bit NTP timestamp: 32 bits of seconds since 1900, then 32 bits of
     * binary fraction. The fraction becomes milliseconds as fraction * 1000 / 2^32, so 0x80000000
     * gives 500.
     */
    private static long readTime(byte[] data, int at) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (data[at + i] & 0xFF);
            fraction = (fraction << 8) | (data[at + 4 + i] & 0xFF);
        }
        return (seconds - SECONDS_1900_TO_1970) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    private static void writeTime(byte[] data, int at, long millis) {
        long seconds = millis / 1000L + SECONDS_1900_TO_1970;
        // The inverse of readTime: 250 ms becomes 250 * 2^32 / 1000 = 0x40000000. The loop fills
        // bytes from the lowest address upward by shifting each value right 8 bits per step, which
        // puts the most significant byte first.
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            data[at + i] = (byte) seconds;
            data[at + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
