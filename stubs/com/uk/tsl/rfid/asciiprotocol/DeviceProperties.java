// Stand-in for TSL's ASCII protocol library (not served by any registry): the linked reader's properties.
package com.uk.tsl.rfid.asciiprotocol;

public class DeviceProperties {
    private final int maxPower;

    DeviceProperties(int maxPower) {
        this.maxPower = maxPower;
    }

    public int getMaximumCarrierPower() { return maxPower; }
}
