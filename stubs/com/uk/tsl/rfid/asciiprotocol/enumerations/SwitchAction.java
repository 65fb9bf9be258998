// Stand-in for TSL's ASCII protocol library (not served by any registry): a switch press action.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum SwitchAction { OFF }
