package o;

import androidx.fragment.app.FragmentActivity;

/**
 * A word screen that hosts the word content fragments in its one scroll area.
 */
public abstract class WordHostActivity extends FragmentActivity {

    public abstract ScrollContainerView getScrollContainer();
}
