/*
 * Connects JavaScript calls to a Bluetooth RFID reader through the RFID API3 library. GETDEVICES
 * fills readersListArray with the available readers. CONNECT picks one by address, connects it and
 * sets up handheld start and stop triggers. READ attaches a listener and starts an inventory whose
 * tag IDs are sent one per result. CONNECT looks up its address only in the list from the latest
 * GETDEVICES, READ uses the reader that CONNECT set, and every result keeps its callback open.
 */
package solroza.plugin;

import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.ENUM_TRIGGER_MODE;
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.RFIDResults;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.START_TRIGGER_TYPE;
import com.zebra.rfid.api3.STOP_TRIGGER_TYPE;
import com.zebra.rfid.api3.TagData;
import com.zebra.rfid.api3.TriggerInfo;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Zebra extends CordovaPlugin {

    private CallbackContext callbackContextConnect;
    private CallbackContext callbackContextGetDevices;
    private CallbackContext callbackContextRead;

    private ReaderDevice readerDevice;
    private RFIDReader reader;
    private Readers readers;
    /**
     * Empty until GETDEVICES runs; each successful GETDEVICES replaces it with a new list.
     */
    private ArrayList<ReaderDevice> readersListArray = new ArrayList<ReaderDevice>();

    /**
     * Keeping the callback lets READ deliver every tag ID to the same JavaScript callback.
     */
    private void SendPluginResult(CallbackContext callbackCont, PluginResult.Status status, String msg) {
        PluginResult result = new PluginResult(status, msg);
        result.setKeepCallback(true);
        callbackCont.sendPluginResult(result);
    }

    /**
     * Always returns true; an unknown action is accepted and gets no result.
     */
    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {

        if(action.equals("CONNECT")) {
            callbackContextConnect = callbackContext;
            if (data.length() > 0)
                Connect(data.getString(0));
            else
                Connect("");
        } else if(action.equals("READ")) {
            callbackContextRead = callbackContext;
            Read();
        } else if(action.equals("GETDEVICES")) {
            callbackContextGetDevices = callbackContext;
            GetDevices();
        }
        return true;
    }

    /**
     * If no address matches, readerDevice keeps its earlier value; on the first call it is null and
     * "notConnected" is sent. InvalidUsageException and OperationFailureException are turned into
     * "notConnected" too.
     */
    public void Connect(String address) {
        try {
            for(ReaderDevice r : readersListArray) {
                // Addresses must match exactly, including letter case; the first match wins.
                if(r.getAddress().equals(address)) {
                    readerDevice = r;
                    break;
                }
            }
            if (readerDevice == null) {
                SendPluginResult(callbackContextConnect, PluginResult.Status.ERROR, "notConnected");
                return;
            }

            reader = readerDevice.getRFIDReader();
            try {
                // A reader that is already connected is used as it is, without reconnecting.
                if (!reader.isConnected()) {
                    reader.connect();
                }
            } catch (OperationFailureException ofe) {
                // If the failure reports a batch-mode inventory in progress, that inventory is
                // stopped first. Any operation failure here leads to a disconnect and reconnect,
                // and a failure during those reaches the outer catch as notConnected.
                if (ofe.getResults() == RFIDResults.RFID_BATCHMODE_IN_PROGRESS) {
                    reader.Actions.Inventory.stop();
                }
                reader.disconnect();
                reader.connect();
            }

            TriggerInfo triggerInfo = new TriggerInfo();
            // The inventory starts when the handheld trigger is pressed and stops when it is
            // released; the stop trigger's timeout is set to 0.
            triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD);
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT);
            triggerInfo.StartTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
            triggerInfo.StopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
            triggerInfo.StopTrigger.Handheld.setHandheldTriggerTimeout(0);

            reader.Events.setHandheldEvent(true);
            reader.Events.setTagReadEvent(true);
            // Tag data is not attached to read events, so EventHandler fetches the tags itself
            // with getReadTags.
            reader.Events.setAttachTagDataWithReadEvent(false);
            reader.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, true);
            reader.Config.setStartTrigger(triggerInfo.StartTrigger);
            reader.Config.setStopTrigger(triggerInfo.StopTrigger);

            SendPluginResult(callbackContextConnect, PluginResult.Status.OK, "connected");
        } catch (InvalidUsageException e) {
            SendPluginResult(callbackContextConnect, PluginResult.Status.ERROR, "notConnected");
        } catch (OperationFailureException oe) {
            SendPluginResult(callbackContextConnect, PluginResult.Status.ERROR, "notConnected");
        }
    }

    /**
     * Each call registers a further listener and none is removed here, so repeated READ calls can
     * report each tag more than once. A failure to start the inventory sends "notConnected".
     */
    public void Read() {
        // A new listener is created for each call and is given the same reader and callback fields
        // as every earlier one.
        EventHandler eventHandler = new EventHandler();
        try {
            reader.Events.addEventsListener(eventHandler);
            // inventory start and stop events
            reader.Events.setInventoryStartEvent(true);
            reader.Events.setInventoryStopEvent(true);
            // tag event
            reader.Events.setTagReadEvent(true);
            reader.Events.setReaderDisconnectEvent(true);
            reader.Events.setBatteryEvent(true);
            // perform tag inventory
            reader.Actions.Inventory.perform();
        } catch (InvalidUsageException e) {
            SendPluginResult(callbackContextRead, PluginResult.Status.ERROR, "notConnected");
        } catch (OperationFailureException e) {
            SendPluginResult(callbackContextRead, PluginResult.Status.ERROR, "notConnected");
        }
    }

    /**
     * The result is "address;name; Zebra|" for each reader, for example "a1;n1; Zebra|". An
     * InvalidUsageException sends its message as an error and leaves readersListArray unchanged.
     */
    public void GetDevices() {
        try {
            readers = new Readers(cordova.getActivity().getApplicationContext(), ENUM_TRANSPORT.BLUETOOTH);
            readersListArray = readers.GetAvailableRFIDReaderList();
            String strDevicesList = "";
            for(ReaderDevice r : readersListArray) {
                strDevicesList += r.getAddress() + ";" + r.getName() + "; Zebra|";
            }
            SendPluginResult(callbackContextGetDevices, PluginResult.Status.OK, strDevicesList);
        } catch(InvalidUsageException e) {
            SendPluginResult(callbackContextGetDevices, PluginResult.Status.ERROR, e.getMessage());
        }
    }

    class EventHandler implements RfidEventsListener {
        @Override
        public void eventReadNotify(RfidReadEvents e) {
            // Requests at most 100 read tags per event and sends each tag ID as a separate kept
            // result; a null array sends nothing.
            TagData[] myTags = reader.Actions.getReadTags(100);
            if(myTags!=null) {
                for (int index = 0; index < myTags.length; index++) {
                    SendPluginResult(callbackContextRead, PluginResult.Status.OK, myTags[index].getTagID());
                }
            }
        }

        @Override
        public void eventStatusNotify(RfidStatusEvents events) {
            // Status events, including the battery and disconnect events enabled in Read, are only
            // printed and never sent to a callback.
            System.out.println("Status Notification: " + events.StatusEventData.getStatusEventType());
        }
    }
}
