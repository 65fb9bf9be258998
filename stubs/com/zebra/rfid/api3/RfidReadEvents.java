// Stand-in for Zebra's RFID API3: tags were read (fetch them with getReadTags).
package com.zebra.rfid.api3;

public class RfidReadEvents {
}
