// Stand-in for TSL's ASCII protocol library (not served by any registry): a yes/no parameter.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum TriState { YES, NO }
