// Stand-in for Zebra's RFID API3: a connection to a reader device.
package com.zebra.rfid.api3;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class RFIDReader {
    public final Config Config = new Config();
    public final Events Events = new Events();
    public final Actions Actions = new Actions();
    private final ReaderStandIn device;
    private final ArrayDeque<TagData> buffer = new ArrayDeque<>();
    private boolean connected;
    private int link;

    RFIDReader(ReaderStandIn device) {
        this.device = device;
    }

    public void connect() throws InvalidUsageException, OperationFailureException {
        if (device.inventoryRunning)
            throw new OperationFailureException(RFIDResults.RFID_BATCHMODE_IN_PROGRESS);
        connected = true;
        link = device.link;
    }

    public boolean isConnected() { return connected && link == device.link; }
    public void disconnect() { connected = false; }

    private void status(RfidStatusEvents.STATUS_EVENT_TYPE type) {
        for (RfidEventsListener l : Events.listeners)
            l.eventStatusNotify(new RfidStatusEvents(type));
    }

    public static class Config {
        ENUM_TRIGGER_MODE triggerMode;
        boolean triggerModeOn;
        TriggerInfo.Start start;
        TriggerInfo.Stop stop;

        public void setTriggerMode(ENUM_TRIGGER_MODE mode, boolean on) { triggerMode = mode; triggerModeOn = on; }
        public void setStartTrigger(TriggerInfo.Start trigger) { start = trigger; }
        public void setStopTrigger(TriggerInfo.Stop trigger) { stop = trigger; }
    }

    public static class Events {
        final List<RfidEventsListener> listeners = new ArrayList<>();
        boolean handheld, tagRead, attachTagData, inventoryStart, inventoryStop, disconnect, battery;

        public void addEventsListener(RfidEventsListener listener) { listeners.add(listener); }
        public void setHandheldEvent(boolean on) { handheld = on; }
        public void setTagReadEvent(boolean on) { tagRead = on; }
        public void setAttachTagDataWithReadEvent(boolean on) { attachTagData = on; }
        public void setInventoryStartEvent(boolean on) { inventoryStart = on; }
        public void setInventoryStopEvent(boolean on) { inventoryStop = on; }
        public void setReaderDisconnectEvent(boolean on) { disconnect = on; }
        public void setBatteryEvent(boolean on) { battery = on; }
    }

    public class Actions {
        public final Inventory Inventory = new Inventory();

        public TagData[] getReadTags(int n) {
            if (buffer.isEmpty())
                return null;
            TagData[] tags = new TagData[Math.min(n, buffer.size())];
            for (int i = 0; i < tags.length; i++)
                tags[i] = buffer.poll();
            return tags;
        }
    }

    public class Inventory {
        /**
         * Unlike Zebra's API3, where perform starts an inventory that runs until stop or a stop
         * trigger, this stub buffers every tag, notifies listeners and stops before returning.
         */
        public void perform() throws InvalidUsageException, OperationFailureException {
            if (!isConnected())
                throw new InvalidUsageException("reader not connected");
            device.inventoryRunning = true;
            if (Events.inventoryStart)
                status(RfidStatusEvents.STATUS_EVENT_TYPE.INVENTORY_START_EVENT);
            for (String id : device.tags)
                buffer.add(new TagData(id));
            if (Events.tagRead)
                for (RfidEventsListener l : Events.listeners)
                    l.eventReadNotify(new RfidReadEvents());
            stop();
        }

        public void stop() {
            if (!device.inventoryRunning)
                return;
            device.inventoryRunning = false;
            if (Events.inventoryStop)
                status(RfidStatusEvents.STATUS_EVENT_TYPE.INVENTORY_STOP_EVENT);
        }
    }
}
