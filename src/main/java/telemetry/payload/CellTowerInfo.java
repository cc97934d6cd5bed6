/*
 * Builds a Gson-serialized snapshot of the serving cell and its neighbours. collect takes the
 * country code from the first three IMSI characters. It reads the network code, area code, cell id
 * and neighbour list from a shared device-info provider, converting each neighbour's signal before
 * storing it. Every value depends on the coarse-location permission; without it the strings stay
 * null and the neighbour list stays empty.
 */
package telemetry.payload;

import android.Manifest;
import android.content.Context;
import android.telephony.NeighboringCellInfo;

import com.google.gson.annotations.SerializedName;
import com.quavivik.journal.center.internal.DeviceInfoProvider;
import com.quavivik.journalbi.journal.helper.DeviceInfoHelper;

import telephony.CellInfo;

import java.util.ArrayList;
import java.util.List;

public class CellTowerInfo {

    @SerializedName("mcc")
    private String mcc;
    @SerializedName("mnc")
    private String mnc;
    @SerializedName("cid")
    private String cid;
    @SerializedName("lac")
    private String lac;
    //邻区
    @SerializedName("neighboring")
    private List<NeighborCellInfo> neighboringCells = new ArrayList<>();

    public static CellTowerInfo collect(Context context) {
        CellTowerInfo cellTowerInfo = new CellTowerInfo();
        // Nothing else is read without this permission.
        if (DeviceInfoHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            String imsi = DeviceInfoProvider.getInstance("bi").getImsi(context);

            // An IMSI shorter than four characters leaves both mcc and mnc null; mnc comes from
            // the provider, not from the IMSI.
            if (imsi.length() >= 4) {
                cellTowerInfo.setMcc(imsi.substring(0, 3));
                cellTowerInfo.setMnc(DeviceInfoProvider.getInstance("bi").getMnc(context));
            }


            CellInfo cellInfo = DeviceInfoProvider.getInstance("bi").getCellInfo(context);
            // Without cell info, lac and cid stay null and the neighbour list stays empty.
            if (cellInfo != null) {
                cellTowerInfo.setLac(String.valueOf(cellInfo.lac));
                cellTowerInfo.setCid(String.valueOf(cellInfo.cid));

                List<NeighboringCellInfo> neighboringCellInfoList = cellInfo.neighboringCells;
                if (neighboringCellInfoList != null) {
                    // This list replaces the default even when it has no entries. Each known signal
                    // becomes 2 * rssi - 113, the usual ASU to dBm conversion, so rssi 10 gives
                    // -93; an unknown signal keeps the platform's unknown marker.
                    List<NeighborCellInfo> infoList = new ArrayList<>();
                    //遍历邻区
                    for (NeighboringCellInfo info : neighboringCellInfoList) {
                        //采集邻区信息
                        int rssi = info.getRssi();
                        infoList.add(new NeighborCellInfo(info.getCid(), info.getLac(),
                                rssi == NeighboringCellInfo.UNKNOWN_RSSI ? rssi : (rssi * 2) - 113));
                    }
                    cellTowerInfo.setNeighboringCells(infoList);
                }
            }
        }
        return cellTowerInfo;
    }

    public String getCid() {
        return cid;
    }

    public String getLac() {
        return lac;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public List<NeighborCellInfo> getNeighboringCells() {
        return neighboringCells;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNeighboringCells(List<NeighborCellInfo> neighboringCells) {
        this.neighboringCells = neighboringCells;
    }
}
