// Stand-in for se.emilsjolander.flipview.animators.FadeInAnimator (not served by any registry): the
// support library's DefaultItemAnimator, which fades added rows in and removed rows out.
package se.emilsjolander.flipview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FadeInAnimator extends DefaultItemAnimator {
}
