/* Stand-in for the native engine library libCodeUpdate.so: empty, so System.loadLibrary("CodeUpdate") succeeds. */
