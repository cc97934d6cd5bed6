package share;

/**
 * Takes over an ad's web action before the browser opens it (WebViewOptions.shareHandler): true
 * when it handled the action itself.
 */
public interface ShareHandler {
    boolean handle(String action);
}
