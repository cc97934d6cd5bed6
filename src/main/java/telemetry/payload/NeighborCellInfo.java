/*
 * One neighbouring cell for Gson, written under the keys CID, LAC and BSSS.
 */
package telemetry.payload;

import com.google.gson.annotations.SerializedName;

public class NeighborCellInfo {

    @SerializedName("CID")
    private int cid;
    @SerializedName("LAC")
    private int lac;
    /**
     * Holds whatever signal value the caller passes; CellTowerInfo.collect passes dBm, or the
     * unknown marker unchanged.
     */
    @SerializedName("BSSS")
    private int signal;

    public NeighborCellInfo(int cid, int lac, int signal) {
        this.cid = cid;
        this.lac = lac;
        this.signal = signal;
    }

    public int getSignal() {
        return signal;
    }

    public int getCid() {
        return cid;
    }

    public int getLac() {
        return lac;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }
}
