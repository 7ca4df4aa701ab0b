/*
 * Stand-in for the app's six native libraries (crypto, ssl, decryptor, iconv, aacarm and
 * portable _britevan): the build compiles this empty file into each lib<name>.so so that
 * EyeTVApp's System.loadLibrary calls succeed. Their work is done in Java by stubs/.
 */

