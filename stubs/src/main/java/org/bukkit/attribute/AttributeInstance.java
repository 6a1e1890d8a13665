// Bukkit API stand-in.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleConsumer;

// MAX_HEALTH: 20.0 plus each ADD_NUMBER amount.
public class AttributeInstance {

    private final List<AttributeModifier> modifiers = new ArrayList<>();
    private final DoubleConsumer onChange;

    public AttributeInstance(DoubleConsumer onChange) { this.onChange = onChange; }

    public List<AttributeModifier> getModifiers() { return List.copyOf(modifiers); }

    /**
     * Accepts duplicates, where Bukkit refuses a modifier already applied.
     */
    public void addModifier(AttributeModifier m) { modifiers.add(m); onChange.accept(getValue()); }

    public void removeModifier(AttributeModifier m) { modifiers.remove(m); onChange.accept(getValue()); }

    public double getValue() { return 20.0 + modifiers.stream().mapToDouble(m -> m.amount).sum(); }
}
