// Stand-in for Zebra's RFID API3: lists the bonded Bluetooth devices as readers.
package com.zebra.rfid.api3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import java.util.ArrayList;

/**
 * This stub ignores both arguments; Zebra's class uses the transport to choose how readers are
 * found.
 */
public class Readers {
    public Readers(Context context, ENUM_TRANSPORT transport) {
    }

    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() throws InvalidUsageException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            throw new InvalidUsageException("Bluetooth is off");
        ArrayList<ReaderDevice> list = new ArrayList<>();
        for (BluetoothDevice d : adapter.getBondedDevices())
            list.add(new ReaderDevice(d.getAddress(), d.getName()));
        return list;
    }
}
