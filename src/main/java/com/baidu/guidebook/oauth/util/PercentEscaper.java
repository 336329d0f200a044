package com.baidu.guidebook.oauth.util;

import java.io.IOException;

/**
 * Percent-encodes as RFC 3986 section 2.1 asks, the way OAuth (RFC 5849 section 3.6) uses it:
 * letters, digits and "-._~" stay; every other character becomes its UTF-8 bytes as %XX.
 */
public class PercentEscaper implements Escaper {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    @Override
    public String escape(String notEscaped) {
        StringBuilder out = new StringBuilder();
        try {
            escape(out).append(notEscaped);
        } catch (IOException e) {
            // a StringBuilder does not throw
        }
        return out.toString();
    }

    /**
     * The returned Appendable escapes what is appended to it into inBuf.
     */
    @Override
    public Appendable escape(final Appendable inBuf) {
        // Characters are escaped one by one as they are appended. The only state kept is a pending
        // high surrogate.
        return new Appendable() {
            // Holds a high surrogate until its low half arrives, so that the pair encodes as one
            // 4-byte UTF-8 sequence.
            private char mHighSurrogate;

            @Override
            public Appendable append(CharSequence csq) throws IOException {
                return append(csq, 0, csq.length());
            }

            @Override
            public Appendable append(CharSequence csq, int start, int end) throws IOException {
                for (int i = start; i < end; i++) {
                    append(csq.charAt(i));
                }
                return this;
            }

            @Override
            public Appendable append(char c) throws IOException {
                if (Character.isHighSurrogate(c)) {
                    mHighSurrogate = c;
                } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || "-._~".indexOf(c) >= 0) {
                    inBuf.append(c);
                } else {
                    // For example, "é" becomes "%C3%A9" and a space becomes "%20", never "+".
                    String character = mHighSurrogate == 0 ? String.valueOf(c)
                            : new String(new char[]{mHighSurrogate, c});
                    mHighSurrogate = 0;
                    for (byte b : character.getBytes("UTF-8")) {
                        // The mask undoes sign extension: byte 0xC3 is negative, yet (b >> 4) &
                        // 0xF still yields C.
                        inBuf.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                    }
                }
                return this;
            }
        };
    }
}
