// Stand-in for org.altbeacon.beacon.Identifier of the AltBeacon android-beacon-library 2.x (no
// served build). As upstream: parsed from a UUID, a 0x-prefixed hex string or a decimal 0..65535;
// a 16-byte value prints as a lower-case UUID, a 2-byte value as a decimal, others as 0x hex.
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Unlike the library's Identifier, which also implements Comparable and Serializable and offers
 * factories and conversions such as fromInt, fromUuid and toUuid, this stub can only be built
 * through parse and has no ordering.
 */
public class Identifier {

    private static final Pattern HEX = Pattern.compile("^0x[0-9A-Fa-f]*$");
    private static final Pattern DECIMAL = Pattern.compile("^[0-9]+$");
    private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9A-Fa-f]{8}-?[0-9A-Fa-f]{4}-?[0-9A-Fa-f]{4}-?[0-9A-Fa-f]{4}-?[0-9A-Fa-f]{12}$");

    private final byte[] value;

    private Identifier(byte[] value) {
        this.value = value;
    }

    public static Identifier parse(String stringValue) {
        if (stringValue == null) {
            throw new NullPointerException("parse() needs a string; it was given null");
        }
        if (HEX.matcher(stringValue).matches()) {
            return new Identifier(hexToBytes(stringValue.substring(2)));
        }
        if (DECIMAL.matcher(stringValue).matches()) {
            int number;
            try {
                number = Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                number = -1;
            }
            if (number < 0 || number > 65535) {
                throw new IllegalArgumentException("A decimal identifier must lie between 0 and 65535: " + stringValue);
            }
            return new Identifier(new byte[]{(byte) (number >> 8), (byte) number});
        }
        if (UUID_PATTERN.matcher(stringValue).matches()) {
            return new Identifier(hexToBytes(stringValue.replace("-", "")));
        }
        throw new IllegalArgumentException("Not a UUID, 0x hex or decimal identifier: " + stringValue);
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 == 1) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public int toInt() {
        if (value.length > 2) {
            throw new UnsupportedOperationException("toInt() works only for identifiers of one or two bytes");
        }
        int result = 0;
        for (byte b : value) {
            result = (result << 8) | (b & 0xff);
        }
        return result;
    }

    @Override
    public String toString() {
        if (value.length == 2) {
            return Integer.toString(toInt());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b & 0xff));
        }
        if (value.length == 16) {
            return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                    + hex.substring(16, 20) + "-" + hex.substring(20, 32);
        }
        return "0x" + hex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && Arrays.equals(value, ((Identifier) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
