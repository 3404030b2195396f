/*
 * Small working replacement for the card drawer library, which is not served here: a support
 * DrawerLayout that, as a drawer opens, scales the content, raises it and rounds its corners, by
 * the amounts set for that drawer's edge.
 */
package com.rupins.drawercardbehaviour;

import android.content.Context;
import android.graphics.Outline;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CardDrawerLayout extends DrawerLayout {

    /** Per absolute edge: content scale, elevation and corner radius when the drawer is open. */
    private final SparseArray<float[]> cards = new SparseArray<>();

    public CardDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                applyCard(drawerView, slideOffset);
            }
        });
    }

    public void setViewScale(int gravity, float scale) {
        card(gravity)[0] = scale;
    }

    public void setViewElevation(int gravity, float elevation) {
        card(gravity)[1] = elevation;
    }

    public void setRadius(int gravity, float radius) {
        card(gravity)[2] = radius;
    }

    private float[] card(int gravity) {
        int edge = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
        float[] card = cards.get(edge);
        if (card == null) {
            card = new float[]{1f, 0f, 0f};
            cards.put(edge, card);
        }
        return card;
    }

    private void applyCard(View drawerView, float offset) {
        int edge = GravityCompat.getAbsoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity,
                ViewCompat.getLayoutDirection(this));
        float[] card = card(edge);
        View content = getChildAt(0);
        float scale = 1f - (1f - card[0]) * offset;
        content.setScaleX(scale);
        content.setScaleY(scale);
        int side = edge == Gravity.LEFT ? 1 : -1;
        content.setTranslationX(side * drawerView.getWidth() * offset);
        ViewCompat.setElevation(content, card[1] * offset);
        final float radius = card[2] * offset;
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        content.setClipToOutline(radius > 0);
    }
}
