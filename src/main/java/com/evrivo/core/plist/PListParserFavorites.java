package com.evrivo.core.plist;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the preset favorites, an XML plist in assets whose root is an array. An array becomes an
 * ArrayList, a dict a PListNode, any other value its text.
 */
public class PListParserFavorites {

    private static final String FILE_NAME = "favorites.plist";

    private final Context context;

    public PListParserFavorites(Context context) {
        this.context = context;
    }

    /** The values of the root array. */
    public final List parse() throws IOException {
        InputStream in = context.getAssets().open(FILE_NAME);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            parser.nextTag(); // <plist>
            parser.nextTag(); // the root array
            return (List) readValue(parser);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    /** Reads the value whose start tag is current and leaves the parser on its end tag. */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        if ("array".equals(tag)) {
            List<Object> list = new ArrayList<Object>();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                list.add(readValue(parser));
            }
            return list;
        }
        if (!"dict".equals(tag)) {
            return parser.nextText();
        }
        PListNode node = new PListNode();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String key = parser.nextText(); // <key>
            parser.nextTag();
            Object value = readValue(parser);
            switch (key) {
                case "name":
                    node.name = (String) value;
                    break;
                case "children":
                    node.children = (List) value;
                    break;
                case "word":
                    node.word = (String) value;
                    break;
                case "partSpeech":
                    node.partSpeech = (String) value;
                    break;
                case "language":
                    node.language = Integer.parseInt((String) value);
                    break;
            }
        }
        return node;
    }
}
