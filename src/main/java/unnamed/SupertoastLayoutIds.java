/*
 * Holds fixed integer ids named for the supertoast and supertoast_dialog layouts.
 */
package unnamed;

public final class SupertoastLayoutIds { public static final int supertoast=0x7f0300c6; public static final int supertoast_dialog=0x7f0300c7; }
