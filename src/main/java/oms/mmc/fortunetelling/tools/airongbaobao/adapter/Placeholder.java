/*
 * Declares an empty package-private class with no members.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

class Placeholder {
}
