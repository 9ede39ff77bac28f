/*
 * Handles a custom "feenmark" tag while HTML is parsed into spans. An opening tag drops a
 * zero-length MarkSpan marker at the current end of the text. The closing tag takes the last
 * marker, removes it and highlights the text between with a background colour and bold style.
 * Other tags are ignored.
 */
package app.content;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

public final class MarkTagHandler implements Html.TagHandler {
    public final int highlightColor;

    public MarkTagHandler(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public final void handleTag(boolean opening, String tag, Editable editable, XMLReader reader) {
        if ("feenmark".equalsIgnoreCase(tag)) {
            int length = editable.length();
            if (opening) {
                editable.setSpan(new MarkSpan(), length, length, Spanned.SPAN_MARK_MARK);
                return;
            }
            MarkSpan[] spans = editable.getSpans(0, length, MarkSpan.class);
            if (spans.length != 0) {
                // Taking the last marker pairs a closing tag with the most recent opening one.
                MarkSpan lastSpan = spans[spans.length - 1];
                int start = editable.getSpanStart(lastSpan);
                editable.removeSpan(lastSpan);
                // A mark with no text between its tags gets no highlight at all.
                if (start < length) {
                    editable.setSpan(new BackgroundColorSpan(highlightColor), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.setSpan(new StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
