package com.baidu.guidebook.oauth.util;

/**
 * Escapes character sequences.
 *  
 */
public interface Escaper {
    /**
     * Escape a string of characters
     *
     * @param notEscaped Sequence of chars to be escaped
     * @return a Sequence of chars that is escaped
     */
    String escape(String notEscaped);

    /**
     * Escape into a given buffer.
     *
     * @param inBuf the buffer
     */
    Appendable escape(final Appendable inBuf);
}
