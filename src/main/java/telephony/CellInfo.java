package telephony;

import android.telephony.NeighboringCellInfo;

import java.util.List;

/** The serving and neighbouring cells that DeviceInfoProvider.getCellInfo reads. */
public class CellInfo {
    /** Location area code (GSM) or network id (CDMA). */
    public int lac;
    /** Cell id (GSM) or base station id (CDMA). */
    public int cid;
    public List<NeighboringCellInfo> neighboringCells;
}
