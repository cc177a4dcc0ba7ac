// Stand-in for Minecraft's MutableComponent: text with siblings and a colour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting colour;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // Keeps only the last format; Minecraft merges every format into the style.
        if (formats.length > 0) this.colour = formats[formats.length - 1];
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    /** The text (a translatable's translation, or its key) followed by the siblings' text. */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(translatable ? net.minecraft.locale.Language.getInstance().getOrDefault(text) : text);
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }
}
