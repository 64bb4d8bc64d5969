/*
 * Paints a filled outline behind a TabLayout: a band over the tab strip with an arch-shaped notch
 * rising from its bottom edge under the selected tab, which slides between tabs as a ViewPager
 * scrolls. setupWithTabLayout hides the tabs' own indicator and backgrounds, listens for tab
 * selection and mirrors the strip's scroll offset onto this view. setupWithViewPager then adds
 * page callbacks, and it must come second because it reads the tab layout's scroll. Page scrolling
 * and tab selection rebuild the shared path field through updatePath and then invalidate, and
 * onDraw fills that path. Tab and page selection each forward to the other so both stay in step.
 */
package com.jaltaren.loseweight.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jaltaren.loseweight.R;

/**
 * 带凹陷indicator的支持tab相关联的view
 */
public class ShapeIndicatorView extends View implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener {

    /**
     * Source of all tab geometry. Most methods dereference it, so it must be set before any page
     * or tab callback arrives.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int indicatorColor = Color.GREEN;
    /**
     * Cached outline reused across frames. It stays null until updatePath first builds it, and
     * drawing is skipped until then.
     */
    private Path path;
    private Paint paint;
    /**
     * Pixels trimmed from each side of the tab bounds before the notch is shaped. It is read from
     * the indicatorInset attribute, with a default of 15.
     */
    private int inset;

    /**
     * Chooses between the two notch shapes in updatePath; the default is true.
     */
    private boolean rounded;

    public ShapeIndicatorView(Context context) {
        this(context, null);
    }

    public ShapeIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShapeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeIndicatorView,
                defStyleRes, 0);
        // Defaults apply when an attribute is absent or attrs is null: inset 15, colour green and
        // rounded true.
        inset = a.getInteger(R.styleable.ShapeIndicatorView_indicatorInset, 15);

        indicatorColor = a.getColor(R.styleable.ShapeIndicatorView_indicatorPaintColor, Color.GREEN);
        int height = a.getInteger(R.styleable.ShapeIndicatorView_indicatorPeakHeight, 50);
        rounded = a.getBoolean(R.styleable.ShapeIndicatorView_indicatorRounded, true);

        // Recycled right after reading, because TypedArray instances are pooled by the framework.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        if (this.tabLayout != null) {
        }

        this.tabLayout = tabLayout;

        // Made transparent so only this view's drawn shape marks the selected tab.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        //保持indicator和tab 的滑动状态保持一致．
        tabLayout.setOnTabSelectedListener(this);
        // The path is built in tab-layout coordinates, so copying the strip's horizontal scroll
        // keeps the notch under its tab while the strip scrolls. The check skips redundant
        // scrollTo calls.
        tabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (ShapeIndicatorView.this.tabLayout.getScrollX() != ShapeIndicatorView.this.getScrollX()) {
                    ShapeIndicatorView.this.scrollTo(ShapeIndicatorView.this.tabLayout.getScrollX(),
                            ShapeIndicatorView.this.tabLayout.getScrollY());
                }
            }
        });


        //transfer some tab's properties to indicator.
        ViewCompat.setElevation(this, ViewCompat.getElevation(this.tabLayout));
        // Clears the backgrounds of the tabs present at this call so the shape shows through; tabs
        // added later keep theirs.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            getTabView(i).setBackgroundResource(0);
        }
    }


    public void setupWithViewPager(ViewPager viewPager) {
        // Detaches from an earlier pager first so a replaced pager stops driving this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }

        this.viewPager = viewPager;
        // Aligns with the tab strip at once. This throws if setupWithTabLayout has not run, since
        // tabLayout is still null.
        scrollTo(tabLayout.getScrollX(), tabLayout.getScrollY());
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        // There is nothing to draw before the first path build or while the path holds no
        // segments.
        if (path == null || path.isEmpty()) {
            return;
        }
        int restoreCount = canvas.save();

        canvas.drawPath(path, paint);
        canvas.restoreToCount(restoreCount);

    }

    /**
     * Builds or reuses the outline for a pager position plus a fractional offset. Callers ignore
     * the return value and rely on the path field; null comes back only when the tab view at
     * position is missing.
     */
    private Path updatePath(int position, float positionOffset) {
        final RectF rectF = new RectF();

        final View curTab = getTabView(position);
        if (curTab == null) {
            return null;
        }

        int top = tabLayout.getTop();
        //tab offset
        if (positionOffset > 0 && position < tabLayout.getTabCount() - 1) {
            final View nextTab = getTabView(position + 1);
            // Linear blend between the current tab and the next one. For example, current 0..200,
            // next 200..400 and offset 0.25 give left 50 and right 250; an inset of 15 then yields
            // 65..235.
            int left = (int) (curTab.getLeft() * (1.0f - positionOffset)
                    + nextTab.getLeft() * positionOffset);
            int right = (int) (curTab.getRight() * (1.0f - positionOffset)
                    + nextTab.getRight() * positionOffset);
            // Top is the tab layout's top; bottom is the tab's bottom less this view's bottom
            // padding.
            rectF.set(left + inset, top, right - inset, curTab.getBottom() - getPaddingBottom());
        } else {
            rectF.set(curTab.getLeft() + inset, top, curTab.getRight() - inset, curTab.getBottom() - getPaddingBottom());
            // When resting on a tab with a pager attached, the path from the last scroll frame is
            // returned unchanged, and an empty rect also keeps the old path. Precedence groups
            // this as (viewPager != null && path != null) || rectF.isEmpty().
            if (viewPager != null && path != null || rectF.isEmpty()) {
                return path;
            }
        }

        // Allocated once, then reset and refilled in place on every rebuild.
        if (path == null) {
            path = new Path();
        }

        // Not null here, because getTabView only returns a view when tabLayout is set.
        Rect tabAreaRect = getTabArea();
        // Widens the band by one indicator width on each side; a 170-wide rect extends the strip
        // 170 px past both ends.
        tabAreaRect.right += rectF.width();
        tabAreaRect.left -= rectF.width();
        // outline of the tab area with a notch raised around the current tab
        if (rounded) {
            // Rounded shape: the outline runs along the bottom to 20 px short of the rect, then a
            // quadratic curve rises 15 px and ends 5 px outside the rect's left edge. It goes
            // straight up to a half-oval that starts at 180 degrees and sweeps 180 over an oval 10
            // px wider than the rect. It then makes the mirror descent, finishes the bottom and
            // returns along the top.
            path.reset();
            path.moveTo(tabAreaRect.left, tabAreaRect.bottom);

            path.lineTo(rectF.left - 20, tabAreaRect.bottom);
            path.quadTo(rectF.left, tabAreaRect.bottom, rectF.left - 5, tabAreaRect.bottom - 15);

            path.lineTo(rectF.left - 5, rectF.top + rectF.width() / 2f);
            RectF ovalRect = new RectF(rectF.left - 5, rectF.top, rectF.right + 5, rectF.top + rectF.width() + 10);
            path.addArc(ovalRect, 180, 180);

            path.lineTo(rectF.right + 5, tabAreaRect.bottom - 15);
            path.quadTo(rectF.right + 5, tabAreaRect.bottom, rectF.right + 20, tabAreaRect.bottom);
            path.lineTo(tabAreaRect.right, tabAreaRect.bottom);

            path.lineTo(tabAreaRect.right, tabAreaRect.top);
            path.lineTo(tabAreaRect.left, tabAreaRect.top);
            path.lineTo(tabAreaRect.left, tabAreaRect.bottom);
        } else {
            // Flat variant: the notch starts 35 px inside each rect edge, and its oval is only a
            // third of the rect width plus 10 tall, which gives a lower, narrower arch.
            path.reset();

            path.moveTo(tabAreaRect.left, tabAreaRect.bottom);

            path.lineTo(rectF.left + 20, tabAreaRect.bottom);
            path.quadTo(rectF.left + 40, tabAreaRect.bottom, rectF.left + 35, tabAreaRect.bottom - 15);
            path.lineTo(rectF.left + 35, rectF.top + rectF.width() / 6f);
            RectF ovalRect = new RectF(rectF.left + 35, rectF.top, rectF.right - 35, rectF.top + rectF.width() / 3f + 10);
            path.addArc(ovalRect, 180, 180);

            path.lineTo(rectF.right - 35, tabAreaRect.bottom - 15);
            path.quadTo(rectF.right - 35, tabAreaRect.bottom, rectF.right - 20, tabAreaRect.bottom);

            path.lineTo(tabAreaRect.right, tabAreaRect.bottom);
            path.lineTo(tabAreaRect.right, tabAreaRect.top);
            path.lineTo(tabAreaRect.left, tabAreaRect.top);
            path.lineTo(tabAreaRect.left, tabAreaRect.bottom);
        }

        return path;
    }

    /**
     * Returns the strip (the tab layout's first child) bounds in its parent's coordinates, with
     * top and bottom taken from the tab layout itself. It returns null only when there is no tab
     * layout.
     */
    private Rect getTabArea() {
        Rect tabAreaRect = null;
        if (tabLayout != null) {
            final View firstTab = tabLayout.getChildAt(0);
            tabAreaRect = new Rect();
            firstTab.getHitRect(tabAreaRect);
            tabAreaRect.top = tabLayout.getTop();
            tabAreaRect.bottom = tabLayout.getBottom();
        }

        return tabAreaRect;
    }

    /**
     * Tabs are children of the tab layout's first child. The result is null when there is no tab
     * layout, no tabs, or the index is out of range.
     */
    private View getTabView(int index) {
        View view = null;

        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            view = vg == null ? null : vg.getChildAt(index);
        }

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //viewpager滑动的时候
        updatePath(position, positionOffset);
        // Redraws on each scroll frame so the notch tracks the finger.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The guard avoids reselecting the current tab. Selecting fires onTabSelected, which then
        // finds the pager already on this item and snaps the path.
        if (tabLayout.getSelectedTabPosition() != position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            tab.select();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // If the pager shows another item, move the pager and let its scroll callbacks animate the
        // path; otherwise draw the notch under this tab directly.
        if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
            viewPager.setCurrentItem(tab.getPosition());
        } else {
            updatePath(tab.getPosition(), 0);
            invalidate();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
