package com.quavivik.browser

/**
 * The share channels (business names) registered for web pages; a page reads them through
 * service_getRegisteredBusinessList (ShareChannelsProcessor).
 */
class ShareChannelConfig {
    companion object {
        val channels: MutableSet<String> = LinkedHashSet()
    }
}
