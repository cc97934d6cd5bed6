package o;

/**
 * The league (community) pages that the older league tab opens (lost package root). The league
 * server is outside this project; the addresses sit beside the pass host that the tab names for
 * its logout page.
 */
public final class UrlConstants {

    public static final String HOME_URL = "http://bbs.portal.example/m/";
    public static final String MESSAGE_URL = HOME_URL + "message/";
    public static final String PASS_URL = "http://pass.portal.example/m/tokenlogin.aspx";

    private UrlConstants() {
    }
}
