// Stand-in for Minecraft's Attribute: a named value with its default and bounds.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue, double min, double max) {
    public double sanitizeValue(double value) { return Math.max(min, Math.min(max, value)); }
}
