/*
 * Connects JavaScript calls to a Bluetooth RFID reader through an AsciiCommander. execute routes
 * each action string to a handler and stores the caller's callback in a field for that action, so
 * later results go to the latest caller of that action. The other reader actions use the static
 * Commander that CONNECT creates, and connection changes come back through a local broadcast
 * receiver guarded by wasActive. STARTPOLLING runs a 300 ms loop that reports the switch state.
 * STARTREADING chains inventory commands from the responder's lifecycle callback until the switch
 * reads OFF or STOPREADING clears the flag.
 */
package solroza.plugin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.BarcodeCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.ReadTransponderCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.SwitchActionCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.SwitchStateCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySelect;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QueryTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SelectTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchAction;
import com.uk.tsl.rfid.asciiprotocol.enumerations.SwitchState;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.IBarcodeReceivedDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.ICommandResponseLifecycleDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;
import com.uk.tsl.utils.HexEncoding;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class TSL_Ascii extends CordovaPlugin {

    /**
     * Each callback field holds the context of the latest call to its action. A new call replaces
     * it, so earlier callers stop receiving results even though their callbacks were kept open.
     */
    private CallbackContext callbackContextConnect;
    private CallbackContext callbackContextGetDevices;
    private CallbackContext callbackContextIsConnected;
    private CallbackContext callbackContextRead;
    private CallbackContext callbackContextPoll;
    private CallbackContext callbackContextSetPower;
    private CallbackContext callbackStartReading;

    /**
     * Delay between switch-state queries in mPollingUpdateRunnable, and also the delay before the
     * first query after STARTPOLLING.
     */
    private final int POLL_INTERVAL_IN_MS = 300;
    /**
     * Compared against differences of System.nanoTime: 400 * 1000 * 1000 ns = 400 ms. The product
     * fits in an int before it is widened to long.
     */
    private final static long sAlertRepeatDelayNs = 400 * 1000 * 1000;
    /**
     * Static, so it is shared across plugin instances in the process. It is true once a connected
     * state has been reported, so the receiver sends a result only when the state changes.
     */
    private static boolean wasActive = false;
    /**
     * Static and null until the first CONNECT that finds no live connection; every reader action
     * after that runs its commands through it.
     */
    private static AsciiCommander Commander;
    private static Handler mHandler;
    private static SwitchActionCommand saCommand;
    /**
     * -1 means no power has been set, and Read then uses the device's maximum carrier power.
     * SETREADPOWER stores any int as given, and only Read uses it; the continuous inventory in
     * StartReading does not.
     */
    private static int PowerLevel = -1;
    private BarcodeCommand mBarcodeResponder;
    private InventoryCommand mInventoryCommand;
    private InventoryCommand mInventoryResponder;
    private AlertCommand mAlertCommand;
    /**
     * Set by StartReading and cleared by STOPREADING or when the switch reads OFF. responseEnded
     * checks it before reissuing the inventory.
     */
    private boolean mContinuousScanEnabled;
    private int mTagsSeen = 0;
    /**
     * Reset in responseBegan and set when a tag is reported, so responseEnded beeps only after a
     * response that carried at least one tag.
     */
    private boolean mAnyTagSeen;
    private boolean mAutoBeep = true;
    /**
     * In System.nanoTime units. Because it starts at construction time, the first automatic beep
     * needs more than 400 ms to have passed since the plugin was created.
     */
    private long alertLastIssueTime = System.nanoTime();
    private boolean mEnabled;
    /**
     * StartReading sets this to false, so every reported EPC is passed on and mUniqueTransponders
     * stays empty.
     */
    private boolean mUniquesOnly;
    private HashMap<String, TransponderData> mUniqueTransponders = new HashMap<String, TransponderData>();

    /**
     * Every result keeps the callback alive, so one JavaScript call can receive many results, for
     * example one per tag or one per poll.
     */
    private void SendPluginResult(CallbackContext callbackCont, PluginResult.Status status, String msg) {
        PluginResult result = new PluginResult(status, msg);
        result.setKeepCallback(true);
        callbackCont.sendPluginResult(result);
    }

    /**
     * Always returns true, so an unknown action is accepted and gets no result. STOPREADING,
     * SETAUTOBEEP and BEEP store no callback and send nothing back. SETREADPOWER or SETAUTOBEEP
     * without an argument throws JSONException from getInt or getBoolean.
     */
    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {

        if (action.equals("CONNECT")) {
            callbackContextConnect = callbackContext;
            // With no argument an empty address is passed, and ConnectToDevice then takes the
            // first bonded device.
            if (data.length() > 0)
                ConnectToDevice(data.getString(0));
            else
                ConnectToDevice("");
        } else if (action.equals("READ")) {
            callbackContextRead = callbackContext;
            Read();
        } else if (action.equals("STARTPOLLING")) {
            callbackContextPoll = callbackContext;
            StartPolling();
        } else if(action.equals("SETREADPOWER")) {
            callbackContextSetPower = callbackContext;
            SetReaderPower(data.getInt(0));
        } else if (action.equals("GETDEVICES")) {
            callbackContextGetDevices = callbackContext;
            getBtDevices();
        } else if(action.equals("ISCONNECTED")) {
            callbackContextIsConnected = callbackContext;
            isConnected();
        } else if(action.equals("STARTREADING")) {
            callbackStartReading = callbackContext;
            StartReading();
        } else if(action.equals("STOPREADING")) {
            StopReading();
        } else if(action.equals("SETAUTOBEEP")) {
            SetAutoBeep(data.getBoolean(0));
        } else if(action.equals("BEEP")) {
            Beep();
        }
        return true;
    }

    private void isConnected() {
        try {
            // Before any CONNECT, Commander is null and this throws a NullPointerException, which
            // the catch reports as disconnected.
            if (Commander.isConnected())
                SendPluginResult(callbackContextIsConnected, PluginResult.Status.OK, "connected");
            else
                SendPluginResult(callbackContextIsConnected, PluginResult.Status.ERROR, "disconnected");
        } catch (Exception e) {
            SendPluginResult(callbackContextIsConnected, PluginResult.Status.ERROR, "disconnected");
        }
    }

    private void SetReaderPower(int val) {
        PowerLevel = val;
    }

    /**
     * wasActive is reset first so that the receiver will report the next connected state. If the
     * commander is already connected, the flag is set at once and connected is answered directly.
     */
    private void ConnectToDevice(String address) {
        wasActive = false;
        if (Commander != null && Commander.isConnected()) {
            wasActive = true;
            SendPluginResult(callbackContextConnect, PluginResult.Status.OK, "connected");
        } else {
            // Every CONNECT that finds no live connection creates a new commander and registers
            // the receiver again, in place of its earlier registration. The "connected" result then
            // comes from mCommanderMessageReceiver, not from here.
            Commander = new AsciiCommander(cordova.getActivity().getApplicationContext());
            LocalBroadcastManager.getInstance(cordova.getActivity()).unregisterReceiver(mCommanderMessageReceiver);
            LocalBroadcastManager.getInstance(cordova.getActivity()).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));

            // An empty address falls back to the first bonded device found by DiscoverBTDevices.
            if (address.equals(""))
                address = DiscoverBTDevices();

            // If Bluetooth is off, no result is sent from here.
            BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
            if (BA.isEnabled()) {
                BluetoothDevice d = BA.getRemoteDevice(address);
                if (d != null) {
                    Commander.connect(d);
                    Commander.addSynchronousResponder();
                }
            }
        }
    }

    /**
     * Builds "address;name|" for each bonded device; two devices give "a1;n1|a2;n2|". With none
     * bonded, an empty string is sent with status OK.
     */
    private void getBtDevices() {
        String szDevices = "";
        BluetoothAdapter btInfo = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btInfo.getBondedDevices();
        for(BluetoothDevice bt : pairedDevices)
            szDevices += bt.getAddress() + ";" + bt.getName() + "|";
        SendPluginResult(callbackContextGetDevices, PluginResult.Status.OK, szDevices);
    }

    /**
     * Returns the address of the first bonded device in the set's iteration order, or an empty
     * string when none is bonded.
     */
    private String DiscoverBTDevices() {
        BluetoothAdapter btInfo = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btInfo.getBondedDevices();
        for(BluetoothDevice bt : pairedDevices) {
            return bt.getAddress();
        }
        return "";
    }

    /**
     * Runs one synchronous read. With no select data it inventories all tags in session 0, target
     * A. Otherwise it selects tags whose data matches from bit offset 32 and queries them in
     * session 2.
     */
    private void Read() {
        ReadTransponderCommand rtCommand = ReadTransponderCommand.synchronousCommand();
        rtCommand.setResetParameters(TriState.YES);

        String szTagID = rtCommand.getSelectData();
        if (szTagID == null || szTagID.length() == 0) {
            rtCommand.setInventoryOnly(TriState.YES);
            rtCommand.setQuerySelect(QuerySelect.ALL);
            rtCommand.setQuerySession(QuerySession.SESSION_0);
            rtCommand.setQueryTarget(QueryTarget.TARGET_A);
            rtCommand.setSelectData(null);
            rtCommand.setSelectOffset(-1);
            rtCommand.setSelectLength(-1);
            rtCommand.setSelectAction(SelectAction.NOT_SPECIFIED);
            rtCommand.setSelectTarget(SelectTarget.NOT_SPECIFIED);
        } else {
            // TagID supplied so scan specifically for that TagID.
            rtCommand.setInventoryOnly(TriState.NO);

            rtCommand.setSelectOffset(32);
            // A 24-digit hex ID gives 24 * 4 = 96 bits.
            rtCommand.setSelectLength(szTagID.length() * 4);    // 4 bits per digit
            rtCommand.setSelectAction(SelectAction.DEASSERT_SET_B_NOT_ASSERT_SET_A);
            // Select and query both use session 2, so the query sees the flags that the select
            // set.
            rtCommand.setSelectTarget(SelectTarget.SESSION_2);
            rtCommand.setQuerySelect(QuerySelect.ALL);
            rtCommand.setQuerySession(QuerySession.SESSION_2);
            rtCommand.setQueryTarget(QueryTarget.TARGET_B);
        }
        // A PowerLevel of -1 means SETREADPOWER was never called.
        if (PowerLevel == -1)
            rtCommand.setOutputPower(Commander.getDeviceProperties().getMaximumCarrierPower());  // Full power
        else
            rtCommand.setOutputPower(PowerLevel);
        rtCommand.setTransponderReceivedDelegate(new ITransponderReceivedDelegate() {
            public void transponderReceived(TransponderData t, boolean moreAvailable) {
                // Called once for each tag. Only the EPC is sent, each as its own kept result,
                // whatever error codes the tag carried.
                byte[] epc = t.getReadData();
                String readData = "";
                String msg = "";
                if (epc != null) {
                    readData = HexEncoding.bytesToString(epc);
                }
                if (t.getAccessErrorCode() != null) {
                    msg += "\n" + t.getAccessErrorCode().getDescription() + " (EA)";
                }
                if (t.getBackscatterErrorCode() != null) {
                    msg += "\n" + t.getBackscatterErrorCode().getDescription() + " (EB)";
                }
                if (msg.length() > 0) {
                    SendPluginResult(callbackContextRead, PluginResult.Status.OK, t.getEpc());
                } else {
                    SendPluginResult(callbackContextRead, PluginResult.Status.OK, t.getEpc());
                }
            }
        });
        // An exception from executeCommand is reported as "disconnected".
        try {
            Commander.executeCommand(rtCommand);
        } catch (Exception e) {
            SendPluginResult(callbackContextRead, PluginResult.Status.ERROR, "disconnected");
        }
    }

    /**
     * Fires on each state-change broadcast from the commander, and both results go to the CONNECT
     * callback. With wasActive false, broadcasts of connected, connected, disconnected send OK
     * once and then ERROR once.
     */
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Commander.isConnected()) {
                if (wasActive == false) {
                    wasActive = true;
                    SendPluginResult(callbackContextConnect, PluginResult.Status.OK, "connected");
                }
            } else {
                if (wasActive) {
                    wasActive = false;
                    SendPluginResult(callbackContextConnect, PluginResult.Status.ERROR, "disconnected");
                }
            }
        }
    };

    private void StartPolling() {
        // saCommand is static, so polling is set up only once per process, unless the command
        // fails or the plugin is destroyed. Later STARTPOLLING calls only replace the callback that
        // receives states.
        if (saCommand == null) {
            saCommand = SwitchActionCommand.synchronousCommand();
            saCommand.setSinglePressAction(SwitchAction.OFF);
            saCommand.setDoublePressAction(SwitchAction.OFF);
            // new Handler() binds to the looper of the calling thread. The first poll is queued
            // before the command runs and is removed again if the command throws.
            mHandler = new Handler();
            mHandler.postDelayed(mPollingUpdateRunnable, POLL_INTERVAL_IN_MS);
            try {
                Commander.executeCommand(saCommand);
            } catch (Exception e) {
                mHandler.removeCallbacks(mPollingUpdateRunnable);
                saCommand = null;
            }
        }
    }

    /**
     * Reschedules itself every 300 ms even when the query fails, until onDestroy stops it.
     */
    private final Runnable mPollingUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            SwitchStateCommand ssc = null;
            // Any exception here is dropped, so a failed query sends nothing for that round but
            // the loop still continues.
            try {
                ssc = SwitchStateCommand.synchronousCommand();
                Commander.executeCommand(ssc);
                updatePolledStateDisplay(ssc.getState());
            } catch (Exception e) {

            }
            mHandler.postDelayed(this, POLL_INTERVAL_IN_MS);
        }
    };

    /**
     * Maps OFF, SINGLE and DOUBLE to "none", "single" and "double"; any other state sends nothing.
     * A result goes out on every poll even when the state has not changed, so at 300 ms that is
     * about three results a second.
     */
    private void updatePolledStateDisplay(SwitchState state) {
        if (state == SwitchState.OFF) {
            SendPluginResult(callbackContextPoll, PluginResult.Status.OK, "none");
        } else if (state == SwitchState.SINGLE)
            SendPluginResult(callbackContextPoll, PluginResult.Status.OK, "single");
        else if (state == SwitchState.DOUBLE)
            SendPluginResult(callbackContextPoll, PluginResult.Status.OK, "double");

    }

    /**
     * Clears saCommand so a later STARTPOLLING sets polling up again. The static Commander is not
     * disconnected here.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(cordova.getActivity()).unregisterReceiver(mCommanderMessageReceiver);
        if (mHandler != null)
            mHandler.removeCallbacks(mPollingUpdateRunnable);
        saCommand = null;
    }

    /**
     * Takes effect at the next responseEnded, which then does not reissue the inventory. An
     * inventory already running is not cancelled here.
     */
    private void StopReading() {
        mContinuousScanEnabled = false;
    }

    /**
     * Starts a continuous inventory. Each time a response ends, the switch is checked and the
     * inventory is reissued until the switch reads OFF or STOPREADING ends it.
     */
    private void StartReading() {
        // Removing the previous pair first keeps each tag from being reported once for every
        // earlier STARTREADING. On the first call both fields are still null.
        Commander.removeResponder(mInventoryResponder);
        Commander.removeResponder(mBarcodeResponder);
        mContinuousScanEnabled = true;
        mUniquesOnly = false;

        // Additional inventory properties
        mInventoryCommand = new InventoryCommand();
        mInventoryCommand.setResetParameters(TriState.YES);
        mInventoryCommand.setIncludeTransponderRssi(TriState.YES);
        mInventoryCommand.setIncludeChecksum(TriState.YES);
        mInventoryCommand.setIncludePC(TriState.YES);
        mInventoryCommand.setIncludeDateTime(TriState.YES);
        // responseEnded sets this back to NO once continuous scanning stops; the next STARTREADING
        // builds a fresh command with YES again.
        mInventoryCommand.setTakeNoAction(TriState.YES);

        // Disable the reader's own alert
        mInventoryCommand.setUseAlert(TriState.NO);

        // Set up a new inventory responder
        mInventoryResponder = new InventoryCommand();
        // mInventoryResponder is never executed. It only listens for inventory replies, including
        // ones it did not send, while mInventoryCommand is what gets sent to the reader.
        mInventoryResponder.setCaptureNonLibraryResponses(true);
        mInventoryResponder.setTransponderReceivedDelegate(new ITransponderReceivedDelegate() {
            @Override
            public void transponderReceived(TransponderData transponder, boolean moreAvailable) {
                if (transponder.getEpc() != null) {
                    if (!mUniquesOnly || !mUniqueTransponders.containsKey(transponder.getEpc())) {
                        mAnyTagSeen = true;
                        byte[] tid = transponder.getTidData();
                        String tidString = tid != null ? HexEncoding.bytesToString(tid) : "";

                        String msg = String.format(Locale.US,
                                "\nRSSI: %d  PC: %04X  CRC: %04X",
                                transponder.getRssi(), transponder.getPc(), transponder.getCrc());
                        // Never reset, so the count runs across all STARTREADING calls. It is
                        // logged when a response reports no more tags.
                        mTagsSeen++;
                        SendPluginResult(callbackStartReading, PluginResult.Status.OK, transponder.getEpc());

                        if (mUniquesOnly) {
                            mUniqueTransponders.put(transponder.getEpc(), transponder);
                        }
                    }
                }
                if (!moreAvailable) {
                    Log.d("TagCount", String.format("Tags seen: %s", mTagsSeen));
                }
            }
        });

        mInventoryResponder.setResponseLifecycleDelegate(new ICommandResponseLifecycleDelegate() {

            @Override
            public void responseEnded() {
                // Avoid repeating too often
                if (mAnyTagSeen) {
                    long nowTime = System.nanoTime();
                    // Example: with the last beep at t = 0, responses with tags that end at 300 ms
                    // and at 500 ms beep only at 500 ms, since 300 ms is not more than 400 ms. The
                    // time advances only when a beep is actually issued.
                    if (nowTime - alertLastIssueTime > sAlertRepeatDelayNs) {
                        if(mAutoBeep) {
                            Beep();
                            alertLastIssueTime = System.nanoTime();
                        }
                    }
                }

                if (mContinuousScanEnabled) {
                    // Check the switch state to see if we should continue
                    SwitchStateCommand cmd = SwitchStateCommand.synchronousCommand();
                    // Runs synchronously inside the response callback. The next inventory is sent
                    // only while the switch reads something other than OFF, so each response
                    // triggers the following one.
                    Commander.executeCommand(cmd);

                    if (cmd.getState() == SwitchState.OFF) {
                        mContinuousScanEnabled = false;
                    } else {
                        Commander.executeCommand(mInventoryCommand);
                    }
                } else {
                    // Switch back to the default action
                    mInventoryCommand.setTakeNoAction(TriState.NO);
                }
            }

            @Override
            public void responseBegan() {
                mAnyTagSeen = false;
            }
        });

        // Barcode scanning
        mBarcodeResponder = new BarcodeCommand();
        mBarcodeResponder.setCaptureNonLibraryResponses(true);
        mBarcodeResponder.setUseEscapeCharacter(TriState.YES);

        mBarcodeResponder.setBarcodeReceivedDelegate(new IBarcodeReceivedDelegate() {

            @Override
            public void barcodeReceived(String barcode) {

            }
        });
        // Responders are added on every STARTREADING, after the previous pair was removed above.
        Commander.addResponder(mInventoryResponder);
        Commander.addResponder(mBarcodeResponder);
        // Sends the first inventory; responseEnded issues each one after it.
        Commander.executeCommand(mInventoryCommand);
    }

    /**
     * Affects only automatic beeps in responseEnded; the BEEP action always sends an alert.
     */
    private void SetAutoBeep(boolean val) {
        mAutoBeep = val;
    }

    /**
     * Used both by the BEEP action and by the automatic beep in responseEnded, and it creates a
     * fresh short alert each time.
     */
    private void Beep() {
        mAlertCommand = new AlertCommand();
        mAlertCommand.setDuration(AlertDuration.SHORT);
        Commander.executeCommand(mAlertCommand);
    }
}
