// Stand-in for Brigadier's StringReader: a cursor over a command line with token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    private static boolean isUnquotedChar(char c) {
        // Also accepts ':' and '/', which Brigadier's unquoted strings reject.
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || "_-.+:/".indexOf(c) >= 0;
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquotedChar(peek())) skip();
        return string.substring(start, cursor);
    }

    // Reads a run of digits, '.' and '-' and converts it; errors name the given type.
    private <T> T readNumber(String type, Function<String, T> parser) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        String text = string.substring(start, cursor);
        if (text.isEmpty()) throw new CommandSyntaxException("Expected " + type, string, cursor);
        try {
            return parser.apply(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid " + type + " '" + text + "'", string, cursor);
        }
    }

    public long readLong() throws CommandSyntaxException { return readNumber("long", Long::parseLong); }
    public int readInt() throws CommandSyntaxException { return readNumber("integer", Integer::parseInt); }
    public double readDouble() throws CommandSyntaxException { return readNumber("double", Double::parseDouble); }
    public float readFloat() throws CommandSyntaxException { return readNumber("float", Float::parseFloat); }
}
