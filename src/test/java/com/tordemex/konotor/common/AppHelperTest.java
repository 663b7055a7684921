package com.tordemex.konotor.common;

import static org.junit.Assert.*;

import com.ralrolor.hotline.Hotline;
import com.ralrolor.hotline.db.ChannelStore;
import com.ralrolor.hotline.service.ChatTest;
import com.tordemex.konotor.ntp.NtpSyncTask;
import com.tordemex.konotor.standin.SntpServer;

import org.junit.Test;

public class AppHelperTest extends ChatTest {

    @Test
    public void versionUpdateIsSentOnceAndStoredOnSuccess() throws Exception {
        createUser();
        prefs.setDomain("http://127.0.0.1:1");
        AppHelper.checkAppVersionUpdate(ctx);
        send(new Probe());
        assertTrue("failed send stores nothing", prefs.getLastVersionCode().isEmpty());
        prefs.setDomain(url());
        AppHelper.checkAppVersionUpdate(ctx);
        // Once the send reaches the server, the app's version code 1 is stored.
        await(() -> prefs.getLastVersionCode().equals("1"));
        // With 7 stored, the app's version 1 is older, so no update is sent and 7 stays.
        prefs.setLastVersionCode("7");
        AppHelper.checkAppVersionUpdate(ctx);
        send(new Probe());
        assertEquals("no update for an older version", "7", prefs.getLastVersionCode());
    }

    @Test
    public void clientVersionAndInitialRequestReachTheServer() throws Exception {
        createUser();
        AppHelper.sendClientVersionCode(ctx);
        send(new Probe());
        assertEquals(Hotline.getSDKVersionCode(), serverUser().getAsJsonObject("clientVersion").get("sdkVersionCode").getAsInt());
        assertEquals(2, new ChannelStore(ctx).getVisibleChannels().size());
        // A sync time of now makes an ordinary sync not due, and hiding channel 2 leaves one
        // channel visible. The initial request still fetches, and both channels are visible again.
        prefs.setLastSyncTime(String.valueOf(System.currentTimeMillis()));
        new ChannelStore(ctx).hideChannel("2");
        AppHelper.sendInitialRequest(ctx);
        send(new Probe());
        assertEquals("fetched whatever the sync time", 2, new ChannelStore(ctx).getVisibleChannels().size());
    }

    @Test
    public void networkTimeComesFromTheConfiguredServer() throws Exception {
        SntpServer sntp = new SntpServer().start(0, 3600000L);
        System.setProperty(NtpSyncTask.SERVER_PROPERTY, "localhost:" + sntp.getPort());
        try {
            // Clears any earlier time, so the await below waits for a fresh one.
            AppHelper.updateNtpTime(null);
            AppHelper.refreshNtpTime();
            await(() -> AppHelper.getNtpTime() != null);
            long drift = CommonUtils.getNtpAdjustedTime() - System.currentTimeMillis() - 3600000L;
            // The adjusted time must be within a second of real time plus one hour.
            assertTrue("drift " + drift, Math.abs(drift) < 1000);
        } finally {
            sntp.stop();
            // Clearing the property keeps later tests off this server.
            System.clearProperty(NtpSyncTask.SERVER_PROPERTY);
        }
    }
}
