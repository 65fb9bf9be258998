// Stand-in for TSL's ASCII protocol library (not served by any registry): a select's target.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum SelectTarget { NOT_SPECIFIED, SESSION_2 }
