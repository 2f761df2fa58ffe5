// The stand-in host's crafting: a player crafts a data-pack recipe from its inventory, taking the ingredients and posting PlayerEvent.ItemCraftedEvent as the game's crafting result slot does.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.ClasspathData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike crafting in the game, ingredients are taken from anywhere in the inventory rather than
 * from a crafting grid, and container items such as the bucket left from a milk bucket are not
 * given back.
 */
public final class Crafting {
    static {
        // The vanilla items register when Items loads.
        Items.f_41852_.getClass();
    }

    private Crafting() {
    }

    /**
     * Crafts data/(namespace)/recipes/(path).json ("minecraft:crafting_shapeless" or "minecraft:crafting_shaped"; each
     * ingredient one {"item": id}, no tags): when the inventory holds one of each ingredient (a shaped recipe needs one per
     * key letter in its pattern), they are taken, ItemCraftedEvent is posted with the result and a 3x3 grid of the
     * ingredients, and the result goes into the inventory (what does not fit is not kept). Returns a copy of the result, or the empty stack when the recipe
     * is missing or an ingredient is.
     */
    public static ItemStack craft(Player player, ResourceLocation recipe) {
        JsonObject json = ClasspathData.read("recipes", recipe);
        if (json == null) return ItemStack.f_41583_;
        List<Item> ingredients = new ArrayList<>();
        String type = json.get("type").getAsString();
        if (type.equals("minecraft:crafting_shapeless")) {
            for (JsonElement ingredient : json.getAsJsonArray("ingredients")) ingredients.add(item(ingredient.getAsJsonObject()));
        } else if (type.equals("minecraft:crafting_shaped")) {
            JsonObject key = json.getAsJsonObject("key");
            for (JsonElement row : json.getAsJsonArray("pattern")) {
                for (char letter : row.getAsString().toCharArray()) {
                    if (letter != ' ') ingredients.add(item(key.getAsJsonObject(String.valueOf(letter))));
                }
            }
        } else {
            throw new IllegalArgumentException("The stand-in does not craft recipes of type " + type);
        }

        Inventory inventory = player.m_150109_();
        Map<Item, Integer> needed = new HashMap<>();
        for (Item item : ingredients) needed.merge(item, 1, Integer::sum);
        for (Map.Entry<Item, Integer> entry : needed.entrySet()) {
            int held = 0;
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                ItemStack stack = inventory.m_8020_(slot);
                if (stack.m_41720_() == entry.getKey()) held += stack.m_41613_();
            }
            if (held < entry.getValue()) return ItemStack.f_41583_;
        }

        SimpleContainer grid = new SimpleContainer(9);
        for (int i = 0; i < ingredients.size(); i++) {
            Item item = ingredients.get(i);
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                ItemStack stack = inventory.m_8020_(slot);
                if (stack.m_41720_() == item) {
                    // Grid slots follow the order of the ingredient list, so a shaped recipe's
                    // items do not sit at their pattern positions as they would in the game's
                    // crafting grid.
                    grid.m_6836_(i, inventory.m_7407_(slot, 1));
                    break;
                }
            }
        }

        JsonObject resultJson = json.getAsJsonObject("result");
        int count = resultJson.has("count") ? resultJson.get("count").getAsInt() : 1;
        ItemStack result = new ItemStack(item(resultJson), count);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, grid));
        ItemStack crafted = result.m_41777_();
        inventory.m_36054_(result);
        return crafted;
    }

    private static Item item(JsonObject ingredient) {
        ResourceLocation id = new ResourceLocation(ingredient.get("item").getAsString());
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) throw new IllegalArgumentException("No item " + id);
        return item;
    }
}
