// Stand-in for TSL's ASCII protocol library (not served by any registry): links to a reader and runs commands.
package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.commands.AsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;
import java.util.List;

public class AsciiCommander {
    private final Context context;
    private final List<AsciiCommand> responders = new ArrayList<>();
    private boolean synchronousResponder;
    private int link;
    ReaderStandIn reader;

    public AsciiCommander(Context context) {
        this.context = context;
    }

    /**
     * Unlike TSL's library, which opens a Bluetooth link to the reader, this stub links at once to
     * the ReaderStandIn for the address.
     */
    public void connect(BluetoothDevice device) {
        reader = ReaderStandIn.at(device.getAddress());
        reader.commander = this;
        link++;
        announce("connected");
    }

    void linkDropped() {
        reader = null;
        link++;
        announce("link lost");
    }

    private void announce(String reason) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("TSLAsciiCommanderStateChangedNotification").putExtra("reason_key", reason));
    }

    public boolean isConnected() { return reader != null; }
    public void addSynchronousResponder() { synchronousResponder = true; }
    public void addResponder(AsciiCommand responder) { responders.add(responder); }
    public void removeResponder(AsciiCommand responder) { responders.remove(responder); }

    public DeviceProperties getDeviceProperties() {
        return new DeviceProperties(linked().maximumPower);
    }

    public void executeCommand(AsciiCommand command) {
        ReaderStandIn r = linked();
        if (command.isSynchronous()) {
            answer(r, command);
        } else {
            // Answered after the reader's work, unless the link changed meanwhile.
            int l = link;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (link == l)
                    answer(r, command);
            }, 50);
        }
    }

    private ReaderStandIn linked() {
        if (reader == null)
            throw new IllegalStateException("not connected");
        return reader;
    }

    private void answer(ReaderStandIn r, AsciiCommand command) {
        List<TransponderData> ts = command.answerFrom(r);
        command.deliver(ts);
        for (AsciiCommand c : new ArrayList<>(responders))
            if (c != command && c.getClass() == command.getClass())
                c.deliver(ts);
    }
}
