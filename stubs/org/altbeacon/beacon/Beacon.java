// Stand-in for org.altbeacon.beacon.Beacon of the AltBeacon android-beacon-library 2.x (no served
// build). A value object of its identifiers; the stand-in has no radio readings, so the distance
// is unknown (-1, as upstream without an RSSI).
package org.altbeacon.beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Beacon {

    private final List<Identifier> identifiers;

    private Beacon(List<Identifier> identifiers) {
        this.identifiers = Collections.unmodifiableList(identifiers);
    }

    public Identifier getId1() {
        return identifiers.size() > 0 ? identifiers.get(0) : null;
    }

    public Identifier getId2() {
        return identifiers.size() > 1 ? identifiers.get(1) : null;
    }

    public Identifier getId3() {
        return identifiers.size() > 2 ? identifiers.get(2) : null;
    }

    public double getDistance() {
        return -1.0;
    }

    /**
     * Fixed at -1, as getBluetoothAddress is fixed at null. Upstream fills both in from the
     * scanned advertisement, so a beacon seen on air can carry them.
     */
    public int getServiceUuid() {
        return -1;
    }

    public String getBluetoothAddress() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Beacon && identifiers.equals(((Beacon) o).identifiers);
    }

    @Override
    public int hashCode() {
        return identifiers.hashCode();
    }

    @Override
    public String toString() {
        return "id1: " + getId1() + " id2: " + getId2() + " id3: " + getId3();
    }

    public static class Builder {
        private final Identifier[] ids = new Identifier[3];

        public Builder() {
        }

        public Builder setId1(String id1String) {
            ids[0] = Identifier.parse(id1String);
            return this;
        }

        public Builder setId2(String id2String) {
            ids[1] = Identifier.parse(id2String);
            return this;
        }

        public Builder setId3(String id3String) {
            ids[2] = Identifier.parse(id3String);
            return this;
        }

        public Beacon build() {
            List<Identifier> list = new ArrayList<Identifier>();
            for (Identifier id : ids) {
                list.add(id);
            }
            while (!list.isEmpty() && list.get(list.size() - 1) == null) {
                list.remove(list.size() - 1);
            }
            return new Beacon(list);
        }
    }
}
