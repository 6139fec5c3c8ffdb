/*
 * Carries one headword from a list to the screens that show it: Utils.openWord copies its word,
 * part of speech, word index, direction id and position into the extras of the translation screen.
 * It holds plain fields with accessors and no logic of its own.
 */
package com.evrivo.core;

// One headword of a list, with where it was found.
public class WordItem {
    private String word;
    private String partOfSpeech;
    private String altText;
    private String key;
    /**
     * The int fields start at -1, so a value never set differs from a real index or id 0; openWord
     * passes -1 on as it is.
     */
    private int id = -1;
    private int wordIndex = -1;
    private int sourceWordIndex = -1;
    private int directionId = -1;
    private int sourceDirectionId = -1;
    private Direction direction;
    private String source;
    private String origin;
    private int position = -1;
    private Translation translation;

    /** The short translation shown beside a headword. */
    public static class Translation {
        /**
         * The text is fixed at construction; changing it takes a new Translation.
         */
        private final String text;

        public Translation(String text) {
            this.text = text;
        }

        public final String getText() {
            return text;
        }
    }

    public final String getWord() { return word; }
    public final void setWord(String word) { this.word = word; }
    public final String getPartOfSpeech() { return partOfSpeech; }
    /**
     * The setter is named setPart while the getter is getPartOfSpeech; both use the same field.
     */
    public final void setPart(String part) { this.partOfSpeech = part; }
    public final String getAltText() { return altText; }
    public final String getKey() { return key; }
    public final int getId() { return id; }
    public final void setId(int id) { this.id = id; }
    public final int getWordIndex() { return wordIndex; }
    public final void setWordIndex(int wordIndex) { this.wordIndex = wordIndex; }
    public final void setSourceWordIndex(int sourceWordIndex) { this.sourceWordIndex = sourceWordIndex; }
    public final int getDirectionId() { return directionId; }
    public final void setDirectionId(int directionId) { this.directionId = directionId; }
    public final void setSourceDirectionId(int sourceDirectionId) { this.sourceDirectionId = sourceDirectionId; }
    public final Direction getDirection() { return direction; }
    public final void setDirection(Direction direction) { this.direction = direction; }
    public final String getSource() { return source; }
    public final void setSource(String source) { this.source = source; }
    public final void setOrigin(String origin) { this.origin = origin; }
    public final int getPosition() { return position; }
    public final void setPosition(int position) { this.position = position; }
    public final Translation getTranslation() { return translation; }
    public final void setTranslation(Translation translation) { this.translation = translation; }
}
