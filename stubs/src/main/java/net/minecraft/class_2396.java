// Stand-in for Minecraft's ParticleType (class_2396): a kind of particle.
package net.minecraft;

/** Its id is whatever the particle registry (class_7923.field_41180) holds it under. */
public class class_2396<T extends class_2394> {
}
