// Stand-in for Minecraft's SoundEvents (class_3417): the sound events the mod plays.
package net.minecraft;

/** The class_6880 fields are the ones 1.21 holds as registry entries (explosion, UI and note sounds). */
public final class class_3417 {
    /**
     * Only the sounds listed here exist, a small part of Minecraft's SoundEvents.
     */
    public static final class_3414 field_14576 = sound("block.lava.pop");
    public static final class_3414 field_14583 = sound("block.glass.hit");
    public static final class_3414 field_14588 = sound("entity.wither.shoot");
    public static final class_6880<class_3414> field_14624 = entry("block.note_block.bass");
    public static final class_3414 field_14649 = sound("entity.iron_golem.attack");
    public static final class_3414 field_14658 = sound("block.stone.hit");
    public static final class_3414 field_14660 = sound("entity.fishing_bobber.splash");
    public static final class_3414 field_14692 = sound("entity.evoker_fangs.attack");
    public static final class_3414 field_14700 = sound("block.conduit.activate");
    public static final class_3414 field_14703 = sound("block.beacon.activate");
    public static final class_3414 field_14706 = sound("entity.player.attack.sweep");
    public static final class_3414 field_14709 = sound("entity.player.levelup");
    public static final class_3414 field_14734 = sound("entity.blaze.burn");
    public static final class_3414 field_14737 = sound("entity.generic.splash");
    public static final class_3414 field_14803 = sound("entity.dragon_fireball.explode");
    public static final class_3414 field_14834 = sound("item.bucket.empty");
    public static final class_3414 field_14843 = sound("block.glass.place");
    public static final class_3414 field_14873 = sound("entity.snowball.throw");
    public static final class_3414 field_14876 = sound("entity.player.splash.high_speed");
    public static final class_3414 field_14887 = sound("entity.dolphin.splash");
    public static final class_3414 field_14891 = sound("block.beacon.power_select");
    public static final class_6880<class_3414> field_14896 = entry("item.trident.thunder");
    public static final class_3414 field_14931 = sound("item.totem.use");
    public static final class_3414 field_14956 = sound("entity.lightning_bolt.impact");
    public static final class_3414 field_14970 = sound("entity.blaze.shoot");
    public static final class_3414 field_14991 = sound("entity.blaze.ambient");
    public static final class_3414 field_14993 = sound("block.fire.ambient");
    public static final class_3414 field_15010 = sound("item.bucket.empty_lava");
    public static final class_3414 field_15013 = sound("item.firecharge.use");
    public static final class_6880<class_3414> field_15015 = entry("ui.button.click");
    public static final class_3414 field_15021 = sound("block.lava.ambient");
    public static final class_3414 field_15045 = sound("block.beacon.ambient");
    public static final class_3414 field_15081 = sound("block.glass.break");
    public static final class_3414 field_15093 = sound("entity.fishing_bobber.retrieve");
    public static final class_3414 field_15102 = sound("block.fire.extinguish");
    public static final class_3414 field_15119 = sound("block.enchantment_table.use");
    public static final class_3414 field_15126 = sound("item.bucket.fill");
    public static final class_3414 field_15127 = sound("entity.elder_guardian.ambient");
    public static final class_3414 field_15145 = sound("item.flintandsteel.use");
    public static final class_6880<class_3414> field_15152 = entry("entity.generic.explode");
    public static final class_3414 field_15202 = sound("item.bucket.fill_lava");
    public static final class_3414 field_15237 = sound("block.water.ambient");
    public static final class_3414 field_19167 = sound("block.bell.resonate");
    public static final class_3414 field_19195 = sound("block.bubble_column.upwards_inside");
    public static final class_3414 field_19198 = sound("block.lava.extinguish");
    public static final class_3414 field_21076 = sound("entity.iron_golem.damage");
    public static final class_3414 field_21867 = sound("block.basalt.break");
    public static final class_3414 field_26942 = sound("block.amethyst_cluster.break");
    public static final class_3414 field_26944 = sound("block.amethyst_cluster.hit");
    public static final class_3414 field_26979 = sound("block.amethyst_block.break");
    public static final class_3414 field_26980 = sound("block.amethyst_block.chime");
    public static final class_3414 field_27848 = sound("block.powder_snow.break");
    public static final class_3414 field_27851 = sound("block.powder_snow.place");
    public static final class_3414 field_28033 = sound("block.pointed_dripstone.land");
    public static final class_3414 field_28973 = sound("block.deepslate.break");
    public static final class_3414 field_38830 = sound("entity.warden.sonic_boom");
    public static final class_3414 field_43154 = sound("block.amethyst_block.resonate");
    public static final class_3414 field_47193 = sound("entity.breeze.idle_ground");
    public static final class_3414 field_47194 = sound("entity.breeze.idle_air");
    public static final class_3414 field_47195 = sound("entity.breeze.shoot");
    public static final class_3414 field_47196 = sound("entity.breeze.jump");
    public static final class_3414 field_47723 = sound("entity.breeze.whirl"); // shield, scooter and tornado casts
    public static final class_3414 field_47725 = sound("entity.breeze.deflect"); // AirAbilities.deflectFx
    public static final class_6880<class_3414> field_49049 = entry("entity.wind_charge.wind_burst");

    private class_3417() {
    }

    /**
     * Builds an event from its id alone and registers it nowhere, unlike Minecraft, which
     * registers each sound event in its sound event registry at start-up.
     */
    private static class_3414 sound(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }

    /**
     * Wraps the unregistered event with its id, whereas Minecraft's entries for these sounds are
     * references into the sound event registry.
     */
    private static class_6880<class_3414> entry(String path) {
        class_3414 sound = sound(path);
        return class_6880.of(sound, sound.id());
    }
}
