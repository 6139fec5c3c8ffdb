/*
 * Turns the dictionary's XML article markup into a complete HTML page for a WebView. build locks
 * the dictionary's engine, fetches the markup and hands it to toHtml. toHtml writes the head
 * (theme background, text size, STYLE and SCRIPT) and the headword with its icons from
 * appendSounds. It then streams the markup through a pull parser: text is escaped and optionally
 * highlighted, img elements become ResourceServer URLs through appendImage, ref becomes a span,
 * and any other element becomes a div of that class carrying hide markers. The static provider is
 * shared by all builders and rebuilt only when the dictionary object changes.
 */
package com.evrivo.translation.builder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Xml;

import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryResourceProvider;
import com.evrivo.core.ResourceServer;
import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.HideHelper;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.sound.SoundEngine;
import com.evrivo.sound.SoundUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Builds the HTML page of one article from the dictionary's article markup: blocks that the view
 * options hide (HideHelper) are marked for the page script, font size, highlight and theme colour
 * apply, pictures are ResourceServer URLs and the word's sound icons play its clips.
 */
public class BaseBuilder {
    /**
     * The array order is the order of the sound icons after the headword: UK before US.
     */
    private static final int[] SOUND_BASES = {R.string.sound_enUK, R.string.sound_enUS};
    /**
     * A block with data-n is hidden in the normal view, one with data-a when the hidden parts are
     * shown; the page reports whether showing them reveals anything.
     */
    private static final String SCRIPT = "var all=false;"
            + "function show(){var b=document.querySelectorAll('[data-n],[data-a]'),n=0;"
            + "for(var i=0;i<b.length;i++){var e=b[i];e.style.display=e.hasAttribute(all?'data-a':'data-n')?'none':'';"
            + "if(e.hasAttribute('data-n')&&!e.hasAttribute('data-a'))n++;}return n;}"
            + "function toggleHidden(){all=!all;show();}"
            + "window.onload=function(){hider.hasHideElements(String(show()>0));};";
    private static final String STYLE = ".pos,.example{font-style:italic}.phonetics,.pron_skeleton{color:#555}"
            + ".example{margin-left:1em}.hl{background:#ffe066}.ref{text-decoration:underline}.sound{height:1.2em;margin-left:.3em}";

    /** One provider, so one resource server, per dictionary. */
    private static DictionaryResourceProvider provider;
    /**
     * Compared by identity in server(); both static fields are read and written only under the
     * BaseBuilder.class lock.
     */
    private static Dictionary providerDictionary;

    private final Context context;
    private final Dictionary dictionary;
    private final SoundEngine sounds;
    private final WordItem item;
    private String result;

    public BaseBuilder(Context context, Dictionary dictionary, SoundEngine sounds, WordItem item) {
        this.context = context;
        this.dictionary = dictionary;
        this.sounds = sounds;
        this.item = item;
    }

    /** Leaves the page in getResult(), or null when the word has no article. */
    public final void build() {
        // Cleared first, so a missing or failed article leaves null rather than an earlier page.
        result = null;
        // The whole build holds the engine's lock, including the resource reads of appendImage, so
        // it runs exclusively of any other code that locks the same engine.
        synchronized (dictionary.engine) {
            String markup = dictionary.getArticle(item);
            if (TextUtils.isEmpty(markup)) {
                return;
            }
            try {
                result = toHtml(markup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final String getResult() {
        return result;
    }

    private String toHtml(String markup) throws Exception {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/><style>body{background:");
        // Masking off the alpha byte leaves six hex digits, and Locale.US keeps a decimal point in
        // the size. For example, 0xFF202020 and 16.5 give "#202020;font-size:16.5px".
        html.append(String.format(Locale.US, "#%06X;font-size:%.1fpx}", ThemeManager.getBackgroundColor(context) & 0xFFFFFF, Utils.getTextSize()));
        html.append(STYLE).append("</style><script>").append(SCRIPT).append("</script></head><body><div class=\"headword\"><b>");
        html.append(TextUtils.htmlEncode(item.getWord())).append("</b>");
        if (!TextUtils.isEmpty(item.getPartOfSpeech())) {
            html.append(" <span class=\"pos\">").append(TextUtils.htmlEncode(item.getPartOfSpeech())).append("</span>");
        }
        appendSounds(html);
        html.append("</div>");

        // The pattern is built from the encoded word because it is matched against text that is
        // already encoded, so "R&D" searches for "R&amp;D". quote keeps regex characters literal,
        // and $0 reinserts each match in its own case.
        Pattern highlight = SettingsActivity.isHighlight(context)
                ? Pattern.compile(Pattern.quote(TextUtils.htmlEncode(item.getWord())), Pattern.CASE_INSENSITIVE) : null;
        HideHelper hider = HideHelper.getInstance(context);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(markup));
        // Each START_TAG other than img and article opens exactly one element (a span for ref, a
        // div otherwise), and each matching END_TAG closes one, so the output stays balanced. img
        // becomes a self-closing tag at its start.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.TEXT) {
                String text = TextUtils.htmlEncode(parser.getText());
                html.append(highlight == null ? text : highlight.matcher(text).replaceAll("<span class=\"hl\">$0</span>"));
            } else if (event == XmlPullParser.START_TAG && "img".equals(name)) {
                // The res attribute must be an integer; a missing or malformed value throws, and
                // build then leaves a null result.
                appendImage(html, Integer.parseInt(parser.getAttributeValue(null, "res")));
            } else if (event == XmlPullParser.START_TAG && "ref".equals(name)) {
                html.append("<span class=\"ref\">");
            } else if (event == XmlPullParser.START_TAG && !"article".equals(name)) {
                html.append("<div class=\"").append(name).append('"');
                // false asks about the normal view, true about the view with hidden parts shown.
                // Blocks marked data-n also get display:none here, so they start hidden before the
                // page script runs show.
                if (!hider.isShown(name, false)) {
                    html.append(" data-n=\"1\" style=\"display:none\"");
                }
                if (!hider.isShown(name, true)) {
                    html.append(" data-a=\"1\"");
                }
                html.append('>');
            } else if (event == XmlPullParser.END_TAG && "ref".equals(name)) {
                html.append("</span>");
            } else if (event == XmlPullParser.END_TAG && !"img".equals(name) && !"article".equals(name)) {
                html.append("</div>");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** An icon per sound base that has a clip of the word, unless that accent is hidden in the sound settings. */
    private void appendSounds(StringBuilder html) {
        for (int base : SOUND_BASES) {
            String code = Utils.getDictCode(context.getString(base));
            SoundUtils.SoundType type = SoundUtils.SoundType.fromName(code);
            int dictId = Utils.codeToId(code);
            // The index from lookupWord is used only when isWordMatch confirms it. The icon's
            // click passes the same dictId and index back to translator.playSound.
            int index = sounds.lookupWord(dictId, 0, item.getWord());
            if (sounds.isWordMatch(dictId, 0, index) && !SettingsActivity.isSoundHidden(context, type)) {
                html.append("<img class=\"sound\" src=\"").append(SoundUtils.getSoundIcon(context, type))
                        .append("\" onclick=\"translator.playSound(").append(dictId).append(',').append(index).append(")\"/>");
            }
        }
    }

    /** The picture at its own size, narrowed to the screen's width when it is wider. */
    private void appendImage(StringBuilder html, int resourceId) {
        // Only the header is decoded (inJustDecodeBounds), so no pixels are allocated. Null data
        // or an undecodable picture leaves a non-positive size, and the picture is skipped.
        byte[] data = dictionary.getResourceData(resourceId);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        }
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return;
        }
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        // Scales while keeping the aspect ratio, with integer division: 1600x900 on a
        // 1080-pixel-wide screen becomes 1080x607.
        if (width > screen) {
            height = height * screen / width;
            width = screen;
        }
        // registerResource is given the resource id as a string with the computed size, and
        // returns the URL the page loads the picture from.
        html.append("<img src=\"").append(server().registerResource(String.valueOf(resourceId), width, height)).append("\"/>");
    }

    private ResourceServer server() {
        synchronized (BaseBuilder.class) {
            // Reference comparison: a new Dictionary object gets a new provider. The server is
            // fetched from ResourceServer.getInstance on every call.
            if (providerDictionary != dictionary) {
                provider = new DictionaryResourceProvider(dictionary);
                providerDictionary = dictionary;
            }
            return ResourceServer.getInstance(provider);
        }
    }
}
