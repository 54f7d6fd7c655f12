// Stand-in for Minecraft's DamageType (class_8110): read from data/<namespace>/damage_type/<name>.json.
package net.minecraft;

public record class_8110(String msgId, float exhaustion) {
}
