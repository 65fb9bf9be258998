// Stand-in for Zebra's RFID API3: one listed reader.
package com.zebra.rfid.api3;

public class ReaderDevice {
    private final String address, name;
    private final RFIDReader reader;

    ReaderDevice(String address, String name) {
        this.address = address;
        this.name = name;
        reader = new RFIDReader(ReaderStandIn.at(address));
    }

    public String getAddress() { return address; }
    public String getName() { return name; }
    public RFIDReader getRFIDReader() { return reader; }
}
