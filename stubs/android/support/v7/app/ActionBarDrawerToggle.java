/*
 * Unlike appcompat, the constructor ignores the two content-description resources and sets no
 * click listener. The button toggles the drawer only after syncState. Its icon is a fixed
 * three-bar drawing that does not animate as the drawer slides.
 */
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Stand-in for appcompat-v7's ActionBarDrawerToggle: the toolbar's navigation button opens the
 * drawer when it is closed and closes it when it is open. syncState puts the button in place, with
 * a plain three-bar icon drawn in code.
 */
public class ActionBarDrawerToggle {

    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final Toolbar mToolbar;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mToolbar = toolbar;
    }

    public void syncState() {
        mToolbar.setNavigationIcon(new BarsDrawable(mActivity.getResources().getDisplayMetrics().density));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    /** Three white bars, 24dp square. */
    private static class BarsDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize;

        BarsDrawable(float density) {
            mSize = (int) (24 * density);
            mPaint.setColor(Color.WHITE);
        }

        @Override
        public void draw(Canvas canvas) {
            float unit = mSize / 12f;
            for (int i = 0; i < 3; i++) {
                float top = unit * (3 + i * 2.5f);
                canvas.drawRect(unit * 2, top, unit * 10, top + unit, mPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
