// Stand-in for TSL's ASCII protocol library (not served by any registry): a tag error code.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public interface ErrorCode {
    String getDescription();
}
