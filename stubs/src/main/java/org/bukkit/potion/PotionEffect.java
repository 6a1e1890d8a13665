// Bukkit API stand-in.
package org.bukkit.potion;

public class PotionEffect {

    private final String text;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        // Keeps only text; Bukkit has getters.
        text = type + " amplifier " + amplifier + " for " + duration + " ticks";
    }

    @Override
    public String toString() { return text; }
}
