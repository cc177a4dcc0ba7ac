// Stand-in for Minecraft's Commands: the command dispatcher with the game's commands the jobs need, and running typed lines.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.DamageCommand;
import net.minecraft.server.commands.LocateCommand;
import net.minecraft.server.commands.PlaceCommand;
import net.minecraft.server.commands.StopCommand;
import net.minecraft.server.commands.SummonCommand;
import net.minecraft.server.commands.TickCommand;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        // Only these six commands are registered, and selection and context go unused; the game
        // registers its full set, some only on dedicated or integrated servers.
        SummonCommand.register(dispatcher);
        PlaceCommand.register(dispatcher);
        LocateCommand.register(dispatcher);
        TickCommand.register(dispatcher);
        StopCommand.register(dispatcher);
        DamageCommand.register(dispatcher);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a typed line (a leading slash is dropped); errors are replied to the source as the game does. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
