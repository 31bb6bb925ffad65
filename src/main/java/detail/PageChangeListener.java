package detail;

import androidx.viewpager.widget.ViewPager;

import com.renrozo.core.album.app.ImageDetailActivity;

/**
 * Shows the title, check state and info of each page the pager settles on.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final ImageDetailPresenter presenter;

    public PageChangeListener(ImageDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageSelected(int position) {
        ((ImageDetailActivity) presenter.activity).showPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
