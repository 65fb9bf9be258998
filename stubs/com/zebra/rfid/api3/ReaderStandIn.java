// Stand-in for Zebra's RFID API3: a reader device (one per Bluetooth address) and its field.
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderStandIn {
    private static final Map<String, ReaderStandIn> devices = new HashMap<>();
    public List<String> tags = new ArrayList<>();
    boolean inventoryRunning;
    int link;

    public static synchronized ReaderStandIn at(String address) {
        return devices.computeIfAbsent(address, a -> new ReaderStandIn());
    }

    public static synchronized void reset() {
        devices.clear();
    }

    /** The reader drops every connection to it, as out of range. */
    public void dropLink() {
        link++;
    }
}
