/*
 * Full-screen browser for up to three introduction images passed in the launching intent, with a
 * read button below them. onCreate builds the URL array from the extras, installs the pager
 * adapter and jumps to the requested index. The adapter inflates one zoomable image page per URL
 * and starts an asynchronous pull whose callback fills that page. The back arrow finishes the
 * activity, and the read button executes the action string from the intent.
 */
package com.tormelin.comic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.cartoon.view.TouchImageView;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.view.NavigationBar;

public class ComicIntroceImgActivity extends BaseActivity {

    public static final String TAG = ComicIntroceImgActivity.class.getName();

    /**
     * Intent keys. The three URL extras fill the pager in order, and the index selects the first
     * page shown.
     */
    public static final String EXTRA_IMG_INDEX = "img_index";
    public static final String EXTRA_IMG_URL1 = "img_url1";
    public static final String EXTRA_IMG_URL2 = "img_url2";
    public static final String EXTRA_IMG_URL3 = "img_url3";
    public static final String EXTRA_READ_URL = "read_url";

    private ViewPager viewPager;

    private int startIndex;

    private String imageUrl1;
    private String imageUrl2;
    private String imageUrl3;
    private String[] imageUrls;

    private Button readButton;

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tormelin.R.layout.activity_cartoon_introce_img);

        disableFlingExit();
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.picture_browsing));
        navigationBar.setUpLeftListener(new BackClickListener(this));

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Defaults to page 0 when the index extra is absent.
        startIndex = getIntent().getIntExtra(EXTRA_IMG_INDEX, 0);
        imageUrl1 = getIntent().getStringExtra(EXTRA_IMG_URL1);
        imageUrl2 = getIntent().getStringExtra(EXTRA_IMG_URL2);
        imageUrl3 = getIntent().getStringExtra(EXTRA_IMG_URL3);
        String readNdAction = getIntent().getStringExtra(EXTRA_READ_URL);

        // URLs are taken in order, and the chain stops at the first null. With url1 and url3 set
        // but url2 null, the result is a one-element array. A null url1 leaves the array null,
        // which getCount turns into 0 pages.
        if (imageUrl1 == null) {
            imageUrls = null;
        } else if (imageUrl2 == null) {
            imageUrls = new String[]{imageUrl1};
        } else if (imageUrl3 == null) {
            imageUrls = new String[]{imageUrl1, imageUrl2};
        } else {
            imageUrls = new String[]{imageUrl1, imageUrl2, imageUrl3};
        }

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(startIndex);

        readButton = (Button) findViewById(R.id.button_read);
        // The action string is captured now, so later changes to the intent do not reach the
        // button.
        readButton.setOnClickListener(new ReadClickListener(this, readNdAction));
    }

    /**
     * Inner class, so it reads imageUrls from the enclosing activity on every call.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        private ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return imageUrls != null && imageUrls.length > 0 ? imageUrls.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            inflater = LayoutInflater.from(ComicIntroceImgActivity.this);
            View imageLayout = inflater.inflate(R.layout.detail_show_image, view, false);
            TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.show_image);

            // Empty URLs skip the pull, so that page shows no loaded bitmap.
            if (!TextUtils.isEmpty(imageUrls[position])) {
                // The listener holds this page's image view, so the bitmap that arrives is set on
                // that view.
                DrawablePullerProvider.getInstance().pullDrawable(ComicIntroceImgActivity.this, imageUrls[position], R.drawable.default_bg, 0, 0, new ImagePullListener(this, imageView));
            }
            // The page must be added to the container here. The returned layout is the key that
            // isViewFromObject compares and destroyItem removes.
            view.addView(imageLayout);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the page view itself, so a plain identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }
    }
}
