// Stand-in for Brigadier's CommandDispatcher: a real literal/argument command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    // Adds the command, merging into an existing literal of the same name; returns the node in the tree.
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Unlike Brigadier, whose register returns the node just built, this returns the node held
        // under that name in the tree, which after a merge is the older literal.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    // Walks the tree word by word (single spaces), then runs the command of the node reached.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            // Usable children only, literals tried before arguments.
            List<CommandNode<S>> candidates = node.getChildren().stream()
                    .filter(child -> child.canUse(source))
                    .sorted(Comparator.comparing(child -> !(child instanceof LiteralCommandNode)))
                    .toList();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : candidates) {
                reader.setCursor(start);
                if (child instanceof LiteralCommandNode<S>) {
                    int end = start + child.getName().length();
                    if (input.startsWith(child.getName(), start) && (end == input.length() || input.charAt(end) == ' ')) {
                        reader.setCursor(end);
                        next = child;
                        break;
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    try {
                        Object value = argument.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw new CommandSyntaxException(
                                    "Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                        }
                        arguments.put(argument.getName(), value);
                        // Stops at the first argument node that parses, in child order; Brigadier
                        // parses every relevant node and keeps the best result.
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) {
                if (candidates.size() == 1 && error != null) throw error;
                throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", input, start);
            }
            node = next;
            if (!reader.canRead()) break;
            reader.skip(); // the single space between words
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
