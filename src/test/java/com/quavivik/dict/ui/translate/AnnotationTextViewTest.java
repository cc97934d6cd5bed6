package com.quavivik.dict.ui.translate;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The annotated translation page: words padded for their annotations and broken into lines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text measuring: the line breaks follow the glyph widths
public class AnnotationTextViewTest {
    /** A wrap_content pass leaves no width: each character, the padded word's too, takes a line of its own. */
    @Test
    public void lineNarrowerThanACharacterStillBreaks() {
        AnnotationTextView view = new AnnotationTextView(RuntimeEnvironment.getApplication());
        view.setAnnotatedText("猫が", Collections.singletonMap("猫", "ねこた"));
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals("猫\n\u3000\n\u3000\nが", ((TextView) view.getChildAt(0)).getText().toString());
    }
}
