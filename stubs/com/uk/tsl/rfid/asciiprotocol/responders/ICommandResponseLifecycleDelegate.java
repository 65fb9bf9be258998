// Stand-in for TSL's ASCII protocol library (not served by any registry): told when an answer begins and ends.
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface ICommandResponseLifecycleDelegate {
    void responseBegan();
    void responseEnded();
}
