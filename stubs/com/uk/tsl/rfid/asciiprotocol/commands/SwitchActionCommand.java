// Stand-in for TSL's ASCII protocol library (not served by any registry): sets the switch press actions.
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.ReaderStandIn;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchAction;

public class SwitchActionCommand extends AsciiCommand {
    private SwitchAction single, dbl;

    public static SwitchActionCommand synchronousCommand() {
        SwitchActionCommand c = new SwitchActionCommand();
        c.synchronous = true;
        return c;
    }

    public void setSinglePressAction(SwitchAction v) { single = v; }
    public void setDoublePressAction(SwitchAction v) { dbl = v; }

    @Override
    protected boolean carryOut(ReaderStandIn reader) {
        reader.singlePressAction = single;
        reader.doublePressAction = dbl;
        return false;
    }
}
