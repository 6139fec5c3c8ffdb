package com.torvibex.brending;

import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.Holder;

import java.util.Map;

// The look of this brand's lists and info entries; this build has no brand of its own.
public class BrandSpecs {
    private static final BrandSpecs instance = new BrandSpecs();

    public static BrandSpecs getInstance() {
        return instance;
    }

    /** Fills a list row: the word and its part of speech, in the font size of the settings. */
    public final void bindHolder(Holder holder, WordItem item) {
        holder.wordView.setText(item.getWord());
        holder.wordView.setTextSize(Utils.getFontSize());
        if (holder.partOfSpeechView != null) {
            holder.partOfSpeechView.setText(item.getPartOfSpeech());
        }
    }

    /** The info entries as this brand shows them: unchanged. */
    public final Map<Integer, String> applyBranding(Map<Integer, String> items) {
        return items;
    }
}
