// Stand-in for Zebra's RFID API3: reader trigger mode.
package com.zebra.rfid.api3;

public enum ENUM_TRIGGER_MODE { RFID_MODE }
