public final class WordEntry {
    public int category;
    public String text;
    public long rangeStart;
    public long rangeEnd;

    public static String[] extractWords(WordEntry[] entries) {
        String[] words = new String[entries.length];

        for(int i = 0; i < entries.length; ++i) {
            words[i] = entries[i].text;
        }

        return words;
    }
}
