// Stand-in for TSL's ASCII protocol library (not served by any registry): a tag read at a given power.
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.ReaderStandIn;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySelect;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QueryTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

public class ReadTransponderCommand extends AsciiCommand {
    private TriState inventoryOnly;
    private QuerySelect select;
    private QuerySession session;
    private QueryTarget target;
    private String selectData;
    private int selectOffset, selectLength, outputPower;
    private SelectAction selectAction;
    private SelectTarget selectTarget;

    public static ReadTransponderCommand synchronousCommand() {
        ReadTransponderCommand c = new ReadTransponderCommand();
        c.synchronous = true;
        return c;
    }

    public void setInventoryOnly(TriState v) { inventoryOnly = v; }
    public void setQuerySelect(QuerySelect v) { select = v; }
    public void setQuerySession(QuerySession v) { session = v; }
    public void setQueryTarget(QueryTarget v) { target = v; }
    public void setSelectData(String v) { selectData = v; }
    public String getSelectData() { return selectData; }
    public void setSelectOffset(int v) { selectOffset = v; }
    public void setSelectLength(int v) { selectLength = v; }
    public void setSelectAction(SelectAction v) { selectAction = v; }
    public void setSelectTarget(SelectTarget v) { selectTarget = v; }
    public void setOutputPower(int v) { outputPower = v; }

    @Override
    protected boolean carryOut(ReaderStandIn reader) {
        // Only the output power is passed on; select, session, target and inventory-only settings
        // are ignored, so every tag answers, where a real select mask limits which do.
        reader.outputPower = outputPower;
        return true;
    }
}
