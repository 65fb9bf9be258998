// Stand-in for TSL's ASCII protocol library (not served by any registry): the reader, one per Bluetooth address.
package com.uk.tsl.rfid.asciiprotocol;

import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderStandIn {
    private static final Map<String, ReaderStandIn> readers = new HashMap<>();

    public List<String> tags = new ArrayList<>();
    public SwitchState switchState = SwitchState.OFF;
    public int maximumPower = 30;
    // What it was told.
    public int outputPower;
    public int alerts;
    public SwitchAction singlePressAction, doublePressAction;
    AsciiCommander commander;

    public static synchronized ReaderStandIn at(String address) {
        return readers.computeIfAbsent(address, a -> new ReaderStandIn());
    }

    public static synchronized void reset() {
        readers.clear();
    }

    public void dropLink() {
        AsciiCommander c = commander;
        commander = null;
        if (c != null && c.reader == this)
            c.linkDropped();
    }
}
