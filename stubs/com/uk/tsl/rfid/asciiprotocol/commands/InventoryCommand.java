// Stand-in for TSL's ASCII protocol library (not served by any registry): an inventory.
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.ReaderStandIn;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

public class InventoryCommand extends AsciiCommand {
    private TriState rssi, checksum, pc, dateTime, takeNoAction, useAlert;

    public void setIncludeTransponderRssi(TriState v) { rssi = v; }
    public void setIncludeChecksum(TriState v) { checksum = v; }
    public void setIncludePC(TriState v) { pc = v; }
    public void setIncludeDateTime(TriState v) { dateTime = v; }
    public void setTakeNoAction(TriState v) { takeNoAction = v; }
    public void setUseAlert(TriState v) { useAlert = v; }

    @Override
    protected boolean carryOut(ReaderStandIn reader) {
        return true;
    }
}
