// Stand-in for TSL's ASCII protocol library (not served by any registry): asks the switch state.
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.ReaderStandIn;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchState;

public class SwitchStateCommand extends AsciiCommand {
    private SwitchState state;

    public static SwitchStateCommand synchronousCommand() {
        SwitchStateCommand c = new SwitchStateCommand();
        c.synchronous = true;
        return c;
    }

    public SwitchState getState() { return state; }

    @Override
    protected boolean carryOut(ReaderStandIn reader) {
        state = reader.switchState;
        return false;
    }
}
