// Stand-in for TSL's ASCII protocol library (not served by any registry): tags a query addresses.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum QuerySelect { ALL }
