/*
 * Empty final class with no members or behavior.
 */
package mx.oblenex.player.hd1.util;

public final class PowerSaverWhiteList {
}
