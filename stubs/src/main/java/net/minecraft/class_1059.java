// Stand-in for Minecraft's SpriteAtlasTexture (class_1059): a texture that packs named sprites into cells.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sprites get square cells on a grid in the order they are first asked for; one instance per name. */
public final class class_1059 {
    /** BLOCK_ATLAS_TEXTURE: the atlas holding block textures. */
    public static final class_2960 field_5275 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");
    /** The atlas holding particle textures. */
    public static final class_2960 PARTICLE_ATLAS = class_2960.method_60655("minecraft", "textures/atlas/particles.png");
    private static final int GRID = 64;
    private final class_2960 id;
    private final Map<class_2960, class_1058> sprites = new LinkedHashMap<>();

    public class_1059(class_2960 id) {
        this.id = id;
    }

    /** The sprite of that name, placed on the next free cell the first time it is asked for. */
    public synchronized class_1058 sprite(class_2960 name) {
        class_1058 sprite = sprites.get(name);
        // Unknown names get a fresh cell here; Minecraft's atlas returns its missing-texture
        // sprite.
        if (sprite == null) {
            int cell = sprites.size();
            if (cell >= GRID * GRID) {
                throw new IllegalStateException("Atlas " + id + " is full");
            }
            float size = 1.0f / GRID;
            float u = (cell % GRID) * size;
            float v = (cell / GRID) * size;
            sprite = new class_1058(id, name, u, v, u + size, v + size);
            sprites.put(name, sprite);
        }
        return sprite;
    }
}
