// Stand-in for Zebra's RFID API3: how readers are reached.
package com.zebra.rfid.api3;

public enum ENUM_TRANSPORT { BLUETOOTH }
