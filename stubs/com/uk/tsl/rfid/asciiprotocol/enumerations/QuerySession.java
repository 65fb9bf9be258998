// Stand-in for TSL's ASCII protocol library (not served by any registry): a query's session.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum QuerySession { SESSION_0, SESSION_2 }
