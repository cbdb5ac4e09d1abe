/*
 * Previews a copy of the caller's list and lets pictures be removed from it. A PagerAdapter builds
 * one SimpleDraweeView per page from that list. Returning POSITION_NONE makes the pager rebuild
 * its pages after each deletion. Every way out goes through onBackPressed, which sets the
 * remaining list as the result.
 */
package com.renlarel.common.view.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.R;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through "extra_image_items" from "selected_image_position" and lets pictures be
 * deleted. Leaving returns what is left (code 1005, "extra_image_items"); deleting the last one
 * leaves at once.
 */
public class ImagePreviewDelActivity extends AppCompatActivity {

    /**
     * Used as the result code itself, so callers match on 1005 rather than on RESULT_OK.
     */
    private static final int RESULT_CODE_BACK = 1005;
    private static final String EXTRA_IMAGE_ITEMS = "extra_image_items";

    private ArrayList<ImageItem> items;
    private ViewPager viewPager;
    private TextView titleTv;
    private PagerAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_del);
        // The unchecked cast relies on the caller sending a list of ImageItem; a missing extra
        // leaves an empty list.
        List<ImageItem> extra = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        // a copy: the caller's list may be the picker's selection itself
        items = extra == null ? new ArrayList<ImageItem>() : new ArrayList<>(extra);
        titleTv = findViewById(R.id.del_title);
        viewPager = findViewById(R.id.del_viewpager);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SimpleDraweeView view = new SimpleDraweeView(ImagePreviewDelActivity.this);
                view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                // The container's width is the decode size; before layout it is 0, and
                // displayImage then loads without resizing.
                ImagePicker.displayImage(view, items.get(position), container.getWidth());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so after
                // a removal the pages show the shifted items instead of the deleted picture.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("selected_image_position", 0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The listener is attached after setCurrentItem, so it misses the first page and the title
        // is set here explicitly.
        updateTitle();

        findViewById(R.id.del_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.del_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog dialog = new CustomDialog(ImagePreviewDelActivity.this);
                dialog.setModel(2);
                dialog.setTitle("提示");
                dialog.setMessage("要删除这张照片吗？");
                dialog.setRightBtnListener("删除", new CustomDialog.DialogListener() {
                    @Override
                    public void doClickButton(Button btn, CustomDialog dialog) {
                        // Runs only when the dialog's delete button is pressed; other dismissals
                        // change nothing.
                        deleteCurrent();
                    }
                });
                dialog.show();
            }
        });
    }

    private void updateTitle() {
        // Page index 2 of 5 pictures reads 3/5; an empty list shows no title.
        titleTv.setText(items.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + items.size());
    }

    private void deleteCurrent() {
        if (items.isEmpty()) {
            return;
        }
        // Removes the entry at the pager's current index, which is the page on screen.
        items.remove(viewPager.getCurrentItem());
        if (items.isEmpty()) {
            // Removing the last picture leaves at once and returns an empty list.
            onBackPressed();
            return;
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Sends the remaining items back under the same key the activity read them from.
        data.putExtra(EXTRA_IMAGE_ITEMS, items);
        setResult(RESULT_CODE_BACK, data);
        finish();
    }
}
