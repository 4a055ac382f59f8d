/*
 * Drives the Wallpaper service through Robolectric the way the wallpaper picker would, then checks
 * its scene, timing, touch and settings through the public statics and private fields it exposes.
 * show stores the day_night choice, binds the service once per test and takes each new engine
 * through create, surface and visibility in that order. frames and clockTo move the looper's time
 * and the wall clock, hideAndShow re-shows an engine so it can rebuild, and get reads private
 * fields by reflection. Wallpaper's statics and the Director singleton outlive a test, so every
 * engine made is destroyed in the @After method and pageOffset is reset there.
 */
package com.prisanex.hai.underwater2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;

/** Plays the wallpaper picker's part: binds the service, makes engines, gives them a surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WallpaperTest {
	/**
	 * Null at the start of each test and set by the first show, so every engine in one test comes
	 * from the same service.
	 */
	private Wallpaper service;
	private final List<WallpaperService.Engine> engines = new ArrayList<>();

	/**
	 * The application's default preferences, the store that the day_night, Color and chooseColor
	 * keys are written to.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private WallpaperService.Engine show(String dayNight) {
		// commit writes synchronously, so the choice is stored before the engine is created and
		// shown.
		prefs().edit().putString("day_night", dayNight).commit();
		if (service == null)
			service = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engines.add(engine);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		// A 480 x 800 surface matches the w480dp-h800dp qualifiers at density 1, which
		// startBuildsTheDaySceneAndRunsIt checks through widthSize and heightSize.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static void hideAndShow(WallpaperService.Engine engine) {
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
	}

	@After
	public void destroyEngines() {
		for (WallpaperService.Engine engine : engines)
			engine.onDestroy();
		// pageOffset is static and would carry an offset set by one test into the next.
		Wallpaper.pageOffset = 0;
	}

	private static void frames(double seconds) {
		// Seconds become whole milliseconds, so 0.1 gives 100 ms; tasks posted to the main looper
		// that fall due within that span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Moves Robolectric's wall clock on to the next time the hour strikes. */
	private static void clockTo(int hour) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ShadowSystem.currentTimeMillis());
		// The number of hours ahead to the target, wrapped into 0 to 23: at 20:00 a target of 6
		// gives (6 - 20 + 24) % 24 = 10 hours on, 6:00 the next day, and the same hour gives 0.
		c.add(Calendar.HOUR_OF_DAY, (hour - c.get(Calendar.HOUR_OF_DAY) + 24) % 24);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}

	private static Scene running() {
		return Director.getInstance().getRunningScene();
	}

	private static Wallpaper.MyLayer layer() {
		return (Wallpaper.MyLayer) running().getChildren().get(0);
	}

	/** A field of the wallpaper or of the engine stand-in; o is the object, or the class of a static. */
	private static Object get(Object o, String name) throws Exception {
		// The loop has no end test: it ends by returning a value or by rethrowing once Object,
		// whose superclass is null, lacks the field. Walking up the hierarchy lets fields declared
		// in Node, such as x, alpha and z, be read from a Sprite or a particle system.
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}

	private static Object wallpaper(String name) throws Exception {
		return get(Wallpaper.class, name);
	}

	private static void touch(WallpaperService.Engine engine, int action, float x, float y) {
		// Down and event times are 0; x and y are screen pixels with y measured down from the top.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void startBuildsTheDaySceneAndRunsIt() throws Exception {
		WallpaperService.Engine engine = show("12");
		assertTrue(engine instanceof Wallpaper.SnowEngine);
		assertEquals(480, Wallpaper.widthSize);
		assertEquals(800, Wallpaper.heightSize);
		Object bg = wallpaper("bg");
		// daybg.jpg is 1280 x 1024, made for density 1.5, on a density 1 screen
		assertEquals(1280 / 1.5f, (float) get(bg, "width"), 0.01f);
		assertEquals(1024 / 1.5f, (float) get(bg, "height"), 0.01f);
		assertTrue((boolean) wallpaper("dayScene"));
		// Node's alpha starts at 255, so a value below it after three seconds shows the sunlight's
		// fade has run.
		Object sunlight = get(layer(), "guang");
		frames(3);
		assertTrue((int) get(sunlight, "alpha") < 255);
	}

	@Test
	public void secondEngineReusesTheScene() throws Exception {
		show("12");
		Scene scene = running();
		show("12");
		assertSame(scene, running());
		assertEquals(2, Wallpaper.sRefCount);
	}

	@Test
	public void nightHasTheDarkOverlayOverEverything() throws Exception {
		show("22");
		assertFalse((boolean) wallpaper("dayScene"));
		assertNull(get(layer(), "guang"));
		List<Node> children = layer().getChildren();
		Node top = children.get(children.size() - 1);
		assertSame(wallpaper("sblack"), top);
		// addChild keeps children sorted by z, so the overlay at z 10 is last, drawn over every
		// lower z.
		assertEquals(10, get(top, "z"));
	}

	@Test
	public void dayIsSixToEighteenFixedOrByTheClock() throws Exception {
		WallpaperService.Engine engine = show("12");
		for (int hour : new int[] { 5, 6, 18, 19 }) {
			clockTo(hour);
			// Each hour is tried both as a fixed hour and with "1", which follows the clock; both
			// must agree, with 6 and 18 counting as day and 5 and 19 as night.
			for (String dayNight : new String[] { String.valueOf(hour), "1" }) {
				prefs().edit().putString("day_night", dayNight).commit();
				Wallpaper.setOpenSetting(true);
				hideAndShow(engine);
				assertEquals(dayNight + " at " + hour, hour == 6 || hour == 18, wallpaper("dayScene"));
			}
		}
	}

	@Test
	public void backgroundFitsHeightInPortraitAndWidthInLandscape() throws Exception {
		// Set before show, so the engine starts in landscape, where the screen is 800 wide: 800 /
		// 853.33 = 0.9375.
		RuntimeEnvironment.setQualifiers("+land");
		WallpaperService.Engine engine = show("12");
		// Started in landscape, before any turn
		assertEquals(800 / (1280 / 1.5f), (float) wallpaper("bgScale"), 1e-4f);
		for (String turn : new String[] { "+land", "+port" }) {
			RuntimeEnvironment.setQualifiers(turn);
			// The new configuration alone is not enough; the engine is shown again before bgScale
			// is read.
			service.onConfigurationChanged(service.getResources().getConfiguration());
			hideAndShow(engine);
			// Landscape fits 1280 / 1.5 to the screen's 800 width, portrait 1024 / 1.5 to its 800 height
			float fitted = turn.equals("+land") ? 1280 / 1.5f : 1024 / 1.5f;
			// Portrait gives 800 / 682.67 = 1.171875.
			assertEquals(800 / fitted, (float) wallpaper("bgScale"), 1e-4f);
		}
	}

	@Test
	public void offsetsSlideTheBackgroundAndNightOverlay() throws Exception {
		WallpaperService.Engine engine = show("22");
		// xOffset 0.5 is halfway: at night in portrait the background is 853.33 x 1.171875 = 1000
		// wide, and half the travel to the 480-wide screen's edge is 260, to the left.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// Scaled 1000 wide on a 480 wide screen: 520 to travel
		assertEquals(-260, (float) get(wallpaper("bg"), "x"), 0.01f);
		assertEquals(-260, (float) get(wallpaper("sblack"), "x"), 0.01f);
	}

	@Test
	public void seaLifeSwaysAnimatesAndSwimsBack() throws Exception {
		show("12");
		Wallpaper.MyLayer layer = layer();
		// Art made for density 1.5 shows at 1 / 1.5 of its size here, so the shrimp's rect y of
		// 141 art pixels becomes 94.
		float n = 1 / 1.5f;
		frames(2);
		// The shrimp's second frame shows from 1.5 s
		assertEquals(141 * n, (float) get(get(get(layer, "sZhu"), "rect"), "y"), 0.01f);
		float swayed = (float) get(get(layer, "sGreen"), "rotation");
		assertTrue(swayed < 3 && swayed > -3);
		// Thirteen seconds in all since show.
		frames(11);
		// The tortoise (10 s) and fish1 (12 s) have crossed and turned; fish4 (18 s) has not
		assertEquals(1, ((Sprite) get(layer, "tortoise")).getScaleX(), 0);
		assertEquals(-1, ((Sprite) get(layer, "fish1")).getScaleX(), 0);
		assertEquals(-1, ((Sprite) get(layer, "fish4")).getScaleX(), 0);
		List<Node> onBackground = ((Node) wallpaper("bg")).getChildren();
		assertSame(get(layer, "caodi"), onBackground.get(onBackground.size() - 1));
	}

	@Test
	public void snowEmitsFromTheBottomCentre() throws Exception {
		show("12");
		Object snow = Wallpaper.emitter;
		assertTrue(snow instanceof ParticleSnow);
		// Half of 480; with ParticleSnow's x variance of widthSize / 2 the stream spans the whole
		// width.
		assertEquals(240f, get(snow, "x"));
		assertEquals(0f, get(snow, "y"));
		assertEquals(4, get(snow, "z"));
		assertTrue((boolean) get(snow, "active"));
	}

	@Test
	public void touchPlacesMovesAndStopsTheSpray() throws Exception {
		WallpaperService.Engine engine = show("12");
		Object spray = Wallpaper.clickEmitter;
		touch(engine, MotionEvent.ACTION_DOWN, 100, 300);
		// convertToGL turns y 300 from the top into 800 - 300 = 500 from the bottom.
		assertEquals(500f, get(spray, "y"));
		touch(engine, MotionEvent.ACTION_MOVE, 150, 350);
		assertEquals(150f, get(spray, "x"));
		assertEquals(450f, get(spray, "y"));
		touch(engine, MotionEvent.ACTION_UP, 200, 400);
		assertEquals(400f, get(spray, "y"));
		// Lifting the finger leaves the spray running for now; it has stopped once 100 ms have
		// passed.
		assertTrue((boolean) get(spray, "active"));
		frames(0.1);
		assertFalse((boolean) get(spray, "active"));
		touch(engine, MotionEvent.ACTION_DOWN, 100, 300);
		assertTrue((boolean) get(spray, "active"));
	}

	@Test
	public void hidingStopsFramesAndShowingRebuildsOnceWhenAsked() throws Exception {
		WallpaperService.Engine engine = show("12");
		Object fish1 = get(layer(), "fish1");
		engine.onVisibilityChanged(false);
		Object x = get(fish1, "x");
		frames(1);
		// Hidden, the engine runs no frames, so fish1 has not moved.
		assertEquals(x, get(fish1, "x"));
		Object snow = Wallpaper.emitter;
		Wallpaper.setOpenSetting(true);
		engine.onVisibilityChanged(true);
		// A rebuild makes a new snow emitter, so a different object shows that the scene was
		// rebuilt.
		assertNotSame(snow, Wallpaper.emitter);
		// The replaced layer no longer listens to the Director
		assertEquals(List.of(layer()), get(Director.getInstance(), "listeners"));
		snow = Wallpaper.emitter;
		hideAndShow(engine);
		// Without a new setOpenSetting call, showing again keeps the same emitter, so each request
		// rebuilds once.
		assertSame(snow, Wallpaper.emitter);
	}

	@Test
	public void followingTheClockRebuildsOnlyWhenDayAndNightSwap() throws Exception {
		clockTo(10);
		WallpaperService.Engine engine = show("1");
		// From 10:00 on: 12 and 23 stay on the same side, while 20 turns day to night and 7 night
		// to day, so only those two rebuild.
		for (int hour : new int[] { 10, 12, 20, 23, 7 }) {
			Object snow = Wallpaper.emitter;
			clockTo(hour);
			hideAndShow(engine);
			assertEquals("at " + hour, hour == 20 || hour == 7, snow != Wallpaper.emitter);
		}
	}

	@Test
	public void onlyTheLastEngineEndsTheDirector() throws Exception {
		WallpaperService.Engine first = show("12"), second = show("12");
		Scene scene = running();
		first.onDestroy();
		assertSame(scene, running());
		second.onDestroy();
		assertNull(running());
		assertEquals(0, Wallpaper.sRefCount);
		// Both engines are already destroyed, so they are dropped before the @After method runs.
		engines.clear();
		show("12");
		assertNotNull(running());
		assertNotSame(scene, running());
	}

	@Test
	public void settingsBridgeReadsColourAndChoice() throws Exception {
		show("12");
		// Defaults while neither key is set.
		assertEquals(Color.WHITE, Wallpaper.getSaveColor());
		assertFalse(Wallpaper.getChooseColor());
		prefs().edit().putInt("Color", Color.RED).putBoolean("chooseColor", true).commit();
		assertEquals(Color.RED, Wallpaper.getSaveColor());
		assertTrue(Wallpaper.getChooseColor());
	}

	@Test
	public void texturesAreUnpackedByTheLayer() throws Exception {
		show("12");
		// caodi.png is stored packed; the layer's decode gives back the PNG signature
		byte[] stored = service.getAssets().open("caodi.png").readAllBytes();
		assertNotEquals((byte) 0x89, stored[0]);
		assertEquals((byte) 0x89, layer().decode(stored)[0]);
		// and the texture has the unpacked image's size, 1280 x 200
		assertEquals(200 / 1.5f, (float) get(get(layer(), "caodi"), "height"), 0.01f);
	}

	@Test
	public void decodeFlipsEachByteAndKeepsTheLength() {
		show("12");
		assertArrayEquals(new byte[] { (byte) 0xED, 0x12, (byte) 0xFF }, layer().decode(new byte[] { 0, (byte) 0xFF, 0x12 }));
		// An empty array comes back empty.
		assertEquals(0, layer().decode(new byte[0]).length);
	}
}
