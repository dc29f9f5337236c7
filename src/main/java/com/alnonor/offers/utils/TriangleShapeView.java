/*
 * Fills a right triangle in the view's top right corner with the green colour resource. One leg
 * runs along the top edge from the horizontal middle, and the other runs down the right edge for
 * half the width.
 */
package com.alnonor.offers.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alnonor.offers.R;

public class TriangleShapeView extends View {

    /**
     * Each constructor stores the context so onDraw can look up the colour resource.
     */
    Context mContext;

    public TriangleShapeView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width sets both the starting x and the triangle's height. A 200 px wide view
        // gives w = 100 and corners (100,0), (200,0) and (200,100), whatever the view's height.
        int w = getWidth() / 2;

        Path path = new Path();
        path.moveTo(w, 0); // Top
        path.lineTo(w * 2, 0); // Top right
        path.lineTo(w * 2, w); // Bottom right
        path.lineTo(w, 0); // Top
        path.close();

        Paint p = new Paint();
        p.setColor(mContext.getResources().getColor(R.color.green));
        canvas.drawPath(path, p);
    }


}
