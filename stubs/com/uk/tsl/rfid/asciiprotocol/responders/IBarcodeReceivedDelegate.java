// Stand-in for TSL's ASCII protocol library (not served by any registry): gets scanned barcodes.
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface IBarcodeReceivedDelegate {
    void barcodeReceived(String barcode);
}
