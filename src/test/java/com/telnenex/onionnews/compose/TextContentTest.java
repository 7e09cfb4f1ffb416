/*
 * Checks how TextContent turns its tag markup into spans. The helper spans renders a source string
 * into a fresh LinearLayout and finds the text view with id detail_text. It then writes out the
 * plain text followed by each style or click span with its range. The test compares that string
 * against what adjacent and nested tags should produce.
 */
package com.telnenex.onionnews.compose;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenex.onionnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextContentTest {

    /** Each bold, italic and link span of the rendered block as "kind start-end", in the order they were set. */
    private static String spans(String source) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        // The parent is never attached to a window; it only has to receive the text view that
        // findViewById then locates.
        new TextContent(source).loadToLinearLayout(activity, parent);
        Spanned text = (Spanned) ((TextView) parent.findViewById(R.id.detail_text)).getText();
        StringBuilder out = new StringBuilder(text.toString());
        // Spans of any other type hit the continue, so only these three kinds appear in the
        // result.
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if (span instanceof StyleSpan) {
                // Any style other than BOLD is reported as italic, including BOLD_ITALIC.
                out.append(((StyleSpan) span).getStyle() == Typeface.BOLD ? " b" : " i");
            } else if (span instanceof ClickableSpan) {
                out.append(" link");
            } else {
                continue;
            }
            out.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span));
        }
        return out.toString();
    }

    @Test
    public void consecutiveTagsEachSpanTheirOwnText() {
        // Worked ranges: ab is 0-2, c sits at 2, de is 3-5, f 5-6, g 6, h 7-8, i 8-9 and j 9-10,
        // so adjacent tags of the same kind must give separate spans rather than one merged range.
        assertEquals("abcdefghij b0-2 b3-5 i5-6 i7-8 link8-9 link9-10",
                spans("<strong>ab</strong>c<strong>de</strong><italic>f</italic>g<italic>h</italic>"
                        + "<click href=\"http://127.0.0.1/1\">i</click><click href=\"http://127.0.0.1/2\">j</click>"));
        // nested tags keep pairing each close with the innermost open
        assertEquals("abc b0-3 b1-2", spans("<strong>a<strong>b</strong>c</strong>"));
    }
}
