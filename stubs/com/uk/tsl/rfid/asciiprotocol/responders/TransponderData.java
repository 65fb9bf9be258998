// Stand-in for TSL's ASCII protocol library (not served by any registry): a tag the reader reports.
package com.uk.tsl.rfid.asciiprotocol.responders;

import com.uk.tsl.rfid.asciiprotocol.enumerations.ErrorCode;

public class TransponderData {
    private final String epc;

    public TransponderData(String epc) {
        this.epc = epc;
    }

    public String getEpc() { return epc; }
    // The stand-in reader keeps only EPCs: no memory read, RSSI, PC, CRC or errors.
    public byte[] getReadData() { return null; }
    public byte[] getTidData() { return null; }
    public Integer getRssi() { return null; }
    public Integer getPc() { return null; }
    public Integer getCrc() { return null; }
    public ErrorCode getAccessErrorCode() { return null; }
    public ErrorCode getBackscatterErrorCode() { return null; }
}
