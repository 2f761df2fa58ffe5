// Plain stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.20.1): an item with a count, a tag (damage, enchantments, name) and the calls that reach its item.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    /**
     * No Damage tag is written here; Minecraft's constructor stores Damage 0 on every new stack of
     * a damageable item.
     */
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** of: reads a stack saved by save(tag); an unknown id gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = Items.byId(new ResourceLocation(saved.m_128461_("id")));
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    /** save: writes id, Count and tag into the given compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        out.m_128365_("Count", new ByteTag((byte) m_41613_()));
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem: the item, or air for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int value) {
        if (this != f_41583_) count = value;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    /** split: takes up to amount items off into a new stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int newCount) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(newCount);
        return copy;
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** isStackable */
    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    /** matches: same item, count and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** tagMatches */
    public static boolean m_41658_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return !a.m_41619_() && !b.m_41619_() && Objects.equals(a.tag, b.tag);
    }

    // ---- damage ----

    /** isDamageableItem: has durability and is not unbreakable. */
    public boolean m_41763_() {
        if (m_41619_() || !item.isDamageable(this)) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    /** isDamaged */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** getMaxDamage */
    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    /** hurt: adds damage (each point may be saved by Unbreaking); true when the stack is now broken. */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
        if (!m_41763_()) return false;
        if (amount > 0) {
            int unbreaking = EnchantmentHelper.m_44843_(Enchantments.f_44986_, this);
            int saved = 0;
            for (int i = 0; unbreaking > 0 && i < amount; i++) {
                // Armor gets no special case here; in Minecraft each roll on an armor piece also
                // fails 60 percent of the time, so Unbreaking saves less there.
                if (random.m_188503_(unbreaking + 1) > 0) saved++;
            }
            amount -= saved;
            if (amount <= 0) return false;
        }
        // The player argument is unused here; Minecraft fires the item durability advancement
        // trigger for it.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    /** hurtAndBreak: damages the stack on the server; when it breaks, calls onBroken and removes one item. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Items of creative players are damaged here too, and no item-broken stat is awarded;
        // Minecraft skips creative players and awards that stat.
        if (entity.m_9236_().m_5776_() || !m_41763_()) return;
        if (m_220157_(amount, entity.m_9236_().m_213780_(), entity instanceof ServerPlayer player ? player : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- tag ----

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag (nullable) */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag */
    public void m_41751_(CompoundTag value) {
        tag = value;
    }

    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND)) return tag.m_128469_(key);
        CompoundTag element = new CompoundTag();
        m_41700_(key, element);
        return element;
    }

    /** getTagElement (nullable) */
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
    }

    /** addTagElement */
    public void m_41700_(String key, Tag value) {
        m_41784_().m_128365_(key, value);
    }

    /** removeTagKey: drops the tag altogether once it is empty. */
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // ---- enchantments ----

    /** getEnchantmentTags: the "Enchantments" list of {id, lvl} compounds. */
    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", Tag.TAG_COMPOUND) : new ListTag();
    }

    /** enchant: appends an enchantment at a level. */
    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag own = m_41784_();
        if (!own.m_128425_("Enchantments", Tag.TAG_LIST)) own.m_128365_("Enchantments", new ListTag());
        own.m_128437_("Enchantments", Tag.TAG_COMPOUND).add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), level));
    }

    /** isEnchanted */
    public boolean m_41793_() {
        return tag != null && !m_41785_().isEmpty();
    }

    /** isEnchantable: the item allows it and the stack has no enchantments yet. */
    public boolean m_41792_() {
        return m_41720_().m_8120_(this) && !m_41793_();
    }

    /** hasFoil */
    public boolean m_41790_() {
        return m_41720_().m_5812_(this);
    }

    /** getRarity */
    public Rarity m_41791_() {
        return m_41720_().m_41460_(this);
    }

    // ---- names and tooltip ----

    /** getDescriptionId */
    public String m_41778_() {
        return m_41720_().m_5671_(this);
    }

    /** getHoverName: the custom name from display.Name, else the item's name for this stack. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        // Name is read as plain text here; Minecraft stores JSON text there and parses it,
        // dropping a Name that fails to parse.
        if (display != null && display.m_128425_("Name", Tag.TAG_STRING)) return Component.m_237113_(display.m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }

    /** setHoverName: keeps the name's text in display.Name; null clears it. */
    public ItemStack m_41714_(Component name) {
        if (name == null) m_41787_();
        else m_41698_("display").m_128359_("Name", name.getString());
        return this;
    }

    /** resetHoverName */
    public void m_41787_() {
        CompoundTag display = m_41737_("display");
        if (display == null) return;
        display.m_128473_("Name");
        if (display.m_128456_()) m_41749_("display");
    }

    /** hasCustomHoverName */
    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", Tag.TAG_STRING);
    }

    /** getDisplayName: the hover name in square brackets, coloured by rarity. */
    public Component m_41611_() {
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_());
        if (m_41788_()) name.m_130938_(style -> style.m_131155_(true));
        // No show-item hover event is attached here, unlike Minecraft, and the rarity colour is
        // applied even to an empty stack.
        return Component.m_237113_("[").m_7220_(name).m_7220_(Component.m_237113_("]")).m_130940_(m_41791_().f_43022_);
    }

    /** getTooltipLines: the name, the item's own lines, enchantments, then advanced details. */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.m_237119_().m_7220_(m_41786_()).m_130940_(m_41791_().f_43022_);
        if (m_41788_()) name.m_130938_(style -> style.m_131155_(true));
        lines.add(name);
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        // Lore, dye colour, attribute modifier lines and HideFlags are not handled here; Minecraft
        // adds those lines and lets HideFlags hide sections.
        if (m_41782_()) {
            for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(this).entrySet()) {
                lines.add(entry.getKey().m_44700_(entry.getValue()));
            }
            if (tag.m_128471_("Unbreakable")) lines.add(Component.m_237115_("item.unbreakable").m_130940_(ChatFormatting.BLUE));
        }
        if (flag.m_7050_()) {
            if (m_41768_()) lines.add(Component.m_237110_("item.durability", m_41776_() - m_41773_(), m_41776_()));
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(m_41720_());
            if (key != null) lines.add(Component.m_237113_(key.toString()).m_130940_(ChatFormatting.DARK_GRAY));
            if (m_41782_()) lines.add(Component.m_237110_("item.nbt_tags", tag.m_128431_().size()).m_130940_(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    // ---- use, forwarded to the item ----

    /** use */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** interactLivingEntity */
    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) {
        return m_41720_().m_6880_(this, player, target, hand);
    }

    /** hurtEnemy: the player hit target with this stack. */
    public void m_41640_(LivingEntity target, Player attacker) {
        // The returned flag is dropped; Minecraft awards the item-used stat when hurtEnemy returns
        // true.
        m_41720_().m_7579_(this, target, attacker);
    }

    /** getUseDuration */
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    /** getUseAnimation */
    public UseAnim m_41780_() {
        return m_41720_().m_6164_(this);
    }

    /** onUseTick */
    public void m_41731_(Level level, LivingEntity user, int remainingUseTicks) {
        m_41720_().m_5929_(level, user, this, remainingUseTicks);
    }

    /** releaseUsing */
    public void m_41674_(Level level, LivingEntity user, int timeLeft) {
        m_41720_().m_5551_(this, level, user, timeLeft);
    }

    /** finishUsingItem */
    public ItemStack m_41671_(Level level, LivingEntity user) {
        return m_41720_().m_5922_(this, level, user);
    }

    /** inventoryTick */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    /** getAttributeModifiers: what the stack gives in a slot (nothing when empty), by attribute. */
    public Map<Attribute, List<AttributeModifier>> m_41638_(EquipmentSlot slot) {
        // An AttributeModifiers list in the tag is not read here; in Minecraft it replaces the
        // item's default modifiers.
        return m_41619_() ? new java.util.LinkedHashMap<>() : m_41720_().getAttributeModifiers(slot, this);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
