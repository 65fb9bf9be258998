// Stand-in for TSL's ASCII protocol library (not served by any registry): what all commands share.
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.ReaderStandIn;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.ICommandResponseLifecycleDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;
import java.util.List;

public abstract class AsciiCommand {
    protected boolean synchronous;
    private TriState resetParameters;
    private boolean captureNonLibraryResponses;
    private ICommandResponseLifecycleDelegate lifecycle;
    private ITransponderReceivedDelegate received;

    public void setResetParameters(TriState v) { resetParameters = v; }
    public void setCaptureNonLibraryResponses(boolean v) { captureNonLibraryResponses = v; }
    public void setResponseLifecycleDelegate(ICommandResponseLifecycleDelegate d) { lifecycle = d; }
    public void setTransponderReceivedDelegate(ITransponderReceivedDelegate d) { received = d; }
    public boolean isSynchronous() { return synchronous; }

    /** The reader carries this command out; returns the tags its answer reports. */
    public List<TransponderData> answerFrom(ReaderStandIn reader) {
        List<TransponderData> ts = new ArrayList<>();
        if (carryOut(reader))
            for (String epc : reader.tags)
                ts.add(new TransponderData(epc));
        return ts;
    }

    /** Does the command's work on the reader; true if the answer lists the tags in its field. */
    protected boolean carryOut(ReaderStandIn reader) {
        return false;
    }

    /** Gives an answer to this command's delegates. */
    public void deliver(List<TransponderData> ts) {
        if (lifecycle != null)
            lifecycle.responseBegan();
        for (int i = 0; received != null && i < ts.size(); i++)
            received.transponderReceived(ts.get(i), i < ts.size() - 1);
        if (lifecycle != null)
            lifecycle.responseEnded();
    }
}
