// Stand-in for TSL's ASCII protocol library (not served by any registry): sounds the alert.
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.ReaderStandIn;
import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;

public class AlertCommand extends AsciiCommand {
    private AlertDuration duration;

    public void setDuration(AlertDuration v) { duration = v; }

    @Override
    protected boolean carryOut(ReaderStandIn reader) {
        reader.alerts++;
        return false;
    }
}
