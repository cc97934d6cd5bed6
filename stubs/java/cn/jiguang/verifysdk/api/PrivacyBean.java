/*
 * Stand-in for the JVerification SDK (cn.jiguang.verifysdk), which no registry serves: the members
 * that account/OneKeyLogin calls. There is no carrier gateway here, so one-key login and pre-login
 * report the SDK's failure codes; a cellular network only makes verification look possible.
 */
package cn.jiguang.verifysdk.api;

/** One privacy link on the authorization page: its name, address and the text after it. */
public class PrivacyBean {

    private final String name;
    private final String url;
    private final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSeparator() {
        return separator;
    }
}
