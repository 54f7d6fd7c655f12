// Stand-in for Minecraft's DamageSource (class_1282): a damage type with the direct source and the attacker.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 attacker;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        // The source argument is dropped here, unlike Minecraft.
        this.attacker = attacker;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public boolean isFire() {
        return type.comp_349().msgId().equals("onFire") || type.comp_349().msgId().equals("inFire");
    }

    /** The death message's translation key, as the game builds it from the type's message id. */
    public String deathMessageKey() {
        return "death.attack." + type.comp_349().msgId() + (attacker != null ? ".player" : "");
    }

    @Override
    public String toString() {
        return type.comp_349().msgId() + (attacker != null ? " by " + attacker.getType().id() : "");
    }
}
