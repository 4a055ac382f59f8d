/*
 * Runs an animated underwater OpenGL live wallpaper on the WiEngine Director. Every engine the
 * service creates drives one shared static Director: only the first builds the initial scene, and
 * the Director is ended when the last engine is destroyed. MyLayer's constructor picks a day or
 * night background from a preference or the current hour and scales it to the screen. It then adds
 * plants, fish, a tortoise, particle emitters and, at night, a dark overlay.
 * onConfigurationChanged and the clock check in onResume set openSetting so the next onResume
 * swaps in a fresh MyLayer, while page swipes pan the background and touches steer a particle
 * effect.
 */
package com.prisanex.hai.underwater2;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.CallFunc;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.events.EventDispatcher;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResourceDecoder;
import com.wiyun.engine.utils.TargetSelector;

import net.rbgrn.opengl.GLWallpaperService;

public class Wallpaper extends GLWallpaperService {

	static {
		// Both native libraries are loaded once, when the class initialises, before any engine or
		// Director call can run.
		System.loadLibrary("wiengine");
		System.loadLibrary("wiengine_binding");
	}
	
	/**
	 * Assigned in SnowEngine.onCreate; MyLayer calls into it, so no layer can be built before the
	 * first engine's onCreate has run.
	 */
	static Director d;
	private static boolean landscape;
	/**
	 * openSetting is the rebuild request that onResume consumes; chooseColor and saveColor cache
	 * the values last read by their getters.
	 */
	static boolean openSetting = false, chooseColor;
	/**
	 * sRefCount counts the engines currently sharing the Director; with two alive it is 2, and
	 * only the one created at count 0 started the scene.
	 */
	static int sRefCount = 0, saveColor;
	/**
	 * Last horizontal wallpaper offset, 0 on the leftmost page and 1 on the rightmost; a rebuilt
	 * MyLayer reads it so the new scene keeps the current pan.
	 */
	static float pageOffset = 0;
	static boolean ResumeLayer = false;
	static int Ycolor = 0;
	/**
	 * These defaults hold only until onCreateEngine overwrites them with the display metrics.
	 */
	public static int widthSize = 480;
	public static int heightSize = 800;
	public static int meteorCount = 5;
	/**
	 * Set in onCreateEngine; the colour getters and MyLayer read it, so they must not run before
	 * an engine has been requested.
	 */
	protected static SharedPreferences pref;

	/**
	 * Screen size and orientation are captured here and on configuration changes; MyLayer reads
	 * them to pick the background scale.
	 */
	@Override
	public WallpaperService.Engine onCreateEngine() {	
		pref = PreferenceManager.getDefaultSharedPreferences(this);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        widthSize = dm.widthPixels;
		heightSize = dm.heightPixels;
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		return new SnowEngine();
	}
	
	/**
	 * Passing true makes the next onResume replace the running scene with a new MyLayer.
	 */
	public static void setOpenSetting(boolean aflag){
		openSetting = aflag;
	}
	
	/**
	 * Reads the stored colour on every call, defaulting to white when none is saved, and caches it
	 * in saveColor.
	 */
	public static int getSaveColor(){
		saveColor = pref.getInt("Color", Color.WHITE);
		return saveColor;
	}
	
	/**
	 * Reads the flag on every call, defaulting to false, and caches it in chooseColor.
	 */
	public static boolean getChooseColor(){
		chooseColor = pref.getBoolean("chooseColor", false);
		return chooseColor;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		// Both orientation branches refresh the screen size and request a rebuild, because bgScale
		// matches width in landscape but height in portrait; any other orientation value leaves
		// size and flags untouched.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			widthSize = dm.widthPixels;
			heightSize = dm.heightPixels;
			landscape = false;
			openSetting = true;
		} 
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			widthSize = dm.widthPixels;
			heightSize = dm.heightPixels;
			landscape = true;
			openSetting = true;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * One GL engine per wallpaper instance; all instances share the static Director and therefore
	 * the same scene.
	 */
	class SnowEngine extends GLEngine {
        
	    private EventDispatcher mDispatcher;
	    
	    private GestureDetector mGestureDetector;
	    
		@Override 
		public void onCreate(SurfaceHolder surfaceHolder) { 
			
		    super.onCreate(surfaceHolder);
			d = Director.getInstance();
			Director.setDefaultInDensity(1.5f);
			d.attachContext(Wallpaper.this);
			setRenderer(d);
		        
	        mDispatcher = EventDispatcher.getInstance();
	        // Raw touches also feed a GestureDetector whose listener is the event dispatcher, so
	        // gesture callbacks reach the same dispatcher as the touch phases below.
	        mGestureDetector = new GestureDetector(Wallpaper.this, mDispatcher);
	        mGestureDetector.setIsLongpressEnabled(true);
	        setTouchEventsEnabled(true);
	        
			// Only the first engine starts the Director with a scene; later engines show whatever
			// scene is already running.
			if (sRefCount == 0) {
				Scene scene = Scene.make();
				scene.addChild(new MyLayer());
				d.runWithScene(scene);
			}
			
			sRefCount++;
		}
		
		@Override public void onResume() {
			Director.getInstance().resume();
			// dayNight == 1 means follow the clock, so the scene is rebuilt when the hour crosses
			// between day (6 to 18) and night (19 to 5). lastTime starts at 0, a night hour, so
			// the first resume during day hours also rebuilds.
			if(dayNight == 1){
				Time time = new Time();
				time.setToNow();
				nowTime = time.hour;
				// Example: lastTime 17 and nowTime 20 is a day-to-night crossing and requests a
				// rebuild, while lastTime 20 and nowTime 22 stay within night and request nothing.
				if((18<nowTime || nowTime<6) && (5<lastTime && lastTime<19)){
					openSetting = true;
				}
				if ((5<nowTime && nowTime<19) && (18<lastTime || lastTime<6)) {
					openSetting = true;
				}
				lastTime = nowTime;
			}
			// The flag is cleared before rebuilding so each request replaces the scene once, not
			// on every later resume.
			if(openSetting){
				openSetting = false;	
				Scene scene = Scene.make();
				scene.addChild(new MyLayer());
				d.replaceScene(scene);  
			}
			super.onResume(); 
		}
		
		@Override public void onPause() { 
			Director.getInstance().pause(); 
			super.onPause(); 
		}

		@Override public void onDestroy() {
			// When this is the last engine the Director is ended and the count reset to 0, so the
			// next onCreate builds a new scene; otherwise only the count drops.
			if (sRefCount <= 1) {
				Director.getInstance().end();
				sRefCount = 0;
			} else {
				sRefCount--;
			}
			super.onDestroy();
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			// pageOffset is set before the call because setBgSpritePosition reads it rather than
			// its argument.
			pageOffset = xOffset;
			setBgSpritePosition(pageOffset);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {

	        mGestureDetector.onTouchEvent(event);
	        // The detector gets the original event while the dispatcher gets a copy made with
	        // MotionEvent.obtain.
	        final MotionEvent e = MotionEvent.obtain(event);

	        switch (e.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            mDispatcher.touchesBegan(e);
	            break;
	        case MotionEvent.ACTION_MOVE:
	            mDispatcher.touchesMoved(e);
	            break;
	        case MotionEvent.ACTION_UP:
	            mDispatcher.touchesEnded(e);
	            break;
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_OUTSIDE:
	            mDispatcher.touchesCancelled(e);
	            break;
	        default:
	            // Multi-touch actions carry the pointer index in their upper bits, so they are
	            // matched only after masking with ACTION_MASK; any other action is ignored.
	            switch (e.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_POINTER_DOWN:
	                mDispatcher.touchesPointerBegan(e);
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                mDispatcher.touchesPointerEnded(e);
	                break;
	            }
	        }
		}
	}
	
	/**
	 * bg is the panned background that most sprites hang from; sblack is assigned only when a
	 * night scene is built.
	 */
	private static Sprite bg, sblack;
	/**
	 * Chosen by MyLayer: screen width over background width in landscape, screen height over
	 * background height in portrait.
	 */
	private static float bgScale = 0;
	/**
	 * dayNight holds the day_night preference, where 1 follows the clock and any other value is
	 * used directly as the hour; lastTime is the hour seen at the previous onResume.
	 */
	private static int dayNight = 0, nowTime = 1, lastTime = 0;
	private static boolean dayScene = false;
	
	private static void setBgSpritePosition(float xOffset) {
		// The background shifts left by pageOffset times its overflow, e.g. a scaled width of 1600
		// on a 480-pixel screen at offset 0.5 gives x = -0.5 * 1120 = -560, and offset 1 gives
		// -1120, which lines its right edge up with the screen's.
		bg.setPosition(-pageOffset * (bg.getWidth() * bgScale - widthSize), 0);
		// sblack exists only in night scenes, so it is moved only when dayScene is false.
		if(!dayScene)
			sblack.setPosition(-pageOffset * (bg.getWidth() * bgScale - widthSize), 0);//黑暗背景 随背景移动
	}

	/**
	 * Ambient snow emitter and touch-following emitter; each new MyLayer replaces both.
	 */
	static ParticleSystem emitter;
	static ParticleSystem clickEmitter;
	
	/**
	 * Builds the whole scene; every MyLayer replaces the static bg, sblack and emitters, and the
	 * previous layer as the Director's listener.
	 */
	static class MyLayer extends Layer implements Director.IDirectorLifecycleListener,
			ResourceDecoder {
		
		/**
		 * Set when a touch ends; onUpdate then calls stopSystem on every frame until the next
		 * touch begins and clears it.
		 */
		private boolean stopParticle = false;
		/**
		 * Scale from the 1280-wide design to the loaded background; every atlas rectangle and
		 * position below is multiplied by it, so a 1280-wide background gives n = 1 and the
		 * numbers are used as written.
		 */
		private static float n;
		/**
		 * The layer currently registered as the Director's lifecycle listener, kept so a rebuild
		 * can unregister it.
		 */
		private static MyLayer listener;
		private Sprite guang, sGreen, sZshan, sZhshan, tortoise, sZhu;
		private Sprite fish1, fish2, fish3, fish4;
		private Texture2D tCao, tFi, tshan;
		private Sprite caodi;
		
		public MyLayer() {

			// The decoder is registered before any Texture2D is made in this constructor.
			Director.setResourceDecoder(this);	
			// Integer.parseInt throws NumberFormatException if the stored string is not a number;
			// the default "1" means follow the clock.
			dayNight = Integer.parseInt(pref.getString("day_night", "1"));
			if (dayNight == 1) {
				Time time = new Time();
				time.setToNow();
				nowTime = time.hour;
			}else {
				nowTime = dayNight;
			}
			
			// Hours 6 through 18 inclusive give the day background, e.g. a fixed preference of 12
			// always gives day and 0 always gives night.
			if(18>=nowTime && nowTime>=6){
				bg = Sprite.make(Texture2D.make("daybg.jpg"));
				dayScene = true;
			}else {
				bg = Sprite.make(Texture2D.make("nightbg.jpg"));
				dayScene = false;
			}
			
			tCao = Texture2D.make("cao.png");
			n = bg.getWidth()/1280;//图片素材按1280宽度设计
			
			if(landscape){//横竖屏缩放不同
				// In portrait, any scaled width beyond the screen width is the overflow that
				// setBgSpritePosition pans across.
				bgScale = widthSize/bg.getWidth();
			}else {
				bgScale = heightSize/bg.getHeight();
			}
			
			bg.setAnchor(0, 0);
			bg.setScale(bgScale);
			bg.setDither(true);
			bg.setBlend(false);
			// Starting from the stored pageOffset lets a rebuilt scene appear at the current pan
			// instead of snapping to the left page.
			bg.setPosition(-pageOffset * (bg.getWidth() * bgScale - widthSize), 0);
			addChild(bg);
			
			if (dayScene) {
				// As a child of bg it is scaled and panned with the background, and its y position
				// pins its top to the background's top edge.
				guang = Sprite.make(Texture2D.make("riguang.png"));
				guang.setAnchor(0, 0);
				guang.setDither(true);
				guang.setPosition(0, bg.getHeight()-guang.getHeight());
				bg.addChild(guang);
				
				//日光
				IntervalAction guanga = (IntervalAction) FadeTo.make(2, 255, 55).autoRelease();//创建一消失
				IntervalAction guangr = (IntervalAction) guanga.reverse().autoRelease();//创建一动作的反序，即再显动作
				IntervalAction guangseq = (IntervalAction) Sequence.make(guanga, guangr).autoRelease();//串连两动作，孩子逐个执行序列动作
				Action guangrepeat = (Action) RepeatForever.make(guangseq).autoRelease();//永久性重复当前动作
				guang.runAction(guangrepeat);//执行动作序列
			}
			
			//鱼游动的随机高度
			long  f_1  = Math.round(Math.random()*900+100);
			long  f_2  = Math.round(Math.random()*700+100);
			long  f_3  = Math.round(Math.random()*650+50);
			long  f_4  = Math.round(Math.random()*800+100);
			long  f_5  = Math.round(Math.random()*850+100);
			long  f_6  = Math.round(Math.random()*900+100);
			long  f_7  = Math.round(Math.random()*700+50);
			long  f_8  = Math.round(Math.random()*700+100);
			long  f_9  = Math.round(Math.random()*700+150);
			long  f_10  = Math.round(Math.random()*700+100);

			tFi = Texture2D.make("fi.png");
			// Regions of the shared fi.png atlas are cut out in design pixels scaled by n, so the
			// same numbers work for any background size.
			sGreen = Sprite.make(tFi, WYRect.make(782*n, 1*n, 242*n, 749*n));//建立纹理一部分区域的新精灵
			sGreen.setDither(true);//抖动
			// A bottom-centre anchor makes the rotation below sway the plant about its base rather
			// than its middle.
			sGreen.setAnchor(0.5f, 0);
			sGreen.setPosition(1150*n,155*n);
			bg.addChild(sGreen);
			// Five seconds from 3 to -3 degrees, then the reverse, looped forever.
			IntervalAction sGreena = (IntervalAction) RotateTo.make(5, 3f,-3f).autoRelease();//旋转，角度（正数为顺时针）
			IntervalAction sGreena_back = (IntervalAction) sGreena.reverse().autoRelease();//创建一动作的反序，即再显动作
			Sequence sGreena_seq = (Sequence) Sequence.make(sGreena, sGreena_back).autoRelease();//串连两动作，孩子逐个执行序列动作
			RepeatForever sGreena_repeat = (RepeatForever) RepeatForever.make(sGreena_seq).autoRelease();//永久性重复当前动作
			sGreen.runAction(sGreena_repeat);
			
			//扇
			tshan = Texture2D.make("shan.png");
			
			//扇
			sZshan = Sprite.make(tshan, WYRect.make(1*n, 395*n, 465*n, 416*n));//建立纹理一部分区域的新精灵
			sZshan.setDither(true);//抖动
			sZshan.setAnchor(0.5f, 0);
			sZshan.setPosition(310*n, 130*n);
			bg.addChild(sZshan);
			IntervalAction sZshana = (IntervalAction) RotateTo.make(3f, -5f,5f).autoRelease();//旋转，角度（正数为顺时针）
			IntervalAction sZshana_back = (IntervalAction) sZshana.reverse().autoRelease();//创建一动作的反序，即再显动作
			Sequence sZshana_seq = (Sequence) Sequence.make(sZshana, sZshana_back).autoRelease();//串连两动作，孩子逐个执行序列动作
			RepeatForever sZshana_repeat = (RepeatForever) RepeatForever.make(sZshana_seq).autoRelease();//永久性重复当前动作
			sZshan.runAction(sZshana_repeat);
			
			//扇
			sZhshan = Sprite.make(tshan, WYRect.make(1*n, 1*n, 398*n, 392*n));//建立纹理一部分区域的新精灵
			sZhshan.setDither(true);//抖动
			sZhshan.setAnchor(0.5f, 0);
			sZhshan.setPosition(1050*n,155*n);
			bg.addChild(sZhshan);
			IntervalAction Zhshana = (IntervalAction) RotateTo.make(3f, -5f,5f).autoRelease();//旋转，角度（正数为顺时针）
			IntervalAction Zhshana_back = (IntervalAction) Zhshana.reverse().autoRelease();//创建一动作的反序，即再显动作
			Sequence Zhshana_seq = (Sequence) Sequence.make(Zhshana, Zhshana_back).autoRelease();//串连两动作，孩子逐个执行序列动作
			RepeatForever Zhshana_repeat = (RepeatForever) RepeatForever.make(Zhshana_seq).autoRelease();//永久性重复当前动作
			sZhshan.runAction(Zhshana_repeat);
			
			//虾
			sZhu = Sprite.make(tshan, WYRect.make(468*n, 477*n, 327*n, 334*n));
			sZhu.setDither(true);
			sZhu.setAnchor(0, 0);
			sZhu.setPosition(1000*n,50*n);
			bg.addChild(sZhu);
			// Two frames of 1.5 s each alternate which atlas region is shown, giving a 3 s loop.
			Animation sZhu_anim = new Animation(0, 0);
			sZhu_anim.addFrame(1.5f, WYRect.make(468*n, 477*n, 327*n, 334*n));
			sZhu_anim.addFrame(1.5f, WYRect.make(468*n, 141*n, 327*n, 334*n));
			sZhu_anim.autoRelease();
			Animate sZhu_fi = (Animate) Animate.make(sZhu_anim).autoRelease();
			sZhu.runAction((RepeatForever) RepeatForever.make(sZhu_fi).autoRelease());
			
			// 小海龟
			tortoise = Sprite.make(tFi, WYRect.make(1*n, 815*n, 300*n, 191*n));
			tortoise.setDither(true);
			tortoise.setAnchor(0, 0);
			// Mirrored for its first leg; the callbacks in its sequence flip it again at each end
			// of the swim.
			tortoise.setScaleX(-1f);
			tortoise.setPosition(-tortoise.getWidth(),0);
			// z order 2 keeps it behind fish2 to fish4 at 3 and the seaweed foreground at 5.
			bg.addChild(tortoise, 2);

			Animation tortoise_anim = new Animation(0, 0);
			tortoise_anim.addFrame(0.2f, WYRect.make(1*n, 815*n, 300*n, 191*n));
			tortoise_anim.addFrame(0.2f, WYRect.make(1*n, 622*n, 300*n, 191*n));
			tortoise_anim.addFrame(0.2f, WYRect.make(303*n, 815*n, 300*n, 191*n));
			tortoise_anim.addFrame(0.2f, WYRect.make(1*n, 622*n, 300*n, 191*n));
			tortoise_anim.addFrame(0.2f, WYRect.make(1*n, 815*n, 300*n, 191*n));
			tortoise_anim.autoRelease();
			Animate tortoise_fi = (Animate) Animate.make(tortoise_anim).autoRelease();
			tortoise.runAction((RepeatForever)RepeatForever.make(tortoise_fi).autoRelease());
			// Swims from just past the left edge of the background to just past its right over 10
			// s, between the random heights f_9 and f_10 scaled by n.
			MoveTo tmove1 = MoveTo.make(10, -tortoise.getWidth(), f_9*n, bg.getWidth()+tortoise.getWidth(), f_10*n);
			MoveTo tback1 = (MoveTo) tmove1.reverse().autoRelease();
			CallFunc tcall1 = (CallFunc) CallFunc.make(this, "setBacktortoise").autoRelease();
			// Move, flip, swim back, flip: the two flips per cycle return scaleX to its starting
			// sign, so the sprite faces its direction of travel on each leg.
			Sequence tchain1 = (Sequence) Sequence.make(tmove1, tcall1, tback1, tcall1).autoRelease();
			RepeatForever trepeat1 = (RepeatForever) RepeatForever.make(tchain1).autoRelease();
			tortoise.runAction(trepeat1);
			
			// 小黄鱼
			fish1 = Sprite.make(tFi, WYRect.make(1*n, 1*n, 200*n, 83*n));
			fish1.setDither(true);
			fish1.setAnchor(0, 0);
			fish1.setPosition(-fish1.getWidth(),0);
			bg.addChild(fish1, 2);

			Animation fish1_anim = new Animation(0, 0);
			fish1_anim.addFrame(0.2f, WYRect.make(1*n, 1*n, 200*n, 83*n));
			fish1_anim.addFrame(0.2f, WYRect.make(303*n, 583*n, 200*n, 83*n));
			fish1_anim.addFrame(0.2f, WYRect.make(605*n, 776*n, 200*n, 83*n));
			fish1_anim.addFrame(0.2f, WYRect.make(208*n, 35*n, 200*n, 83*n));
			fish1_anim.addFrame(0.2f, WYRect.make(505*n, 577*n, 200*n, 83*n));
			fish1_anim.autoRelease();
			Animate fish1_fi = (Animate) Animate.make(fish1_anim).autoRelease();
			fish1.runAction((RepeatForever)RepeatForever.make(fish1_fi).autoRelease());
			// Twelve seconds per leg; unlike the tortoise, fish1 starts unmirrored.
			MoveTo fmove1 = MoveTo.make(12, -fish1.getWidth(), f_1*n, bg.getWidth()+fish1.getWidth(), f_2*n);
			MoveTo fback1 = (MoveTo) fmove1.reverse().autoRelease();
			CallFunc fcall1 = (CallFunc) CallFunc.make(this, "setBackfish1").autoRelease();
			Sequence fchain1 = (Sequence) Sequence.make(fmove1, fcall1, fback1, fcall1).autoRelease();
			RepeatForever frepeat1 = (RepeatForever) RepeatForever.make(fchain1).autoRelease();
			fish1.runAction(frepeat1);
			
			// 黄鱼
			fish2 = Sprite.make(tFi, WYRect.make(1*n, 475*n, 200*n, 145*n));//建立一个纹理源区域的精灵
			fish2.setDither(true);//抖动
			fish2.setAnchor(0, 0);
			fish2.setPosition(-fish2.getWidth(),0);
			bg.addChild(fish2, 3);

			Animation fish2_anim = new Animation(0, 0);
			fish2_anim.addFrame(0.2f, WYRect.make(1*n, 475*n, 200*n, 145*n));
			fish2_anim.addFrame(0.2f, WYRect.make(303*n, 668*n, 200*n, 145*n));
			fish2_anim.addFrame(0.2f, WYRect.make(605*n, 861*n, 200*n, 145*n));
			fish2_anim.addFrame(0.2f, WYRect.make(1*n, 328*n, 200*n, 145*n));
			fish2_anim.autoRelease();
			Animate fish2_fi = (Animate) Animate.make(fish2_anim).autoRelease();
			fish2.runAction((RepeatForever)RepeatForever.make(fish2_fi).autoRelease());
			MoveTo fmove2 = MoveTo.make(13, -fish2.getWidth(), f_3*n, bg.getWidth()+fish2.getWidth(), f_4*n);
			MoveTo fback2 = (MoveTo) fmove2.reverse().autoRelease();
			CallFunc fcall2 = (CallFunc) CallFunc.make(this, "setBackfish2").autoRelease();
			Sequence fchain2 = (Sequence) Sequence.make(fmove2, fcall2, fback2, fcall2).autoRelease();
			RepeatForever frepeat2 = (RepeatForever) RepeatForever.make(fchain2).autoRelease();
			fish2.runAction(frepeat2);
			
			// 贝贝鱼
			fish3 = Sprite.make(tFi, WYRect.make(807*n, 887*n, 205*n, 119*n));
			fish3.setDither(true);
			fish3.setAnchor(0, 0);
			fish3.setScaleX(-1f);
			fish3.setPosition(-fish3.getWidth(),0);
			bg.addChild(fish3, 3);

			Animation fish3_anim = new Animation(0, 0);
			fish3_anim.addFrame(0.2f, WYRect.make(807*n, 887*n, 205*n, 119*n));
			fish3_anim.addFrame(0.2f, WYRect.make(1*n, 207*n, 205*n, 119*n));
			fish3_anim.addFrame(0.2f, WYRect.make(1*n, 86*n, 205*n, 119*n));
			fish3_anim.addFrame(0.2f, WYRect.make(807*n, 766*n, 205*n, 119*n));
			fish3_anim.addFrame(0.2f, WYRect.make(203*n, 462*n, 205*n, 119*n));
			fish3_anim.autoRelease();
			Animate fish3_fi = (Animate) Animate.make(fish3_anim).autoRelease();
			fish3.runAction((RepeatForever)RepeatForever.make(fish3_fi).autoRelease());
			MoveTo fmove3 = MoveTo.make(15, -fish3.getWidth(), f_5*n, bg.getWidth()+fish3.getWidth(), f_6*n);
			MoveTo fback3 = (MoveTo) fmove3.reverse().autoRelease();
			CallFunc fcall3 = (CallFunc) CallFunc.make(this, "setBackfish3").autoRelease();
			Sequence fchain3 = (Sequence) Sequence.make(fmove3, fcall3, fback3, fcall3).autoRelease();
			RepeatForever frepeat3 = (RepeatForever) RepeatForever.make(fchain3).autoRelease();
			fish3.runAction(frepeat3);
			
			// 黑鱼
			fish4 = Sprite.make(tFi, WYRect.make(203*n, 348*n, 200*n, 112*n));
			fish4.setDither(true);
			fish4.setAnchor(0, 0);
			fish4.setScaleX(-1f);
			fish4.setPosition(-fish4.getWidth(),0);
			bg.addChild(fish4, 3);

			Animation fish4_anim = new Animation(0, 0);
			fish4_anim.addFrame(0.2f, WYRect.make(203*n, 348*n, 200*n, 112*n));
			fish4_anim.addFrame(0.2f, WYRect.make(208*n, 234*n, 200*n, 112*n));
			fish4_anim.addFrame(0.2f, WYRect.make(208*n, 120*n, 200*n, 112*n));
			fish4_anim.addFrame(0.2f, WYRect.make(505*n, 662*n, 200*n, 112*n));
			fish4_anim.autoRelease();
			Animate fish4_fi = (Animate) Animate.make(fish4_anim).autoRelease();
			fish4.runAction((RepeatForever)RepeatForever.make(fish4_fi).autoRelease());
			// fish4 runs the other way, starting at the background's right edge and leaving past
			// the left over 18 s.
			MoveTo fmove4 = MoveTo.make(18, bg.getWidth(), f_7*n, -fish4.getWidth(), f_8*n);
			MoveTo fback4 = (MoveTo) fmove4.reverse().autoRelease();
			CallFunc fcall4 = (CallFunc) CallFunc.make(this, "setBackfish4").autoRelease();
			Sequence fchain4 = (Sequence) Sequence.make(fmove4, fcall4, fback4, fcall4).autoRelease();
			RepeatForever frepeat4 = (RepeatForever) RepeatForever.make(fchain4).autoRelease();
			fish4.runAction(frepeat4);
			
			//海草底部前景
			caodi = Sprite.make(Texture2D.make("caodi.png"));
			caodi.setAnchor(0, 0);
			caodi.setDither(true);
			caodi.setPosition(0,0);
			// z order 5 puts the seaweed strip in front of every swimmer on bg.
			bg.addChild(caodi, 5);
			
			emitter = ParticleSnow.make();
			// Added to the layer rather than to bg, so the snow starts at the bottom centre of the
			// screen and does not pan.
			emitter.setPosition(widthSize / 2, 0);
			addChild(emitter, 4);

			clickEmitter = ParticleFlower.make();
			// Parked off-screen until the first touch moves it.
			clickEmitter.setPosition(-500, -500);
			addChild(clickEmitter, 5);
			
			if(!dayScene){
				sblack = Sprite.make(Texture2D.make("black.png"));
				sblack.setAnchor(0, 0);
				sblack.setDither(true);
				sblack.setPosition(-pageOffset * (bg.getWidth() * bgScale - widthSize),0);
				// z order 10 places the dark overlay above everything else on the layer, both
				// emitters included.
				addChild(sblack, 10);
			}
			
			// Schedules onUpdate to be called with a float delta on each update.
			schedule(new TargetSelector(this,"onUpdate(float)",new Object[] { Float.valueOf(0.0F) }));
			// Only the newest layer stays registered; the previous one is removed before this one
			// is added.
			if(listener != null)
				d.removeLifecycleListener(listener);
			listener = this;
			d.addLifecycleListener(this);
			setTouchEnabled(true); 
		}
		
		public void onUpdate(float delta) {
			// stopSystem is repeated on each update for as long as the flag stays set.
			if(stopParticle){
				clickEmitter.stopSystem();
			}
		}

		@Override public void onDirectorEnded() {}
		@Override public void onDirectorPaused() {}
		@Override public void onDirectorResumed() {}
		@Override public void onDirectorScreenCaptured(String path) {}
		@Override public void onSurfaceChanged(int width, int height) {}
		@Override public void onSurfaceCreated() {}
		@Override public void onSurfaceDestroyed() {}
		
		/**
		 * Each setBack method negates scaleX to mirror its sprite; the CallFunc at each end of
		 * that sprite's swim calls it.
		 */
		public void setBackfish1() {
			fish1.setScaleX(fish1.getScaleX() * -1);
		}
		public void setBackfish2() {
			fish2.setScaleX(fish2.getScaleX() * -1);
		}
		public void setBackfish3() {
			fish3.setScaleX(fish3.getScaleX() * -1);
		}
		public void setBackfish4() {
			fish4.setScaleX(fish4.getScaleX() * -1);
		}
		public void setBacktortoise() {
			tortoise.setScaleX(tortoise.getScaleX() * -1);
		}
		
		@Override
		public boolean wyTouchesBegan(MotionEvent event) {
			if (clickEmitter != null) {
				stopParticle = false;
				// convertToGL maps the touch's screen coordinates into the Director's coordinates
				// before the emitter is placed there.
				WYPoint loc = Director.getInstance().convertToGL(event.getX(), event.getY());
				clickEmitter.setPosition(loc);
				clickEmitter.resetSystem();
			}
			return false;
		}

		@Override
		public boolean wyTouchesMoved(MotionEvent event) {
			if (clickEmitter != null) {
				stopParticle = false;
				for (int k = 0; k < event.getPointerCount(); k++) { 
					WYPoint l = Director.getInstance().convertToGL(event.getX(), event.getY());
					clickEmitter.setPosition(l);
				}
				return true;
			}
			return true;
		}

		@Override
		public boolean wyTouchesEnded(MotionEvent event) {
			if (clickEmitter != null) {
				// Ending a touch only sets the flag; the stopSystem call itself happens in
				// onUpdate.
				stopParticle = true;
				WYPoint l = Director.getInstance().convertToGL(event.getX(), event.getY());
				clickEmitter.setPosition(l);
			}
			return true;
		}

		// Decodes packed resources with a bitwise NOT followed by a XOR
		@Override
		public byte[] decode(byte[] data) {
			// The output has the same length as the input and each byte is transformed on its own,
			// so an empty array gives an empty array.
			byte[] ret = new byte[data.length];
			for (int i = 0; i < data.length; i++) {
				ret[i] = (byte)(~(data[i]) ^ 0x3C34EB12);
			}
			return ret;
		}
	}
}
