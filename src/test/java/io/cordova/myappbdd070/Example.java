/*
 * Runs a list of plugin calls against the TSL_Ascii and Zebra plugins through Bridge and prints
 * what each call's callback received. pairReaders sets up the bonded devices and tag lists before
 * Bridge starts the app. Each call gets Bridge's 100 ms plus 900 ms more of main-looper time. At
 * the end it prints what the TSL ReaderStandIn was told.
 */
package io.cordova.myappbdd070;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: pairs a TSL and a Zebra reader, puts tags in their fields, starts the app and runs
 * the calls of -Dcalls ("SERVICE ACTION JSON-ARGS;..."), printing what came back for each.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * These addresses key both the bonded devices and the ReaderStandIn registries; TslAsciiTest
     * and ZebraTest import them.
     */
    static final String TSL = "00:11:22:33:44:55";
    static final String ZEBRA = "66:77:88:99:AA:BB";

    /** Pairs both readers and fills their fields; the tests share it. */
    static void pairReaders() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice tsl = adapter.getRemoteDevice(TSL);
        BluetoothDevice zebra = adapter.getRemoteDevice(ZEBRA);
        shadowOf(tsl).setName("TSL 1128");
        shadowOf(zebra).setName("RFD8500");
        // LinkedHashSet keeps TSL before Zebra, the order the GETDEVICES replies in the tests
        // expect.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(List.of(tsl, zebra)));
        // The registries are static, so without reset a second call would append the same two EPCs
        // again and double every READ result.
        com.uk.tsl.rfid.asciiprotocol.ReaderStandIn.reset();
        com.uk.tsl.rfid.asciiprotocol.ReaderStandIn.at(TSL).tags.addAll(List.of("E20000172211010218905459", "E20000172211010218905460"));
        com.zebra.rfid.api3.ReaderStandIn.reset();
        com.zebra.rfid.api3.ReaderStandIn.at(ZEBRA).tags.addAll(List.of("E28011606000020D6A1B2C3D", "E2A648FEB428459123569147"));
    }

    @Test
    public void run() throws Exception {
        pairReaders();
        Bridge bridge = new Bridge();
        // An unset or empty property falls back to the six default calls below.
        String calls = System.getProperty("calls", "");
        if (calls.isEmpty())
            calls = "TSL_Ascii GETDEVICES [];TSL_Ascii CONNECT [\"" + TSL + "\"];TSL_Ascii READ [];"
                    + "Zebra GETDEVICES [];Zebra CONNECT [\"" + ZEBRA + "\"];Zebra READ []";
        for (String call : calls.split(";")) {
            // A limit of 3 keeps JSON arguments with spaces whole: for example "Zebra CONNECT
            // [\"66:77:88:99:AA:BB\"]" gives service, action and args. A call with only two words
            // runs with "[]".
            String[] part = call.trim().split(" ", 3);
            String id = bridge.exec(part[0], part[1], part.length > 2 ? part[2] : "[]");
            // Gives later answers from the looper time to arrive before the results are printed.
            bridge.idle(900);
            System.out.println(call.trim() + " -> " + bridge.results(id));
        }
        com.uk.tsl.rfid.asciiprotocol.ReaderStandIn tsl = com.uk.tsl.rfid.asciiprotocol.ReaderStandIn.at(TSL);
        System.out.println("TSL reader was told: output power " + tsl.outputPower + ", alerts " + tsl.alerts);
    }
}
