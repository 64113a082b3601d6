// Stand-in of Minecraft 1.20.1 for the superman mod: the client singleton.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

/**
 * The client: the local player and level (set by the launcher), the options with the key mappings,
 * a window size, and the render objects the mod reaches through it (all inert).
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player: the local player, null before login. */
    public LocalPlayer f_91074_;
    /** level: the client level, null before login. */
    public ClientLevel f_91073_;
    /** options. */
    public final Options f_91066_ = new Options();
    /** screen: the open screen; the stand-in opens none, so it stays null unless set. */
    public Screen f_91080_;
    /** gameRenderer. */
    public final GameRenderer f_91063_ = new GameRenderer();
    /** font. */
    public final Font f_91062_ = new Font();
    /** gameDirectory: the "run" folder, as in a Forge development run. */
    public final File f_91069_ = new File("run");
    /** levelRenderer. */
    public final LevelRenderer f_91060_ = new LevelRenderer();
    /** A GUI-scaled 854x480 window at scale 2. */
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    private Minecraft() {
    }

    /** getInstance. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    /** getSoundManager. */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** isPaused: a single-player game pauses while a screen is open. */
    public boolean m_91104_() {
        return f_91080_ != null;
    }

    /** getEntityRenderDispatcher. */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** renderBuffers. */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getBlockRenderer. */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /**
     * getFrameTime: the partial tick of the frame. The stand-in draws no frames between ticks, so
     * it is always 0.
     */
    public float m_91296_() {
        return 0.0F;
    }

    /** getEntityModels: the baked-layer source that registered layer definitions go into. */
    public EntityModelSet m_167973_() {
        return entityModels;
    }
}
