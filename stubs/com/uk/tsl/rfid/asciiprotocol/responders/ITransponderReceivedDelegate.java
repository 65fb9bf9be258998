// Stand-in for TSL's ASCII protocol library (not served by any registry): gets each tag of an answer.
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface ITransponderReceivedDelegate {
    void transponderReceived(TransponderData transponder, boolean moreAvailable);
}
