/*
 * Declares an empty package-private class with no members or behavior.
 */
package oms.mmc.version.update;

@SuppressWarnings("unused")
class EmptyHolder {
}
