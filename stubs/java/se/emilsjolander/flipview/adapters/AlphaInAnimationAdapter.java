// Stand-in for se.emilsjolander.flipview.adapters.AlphaInAnimationAdapter (not served by any
// registry): wraps a RecyclerView adapter and fades newly bound rows in.
package se.emilsjolander.flipview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    void animate(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
