package o;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.fragment.WordDetailInfoFragment;

/**
 * A word screen that hosts the word content fragments in its one scroll area, and the word's
 * detail once an online explanation came.
 */
public abstract class WordHostActivity extends FragmentActivity {

    /** SMALL while the host shows the word in its small panel. */
    public enum HostLayoutMode {
        SMALL, FULL
    }

    public HostLayoutMode layoutMode = HostLayoutMode.FULL;

    public abstract ScrollContainerView getScrollContainer();

    public abstract void setDetailFragment(WordDetailInfoFragment fragment);

    public abstract void expand();

    public abstract void collapse();

    /** A detail may replace the content only while the screen lives and has not saved its state. */
    public boolean canShowDetail(String json) {
        return !isFinishing() && !getSupportFragmentManager().isStateSaved();
    }

    /** Reports a word that the online lookup did not find. */
    public static void logNoWord(String word, int lexType) {
        WordDetailActivity.trackSearchNotExist(word, lexType, true);
    }
}
