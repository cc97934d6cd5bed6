package common;

import androidx.fragment.app.FragmentActivity;

/**
 * The FragmentActivity that screens hosting support fragments extend.
 */
public class FragmentActivityCompat extends FragmentActivity {
}
