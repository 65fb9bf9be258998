// Stand-in for Zebra's RFID API3: start trigger types.
package com.zebra.rfid.api3;

public enum START_TRIGGER_TYPE { START_TRIGGER_TYPE_HANDHELD }
