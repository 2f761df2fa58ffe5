// Plain stand-in for net.minecraft.world.level.Explosion (Minecraft 1.20.1): a blast that hurts and pushes the entities around it and may blow up blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final RandomSource random;
    private final List<BlockPos> toBlow = new ArrayList<>();
    /** The entities the blast hurt, each with the push it gave them. */
    public final List<Hit> hits = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z, float radius, boolean fire,
                     BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.random = level.m_213780_();
        this.damageSource = damageSource != null ? damageSource : level.m_269111_().m_269093_(this);
    }

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this(level, source, null, x, y, z, radius, fire, blockInteraction);
    }

    /**
     * explode: finds the blocks the blast reaches (rays from the centre that lose strength in each block by its blast
     * resistance), then the entities within twice the radius, posts ExplosionEvent.Detonate with both lists, and hurts and
     * pushes each entity still listed by its distance and by how much of it the centre sees.
     */
    public void m_46061_() {
        if (m_254884_()) collectBlocks();
        float diameter = radius * 2.0F;
        AABB area = new AABB(Mth.m_14107_(x - diameter - 1.0D), Mth.m_14107_(y - diameter - 1.0D), Mth.m_14107_(z - diameter - 1.0D),
                Mth.m_14107_(x + diameter + 1.0D), Mth.m_14107_(y + diameter + 1.0D), Mth.m_14107_(z + diameter + 1.0D));
        List<Entity> entities = level.m_6249_(source, area, entity -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        Vec3 center = getPosition();
        List<AABB> walls = solidBlocksWithin(area);
        // There is no ignoreExplosion check, so entities that vanilla leaves untouched are hurt
        // and pushed too.
        for (Entity entity : entities) {
            double distance = Math.sqrt(entity.m_20238_(center)) / diameter;
            if (distance > 1.0D) continue;
            double dx = entity.m_20185_() - x;
            // Always the eye height; vanilla aims at the feet of primed TNT instead.
            double dy = entity.m_146892_().f_82480_ - y;
            double dz = entity.m_20189_() - z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0.0D) continue;
            double impact = (1.0D - distance) * seenPercent(center, entity, walls);
            entity.m_6469_(damageSource, (float) (int) ((impact * impact + impact) / 2.0D * 7.0D * diameter + 1.0D));
            // The push is never reduced by Blast Protection, as vanilla does for living entities.
            Vec3 push = new Vec3(dx / length * impact, dy / length * impact, dz / length * impact);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
            // Every entity hurt is recorded, whereas vanilla's hitPlayers keeps only players who
            // are neither spectators nor flying in creative.
            hits.add(new Hit(entity, push));
        }
    }

    /** finalizeExplosion: the sound and particle, then the listed blocks turn to air, and to fire on a third of them if it burns. */
    public void m_46075_(boolean spawnParticles) {
        // Recorded on either side; vanilla plays this sound only on the client.
        level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F,
                (1.0F + (random.m_188501_() - random.m_188501_()) * 0.2F) * 0.7F);
        if (spawnParticles) {
            level.m_7106_(radius >= 2.0F && m_254884_() ? ParticleTypes.f_123812_ : ParticleTypes.f_123813_, x, y, z, 1.0D, 0.0D, 0.0D);
        }
        if (m_254884_()) {
            for (BlockPos pos : toBlow) {
                // Blocks simply become air, with no drops and no onBlockExploded call, so DESTROY
                // and DESTROY_WITH_DECAY act alike.
                if (!level.m_8055_(pos).m_60795_()) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (random.m_188503_(3) == 0 && level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7918_(0, -1, 0)).m_280555_()) {
                    // Always plain fire; vanilla asks BaseFireBlock for the fire state of the
                    // spot, giving soul fire on soul soil.
                    level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
    }

    private void collectBlocks() {
        // No block can stop or be reached by a ray beyond this distance (strength 1.3 r, losing 0.225 every 0.3 blocks).
        double reach = radius * 1.3D / 0.225D * 0.3D + 1.0D;
        if (!level.hasBlocksWithin(new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) return;
        Set<BlockPos> found = new LinkedHashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 15.0D * 2.0D - 1.0D;
                    double dy = j / 15.0D * 2.0D - 1.0D;
                    double dz = k / 15.0D * 2.0D - 1.0D;
                    double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx = dx / length * 0.3D;
                    dy = dy / length * 0.3D;
                    dz = dz / length * 0.3D;
                    float strength = radius * (0.7F + random.m_188501_() * 0.6F);
                    for (double px = x, py = y, pz = z; strength > 0.0F; px += dx, py += dy, pz += dz, strength -= 0.225F) {
                        BlockPos pos = BlockPos.m_274561_(px, py, pz);
                        if (level.m_151562_(pos.m_123342_())) break;
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60795_()) continue;
                        strength -= (state.m_60734_().m_7325_() + 0.3F) * 0.3F;
                        if (strength > 0.0F) found.add(pos);
                    }
                }
            }
        }
        toBlow.addAll(found);
    }

    private List<AABB> solidBlocksWithin(AABB area) {
        List<AABB> walls = new ArrayList<>();
        level.forEachBlock(area, (pos, state) -> {
            for (AABB part : state.m_60812_(level, pos).toAabbs()) {
                walls.add(part.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
            }
        });
        return walls;
    }

    /** getSeenPercent: the share of points spread over the entity's box from which the centre is not hidden behind a block. */
    private static float seenPercent(Vec3 center, Entity entity, List<AABB> walls) {
        if (walls.isEmpty()) return 1.0F;
        AABB box = entity.m_20191_();
        double sx = 1.0D / ((box.f_82291_ - box.f_82288_) * 2.0D + 1.0D);
        double sy = 1.0D / ((box.f_82292_ - box.f_82289_) * 2.0D + 1.0D);
        double sz = 1.0D / ((box.f_82293_ - box.f_82290_) * 2.0D + 1.0D);
        double ox = (1.0D - Math.floor(1.0D / sx) * sx) / 2.0D;
        double oz = (1.0D - Math.floor(1.0D / sz) * sz) / 2.0D;
        int seen = 0;
        int total = 0;
        for (double a = 0.0D; a <= 1.0D; a += sx) {
            for (double b = 0.0D; b <= 1.0D; b += sy) {
                for (double c = 0.0D; c <= 1.0D; c += sz) {
                    Vec3 point = new Vec3(box.f_82288_ + (box.f_82291_ - box.f_82288_) * a + ox,
                            box.f_82289_ + (box.f_82292_ - box.f_82289_) * b,
                            box.f_82290_ + (box.f_82293_ - box.f_82290_) * c + oz);
                    boolean hidden = false;
                    for (AABB wall : walls) {
                        if (wall.m_82371_(point, center).isPresent()) {
                            hidden = true;
                            break;
                        }
                    }
                    if (!hidden) seen++;
                    total++;
                }
            }
        }
        return total == 0 ? 1.0F : (float) seen / total;
    }

    /** interactsWithBlocks */
    public boolean m_254884_() {
        return blockInteraction != BlockInteraction.KEEP;
    }

    /** getToBlow: the blocks the blast destroys; ExplosionEvent.Detonate listeners may change it. */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /** clearToBlow */
    public void m_46080_() {
        toBlow.clear();
    }

    /** getDirectSourceEntity */
    public Entity m_253049_() {
        return source;
    }

    /** getIndirectSourceEntity: the living entity behind the blast, if any. */
    public LivingEntity m_252906_() {
        return source instanceof LivingEntity living ? living : null;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public boolean causesFire() {
        return fire;
    }

    public BlockInteraction blockInteraction() {
        return blockInteraction;
    }

    public Level level() {
        return level;
    }

    public record Hit(Entity entity, Vec3 push) {
    }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY
    }
}
