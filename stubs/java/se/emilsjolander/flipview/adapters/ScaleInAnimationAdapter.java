// Stand-in for se.emilsjolander.flipview.adapters.ScaleInAnimationAdapter (not served by any
// registry): wraps a RecyclerView adapter and scales newly bound rows up from half size.
package se.emilsjolander.flipview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends AnimationAdapter {

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    void animate(View view) {
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
