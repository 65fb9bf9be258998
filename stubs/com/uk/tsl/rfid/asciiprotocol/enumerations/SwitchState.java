// Stand-in for TSL's ASCII protocol library (not served by any registry): the trigger switch state.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum SwitchState { OFF, SINGLE, DOUBLE }
