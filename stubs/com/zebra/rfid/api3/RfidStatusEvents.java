// Stand-in for Zebra's RFID API3: a reader status event.
package com.zebra.rfid.api3;

public class RfidStatusEvents {
    public final StatusEventData StatusEventData;

    RfidStatusEvents(STATUS_EVENT_TYPE type) {
        StatusEventData = new StatusEventData(type);
    }

    /**
     * This stub lists only two of Zebra's many status event types.
     */
    public enum STATUS_EVENT_TYPE { INVENTORY_START_EVENT, INVENTORY_STOP_EVENT }

    public static class StatusEventData {
        private final STATUS_EVENT_TYPE type;

        StatusEventData(STATUS_EVENT_TYPE type) { this.type = type; }
        public STATUS_EVENT_TYPE getStatusEventType() { return type; }
    }
}
