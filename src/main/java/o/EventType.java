package o;

import com.quavivik.dict.framework.bi.BuriedPointType;

/**
 * The events of the league page and the older word fragments (lost package root), each naming the
 * app's own BI event.
 */
public enum EventType {
    SOCIETY_MESSAGE(BuriedPointType.FIND_SOCIETY_MESSAGE),
    SOCIETY_POST(BuriedPointType.FIND_SOCIETY_POST),
    SOCIETY_POST_RESULT(BuriedPointType.FIND_SOCIETY_POST_RESULT),
    WORD_ERROR(BuriedPointType.WORD_ERROR),
    WORD_DIC_DOWNLOAD(BuriedPointType.WORD_DIC_DOWNLOAD);

    final BuriedPointType type;

    EventType(BuriedPointType type) {
        this.type = type;
    }
}
