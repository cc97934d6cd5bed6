package o;

import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.manager.HotWordCache;
import com.quavivik.dict.source.repository.HomeDataRepository;
import com.quavivik.dict.utils.LANG_ENUM;

import java.util.HashMap;
import java.util.List;

/**
 * Hot words of the older dictionary tab, one shown at a time per language, read from the hot
 * word cache of the current home page. A flush moves on to the language's next word; a refresh
 * that brings new words tells the listener.
 */
public final class HotWordManager implements HotWordCache.OnHotWordLoadListener {

    public static final HotWordManager instance = new HotWordManager();

    public interface Callback {
        void onHotWordChanged();
    }

    private final HashMap<String, Integer> positions = new HashMap<>();
    private final HashMap<String, String> animatedWords = new HashMap<>();
    private Callback listener;

    private HotWordManager() {
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void resumeRefresh() {
        HotWordCache.INSTANCE.refreshHotWords(this);
    }

    @Override
    public void onStatusChanged(HomeDataRepository.LoadStatus status) {
        if (status == HomeDataRepository.LoadStatus.DATA_CHANGE && listener != null) {
            listener.onHotWordChanged();
        }
    }

    public HotWordRspModel.HotWordData getHotWord(String lang, boolean flush) {
        List<HotWordRspModel.HotWordData> words = HotWordCache.INSTANCE.getHotWords(LANG_ENUM.get(lang));
        if (words == null || words.isEmpty()) {
            return null;
        }
        Integer position = positions.get(lang);
        int index = position == null ? 0 : position;
        if (flush) {
            index++;
        }
        index %= words.size();
        positions.put(lang, index);
        return words.get(index);
    }

    public boolean isHistoryLanguage(String lang) {
        return HotWordCache.INSTANCE.isSupportedLang(lang);
    }

    /** True the first time a language shows a given word. */
    public boolean shouldAnimate(String lang) {
        HotWordRspModel.HotWordData word = getHotWord(lang, false);
        String text = word == null ? null : word.getWord();
        if (text == null || text.equals(animatedWords.get(lang))) {
            return false;
        }
        animatedWords.put(lang, text);
        return true;
    }
}
