package com.evrivo.core;

import android.content.Context;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the product holds: its dictionaries (the directions of the open words base), their
 * languages, and the entries of the information tab (R.array.info_items).
 */
public class ProductInfo {
    private final Context context;
    private final DictManager manager;

    public ProductInfo(Context context, DictManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** Dictionary ids (Integer) in base order. */
    public final List getDictionaryIds() {
        return new ArrayList<Integer>(manager.getDirectionIds());
    }

    /** Language ids (Integer) of the dictionaries' source languages, each once, in base order. */
    public final List getLanguageIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Integer dictionaryId : manager.getDirectionIds()) {
            Integer languageId = Utils.getLanguageId(dictionaryId);
            if (!ids.contains(languageId)) {
                ids.add(languageId);
            }
        }
        return ids;
    }

    /** Info entries: position of the help page to title. */
    public final Map<Integer, String> getInfoItems() {
        Map<Integer, String> items = new LinkedHashMap<Integer, String>();
        String[] titles = context.getResources().getStringArray(R.array.info_items);
        for (int i = 0; i < titles.length; i++) {
            items.put(i, titles[i]);
        }
        return items;
    }
}
