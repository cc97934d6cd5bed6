package com.quavivik.backend;

/**
 * Stand-in for the older discovery page's shelf on the dictionary service host (README "Backend
 * stand-in"): /v10/discovery/shelf?shelf=..&page=n answers the shelf page with one frame per hot
 * word of DictHosts, newest first, opening its word detail, PAGE_SIZE frames a page; the page says
 * whether more follow.
 */
public class DiscoveryHosts implements StandInServer.Endpoints {

    static final int PAGE_SIZE = 2;

    @Override
    public String answer(String host, String path, String query, String body) {
        if (!host.equals(DictHosts.DICT_HOST) || !path.equals("/v10/discovery/shelf")) {
            return null;
        }
        int page = Math.max(1, Integer.parseInt(StandInServer.form(query).getOrDefault("page", "1")));
        String shelf = StandInServer.form(query).getOrDefault("shelf", "discovery");
        StringBuilder frames = new StringBuilder();
        int first = (page - 1) * PAGE_SIZE;
        int count = DictHosts.HOT_WORDS.length;
        for (int i = first; i < Math.min(count, first + PAGE_SIZE); i++) {
            String[] hot = DictHosts.HOT_WORDS[count - 1 - i];
            frames.append(frames.length() > 0 ? "," : "").append("{\"id\":\"").append(shelf).append('-').append(i)
                    .append("\",\"template\":\"frame\",\"metadata\":{\"title\":\"").append(hot[2])
                    .append("\",\"link\":\"hjdict://dict.quavivik.com/word_detail?word=").append(hot[2])
                    .append("&type=").append(hot[1]).append("\"}}");
        }
        boolean more = first + PAGE_SIZE < count;
        return "{\"id\":\"" + shelf + "\",\"template\":\"gallery\",\"metadata\":{\"loadmore\":" + more
                + ",\"pullrefresh\":true,\"background\":\"ffffff\"},\"data\":{\"items\":[" + frames + "]}}";
    }
}
