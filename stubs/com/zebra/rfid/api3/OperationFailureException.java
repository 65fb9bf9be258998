// Stand-in for Zebra's RFID API3: an operation the reader could not do.
package com.zebra.rfid.api3;

public class OperationFailureException extends Exception {
    private final RFIDResults results;

    OperationFailureException(RFIDResults results) {
        super(results.name());
        this.results = results;
    }

    public RFIDResults getResults() { return results; }
}
