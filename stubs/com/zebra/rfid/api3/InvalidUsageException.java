// Stand-in for Zebra's RFID API3: a call the reader refuses.
package com.zebra.rfid.api3;

public class InvalidUsageException extends Exception {
    InvalidUsageException(String message) { super(message); }
}
