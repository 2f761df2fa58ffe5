// Plain stand-in for net.minecraft.world.damagesource.DamageType (Minecraft 1.20.1): the data of a damage type (message id f_268677_, scaling, exhaustion, effects, death message).
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

public record DamageType(String f_268677_, String scaling, float exhaustion, String effects, String deathMessageType) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, "when_caused_by_living_non_player", exhaustion, "hurt", "default");
    }

    /** Reads a data/<namespace>/damage_type/<name>.json file; message_id, scaling and exhaustion are required, as in the game. */
    public static DamageType fromJson(JsonObject json) {
        for (String field : new String[] {"message_id", "scaling", "exhaustion"}) {
            if (!json.has(field)) throw new IllegalStateException("Damage type is missing the field " + field + ": " + json);
        }
        // Scaling, effects and death message stay unchecked strings; the game parses them as enums
        // and rejects unknown names.
        return new DamageType(json.get("message_id").getAsString(), json.get("scaling").getAsString(), json.get("exhaustion").getAsFloat(),
                json.has("effects") ? json.get("effects").getAsString() : "hurt",
                json.has("death_message_type") ? json.get("death_message_type").getAsString() : "default");
    }
}
