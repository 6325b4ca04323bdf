/*
 * Text helpers for TextViews: rendering html, adding strikethrough, colouring matches of a search
 * query, and making html links tappable. createHighlightedText searches the lower-cased plain text
 * of the rendered html, so the offsets it marks refer to the displayed text, not the html source.
 */
package com.belrolio.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class TextViewUtil {

    private TextViewUtil() {}

    public static void setTextHtml(String htmlText, TextView textView) {
        // Null html clears the text instead of being passed to Html.fromHtml.
        textView.setText((htmlText != null) ? Html.fromHtml(htmlText) : null);
    }

    public static void addStrikethroughProperty(TextView textView) {
        // The OR keeps the paint flags already set and only adds strikethrough.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The html text with each occurrence of query (ignoring case) in the colour colorId; null when
     * the query does not occur.
     */
    public static Spannable createHighlightedText(int colorId, String htmlText, String query, Context context) {
        if (htmlText == null || query == null || query.isEmpty()) {
            return null;
        }
        Spanned spanned = Html.fromHtml(htmlText);
        // Matching runs on the rendered text, so tags such as <b> are never matched and "&amp;" is
        // found as "&".
        String plain = spanned.toString().toLowerCase(Locale.getDefault());
        String target = query.toLowerCase(Locale.getDefault());
        int index = plain.indexOf(target);
        if (index < 0) {
            return null;
        }
        SpannableString result = new SpannableString(spanned);
        int color = ContextCompat.getColor(context, colorId);
        while (index >= 0) {
            result.setSpan(new ForegroundColorSpan(color), index, index + target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the previous match, so matches never overlap: "aa" in
            // "aaaa" colours 0–2 and 2–4, not 1–3.
            index = plain.indexOf(target, index + target.length());
        }
        return result;
    }

    /**
     * Shows the view's text as html and makes its links open when tapped.
     */
    public static void formatForHyperLink(TextView textView, Context context) {
        // The current text is read as a plain string, so existing spans are dropped before it is
        // parsed as html.
        textView.setText(Html.fromHtml(textView.getText().toString()));
        // LinkMovementMethod sends taps to the URL spans that fromHtml created.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
