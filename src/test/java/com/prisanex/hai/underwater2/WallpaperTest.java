package com.prisanex.hai.underwater2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.wiyun.engine.nodes.Director;

/** Plays the wallpaper picker's part: binds the service, makes engines, gives them a surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WallpaperTest {
	private Wallpaper service;

	private WallpaperService.Engine show(String dayNight) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("day_night", dayNight).commit();
		if (service == null)
			service = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static void frames(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A field of the wallpaper or of the engine stand-in; o is the object, or the class of a static. */
	static Object get(Object o, String name) throws Exception {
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

	@Test
	public void startBuildsTheDaySceneAndRunsIt() throws Exception {
		WallpaperService.Engine engine = show("12");
		assertTrue(engine instanceof Wallpaper.SnowEngine);
		assertEquals(480, Wallpaper.widthSize);
		assertEquals(800, Wallpaper.heightSize);
		Object bg = get(Wallpaper.class, "bg");
		// daybg.jpg is 1280 x 1024, made for density 1.5, on a density 1 screen
		assertEquals(1280 / 1.5f, (float) get(bg, "width"), 0.01f);
		assertEquals(1024 / 1.5f, (float) get(bg, "height"), 0.01f);
		assertTrue((boolean) get(Wallpaper.class, "openCloud"));
		Object layer = Director.getInstance().getRunningScene().getChildren().get(0);
		Object fish1 = get(layer, "fish1");
		float x = (float) get(fish1, "x");
		frames(3);
		assertTrue((float) get(fish1, "x") > x);
	}
}
