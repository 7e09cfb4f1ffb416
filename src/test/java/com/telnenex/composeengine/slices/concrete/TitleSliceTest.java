/*
 * Robolectric tests that render title markup through TitleSlice into a TextView and read back the
 * result. paint parses the source into a TitleElement and lets paddingView fill the view;
 * drawState replays the view's spans on a fresh paint to find what a character range is drawn
 * with. The tests cover a fully attributed title, font scaling of sp sizes, link taps that no app
 * handles, and attributes that are missing or fail their rules.
 */
package com.telnenex.composeengine.slices.concrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.telnenex.composeengine.engine.elements.concrete.TitleElement;
import com.telnenex.composeengine.engine.elements.span.clickablespan.EmailClickableSpan;
import com.telnenex.composeengine.engine.elements.span.clickablespan.SmsClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TitleSliceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TextView paint(String source) throws Exception {
        TextView view = new TextView(activity);
        new TitleSlice(activity, new TitleElement(source)).paddingView(view);
        return view;
    }

    /** The paint the view draws characters start..end with: its spans applied in their order. */
    private static TextPaint drawState(TextView view, int start, int end) {
        // Density and a base size of 10 give the spans something to scale. Spans are applied in
        // the order getSpans returns them, so a relative size that comes after an absolute one
        // multiplies it.
        TextPaint paint = new TextPaint();
        paint.density = view.getResources().getDisplayMetrics().density;
        paint.setTextSize(10);
        Spanned text = (Spanned) view.getText();
        for (CharacterStyle span : text.getSpans(start, end, CharacterStyle.class)) {
            span.updateDrawState(paint);
        }
        return paint;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void paintsTitleAsItsAttributesSay() throws Exception {
        TextView view = paint("<title href=\"http://127.0.0.1/news/1\" textColor=\"#FF0000\" bold=\"true\""
                + " italic=\"true\" absoluteTextSize=\"16sp\" relativeTextSize=\"0,2(1.5f)\" gravity=\"center\""
                + " alpha=\"128\">Onion</title>");

        assertEquals("Onion", view.getText().toString());
        assertEquals(Gravity.CENTER, view.getGravity());
        // The last character lies outside the relative range, so it shows the other attributes
        // alone.
        TextPaint tail = drawState(view, 4, 5);
        // Only the RGB part is compared, since the alpha attribute changes the colour's alpha.
        assertEquals(Color.RED, tail.getColor() | 0xFF000000);
        assertEquals(128, tail.getAlpha());
        assertEquals(Typeface.BOLD_ITALIC, tail.getTypeface().getStyle());
        // 16 sp at density 2 and font scale 1
        assertEquals(32f, tail.getTextSize(), 0f);
        // The first character also gets the relative factor: 32 x 1.5 = 48.
        assertEquals(48f, drawState(view, 0, 1).getTextSize(), 0f);

        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) view.getText()).getSpans(0, 5, ClickableSpan.class)[0].onClick(view);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/news/1", opened.getDataString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void absoluteTextSizeFollowsTheUsersFontScale() throws Exception {
        // Set before painting so that the sp size is converted with the scaled font.
        RuntimeEnvironment.setFontScale(1.1f);
        TextView view = paint("<title absoluteTextSize=\"20sp\">Onion</title>");
        // as big as 20 sp in a plain TextView, to the pixel
        TextView plain = new TextView(activity);
        plain.setTextSize(20);
        // Allows 1 px for rounding; both come to about 20 x 2 x 1.1 = 44.
        assertEquals(plain.getTextSize(), drawState(view, 0, 5).getTextSize(), 1f);
    }

    @Test
    public void tappingALinkNoAppTakesDoesNothing() throws Exception {
        // Makes Robolectric resolve intents, so starting one with no matching activity fails as it
        // would on a device; the spans must absorb that failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        TextView view = paint("<title href=\"http://127.0.0.1/news/1\">Onion</title>");
        ((Spanned) view.getText()).getSpans(0, 5, ClickableSpan.class)[0].onClick(view);
        new EmailClickableSpan(activity, "xiaocong@example.com", "Onion").onClick(view);
        new SmsClickableSpan(activity, "13800000001", "Onion").onClick(view);
        // Neither the title link nor the email and SMS spans started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingOrOutOfRangeAttributesLeaveTextAsItIs() throws Exception {
        // href missing; the others outside their rules, false, or a range past the text's end
        TextView view = paint("<title textColor=\"red\" bold=\"false\" italic=\"false\" absoluteTextSize=\"120sp\""
                + " relativeTextSize=\"0,9(1.5f)\" gravity=\"top\" alpha=\"256\">Onion</title>");

        assertEquals("Onion", view.getText().toString());
        // No span of any kind, so none of the rejected attributes was applied.
        assertEquals(0, ((Spanned) view.getText()).getSpans(0, 5, Object.class).length);
        // This is the default TextView gravity, so gravity=top was not applied either.
        assertEquals(Gravity.TOP | Gravity.START, view.getGravity());
        // Without href, no link movement method is installed.
        assertNull(view.getMovementMethod());
    }
}
