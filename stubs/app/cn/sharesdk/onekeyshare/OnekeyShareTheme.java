/* Stand-in for the share SDK's one-key share UI (cn.sharesdk.onekeyshare): the look of the share panel. */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
