// Stand-in for Brigadier's CommandSyntaxException: a parse/dispatch error with input position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    // Message plus " at position N: ...<5 chars before><rest of word at cursor><--[HERE]".
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message;
        // Brigadier shows ten characters before the cursor and nothing after it, while this stub
        // shows five before plus the word after.
        int at = Math.min(cursor, input.length());
        int end = input.indexOf(' ', at);
        if (end < 0) end = input.length();
        return message + " at position " + cursor + ": " + (at > 5 ? "..." : "")
                + input.substring(Math.max(0, at - 5), end) + "<--[HERE]";
    }
}
