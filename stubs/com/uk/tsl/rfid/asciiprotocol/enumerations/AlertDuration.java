// Stand-in for TSL's ASCII protocol library (not served by any registry): an alert's length.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum AlertDuration { SHORT }
