/*
 * Runs a one-shot NTP responder on a loopback UDP socket and points the launcher's NTPSERVER
 * setting at it. It then starts MainMenu and checks that AppConstants.currentDate becomes the
 * responder's fixed time, formatted ddMMyyyy. The steps must run in order: the socket is bound and
 * the answering thread started before the activity is set up, so the launcher's request finds a
 * listener. After the activity is set up, the test waits for the thread to finish and then for the
 * date to appear.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.util.AppConstants;
import com.evdenor.xnapppresales.Device;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At start-up the launcher takes the business date from the NTP server its NTPSERVER setting names. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDateTest {
    @Test
    public void launcherTakesTheDateFromNtp() throws Exception {
        // The fixed server time is parsed in UTC, so its epoch value does not depend on the
        // machine's time zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long serverTime = utc.parse("2030-06-15 12:00").getTime();
        try (DatagramSocket responder = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread answer = new Thread(() -> {
                try {
                    NtpV3Packet request = new NtpV3Impl();
                    // The packet wraps the request object's own buffer, so receive fills in the
                    // request that the reply below reads from.
                    DatagramPacket in = request.getDatagramPacket();
                    responder.receive(in);
                    NtpV3Impl reply = new NtpV3Impl();
                    reply.setMode(NtpV3Packet.MODE_SERVER);
                    reply.setVersion(3);
                    reply.setStratum(1);
                    // Echoing the client's transmit time as the originate time lets the client
                    // match this reply to its request.
                    reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                    // Receive and transmit times are both the fixed server time, so the date the
                    // launcher derives is that day.
                    reply.setReceiveTimeStamp(TimeStamp.getNtpTime(serverTime));
                    reply.setTransmitTime(TimeStamp.getNtpTime(serverTime));
                    DatagramPacket out = reply.getDatagramPacket();
                    out.setSocketAddress(in.getSocketAddress());
                    responder.send(out);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            answer.start();
            Application app = RuntimeEnvironment.getApplication();
            Device.seed(app);
            // Clearing the date first means the final check passes only if the launch writes a new
            // one.
            AppConstants.currentDate = "";
            // The server is given as host:port with the picked port, and commit writes it before
            // the activity reads it.
            app.getSharedPreferences("AppConfig", 0).edit().putString("NTPSERVER", "127.0.0.1:" + responder.getLocalPort()).commit();
            Robolectric.buildActivity(MainMenu.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            // The thread is waited on for at most 20 seconds; if it is still blocked in receive,
            // the launcher never asked.
            answer.join(20_000);
            assertEquals("the launcher did not ask the NTP responder", Thread.State.TERMINATED, answer.getState());
            // For example, 12:00 UTC on 15 June 2030 gives "15062030" in UTC.
            String expected = new SimpleDateFormat("ddMMyyyy").format(new java.util.Date(serverTime));
            // The date may be stored after the reply arrives, so the test waits on the condition
            // before asserting.
            SyncRig.await(() -> expected.equals(AppConstants.currentDate));
            assertEquals(expected, AppConstants.currentDate);
        }
    }
}
