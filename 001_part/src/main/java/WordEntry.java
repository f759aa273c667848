public final class WordEntry {
    public int position;
    public String text;
    public long entryOffset;
    public long nextOffset;

    /**
     * Texts in entry order. A null entry throws, and a null text is copied as null.
     */
    public static String[] extractWords(WordEntry[] entries) {
        String[] words = new String[entries.length];

        for(int i = 0; i < entries.length; ++i) {
            words[i] = entries[i].text;
        }

        return words;
    }
}
