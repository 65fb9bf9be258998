// Stand-in for Zebra's RFID API3: stop trigger types.
package com.zebra.rfid.api3;

public enum STOP_TRIGGER_TYPE { STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT }
