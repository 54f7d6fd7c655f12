// Stand-in for Brigadier's CommandDispatcher: a tree of registered commands, parsed and run from text.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandDispatcher<S> {
    private final Node<S> root = new Node<>(null, null, source -> true);

    /** Adds a command; one registered under an existing name is merged into it. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Returns nothing, unlike Brigadier's register, which returns the built literal node.
        root.add(build(command));
    }

    /** Runs a command (no leading slash, words split on spaces) and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            throw new CommandSyntaxException("Unknown or incomplete command: empty input");
        }
        Node<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (String word : trimmed.split("\\s+")) {
            node = step(node, word, source, arguments);
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + trimmed);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** Picks the child matching a word: a literal first, else the first argument that parses. */
    private Node<S> step(Node<S> node, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandSyntaxException parseError = null;
        for (Node<S> child : node.children.values()) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(source)) {
                return child;
            }
        }
        for (Node<S> child : node.children.values()) {
            if (child.type == null || !child.requirement.test(source)) {
                continue;
            }
            try {
                arguments.put(child.name, child.type.parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                if (parseError == null) {
                    parseError = e;
                }
            }
        }
        if (parseError != null) {
            throw parseError;
        }
        throw new CommandSyntaxException(node == root
                ? "Unknown command: " + word
                : "Incorrect argument for command: " + word);
    }

    private static <S> Node<S> build(ArgumentBuilder<S, ?> builder) {
        Node<S> node = builder instanceof RequiredArgumentBuilder<?, ?> argument
                ? new Node<>(argument.getName(), argument.getType(), builder.getRequirement())
                : new Node<>(((LiteralArgumentBuilder<?>) builder).getLiteral(), null, builder.getRequirement());
        node.command = builder.getCommand();
        for (ArgumentBuilder<S, ?> child : builder.getArguments()) {
            node.add(build(child));
        }
        return node;
    }

    /** A literal node has no type; an argument node has one. */
    private static final class Node<S> {
        final String name;
        final ArgumentType<?> type;
        final Predicate<S> requirement;
        final Map<String, Node<S>> children = new LinkedHashMap<>();
        Command<S> command;

        Node(String name, ArgumentType<?> type, Predicate<S> requirement) {
            this.name = name;
            this.type = type;
            this.requirement = requirement;
        }

        /** Merges a child with one of the same name: the newer command wins, children are merged. */
        void add(Node<S> child) {
            Node<S> existing = children.get(child.name);
            if (existing == null) {
                children.put(child.name, child);
                return;
            }
            if (child.command != null) {
                existing.command = child.command;
            }
            for (Node<S> grandchild : child.children.values()) {
                existing.add(grandchild);
            }
        }
    }
}
