/*
 * Response model whose payload reports a count and a list of per-day status codes, and turns that
 * list into formatted dates. convertDateList maps list positions to consecutive days from a start
 * date derived from its argument, keeps the days whose status is 1, and stops at the first day
 * lying after the current time.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.google.gson.annotations.SerializedName;
import com.quavivik.dict.framework.http.BaseRspModel;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReviewClockInRspModel extends BaseRspModel<ReviewClockInRspModel.ReviewClockIn> {
    public static class ReviewClockIn {
        @SerializedName("count")
        private int mCount;
        @SerializedName("statusList")
        private List<Integer> mStatusList;

        public int getCount() {
            return mCount;
        }

        public List<Integer> getStatusList() {
            return mStatusList;
        }

        public void setCount(int count) {
            mCount = count;
        }

        public void setStatusList(List<Integer> statusList) {
            mStatusList = statusList;
        }

        public ArrayList<String> convertDateList(Date today) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            CalendarExtKt.setToMinimum(calendar, Calendar.DATE);

            ArrayList<String> clockInDate = new ArrayList<>();
            // A null status list yields an empty list, never null.
            if (mStatusList != null) {
                LogUtils2.logError(getClass().getSimpleName(), "convertDateList: " + mStatusList.toString());
                for (Integer i : mStatusList) {
                    // A new Date is taken on every pass, so once the walked day passes the current
                    // time all remaining entries are dropped; with statusList [1, 0, 1] and all
                    // three days already reached, the first and third days are returned.
                    if (calendar.getTime().after(new Date())) {
                        break;
                    }
                    // i is unboxed for this comparison, so the list must not contain null
                    // elements.
                    if (i == 1) {
                        clockInDate.add(CalendarExtKt.formatDefaultDate(calendar));
                    }
                    // Advances one day for every entry, including those not equal to 1, so list
                    // positions stay aligned with consecutive days.
                    calendar.add(Calendar.DATE, 1);
                }
            }
            return clockInDate;
        }
    }
}
