// Stand-in for Zebra's RFID API3: operation results.
package com.zebra.rfid.api3;

public enum RFIDResults { RFID_BATCHMODE_IN_PROGRESS }
