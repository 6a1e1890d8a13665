// Bukkit API stand-in.
package org.bukkit.attribute;

import java.util.UUID;

public class AttributeModifier {

    public enum Operation { ADD_NUMBER }

    private final String name;
    final double amount;

    /**
     * UUID, operation dropped; Bukkit keeps both.
     */
    public AttributeModifier(UUID uuid, String name, double amount, Operation operation) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() { return name; }
}
