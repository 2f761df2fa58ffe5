// Host side of the Curios stand-in (no Curios class of this name): the curio slots each living entity has, what is equipped in them, and which items each slot type's tag accepts.
package top.theillusivec4.curios.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Players have Curios' preset slot types (below, in this order); other living entities have none
 * until given some with {@link #setSlots}. Slots hold stacks as they are put in (no copies), like
 * a Curios stacks handler. Slot types accept the items of their tag
 * {@code data/curios/tags/items/<type>.json} on the classpath ("#namespace:path" entries name
 * other item tags), which {@link #accepts} and {@link #equipFirstFree} read; {@link #equip} puts
 * a stack in without asking, as setting a slot's stack does.
 */
public final class CuriosSlots {
    /** The slot types and sizes every player has. */
    public static final Map<String, Integer> PLAYER_SLOTS = presets();

    private static final Map<LivingEntity, CuriosSlots> BY_ENTITY = new WeakHashMap<>();
    private static final Map<ResourceLocation, Set<String>> ITEM_TAGS = new HashMap<>();

    private final LivingEntity entity;
    private final Map<String, ItemStack[]> slots = new LinkedHashMap<>();

    private CuriosSlots(LivingEntity entity) {
        this.entity = entity;
        if (entity instanceof Player) PLAYER_SLOTS.forEach(this::resize);
    }

    private static Map<String, Integer> presets() {
        Map<String, Integer> slots = new LinkedHashMap<>();
        for (String type : new String[] {"head", "necklace", "back", "body", "bracelet", "hands", "ring", "belt", "charm", "feet", "curio"}) {
            slots.put(type, type.equals("ring") ? 2 : 1);
        }
        return Collections.unmodifiableMap(slots);
    }

    /** The curio slots of an entity, made on first use. */
    public static CuriosSlots of(LivingEntity entity) {
        return BY_ENTITY.computeIfAbsent(entity, CuriosSlots::new);
    }

    /** The slot types with their stacks (empty slots hold ItemStack.EMPTY), in order; read only. */
    public Map<String, ItemStack[]> slots() {
        return Collections.unmodifiableMap(slots);
    }

    public LivingEntity entity() {
        return entity;
    }

    /** How many slots of a type the entity has (0 when it has none). */
    public int size(String type) {
        ItemStack[] stacks = slots.get(type);
        return stacks == null ? 0 : stacks.length;
    }

    /** Gives the entity a slot type with this many slots, or resizes it; stacks beyond the new size are dropped. */
    public static void setSlots(LivingEntity entity, String type, int size) {
        of(entity).resize(type, size);
    }

    private void resize(String type, int size) {
        ItemStack[] old = slots.getOrDefault(type, new ItemStack[0]);
        ItemStack[] stacks = new ItemStack[size];
        for (int index = 0; index < size; index++) stacks[index] = index < old.length ? old[index] : ItemStack.f_41583_;
        slots.put(type, stacks);
    }

    /** Puts a stack into a slot (EMPTY clears it) and returns what was there. */
    public static ItemStack equip(LivingEntity entity, String type, int index, ItemStack stack) {
        CuriosSlots curios = of(entity);
        ItemStack[] stacks = curios.slots.get(type);
        if (stacks == null) throw new IllegalArgumentException(entity + " has no curio slot type " + type + "; it has " + curios.slots.keySet());
        if (index < 0 || index >= stacks.length) throw new IllegalArgumentException("Curio slot " + type + " has no index " + index + " (size " + stacks.length + ")");
        ItemStack old = stacks[index];
        stacks[index] = stack == null ? ItemStack.f_41583_ : stack;
        return old;
    }

    /** The stack in a slot; EMPTY when the slot is empty or missing. */
    public static ItemStack getStack(LivingEntity entity, String type, int index) {
        ItemStack[] stacks = of(entity).slots.get(type);
        return stacks == null || index < 0 || index >= stacks.length ? ItemStack.f_41583_ : stacks[index];
    }

    /** Puts the stack into the first empty slot whose type accepts it, as equipping a curio item does. */
    public static Optional<SlotResult> equipFirstFree(LivingEntity entity, ItemStack stack) {
        for (Map.Entry<String, ItemStack[]> slot : of(entity).slots.entrySet()) {
            if (!accepts(slot.getKey(), stack)) continue;
            ItemStack[] stacks = slot.getValue();
            for (int index = 0; index < stacks.length; index++) {
                if (!stacks[index].m_41619_()) continue;
                stacks[index] = stack;
                return Optional.of(new SlotResult(new SlotContext(slot.getKey(), entity, index), stack));
            }
        }
        return Optional.empty();
    }

    /** Whether the slot type's item tag holds the stack's item. */
    public static boolean accepts(String type, ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return item != null && itemTag(new ResourceLocation(CuriosApi.MODID, type)).contains(item.toString());
    }

    /** The item names an item tag holds, read from every data/<ns>/tags/items/<path>.json on the classpath. */
    public static synchronized Set<String> itemTag(ResourceLocation tag) {
        Set<String> items = ITEM_TAGS.get(tag);
        if (items == null) {
            items = new HashSet<>();
            ITEM_TAGS.put(tag, items);
            readTag(tag, items);
        }
        return items;
    }

    private static void readTag(ResourceLocation tag, Set<String> items) {
        String path = "data/" + tag.m_135827_() + "/tags/items/" + tag.m_135815_() + ".json";
        try {
            for (URL url : Collections.list(CuriosSlots.class.getClassLoader().getResources(path))) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) items.clear();
                if (!json.has("values")) continue;
                for (JsonElement value : json.getAsJsonArray("values")) {
                    // Object entries are added whether or not they are marked required, and a name
                    // with no such item is never an error, unlike vanilla tag loading, which fails
                    // a tag with a missing required entry.
                    String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (id.startsWith("#")) items.addAll(itemTag(new ResourceLocation(id.substring(1))));
                    else items.add(new ResourceLocation(id).toString());
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read the item tag " + tag, exception);
        }
    }
}
