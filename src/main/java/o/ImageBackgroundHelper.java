package o;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntDef;

import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.ui.main.MainImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * Page backgrounds of the older dictionary tab: each shown language gets the picture of its
 * MainImage set. The app ships no per-language search bar, hot word or magnifier art, so those
 * are null and the tab keeps its own, with the masks shown (isEnabled false).
 */
public final class ImageBackgroundHelper {

    /** 0 search bar, 1 hot word, 2 magnifier. */
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
    }

    public static boolean isEnabled = false;

    private static final ImageBackgroundHelper INSTANCE = new ImageBackgroundHelper();

    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();
    private Context context;

    private ImageBackgroundHelper() {
    }

    public static ImageBackgroundHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Decodes the picture of each shown language that is not decoded yet. */
    public void load() {
        for (Language language : LanguageManager.getInstance().getEnabledLanguages()) {
            String shortName = language.getShortName();
            if (!bitmaps.containsKey(shortName)) {
                int picRes = MainImage.Companion.get(shortName).getPicRes();
                bitmaps.put(shortName, BitmapFactory.decodeResource(context.getResources(), picRes));
            }
        }
    }

    public Bitmap getBitmap(String shortName) {
        return bitmaps.get(shortName);
    }

    public Drawable getBarDrawable(String shortName) {
        return null;
    }

    public Drawable getHotWordDrawable(String shortName) {
        return null;
    }

    public Drawable getMagnifierDrawable(String shortName) {
        return null;
    }

    /** The query hint sits on the search bar mask, so it reads in dark grey for every language. */
    public int getTextColor(String shortName) {
        return Color.DKGRAY;
    }
}
