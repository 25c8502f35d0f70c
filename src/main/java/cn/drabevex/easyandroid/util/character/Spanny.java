/*
 * Builds styled text where each constructor call or append can attach several spans, each covering
 * only the text that call added.
 */
package cn.drabevex.easyandroid.util.character;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder whose appended parts can carry any number of spans.
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny(CharSequence text) {
        super(text);
    }

    public Spanny(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            // Exclusive-exclusive spans don't stretch over text inserted later at their edges, so
            // appended parts stay unstyled.
            setSpan(span, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public Spanny append(CharSequence text) {
        // Returns this as a Spanny so chains can go on to the span-taking append.
        super.append(text);
        return this;
    }

    public Spanny append(CharSequence text, Object... spans) {
        // The start is taken before appending, so if the builder holds "ab" and "cd" is appended,
        // every span covers 2 to 4.
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
