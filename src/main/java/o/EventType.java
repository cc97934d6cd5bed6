package o;

import com.quavivik.dict.framework.bi.BuriedPointType;

/** The league page's events (lost package root), each naming the app's own BI event. */
public enum EventType {
    SOCIETY_MESSAGE(BuriedPointType.FIND_SOCIETY_MESSAGE),
    SOCIETY_POST(BuriedPointType.FIND_SOCIETY_POST),
    SOCIETY_POST_RESULT(BuriedPointType.FIND_SOCIETY_POST_RESULT);

    final BuriedPointType type;

    EventType(BuriedPointType type) {
        this.type = type;
    }
}
