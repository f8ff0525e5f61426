// Stand-in for org.altbeacon.beacon.Region of the AltBeacon android-beacon-library 2.x (no served
// build). As upstream: equal by unique id; a null identifier matches any beacon.
package org.altbeacon.beacon;

public class Region {

    private final String uniqueId;
    private final Identifier[] identifiers;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        if (uniqueId == null) {
            throw new NullPointerException("uniqueId may not be null");
        }
        this.uniqueId = uniqueId;
        this.identifiers = new Identifier[]{id1, id2, id3};
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Identifier getId1() {
        return identifiers[0];
    }

    public Identifier getId2() {
        return identifiers[1];
    }

    public Identifier getId3() {
        return identifiers[2];
    }

    /**
     * This stub always returns null, while the library returns the address the region was built
     * with; for this three-identifier constructor that address is null there too.
     */
    public String getBluetoothAddress() {
        return null;
    }

    public boolean matchesBeacon(Beacon beacon) {
        Identifier[] beaconIds = {beacon.getId1(), beacon.getId2(), beacon.getId3()};
        for (int i = 0; i < identifiers.length; i++) {
            if (identifiers[i] != null && !identifiers[i].equals(beaconIds[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && uniqueId.equals(((Region) o).uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }

    @Override
    public String toString() {
        return "id1: " + getId1() + " id2: " + getId2() + " id3: " + getId3();
    }
}
