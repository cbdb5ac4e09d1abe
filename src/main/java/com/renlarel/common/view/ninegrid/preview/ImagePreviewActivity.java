/*
 * The activity reads the picture list and start index from its intent, then fills a ViewPager with
 * them. A "position/total" label shows while there is more than one picture and updates on each
 * page change. Back runs a one-time fade of the root view before finish() runs with no window
 * animation.
 */
package com.renlarel.common.view.ninegrid.preview;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.R;
import com.renlarel.common.view.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over pictures: IMAGE_INFO (a List of ImageInfo) opened at CURRENT_ITEM.
 * A tap or back fades it out.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private View rootView;
    private boolean finishing;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_preview);
        rootView = findViewById(R.id.preview_root);
        ViewPager viewPager = findViewById(R.id.preview_viewpager);
        final TextView indexTv = findViewById(R.id.preview_index);

        // When the extra is absent, the list is empty, total is 0 and the label stays hidden.
        List<ImageInfo> imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        if (imageInfo == null) {
            imageInfo = new ArrayList<>();
        }
        final int total = imageInfo.size();
        // With no CURRENT_ITEM extra, the pager opens at the first picture.
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);
        viewPager.setAdapter(new ImagePreviewAdapter(this, imageInfo, 0));
        viewPager.setCurrentItem(current);
        // The label is 1-based. Opening at index 2 of 5 pictures shows "3/5".
        indexTv.setText((current + 1) + "/" + total);
        indexTv.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexTv.setText((position + 1) + "/" + total);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivityAnim();
    }

    /** Fades the preview out, then finishes without a window animation. */
    public void finishActivityAnim() {
        // Without this guard, a second back press during the fade would start another animation
        // and call finish() twice.
        if (finishing) {
            return;
        }
        finishing = true;
        rootView.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                finish();
                // The fade has already hidden the window, so the default exit transition is turned
                // off.
                overridePendingTransition(0, 0);
            }
        }).start();
    }
}
