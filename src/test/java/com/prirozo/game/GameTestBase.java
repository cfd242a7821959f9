package com.prirozo.game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.prirozo.game.entity.AuraNode;
import com.prirozo.game.screen.GameScreen;
import com.prirozo.game.screen.MenuScreen;
import com.prirozo.game.screen.ScreenManager;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;

/**
 * Runs the game's own classes without a display: a mocked GL, audio and input, a screen of the
 * game's design size and a fixed frame time. The game writes its local files into target/.
 */
abstract class GameTestBase {
    static final float FRAME = 0.1f;
    static PriroZoGame game;
    static GL20 gl;
    static InputProcessor input;
    static final Map<String, Music> music = new HashMap<>();
    static final Map<String, Sound> sounds = new HashMap<>();

    @BeforeAll
    static void boot() {
        if (game != null) {
            return;
        }
        GdxNativesLoader.load();
        game = new PriroZoGame();
        Gdx.files = new HeadlessFiles();
        HeadlessPreferences prefs = new HeadlessPreferences(Gdx.files.local("test-preferences.xml"));
        Gdx.app = mock(Application.class);
        when(Gdx.app.getApplicationListener()).thenReturn(game);
        when(Gdx.app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
        when(Gdx.app.getPreferences(anyString())).thenReturn(prefs);
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return PriroZoGame.WIDTH; }
            public int getHeight() { return PriroZoGame.HEIGHT; }
            public int getBackBufferWidth() { return PriroZoGame.WIDTH; }
            public int getBackBufferHeight() { return PriroZoGame.HEIGHT; }
            public float getDeltaTime() { return FRAME; }
        };
        gl = mock(GL20.class);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        Gdx.gl = Gdx.gl20 = gl;
        Audio audio = mock(Audio.class);
        when(audio.newMusic(any())).thenAnswer(i -> put(music, i.getArgument(0), mock(Music.class)));
        when(audio.newSound(any())).thenAnswer(i -> put(sounds, i.getArgument(0), mock(Sound.class)));
        Gdx.audio = audio;
        Gdx.input = mock(Input.class);
        doAnswer(i -> input = i.getArgument(0)).when(Gdx.input).setInputProcessor(any());
    }

    private static <T> T put(Map<String, T> map, FileHandle file, T value) {
        map.put(file.name(), value);
        return value;
    }

    /** Starts the game as the desktop launcher does, with a fresh board and preferences. */
    static MenuScreen start() {
        Gdx.files.local("LocalLeaderBoard.json").delete();
        Gdx.app.getPreferences("priroZoPreferences").clear();
        return restart();
    }

    /** Starts the game again, keeping the local files and preferences. */
    static MenuScreen restart() {
        game.pixelateScreen = false;
        // As in a new process: the splash waits for its own loading.
        TextureManager.allAssets = null;
        game.create();
        return untilMenu();
    }

    static MenuScreen untilMenu() {
        for (int i = 0; i < 1000 && !(ScreenManager.getCurrentScreen() instanceof MenuScreen); i++) {
            game.render();
        }
        return (MenuScreen) ScreenManager.getCurrentScreen();
    }

    static void run(float seconds) {
        for (int frame = Math.round(seconds / FRAME); frame > 0; frame--) {
            game.render();
        }
    }

    /**
     * Opens the start selection and presses Play with the selections as they stand, past the two
     * rounds that show the help overlay.
     */
    static GameScreen play(MenuScreen menu) {
        DefaultsManager.setPreferenceFloat("TimesPlayed", 2f);
        tap(field(menu, "startButton"));
        tap(field(menu, "playButton"));
        return (GameScreen) ScreenManager.getCurrentScreen();
    }

    /**
     * Spawns until a spawn brings auras of the colour, which are faded in and returned; every
     * other aura that came meanwhile is taken away again, so nothing else lies under a tap.
     */
    static Array<AuraNode> spawn(GameScreen screen, String color) {
        Array<AuraNode> found = new Array<>();
        while (found.isEmpty()) {
            Array<AuraNode> before = new Array<>(screen.objectArray);
            Array<AuraNode> specials = specials(screen);
            screen.spawnAura();
            for (AuraNode node : specials(screen)) {
                if (!specials.contains(node, true)) {
                    node.remove();
                }
            }
            screen.blackHole = specials.get(0);
            screen.auraBombNode = specials.get(1);
            screen.auraWhispNode = specials.get(2);
            screen.x23AuraNode = specials.get(3);
            for (AuraNode node : new Array<>(screen.objectArray)) {
                if (node.auraColor.equals(color) && !before.contains(node, true)) {
                    found.add(node);
                } else if (!before.contains(node, true)) {
                    node.remove();
                    screen.objectArray.removeValue(node, true);
                }
            }
        }
        for (int frame = 0; frame < 5 && !found.first().isSpawned; frame++) {
            screen.act(FRAME);
        }
        return found;
    }

    /** Clears the round of auras and spawns until the special aura of the colour is the only one. */
    static AuraNode special(GameScreen screen, String color) {
        while (true) {
            for (AuraNode node : screen.objectArray) {
                node.remove();
            }
            screen.objectArray.clear();
            for (AuraNode node : specials(screen)) {
                if (node != null) {
                    node.remove();
                }
            }
            screen.blackHole = screen.auraBombNode = screen.auraWhispNode = screen.x23AuraNode = null;
            screen.spawnAura();
            for (AuraNode node : specials(screen)) {
                if (node != null && node.auraColor.equals(color)) {
                    for (int frame = 0; frame < 5 && !node.isSpawned; frame++) {
                        screen.act(FRAME);
                    }
                    return node;
                }
            }
        }
    }

    private static Array<AuraNode> specials(GameScreen screen) {
        return Array.with(screen.blackHole, screen.auraBombNode, screen.auraWhispNode, screen.x23AuraNode);
    }

    /** Whether the timer counts down, i.e. it was not stopped. */
    static boolean running(Timer timer) {
        Array<Timer> instances = field(field(Timer.class, "thread"), "instances");
        return instances.contains(timer, true);
    }

    /**
     * Touches the middle of the actor and lets go within one frame: the backend hands both events
     * to the input the game held when the frame began.
     */
    static void tap(Actor actor) {
        game.render();
        Stage stage = actor.getStage();
        Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        InputProcessor frameInput = input;
        frameInput.touchDown((int) point.x, (int) point.y, 0, 0);
        frameInput.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            for (Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        return (T) field.get(owner instanceof Class ? null : owner);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no field " + name);
    }
}
