/* Stand-in for WiEngine's native libraries: built as libwiengine.so and libwiengine_binding.so
 * so that Wallpaper's System.loadLibrary calls succeed; the stand-in engine is plain Java. */
