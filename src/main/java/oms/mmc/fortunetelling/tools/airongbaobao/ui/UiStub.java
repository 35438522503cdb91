/*
 * Declares an empty package-private class with no fields or methods.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

class UiStub {
}
