// Stand-in for Brigadier's FloatArgumentType: a float argument with a minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Rejects values below min, resetting the cursor; unlike Brigadier, it checks no maximum, so
 * infinity passes.
 */
public class FloatArgumentType implements ArgumentType<Float> {
    private final float min;

    private FloatArgumentType(float min) { this.min = min; }

    public static FloatArgumentType floatArg(float min) { return new FloatArgumentType(min); }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float value = reader.readFloat();
        if (value < min) {
            reader.setCursor(start);
            throw new CommandSyntaxException(
                    "Float must not be less than " + min + ", found " + value, reader.getString(), start);
        }
        return value;
    }
}
