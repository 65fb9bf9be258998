// Stand-in for TSL's ASCII protocol library (not served by any registry): a query's target flag.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum QueryTarget { TARGET_A, TARGET_B }
