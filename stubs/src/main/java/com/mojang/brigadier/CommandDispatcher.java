// Stand-in for Brigadier's CommandDispatcher (registers command trees and runs command lines): only what the mod calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public synchronized LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Host: whether a root command with this name is registered. */
    public synchronized boolean hasCommand(String name) {
        for (LiteralArgumentBuilder<S> root : roots) {
            if (root.getLiteral().equals(name)) return true;
        }
        return false;
    }

    /** Parses the line (words separated by single spaces, no leading slash) and runs the command it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> values = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children;
        synchronized (this) {
            children = new ArrayList<>(roots);
        }
        ArgumentBuilder<S, ?> node = null;
        while (node == null || reader.canRead()) {
            if (node != null) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor() + ": " + input);
                reader.setCursor(reader.getCursor() + 1);
                children = node.getArguments();
            }
            ArgumentBuilder<S, ?> next = match(children, reader, values);
            if (next == null) {
                throw new CommandSyntaxException((node == null ? "Unknown command" : "Incorrect argument for command")
                        + " at position " + reader.getCursor() + ": " + input);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, values));
    }

    /** Literals are tried before arguments, as Brigadier does; a match must end at a space or the end. */
    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> children, StringReader reader, Map<String, Object> values) {
        int start = reader.getCursor();
        for (int pass = 0; pass < 2; pass++) {
            for (ArgumentBuilder<S, ?> child : children) {
                if ((child instanceof LiteralArgumentBuilder) != (pass == 0)) continue;
                if (child.parse(reader, values) && (!reader.canRead() || reader.peek() == ' ')) return child;
                reader.setCursor(start);
            }
        }
        return null;
    }
}
