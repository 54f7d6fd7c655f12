/*
 * Builds and registers every entity type in static field initialisers. The JVM runs these once, in
 * textual order, when the class is first loaded. Calling the empty init() is what causes that
 * load, and later calls add nothing. Each field hands its name and a configured builder to
 * register, which stores the built type in the entity type registry. The fields then act as the
 * handles the rest of the mod spawns from.
 */
package com.beltanor.bending.entity;

import com.beltanor.bending.Bending;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

/**
 * Every entity type the mod registers. Loading this class runs the registrations; see {@link #init()}.
 */
public final class BendingEntities {

    /**
     * The private constructor blocks instances, since the class only holds static fields.
     */
    private BendingEntities() {}

    // --- Earthbending ---
    public static final class_1299<EarthSpikeEntity> EARTH_SPIKE = register("earth_spike",
            class_1299.class_1300.method_5903(EarthSpikeEntity::new, class_1311.field_17715).method_19947().method_17687(0.5f, 0.5f).method_27299(8).method_27300(1).alwaysUpdateVelocity(true));
    /**
     * Among the earth types, EARTH_SPIKE and EARTH_WALL set alwaysUpdateVelocity(true) and pass 1
     * to method_27300, while EARTH_PRISON and EARTH_PLATFORM pass 10 and leave it off.
     */
    public static final class_1299<EarthPrisonEntity> EARTH_PRISON = register("earth_prison",
            class_1299.class_1300.method_5903(EarthPrisonEntity::new, class_1311.field_17715).method_19947().method_17687(1.4f, 2.4f).method_27299(8).method_27300(10));
    public static final class_1299<EarthPlatformEntity> EARTH_PLATFORM = register("earth_platform",
            class_1299.class_1300.method_5903(EarthPlatformEntity::new, class_1311.field_17715).method_19947().method_17687(1.2f, 0.5f).method_27299(8).method_27300(10));
    public static final class_1299<EarthWallEntity> EARTH_WALL = register("earth_wall",
            class_1299.class_1300.method_5903(EarthWallEntity::new, class_1311.field_17715).method_19947().method_17687(5.0f, 3.0f).method_27299(10).method_27300(1).alwaysUpdateVelocity(true));

    // --- Fire, water, air and ice ---
    public static final class_1299<FireballEntity> FIREBALL = register("fireball",
            class_1299.class_1300.method_5903(FireballEntity::new, class_1311.field_17715).method_19947().method_17687(0.4f, 0.4f).method_27299(10).method_27300(5).alwaysUpdateVelocity(true));
    public static final class_1299<WaterOrbEntity> WATER_ORB = register("water_orb",
            class_1299.class_1300.method_5903(WaterOrbEntity::new, class_1311.field_17715).method_19947().method_17687(0.5f, 0.5f).method_27299(8).method_27300(1).alwaysUpdateVelocity(true));
    public static final class_1299<WaterWhipEntity> WATER_WHIP = register("water_whip",
            class_1299.class_1300.method_5903(WaterWhipEntity::new, class_1311.field_17715).method_19947().method_17687(0.3f, 0.3f).method_27299(8).method_27300(10));
    public static final class_1299<WaterOctopusEntity> WATER_OCTOPUS = register("water_octopus",
            class_1299.class_1300.method_5903(WaterOctopusEntity::new, class_1311.field_17715).method_19947().method_17687(4.0f, 3.0f).method_27299(8).method_27300(10));
    /**
     * AIR_BLAST matches FIREBALL and ICE_DISC in everything but the method_17687 values, including
     * alwaysUpdateVelocity(true), so clients keep receiving its velocity.
     */
    public static final class_1299<AirBlastEntity> AIR_BLAST = register("air_blast",
            class_1299.class_1300.method_5903(AirBlastEntity::new, class_1311.field_17715).method_19947().method_17687(0.5f, 0.5f).method_27299(10).method_27300(5).alwaysUpdateVelocity(true));
    public static final class_1299<AirShieldEntity> AIR_SHIELD = register("air_shield",
            class_1299.class_1300.method_5903(AirShieldEntity::new, class_1311.field_17715).method_19947().method_17687(4.5f, 4.5f).method_27299(8).method_27300(10));
    public static final class_1299<AirBallEntity> AIR_BALL = register("air_ball",
            class_1299.class_1300.method_5903(AirBallEntity::new, class_1311.field_17715).method_19947().method_17687(1.0f, 1.0f).method_27299(8).method_27300(10));
    public static final class_1299<IceTrailEntity> ICE_TRAIL = register("ice_trail",
            class_1299.class_1300.method_5903(IceTrailEntity::new, class_1311.field_17715).method_19947().method_17687(0.5f, 0.5f).method_27299(8).method_27300(1));
    /**
     * Repeats EARTH_PRISON's builder arguments exactly.
     */
    public static final class_1299<IcePrisonEntity> ICE_PRISON = register("ice_prison",
            class_1299.class_1300.method_5903(IcePrisonEntity::new, class_1311.field_17715).method_19947().method_17687(1.4f, 2.4f).method_27299(8).method_27300(10));
    public static final class_1299<IceCylinderEntity> ICE_CYLINDER = register("ice_cylinder",
            class_1299.class_1300.method_5903(IceCylinderEntity::new, class_1311.field_17715).method_19947().method_17687(1.0f, 2.0f).method_27299(8).method_27300(10));

    // --- Ice, lava, wind and lightning ---
    public static final class_1299<IceDiscEntity> ICE_DISC = register("ice_disc",
            class_1299.class_1300.method_5903(IceDiscEntity::new, class_1311.field_17715).method_19947().method_17687(0.5f, 0.2f).method_27299(10).method_27300(5).alwaysUpdateVelocity(true));
    public static final class_1299<LavaPoolEntity> LAVA_POOL = register("lava_pool",
            class_1299.class_1300.method_5903(LavaPoolEntity::new, class_1311.field_17715).method_19947().method_17687(1.0f, 0.2f).method_27299(8).method_27300(20));
    /**
     * LAVA_SHURIKEN pairs alwaysUpdateVelocity(true) with a method_27300 of 1, like EARTH_SPIKE,
     * EARTH_WALL and WATER_ORB. ICE_TRAIL and GLIDER also pass 1 there but leave the flag off.
     */
    public static final class_1299<LavaShurikenEntity> LAVA_SHURIKEN = register("lava_shuriken",
            class_1299.class_1300.method_5903(LavaShurikenEntity::new, class_1311.field_17715).method_19947().method_17687(0.5f, 0.3f).method_27299(10).method_27300(1).alwaysUpdateVelocity(true));
    public static final class_1299<LavaShieldEntity> LAVA_SHIELD = register("lava_shield",
            class_1299.class_1300.method_5903(LavaShieldEntity::new, class_1311.field_17715).method_19947().method_17687(3.5f, 2.5f).method_27299(8).method_27300(10));
    /**
     * TORNADO is the only type that passes 2 to method_27300.
     */
    public static final class_1299<TornadoEntity> TORNADO = register("tornado",
            class_1299.class_1300.method_5903(TornadoEntity::new, class_1311.field_17715).method_19947().method_17687(1.2f, 2.2f).method_27299(8).method_27300(2));
    /**
     * ARC shares its method_27300 value of 20 only with LAVA_POOL.
     */
    public static final class_1299<ArcEntity> ARC = register("arc",
            class_1299.class_1300.method_5903(ArcEntity::new, class_1311.field_17715).method_19947().method_17687(0.2f, 0.2f).method_27299(10).method_27300(20));
    /**
     * ELECTRIC_FIELD's first method_17687 argument, 6.0, is the largest in the class.
     */
    public static final class_1299<ElectricFieldEntity> ELECTRIC_FIELD = register("electric_field",
            class_1299.class_1300.method_5903(ElectricFieldEntity::new, class_1311.field_17715).method_19947().method_17687(6.0f, 2.5f).method_27299(8).method_27300(10));
    /** Leftover of another version: nothing in the mod spawns it. */
    public static final class_1299<GliderEntity> GLIDER = register("glider",
            class_1299.class_1300.method_5903(GliderEntity::new, class_1311.field_17715).method_19947().method_17687(1.0f, 0.5f).method_27299(8).method_27300(1));

    /**
     * Uses Bending.id(name) both as the registry key and, as a string, as the id given to the
     * builder's method_5905, so the two always match. The returned value is the type that was
     * registered.
     */
    private static <T extends class_1297> class_1299<T> register(String name, class_1299.class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, Bending.id(name), builder.method_5905(Bending.id(name).toString()));
    }

    /** Forces class loading, which performs the registrations above. Call once from the common init. */
    public static void init() {}
}
