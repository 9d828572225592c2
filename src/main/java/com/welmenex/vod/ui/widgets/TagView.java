/*
 * Text view that renders a colored title followed by tags, each preceded by the separator and
 * drawn in its own color, and hides itself when there are no tags.
 */
package com.welmenex.vod.ui.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

public class TagView extends AppCompatTextView {
    public interface TagListener {
    }

    public static class TagItem {
        final String title;
        final int color;

        public TagItem(String title, String id, int color) {
            this.title = title;
            this.color = color;
        }
    }

    public TagListener tagListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<TagItem> tags, String separator, String title, int titleColor) {
        // Example: title "Tags:", separator " " and one tag "drama" give "Tags: drama".
        SpannableStringBuilder text = new SpannableStringBuilder().append(title, new ForegroundColorSpan(titleColor), 0);
        for (TagItem tag : tags) {
            text.append(separator).append(tag.title, new ForegroundColorSpan(tag.color), 0);
        }
        setText(text);
        // An empty list hides the view, so the title is never shown alone.
        setVisibility(tags.isEmpty() ? GONE : VISIBLE);
    }
}
