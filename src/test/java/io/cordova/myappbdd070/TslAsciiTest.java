/*
 * Drives the TSL_Ascii plugin through Bridge against ReaderStandIn. Each test starts a fresh app
 * and connects. It then checks the callback results and also the reader's recorded state: output
 * power, alerts and switch press actions. Tests in one JVM share static fields. So start clears
 * the plugin's and LocalBroadcastManager's statics before pairing and building a new Bridge.
 */
package io.cordova.myappbdd070;

import static io.cordova.myappbdd070.Example.TSL;
import static io.cordova.myappbdd070.Example.ZEBRA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.ReaderStandIn;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchState;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solroza.plugin.TSL_Ascii;

@RunWith(RobolectricTestRunner.class)
public class TslAsciiTest {
    /**
     * The expected READ results: one "OK epc" per tag that pairReaders puts in the TSL field, in
     * that order.
     */
    static final List<String> TAGS = List.of("OK E20000172211010218905459", "OK E20000172211010218905460");
    Bridge bridge;
    ReaderStandIn reader;

    @Before
    public void start() throws Exception {
        // Static fields outlive each test's app.
        set(LocalBroadcastManager.class, "mInstance", null);
        for (String name : new String[] {"Commander", "mHandler", "saCommand"})
            set(TSL_Ascii.class, name, null);
        set(TSL_Ascii.class, "wasActive", false);
        set(TSL_Ascii.class, "PowerLevel", -1);
        Example.pairReaders();
        // This must follow pairReaders: reset empties the registry, so a reader fetched earlier
        // would not be the one the plugin links to.
        reader = ReaderStandIn.at(TSL);
        bridge = new Bridge();
    }

    /**
     * Only static fields can be set this way, since null is passed as the target. setAccessible
     * lets it reach private ones.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Asserts that exactly one "OK connected" arrived within Bridge's 100 ms, and returns the id
     * so later callbacks on the same call can be checked.
     */
    String connect() throws Exception {
        String id = bridge.exec("TSL_Ascii", "CONNECT", "[\"" + TSL + "\"]");
        assertEquals(List.of("OK connected"), bridge.results(id));
        return id;
    }

    List<String> exec(String action, String args) throws Exception {
        return bridge.results(bridge.exec("TSL_Ascii", action, args));
    }

    @Test
    public void getDevicesListsBondedDevices() throws Exception {
        // Each bonded device is listed as "address;name|" in bonded order. With none, the message
        // is empty, giving "OK ".
        assertEquals(List.of("OK " + TSL + ";TSL 1128|" + ZEBRA + ";RFD8500|"), exec("GETDEVICES", "[]"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        assertEquals(List.of("OK "), exec("GETDEVICES", "[]"));
    }

    @Test
    public void connectReportsTheLinkAndItsDrop() throws Exception {
        connect();
        // Already connected: the reply comes at once, and this call's callback gets the drop.
        String id = connect();
        // Dropping the link after the second connect shows that the drop is reported on the latest
        // CONNECT's callback, not the first.
        reader.dropLink();
        bridge.idle(100);
        assertEquals(List.of("OK connected", "ERROR disconnected"), bridge.results(id));
        assertEquals(List.of("ERROR disconnected"), exec("ISCONNECTED", "[]"));
    }

    @Test
    public void connectWithNoAddressTakesTheBondedDevice() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With exactly one bonded device, CONNECT with no address links to it, and READ then reads
        // that reader's tags.
        shadowOf(adapter).setBondedDevices(Set.of(adapter.getRemoteDevice(TSL)));
        assertEquals(List.of("OK connected"), exec("CONNECT", "[]"));
        assertEquals(TAGS, exec("READ", "[]"));
    }

    @Test
    public void isConnected() throws Exception {
        assertEquals(List.of("ERROR disconnected"), exec("ISCONNECTED", "[]"));
        connect();
        assertEquals(List.of("OK connected"), exec("ISCONNECTED", "[]"));
    }

    @Test
    public void readSendsEachEpcAtMaximumPower() throws Exception {
        connect();
        reader.maximumPower = 29;
        // With maximumPower at 29, READ runs at 29, the reader's maximum rather than a fixed
        // value.
        assertEquals(TAGS, exec("READ", "[]"));
        assertEquals(29, reader.outputPower);
    }

    @Test
    public void setReadPowerSetsThePowerOfTheNextRead() throws Exception {
        connect();
        exec("SETREADPOWER", "[12]");
        exec("READ", "[]");
        assertEquals(12, reader.outputPower);
        // SETREADPOWER 12 sets the next READ to 12. Setting -1 returns it to the maximum, here the
        // default 30.
        exec("SETREADPOWER", "[-1]");
        exec("READ", "[]");
        assertEquals(30, reader.outputPower);
    }

    @Test
    public void startPollingReportsTheSwitch() throws Exception {
        connect();
        reader.switchState = SwitchState.SINGLE;
        String id = bridge.exec("TSL_Ascii", "STARTPOLLING", "[]");
        // STARTPOLLING sets the single-press action to OFF before any poll.
        assertEquals(SwitchAction.OFF, reader.singlePressAction);
        // Each switch state is held at least 250 ms so a poll sees it. Exactly three results show
        // that each state was reported once: SINGLE as "single", DOUBLE as "double", OFF as
        // "none".
        bridge.idle(250);
        reader.switchState = SwitchState.DOUBLE;
        bridge.idle(300);
        reader.switchState = SwitchState.OFF;
        bridge.idle(300);
        assertEquals(List.of("OK single", "OK double", "OK none"), bridge.results(id));
    }

    @Test
    public void startPollingStartsAfterOneThatFailed() throws Exception {
        // This first call runs before any connection. The later STARTPOLLING must still start and
        // report the OFF switch as "OK none".
        exec("STARTPOLLING", "[]");
        connect();
        String id = bridge.exec("TSL_Ascii", "STARTPOLLING", "[]");
        bridge.idle(300);
        assertEquals(List.of("OK none"), bridge.results(id));
    }

    @Test
    public void startReadingRepeatsWhileTheSwitchIsHeld() throws Exception {
        connect();
        reader.switchState = SwitchState.SINGLE;
        String id = bridge.exec("TSL_Ascii", "STARTREADING", "[]");
        bridge.idle(200);
        List<String> results = bridge.results(id);
        // Within 200 ms, at least three rounds of two tags arrive, and the first round is the tags
        // in order.
        assertTrue(results.size() >= 6 && results.subList(0, 2).equals(TAGS));
        reader.switchState = SwitchState.OFF;
        bridge.idle(100);
        // 100 ms after release, the count is taken; it must not grow over the next 500 ms, so
        // reading stopped with the switch.
        int count = results.size();
        bridge.idle(500);
        assertEquals(count, results.size());
    }

    @Test
    public void stopReadingEndsTheContinuousInventory() throws Exception {
        connect();
        reader.switchState = SwitchState.SINGLE;
        String id = bridge.exec("TSL_Ascii", "STARTREADING", "[]");
        exec("STOPREADING", "[]");
        // STOPREADING straight after STARTREADING: the count after it must hold for 500 ms, so no
        // inventory keeps running.
        int count = bridge.results(id).size();
        bridge.idle(500);
        assertEquals(count, bridge.results(id).size());
    }

    @Test
    public void autoBeepFollowsTagsUnlessTurnedOff() throws Exception {
        connect();
        // The plugin measures its 400 ms window with System.nanoTime, which runs on here.
        Thread.sleep(450);
        exec("STARTREADING", "[]");
        assertEquals(1, reader.alerts);
        exec("SETAUTOBEEP", "[false]");
        Thread.sleep(450);
        exec("STARTREADING", "[]");
        // The second read also starts after a 450 ms wait, but alerts stays at 1, so SETAUTOBEEP
        // false stopped its beep.
        assertEquals(1, reader.alerts);
    }

    @Test
    public void beepSoundsTheReader() throws Exception {
        connect();
        exec("BEEP", "[]");
        // BEEP gives exactly one alert on the reader.
        assertEquals(1, reader.alerts);
    }
}
