// Stand-in for the aicare body-fat scale SDK's BroadData (aicare.net.cn.iweightlibrary.entity):
// one scale found by a scan.
package aicare.net.cn.iweightlibrary.entity;

public class BroadData {

    private final String name;
    private final String address;
    private final int rssi;
    private final boolean bright;

    public BroadData(String name, String address, int rssi, boolean bright) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.bright = bright;
    }

    /**
     * The advertised name, or null when the scale advertises none.
     */
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * true while the scale's display is lit (someone is standing on it).
     */
    public boolean isBright() {
        return bright;
    }
}
