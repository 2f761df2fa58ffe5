// Plain stand-in for net.minecraft.client.Minecraft (Minecraft 1.20.1, Forge 47): the client with its player, level, screen, font, window, options, keyboard and connection; frames are recorded, not shown.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.CrashReport;
import net.minecraft.ReportedException;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;

    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer(this);
    /** gui: Forge's HUD, drawing the registered overlays. */
    public final ForgeGui f_91065_ = new ForgeGui(this);
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** hitResult: what the crosshair points at (set by the game renderer's pick each tick and frame). */
    public HitResult f_91077_;
    /** screen */
    public Screen f_91080_;
    /** The mouse position in GUI pixels, passed to the screen when a frame is drawn. */
    public int mouseX;
    public int mouseY;
    /** The report the client crashed with (see m_231412_), or null while it runs. */
    public CrashReport crashReport;

    /**
     * The window is fixed here at 1280 by 720 with GUI scale 3, while the game's follows the real
     * window and the chosen GUI scale.
     */
    private final Window window = new Window(1280, 720, 3.0);
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer(textureManager);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(this, textureManager, itemRenderer, f_91062_, entityModels);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ClientPacketListener connection;
    private CrashReport delayedCrash;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getMobEffectTextures */
    public MobEffectTextureManager m_91306_() {
        return mobEffectTextures;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getConnection: null while not connected to a server. */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** setScreen: opens the screen at the GUI size (null closes the open one). */
    public void m_91152_(Screen screen) {
        // Unlike the game, the old screen gets no removed() call, no ScreenEvent.Opening or
        // Closing is posted, and null leaves no screen open even outside a world, where the game
        // would open its title screen.
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** Runs the task at the next tick, on the client thread (received messages' work). */
    public void execute(Runnable task) {
        // Every task is queued here; the game's event loop runs a task at once when execute is
        // called on the client thread outside another task.
        tasks.add(task);
    }

    /** delayCrash: the client ends with this report at its next tick. */
    public void m_231412_(CrashReport report) {
        delayedCrash = report;
    }

    /**
     * One client tick: a crash delayed since the last tick ends the client here (ReportedException, and
     * crashReport is set; a crashed client ticks no more). Otherwise queued tasks run, then between
     * ClientTickEvent START and END: the screen's tick, the crosshair pick and the level's tick.
     */
    public void tick() {
        if (crashReport != null) return;
        if (delayedCrash != null) {
            crashReport = delayedCrash;
            delayedCrash = null;
            throw new ReportedException(crashReport);
        }
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        f_91063_.m_109148_();
        f_91063_.m_109087_(1.0F);
        if (f_91073_ != null) f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Draws one frame and returns what the GUI recorded: the level (ViewportEvent fog events and
     * RenderLevelStageEvent for every stage, see GameRenderer), then, in a world and unless the HUD is
     * hidden with no screen open, the HUD (RenderGuiEvent.Pre, the registered overlays in order,
     * RenderGuiEvent.Post), then the open screen.
     */
    public GuiGraphics renderFrame(float partialTick) {
        if (f_91073_ != null) f_91063_.m_109089_(partialTick, System.nanoTime(), new PoseStack());
        GuiGraphics graphics = new GuiGraphics(window.m_85445_(), window.m_85446_());
        if (f_91073_ != null && (!f_91066_.f_92062_ || f_91080_ != null)) f_91065_.m_280421_(graphics, partialTick);
        if (f_91080_ != null) f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        return graphics;
    }

    /** The host presses a GLFW key (modifiers: GLFW_MOD_* bits): it is held down until releaseKey, and goes through the keyboard handler. */
    public void pressKey(int key, int modifiers) {
        InputConstants.setKeyDown(key, true);
        f_91068_.m_90893_(window.m_85439_(), key, 0, GLFW.GLFW_PRESS, modifiers);
    }

    /** The host releases a GLFW key. */
    public void releaseKey(int key, int modifiers) {
        InputConstants.setKeyDown(key, false);
        f_91068_.m_90893_(window.m_85439_(), key, 0, GLFW.GLFW_RELEASE, modifiers);
    }

    /** The client has joined the server as player: its connection lists the player, and ClientPlayerNetworkEvent.LoggingIn is posted. */
    public void connect(LocalPlayer player) {
        connection = new ClientPacketListener();
        connection.addPlayer(player.m_20148_(), player.getScoreboardName());
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** The client leaves the server: ClientPlayerNetworkEvent.LoggingOut, then no connection, level, player, screen or hit. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        connection = null;
        f_91073_ = null;
        f_91074_ = null;
        f_91077_ = null;
        f_91080_ = null;
    }
}
