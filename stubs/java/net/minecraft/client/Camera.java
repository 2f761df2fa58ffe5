// Plain stand-in for net.minecraft.client.Camera (Minecraft 1.20.1): a first-person camera at the viewing entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private boolean initialized;

    /** setup(level, entity, detached, mirrored, partialTick): at the entity's eyes, between last tick's and this tick's place, looking its way. */
    public void m_90575_(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        // detached and mirrored are ignored, so the camera always stays at the eyes; the game's
        // camera moves back for third person and turns round when mirrored.
        this.entity = entity;
        this.initialized = true;
        double eyeHeight = entity.m_146892_().f_82480_ - entity.m_20186_();
        position = new Vec3(lerp(partialTick, entity.f_19854_, entity.m_20185_()),
                lerp(partialTick, entity.f_19855_, entity.m_20186_()) + eyeHeight,
                lerp(partialTick, entity.f_19856_, entity.m_20189_()));
        // The game takes the view rotation interpolated by partialTick; here the entity's current
        // rotation is used.
        xRot = entity.m_146909_();
        yRot = entity.m_146908_();
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180.0F), xRot * ((float) Math.PI / 180.0F), 0.0F);
        forwards.set(0.0F, 0.0F, 1.0F).rotate(rotation);
    }

    private static double lerp(float delta, double from, double to) {
        return from + delta * (to - from);
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** rotation: the camera's orientation, as used to turn billboards towards it. */
    public Quaternionf m_253121_() {
        return rotation;
    }

    /** getLookVector */
    public Vector3f m_253058_() {
        return forwards;
    }

    /** getXRot */
    public float m_90589_() {
        return xRot;
    }

    /** getYRot */
    public float m_90590_() {
        return yRot;
    }

    /** getEntity */
    public Entity m_90592_() {
        return entity;
    }

    /** isInitialized */
    public boolean m_90593_() {
        return initialized;
    }
}
