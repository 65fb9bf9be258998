// Stand-in for Zebra's RFID API3: one tag read.
package com.zebra.rfid.api3;

public class TagData {
    private final String id;

    TagData(String id) { this.id = id; }
    public String getTagID() { return id; }
}
