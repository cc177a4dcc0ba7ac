// Stand-in for Minecraft's Language: the translations the loaded language files give.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    /**
     * Empty until inject, unlike Minecraft's default, which loads en_us.
     */
    private static Language instance = new Language(Map.of());

    private final Map<String, String> entries;

    public Language(Map<String, String> entries) {
        this.entries = Map.copyOf(entries);
    }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public boolean has(String key) { return entries.containsKey(key); }
}
