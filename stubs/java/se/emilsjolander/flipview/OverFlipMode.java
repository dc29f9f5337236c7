// Stand-in for se.emilsjolander.flipview.OverFlipMode (FlipView library, not served by any registry).
package se.emilsjolander.flipview;

public enum OverFlipMode {
    RUBBER_BAND
}
