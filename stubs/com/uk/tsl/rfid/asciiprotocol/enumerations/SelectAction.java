// Stand-in for TSL's ASCII protocol library (not served by any registry): a select's action.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum SelectAction { NOT_SPECIFIED, DEASSERT_SET_B_NOT_ASSERT_SET_A }
