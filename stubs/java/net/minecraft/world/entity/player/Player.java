// Plain stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.20.1): a named living entity that keeps the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class Player extends LivingEntity {
    private final String name;
    /** Messages shown to this player, newest last; overlay messages are the action bar. */
    public final List<ShownMessage> shownMessages = new ArrayList<>();

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public void m_5661_(Component message, boolean overlay) {
        shownMessages.add(new ShownMessage(message, overlay));
    }

    @Override
    public void m_8119_() {
        LogicalSide side = m_9236_().m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this, side));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this, side));
    }

    public record ShownMessage(Component message, boolean overlay) {
    }
}
