/*
 * Drives the Zebra plugin through Bridge against Zebra's ReaderStandIn. Before each test,
 * GETDEVICES is run, as CONNECT takes an address from the listed readers. The tests check
 * connection, reading and failure replies.
 */
package io.cordova.myappbdd070;

import static io.cordova.myappbdd070.Example.TSL;
import static io.cordova.myappbdd070.Example.ZEBRA;
import static org.junit.Assert.assertEquals;

import com.zebra.rfid.api3.ReaderStandIn;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZebraTest {
    static final List<String> TAGS = List.of("OK E28011606000020D6A1B2C3D", "OK E28011606000020D6A1B2C3E");
    Bridge bridge;

    @Before
    public void start() throws Exception {
        Example.pairReaders();
        bridge = new Bridge();
        // Fills the plugin's reader list before each test; connectToAnUnlistedAddress shows that
        // an address not listed gives "ERROR notConnected".
        exec("GETDEVICES", "[]");
    }

    List<String> exec(String action, String args) throws Exception {
        return bridge.results(bridge.exec("Zebra", action, args));
    }

    @Test
    public void getDevicesListsEachReader() throws Exception {
        // Every bonded device is listed, the TSL reader too, each as "address;name; Zebra|".
        assertEquals(List.of("OK " + TSL + ";TSL 1128; Zebra|" + ZEBRA + ";RFD8500; Zebra|"), exec("GETDEVICES", "[]"));
    }

    @Test
    public void connectConnectsTheListedReader() throws Exception {
        assertEquals(List.of("OK connected"), exec("CONNECT", "[\"" + ZEBRA + "\"]"));
    }

    @Test
    public void readSendsEachTagId() throws Exception {
        exec("CONNECT", "[\"" + ZEBRA + "\"]");
        assertEquals(TAGS, exec("READ", "[]"));
    }

    @Test
    public void readReportsAnInventoryThatFails() throws Exception {
        exec("CONNECT", "[\"" + ZEBRA + "\"]");
        // With the link dropped after connecting, READ's inventory fails and is reported as "ERROR
        // notConnected".
        ReaderStandIn.at(ZEBRA).dropLink();
        assertEquals(List.of("ERROR notConnected"), exec("READ", "[]"));
    }

    @Test
    public void connectToAnUnlistedAddressFailsFirstThenKeepsTheEarlierReader() throws Exception {
        assertEquals(List.of("ERROR notConnected"), exec("CONNECT", "[\"01:02:03:04:05:06\"]"));
        exec("CONNECT", "[\"" + ZEBRA + "\"]");
        // Once the Zebra reader is connected, CONNECT to an unlisted address still answers "OK
        // connected". The tag added next to the TSL field does not appear, so READ still reads the
        // Zebra reader.
        assertEquals(List.of("OK connected"), exec("CONNECT", "[\"01:02:03:04:05:06\"]"));
        ReaderStandIn.at(TSL).tags.add("E28011606000020D6A1B2C99");
        assertEquals(TAGS, exec("READ", "[]"));
    }
}
