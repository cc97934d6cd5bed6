package clockin;

import java.util.List;

/** The body of a clock-in sync: the days (yyyy-MM-dd) clocked in on this device and not yet sent. */
public class ClockInSyncData {
    private final List<String> dateList;

    public ClockInSyncData(List<String> dateList) {
        this.dateList = dateList;
    }

    public List<String> getDateList() {
        return dateList;
    }
}
