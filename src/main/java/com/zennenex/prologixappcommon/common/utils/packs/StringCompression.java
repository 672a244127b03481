package com.zennenex.prologixappcommon.common.utils.packs;

// Run-length coding of key strings. A run of four or more of one character (and any run of the
// escape '~') is written as ~<count>~<char>; every other character stands as it is. The output
// uses only the input's characters plus '~' and digits, so a Firebase-safe key stays one.
public class StringCompression {
    private static final char ESCAPE = '~';

    public static String encodeRLE(String source) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < source.length()) {
            char c = source.charAt(i);
            int run = 1;
            while (i + run < source.length() && source.charAt(i + run) == c) run++;
            if (run >= 4 || c == ESCAPE)
                builder.append(ESCAPE).append(run).append(ESCAPE).append(c);
            else
                for (int k = 0; k < run; k++) builder.append(c);
            i += run;
        }
        return builder.toString();
    }

    public static String decodeRLE(String source) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < source.length()) {
            char c = source.charAt(i);
            if (c == ESCAPE) {
                int end = source.indexOf(ESCAPE, i + 1);
                int run = Integer.parseInt(source.substring(i + 1, end));
                for (int k = 0; k < run; k++) builder.append(source.charAt(end + 1));
                i = end + 2;
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }
}
