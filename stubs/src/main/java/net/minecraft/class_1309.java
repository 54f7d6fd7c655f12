// Stand-in for Minecraft's LivingEntity (class_1309): health, damage with invulnerability ticks, knockback, death, effects, attributes, air, swinging, and movement by velocity with gravity and block collision.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;

public abstract class class_1309 extends class_1297 {
    private float health;
    private float lastDamageTaken;
    private int timeUntilRegen;
    private boolean dead;
    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    public boolean field_6252;
    public int field_6279;
    public int hurtTime;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = baseMaxHealth();
    }

    protected float baseMaxHealth() {
        return 20.0f;
    }

    public float method_6032() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(health, method_6063()));
    }

    /**
     * This is always the fixed base here, while Minecraft reads the max health attribute, so
     * modifiers to it count there but not in this stub.
     */
    public float method_6063() {
        return baseMaxHealth();
    }

    public void method_6025(float amount) {
        if (health > 0.0f) {
            setHealth(health + amount);
        }
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0f;
    }

    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean method_5863() {
        return !method_31481();
    }

    @Override
    public boolean method_5810() {
        return method_5805();
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.comp_349()));
    }

    public boolean method_6092(class_1293 effect) {
        // An existing effect is either kept or wholly replaced here, while Minecraft's upgrade can
        // instead extend it and keep a weaker one hidden to resume later.
        class_1293 old = effects.get(effect.getEffectType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        effects.put(effect.getEffectType(), effect);
        applyEffectAttribute(effect, true);
        return true;
    }

    public boolean hasStatusEffect(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    public class_1293 getStatusEffect(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    public Collection<class_1293> getStatusEffects() {
        return effects.values();
    }

    private void applyEffectAttribute(class_1293 effect, boolean on) {
        class_1291 type = effect.getEffectType().comp_349();
        if (type.attribute() == null) {
            return;
        }
        class_2960 id = class_2960.method_60655("minecraft", "effect." + type.id().substring(type.id().indexOf(':') + 1));
        class_1324 instance = method_5996(type.attribute());
        if (on) {
            instance.addOrReplace(new class_1322(id, type.perLevel() * (effect.getAmplifier() + 1), class_1322.class_1323.field_6331));
        } else {
            instance.method_6200(id);
        }
    }

    /**
     * The hand is not recorded here, unlike Minecraft, which stores it as the swinging hand.
     */
    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        if (!field_6252 || field_6279 >= 3 || field_6279 < 0) {
            field_6279 = -1;
            field_6252 = true;
            method_37908().onSwing(this);
        }
    }

    public void method_6104(class_1268 hand) {
        method_23667(hand, false);
    }

    public int method_6003() {
        return 0;
    }

    public boolean method_6128() {
        return false;
    }

    /** The server's tick of elytra gliding; the host has no elytra, so nothing glides and there is nothing to stop. */
    protected void method_6053() {
    }

    /** Knockback away from the point (x, z) relative to this entity. */
    public void method_6005(double strength, double x, double z) {
        // Knockback resistance is not applied to the strength here, unlike Minecraft, which scales
        // the strength by that attribute first.
        if (strength <= 0.0) {
            return;
        }
        field_6037 = true;
        double length = Math.sqrt(x * x + z * z);
        // With no horizontal direction this returns and leaves velocity untouched, while Minecraft
        // still halves the horizontal speed and may lift a grounded entity.
        if (length < 1.0e-5) {
            return;
        }
        class_243 v = method_18798();
        double nx = x / length * strength;
        double nz = z / length * strength;
        method_18800(v.field_1352 / 2.0 - nx, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351,
                v.field_1350 / 2.0 - nz);
    }

    protected boolean isInvulnerableTo(class_1282 source) {
        return false;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || !method_5805() || isInvulnerableTo(source)) {
            return false;
        }
        if (source.isFire() && getType().fireImmune()) {
            return false;
        }
        // No armour, enchantment or absorption reduction follows in this stub, unlike Minecraft.
        float applied;
        boolean knockback;
        if (timeUntilRegen > 10) {
            if (amount <= lastDamageTaken) {
                return false;
            }
            applied = amount - lastDamageTaken;
            knockback = false;
        } else {
            applied = amount;
            timeUntilRegen = 20;
            knockback = true;
        }
        lastDamageTaken = amount;
        class_1293 resistance = effects.get(class_1294.field_5907);
        if (resistance != null) {
            applied *= Math.max(0.0f, 1.0f - 0.2f * (resistance.getAmplifier() + 1));
        }
        hurtTime = 10;
        class_1297 attacker = source.method_5529();
        if (knockback && attacker != null) {
            method_6005(0.4, attacker.method_23317() - method_23317(), attacker.method_23321() - method_23321());
        }
        setHealth(health - applied);
        method_37908().onDamaged(this, source, applied);
        if (health <= 0.0f) {
            onDeath(source);
        }
        return true;
    }

    protected void onDeath(class_1282 source) {
        if (dead) {
            return;
        }
        dead = true;
        class_1297 attacker = source.method_5529();
        if (attacker != null && method_37908() instanceof class_3218 world) {
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(world, attacker, this);
        }
        method_37908().onDeath(this, source);
        // Non-players are removed at once here, while Minecraft keeps a dead mob for its death
        // animation before removing it.
        if (!(this instanceof class_1657)) {
            method_5650(class_5529.field_26998);
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (timeUntilRegen > 0) {
            timeUntilRegen--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        tickEffects();
        tickAir();
        if (!method_37908().field_9236) {
            method_6053();
        }
        if (field_6252) {
            field_6279++;
            if (field_6279 >= 6) {
                field_6279 = 0;
                field_6252 = false;
            }
        }
        if (movesItself() && method_5805()) {
            travel();
        }
    }

    private void tickEffects() {
        Iterator<class_1293> it = effects.values().iterator();
        java.util.List<class_1293> ended = new ArrayList<>();
        while (it.hasNext()) {
            class_1293 effect = it.next();
            if (!effect.tick()) {
                it.remove();
                ended.add(effect);
            }
        }
        ended.forEach(e -> applyEffectAttribute(e, false));
    }

    private void tickAir() {
        if (method_37908().field_9236) {
            return;
        }
        class_2338 eyes = class_2338.method_49638(method_33571());
        if (method_37908().method_8316(eyes).method_15767(class_3486.field_15517) && canDrown()) {
            method_5855(method_5669() - 1);
            if (method_5669() <= -20) {
                method_5855(0);
                method_5643(method_37908().damageSource("drown", null, null), 2.0f);
            }
        } else if (method_5669() < method_5748()) {
            method_5855(Math.min(method_5748(), method_5669() + 4));
        }
    }

    protected boolean canDrown() {
        return true;
    }

    /** Whether this side moves the entity (the server does; a client copy follows the server). */
    protected boolean movesItself() {
        return !method_37908().field_9236;
    }

    protected boolean hasGravity() {
        return true;
    }

    /** Moves by velocity with block collision, then applies gravity, drag and fall damage. */
    protected void travel() {
        class_243 v = method_18798();
        if (field_5960) {
            method_33574(method_19538().method_1019(v));
            return;
        }
        class_238 box = method_5829();
        double dy = method_37908().clipMove(box, 1, v.field_1351);
        box = box.method_989(0, dy, 0);
        double dx = method_37908().clipMove(box, 0, v.field_1352);
        box = box.method_989(dx, 0, 0);
        double dz = method_37908().clipMove(box, 2, v.field_1350);
        field_5976 = dx != v.field_1352 || dz != v.field_1350;
        boolean landed = v.field_1351 < 0 && dy != v.field_1351;
        setOnGround(landed);
        method_5814(method_23317() + dx, method_23318() + dy, method_23321() + dz);
        updateFall(dy, landed);
        double vx = dx != v.field_1352 ? 0 : v.field_1352;
        double vy = dy != v.field_1351 ? 0 : v.field_1351;
        double vz = dz != v.field_1350 ? 0 : v.field_1350;
        if (!hasGravity()) {
            method_18800(vx * 0.91, vy * 0.6, vz * 0.91);
        } else if (method_5799()) {
            method_18800(vx * 0.8, (vy - 0.02) * 0.8, vz * 0.8);
        } else {
            // Ground friction is fixed here, unlike Minecraft, which uses the slipperiness of the
            // block underfoot, so ice slides no further in this stub.
            double friction = method_24828() ? 0.6 * 0.91 : 0.91;
            method_18800(vx * friction, (vy - 0.08) * 0.98, vz * friction);
        }
    }

    /** Fall distance grows while dropping and is taken as damage past 3 blocks on landing; water and flight cancel it. */
    protected void updateFall(double dy, boolean landed) {
        if (method_5799() || !hasGravity()) {
            field_6017 = 0;
        } else if (landed) {
            if (field_6017 > 3.0f) {
                method_5643(method_37908().damageSource("fall", null, null), (float) Math.ceil(field_6017 - 3.0f));
            }
            field_6017 = 0;
        } else if (dy < 0) {
            field_6017 -= (float) dy;
        }
    }
}
