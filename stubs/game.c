/* Stand-in for the game's native library, libgame.so (the C++ engine and game code, not rebuilt):
   empty, so that System.loadLibrary("game") finds a library. */
