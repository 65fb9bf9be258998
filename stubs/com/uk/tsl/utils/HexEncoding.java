// Stand-in for TSL's ASCII protocol library (not served by any registry): hex encoding.
package com.uk.tsl.utils;

public final class HexEncoding {

    public static String bytesToString(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes)
            s.append(String.format("%02X", b));
        return s.toString();
    }
}
