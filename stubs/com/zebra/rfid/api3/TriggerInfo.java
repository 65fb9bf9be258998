// Stand-in for Zebra's RFID API3: when an inventory starts and stops.
package com.zebra.rfid.api3;

public class TriggerInfo {
    public final Start StartTrigger = new Start();
    public final Stop StopTrigger = new Stop();

    public static class Start {
        public final Handheld Handheld = new Handheld();
        START_TRIGGER_TYPE type;

        public void setTriggerType(START_TRIGGER_TYPE type) { this.type = type; }
    }

    public static class Stop {
        public final TimedHandheld Handheld = new TimedHandheld();
        STOP_TRIGGER_TYPE type;

        public void setTriggerType(STOP_TRIGGER_TYPE type) { this.type = type; }
    }

    public static class Handheld {
        HANDHELD_TRIGGER_EVENT_TYPE event;

        public void setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE event) { this.event = event; }
    }

    public static class TimedHandheld extends Handheld {
        int timeout;

        public void setHandheldTriggerTimeout(int timeout) { this.timeout = timeout; }
    }
}
