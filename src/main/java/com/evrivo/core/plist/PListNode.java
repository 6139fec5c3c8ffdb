package com.evrivo.core.plist;

import java.util.List;

/**
 * A dict of the preset favorites plist: a folder (name, children) or a word (word, partSpeech,
 * language id).
 */
public class PListNode {
    public String name;
    public List children;
    public String word;
    public String partSpeech;
    public int language;
}
