// Stand-in for the GLWallpaperService library, which no registry serves (see README, stubs/):
// no EGL and no GL thread; frames are drawn through a main-looper Handler.
package net.rbgrn.opengl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

	/** Hands the surface to its renderer, and draws about 60 frames a second while resumed. */
	public class GLEngine extends Engine {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private GLSurfaceView.Renderer renderer;
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				renderer.onDrawFrame(null);
				handler.postDelayed(this, 16);
			}
		};

		public void setRenderer(GLSurfaceView.Renderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			renderer.onSurfaceCreated(null, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderer.onSurfaceChanged(null, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible)
				onResume();
			else
				onPause();
		}

		public void onResume() {
			handler.removeCallbacks(frame);
			handler.post(frame);
		}

		public void onPause() {
			handler.removeCallbacks(frame);
		}

		@Override
		public void onDestroy() {
			handler.removeCallbacks(frame);
			super.onDestroy();
		}
	}
}
