// Plain stand-in for net.minecraft.world.entity.Entity (Minecraft 1.20.1): id, UUID, type, position, motion, rotation, box, ticks, fire, air, flags, synced data, teleports, picking, teams, removal and NBT.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Component customName;
    private Team team;
    private int remainingFireTicks;
    private int airSupply;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean onGround;
    private boolean invulnerable;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** entityData: the values synced to the client, defined by defineSynchedData. */
    protected final SynchedEntityData f_19804_;
    /** fallDistance */
    public float f_19789_;
    /** noPhysics: no block collision when true. */
    public boolean f_19794_;
    /** invulnerableTime: ticks of damage immunity left. */
    public int f_19802_;
    /** hasImpulse: the motion changed this tick. */
    public boolean f_19812_;
    /** hurtMarked: the motion must be sent to the client. */
    public boolean f_19864_;
    /** xo, yo, zo: position at the previous tick. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** xOld, yOld, zOld: position at the start of the tick. */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    /** yRotO, xRotO: rotation at the previous tick. */
    public float f_19859_;
    public float f_19860_;
    /** tickCount */
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.airSupply = m_6062_();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** onSyncedDataUpdated: called when a synced value changes. */
    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** Moves the entity into another level (used by teleports across dimensions). */
    protected void setLevel(Level level) {
        this.level = level;
    }

    /** getServer: null on the client. */
    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    /** damageSources: the level's factory of the standard damage sources. */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getName: the custom name, or the type's name. */
    public Component m_7755_() {
        return customName != null ? customName : m_5677_();
    }

    /** getTypeName */
    protected Component m_5677_() {
        return Component.m_237115_(type.m_20675_());
    }

    /** getDisplayName */
    public Component m_5446_() {
        // Returns the name as is; the game also formats it for the entity's team and adds a hover
        // event showing the entity.
        return m_7755_();
    }

    /** setCustomName */
    public void m_6593_(Component name) {
        customName = name;
    }

    /** getCustomName */
    public Component m_7770_() {
        return customName;
    }

    /** getScoreboardName: the UUID (players use their name). */
    public String m_6302_() {
        return m_20149_();
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    // Position and motion.

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    /** getPosition: the position between the previous tick's and this one's. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, f_19854_, m_20185_()), Mth.m_14139_(partialTick, f_19855_, m_20186_()),
                Mth.m_14139_(partialTick, f_19856_, m_20189_()));
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_146884_(Vec3 position) {
        m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /** moveTo: sets the position and rotation, and makes them the previous tick's too. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** setOldPosAndRot */
    public void m_146867_() {
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** push: adds to the motion. */
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    /** move: the plain world has no collision, so the entity goes the whole way. */
    public void m_6478_(MoverType mover, Vec3 movement) {
        m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        // Stores any value; the game keeps the old yaw when given one that is not finite.
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        // Stores any value; the game likewise ignores a pitch that is not finite.
        this.xRot = xRot;
    }

    /** getLookAngle: the unit vector the entity looks along. */
    public Vec3 m_20154_() {
        return m_20171_(xRot, yRot);
    }

    /** getViewVector */
    public Vec3 m_20252_(float partialTick) {
        return m_20171_(f_19860_ + partialTick * (xRot - f_19860_), f_19859_ + partialTick * (yRot - f_19859_));
    }

    /** calculateViewVector: pitch and yaw in degrees to a unit vector. */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        // Worked out in double precision with Math; the game uses floats and Mth's sine table, so
        // results can differ in the last digits.
        double pitch = xRot * (Math.PI / 180.0);
        double yaw = -yRot * (Math.PI / 180.0);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /** getEyeHeight: 85% of the height (players override). */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    /** getEyeY */
    public double m_20188_() {
        return m_20186_() + m_20192_();
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /** getEyePosition, between the previous tick and this one. */
    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0, m_20192_(), 0.0);
    }

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + m_20206_(), m_20189_() + half);
    }

    /** getBoundingBoxForCulling */
    public AABB m_6921_() {
        return m_20191_();
    }

    /** shouldRenderAtSqrDistance: within 64 box sizes. */
    public boolean m_6783_(double distanceSqr) {
        AABB box = m_20191_();
        double size = ((box.f_82291_ - box.f_82288_) + (box.f_82292_ - box.f_82289_) + (box.f_82293_ - box.f_82290_)) / 3.0;
        if (Double.isNaN(size)) size = 1.0;
        // Leaves out the game's view scale, which the entity distance setting changes; the two
        // agree only at a scale of 1.
        size *= 64.0;
        return distanceSqr < size * size;
    }

    public double m_20238_(Vec3 point) {
        return position.m_82557_(point);
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        return m_20238_(new Vec3(x, y, z));
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // Teleports.

    /** teleportTo in the same level. */
    public void m_6021_(double x, double y, double z) {
        // When the level is not a ServerLevel this still moves the entity; the game's teleportTo
        // does nothing there.
        if (level instanceof ServerLevel serverLevel) m_264318_(serverLevel, x, y, z, Set.of(), yRot, xRot);
        else m_7678_(x, y, z, yRot, xRot);
    }

    /**
     * teleportTo a position of a level, keeping the relative parts of the current position and rotation; an entity sent to
     * another level leaves this one and joins that one (the same object, the plain way).
     */
    public boolean m_264318_(ServerLevel target, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        // Coordinates and angles flagged relative are added to the current ones; the game's
        // Entity.teleportTo ignores that set and takes the values as given, and on a level change
        // it adds a new copy of the entity and removes this one.
        double nx = relative.contains(RelativeMovement.X) ? m_20185_() + x : x;
        double ny = relative.contains(RelativeMovement.Y) ? m_20186_() + y : y;
        double nz = relative.contains(RelativeMovement.Z) ? m_20189_() + z : z;
        float nyRot = wrapDegrees(relative.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot);
        float nxRot = Mth.m_14036_(relative.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot, -90.0F, 90.0F);
        if (target != level) changeLevel(target);
        m_7678_(nx, ny, nz, nyRot, nxRot);
        return true;
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    /** Takes the entity out of its level and puts it into the target level. */
    protected void changeLevel(ServerLevel target) {
        if (level != null) level.forget(this);
        level = target;
        target.m_7967_(this);
    }

    // Picking.

    /** isPickable: whether the crosshair can target it. */
    public boolean m_6087_() {
        return false;
    }

    /** isAttackable: whether a player's attack can hit it. */
    public boolean m_6097_() {
        return true;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /**
     * pick: a ray from the eyes along the look, up to the distance, to the face of the first non-air block it enters
     * (a plain block is a full cube); a miss ends at the ray's end.
     */
    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 look = m_20252_(partialTick);
        Vec3 to = from.m_82549_(look.m_82490_(distance));
        // hitFluids is ignored: every non-air block stops the ray, whereas the game takes fluids
        // into account only when it is true.
        return clipBlocks(level, from, to);
    }

    /** Walks the blocks the segment crosses, in order, and returns the first non-air one's entry face (a miss at the end when none). */
    public static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        BlockPos start = new BlockPos(x, y, z);
        // A start inside a block always reports face UP; the game reports the face opposite the
        // ray's main direction.
        if (level != null && !level.m_8055_(start).m_60795_()) return new BlockHitResult(from, Direction.UP, start, true);
        double t = 0.0;
        Direction face = Direction.UP;
        while (true) {
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY < tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0 || level == null) break;
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_8055_(pos).m_60795_()) {
                return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t), face, pos, false);
            }
        }
        Direction facing = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.UP : Direction.DOWN) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.miss(to, facing, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    // Interaction and damage.

    /** interact: a player right-clicks this entity; nothing happens by default. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** interactAt: a player right-clicks a point of this entity (relative to its position); nothing happens by default. */
    public InteractionResult m_7111_(Player player, Vec3 hitOffset, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** hurt: a plain entity takes no damage; living entities override. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        f_19864_ = true;
        return false;
    }

    /** isInvulnerableTo: removed entities, and invulnerable ones except to what bypasses invulnerability. */
    public boolean m_6673_(DamageSource source) {
        // Lacks the game's exception for a creative-mode player, whose damage gets through
        // invulnerability in the game.
        return m_213877_() || invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** causeFallDamage: a plain entity takes none. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** kill */
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    // Fire and air.

    /** setSecondsOnFire: burns for at least that many seconds. */
    public void m_20254_(int seconds) {
        // No Fire Protection reduction; the game shortens the time for living entities by the Fire
        // Protection on their armor.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** setRemainingFireTicks */
    public void m_7311_(int ticks) {
        remainingFireTicks = ticks;
    }

    /** clearFire */
    public void m_20095_() {
        remainingFireTicks = 0;
    }

    /** isOnFire */
    public boolean m_6060_() {
        return remainingFireTicks > 0 && !m_5825_();
    }

    /** fireImmune: as the type says. */
    public boolean m_5825_() {
        return type.m_20672_();
    }

    /** getAirSupply */
    public int m_20146_() {
        return airSupply;
    }

    /** setAirSupply */
    public void m_20301_(int air) {
        airSupply = air;
    }

    /** getMaxAirSupply */
    public int m_6062_() {
        return 300;
    }

    // Flags.

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    /** isCrouching: holding shift crouches. */
    public boolean m_6047_() {
        // The game checks the crouching pose instead, which holding shift does not always give.
        return shiftKeyDown;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    // Teams.

    /** getTeam: null unless the entity joined one. */
    public Team m_5647_() {
        return team;
    }

    /** Joins a team (the scoreboard's job in the game); null leaves it. */
    public void setTeam(Team team) {
        if (this.team != null) this.team.leave(this);
        this.team = team;
        if (team != null) team.join(this);
    }

    /** isAlliedTo: the other entity is on an allied team. */
    public boolean m_7307_(Entity other) {
        return m_20031_(other.m_5647_());
    }

    /** isAlliedTo a team. */
    public boolean m_20031_(Team other) {
        return m_5647_() != null && m_5647_().m_83536_(other);
    }

    // Removal.

    public boolean m_213877_() {
        return removalReason != null;
    }

    public RemovalReason m_146911_() {
        return removalReason;
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        // Only records the reason; the game also unmounts riders and passengers and tells the
        // level's callback, which drops the entity.
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** Forge: brings a removed entity back (used when it changes level). */
    public void revive() {
        removalReason = null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    /** Forge: data kept with the entity by mods; saved under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    // Ticking.

    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: remembers the old position, counts the tick, burns and counts down the damage immunity. */
    public void m_6075_() {
        m_146867_();
        f_19797_++;
        // On the client the ticks still count down here; the game clears them on the client each
        // tick, and on the server it skips the damage while the entity is in lava.
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level != null && !level.m_5776_()) m_6469_(m_269291_().m_269387_(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (f_19802_ > 0) f_19802_--;
    }

    // Saving.

    /** save: the data with the type's id; false for a removed entity. */
    public boolean m_20223_(CompoundTag tag) {
        // Refuses every removed entity, where the game still saves one unloaded to its chunk; with
        // no type key the stub saves without an id and returns true, where the game returns false.
        if (m_213877_()) return false;
        var key = EntityType.m_20613_(type);
        if (key != null) tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        // Rotation goes under Yaw and Pitch here; the game stores both in one float list named
        // Rotation, so saves do not carry over between them.
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        // Fire and Air are written as ints here; the game writes them as shorts.
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        // Written as plain text; the game stores the custom name as JSON text.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        float yaw = tag.m_128457_("Yaw");
        float pitch = tag.m_128457_("Pitch");
        if (pos.size() == 3) m_7678_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2), yaw, pitch);
        else m_7678_(m_20185_(), m_20186_(), m_20189_(), yaw, pitch);
        if (motion.size() == 3) deltaMovement = new Vec3(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        // Read back as a literal string, which matches the stub's own saves but not the game's
        // JSON names.
        if (tag.m_128425_("CustomName", 8)) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) list.add(DoubleTag.m_128500_(value));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + m_20185_() + ", " + m_20186_() + ", " + m_20189_() + "]";
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }
}
