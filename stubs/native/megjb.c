/* Stand-in for China Mobile billing's native library libmegjb.so, which GameApplication loads:
   empty, as the Java stand-in of the billing SDK needs nothing from it. */
