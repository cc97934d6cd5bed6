// Stand-in for the PTG ad SDK's core (not in the sources, not served): its ad landing page. There
// are no ads, so it shows nothing.
package com.torvalia.ptgapi.activity;

import android.app.Activity;

public class PtgLandingPageActivity extends Activity {
}
