// Stand-in for TSL's ASCII protocol library (not served by any registry): barcode scans (the reader makes none).
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.IBarcodeReceivedDelegate;

public class BarcodeCommand extends AsciiCommand {
    private TriState useEscapeCharacter;
    private IBarcodeReceivedDelegate barcodeDelegate;

    public void setUseEscapeCharacter(TriState v) { useEscapeCharacter = v; }
    public void setBarcodeReceivedDelegate(IBarcodeReceivedDelegate d) { barcodeDelegate = d; }
}
