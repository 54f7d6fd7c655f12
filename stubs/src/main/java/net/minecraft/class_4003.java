// Stand-in for Minecraft's SpriteBillboardParticle (class_4003): a billboard particle textured with a sprite from its sprite provider.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    protected class_1058 field_17886; // sprite

    protected class_4003(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    /** setSprite */
    protected void method_18140(class_1058 sprite) {
        this.field_17886 = sprite;
    }

    /** setSpriteForAge: the provider's frame for this point of its life; left alone once dead. */
    public void method_18142(class_4002 provider) {
        if (!field_3843) {
            method_18140(provider.method_18138(field_3866, field_3847));
        }
    }

    @Override
    protected float minU() {
        // A null sprite gives 0 to 1 here, unlike Minecraft, which throws.
        return field_17886 == null ? 0 : field_17886.method_4594();
    }

    @Override
    protected float maxU() {
        return field_17886 == null ? 1 : field_17886.method_4577();
    }

    @Override
    protected float minV() {
        return field_17886 == null ? 0 : field_17886.method_4593();
    }

    @Override
    protected float maxV() {
        return field_17886 == null ? 1 : field_17886.method_4575();
    }
}
