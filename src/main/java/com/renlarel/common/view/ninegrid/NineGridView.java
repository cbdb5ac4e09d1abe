/*
 * Lays out a capped number of image views in a grid. setAdapter reads the adapter's image list,
 * trims it to maxImageSize and works out rows and columns. It then adds or removes cached child
 * views to match the count. onMeasure sizes each cell from the available width, or sizes a single
 * image from its stored or intrinsic size, and onLayout starts each image load and places each
 * child by row and column. mImageInfo, imageViews, columnCount, rowCount and the cell sizes are
 * shared between these steps, so the view has no height until setAdapter has run.
 */
package com.renlarel.common.view.ninegrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renlarel.R;
import com.renlarel.base.FrecoFactory;
import com.renlarel.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片控件
 */

public class NineGridView extends ViewGroup {
    public static final int MODE_FILL = 0;
    public static final int MODE_GRID = 1;
    /**
     * 3/3 is integer division, so the default ratio is 1.0, a square; the field is static, so
     * every instance shares it and each constructor that reads ngv_singleImageRatio overwrites it
     * for all.
     */
    public static       float singleImageRatio = 3/3; //单图宽高比
    /**
     * Static and shared by all instances; each constructor resets it to 250dp in pixels, or to the
     * XML value if one is given.
     */
    public static       int   singleImageSize  = 250; //单图宽高px
    /**最多显示张数*/
    private int                        maxImageSize;                   //默认最多显示9张
    private NineGridViewAdapter        mAdapter;
    private int                        gridSpacing;                    //宫格间隙 px
    private List<ImageInfo>            mImageInfo;
    private int                        gridHeight;                     //宫格高
    private int                        gridWidth;                      //宫格宽
    private int                        rowCount;                     //总行数
    private int                        mode = MODE_FILL;               //显示模式：默认为：0，填充
    private int                        columnCount;                  //总列数
    /**
     * Kept apart from columnCount because setAdapter may switch columnCount to 2 for the 2x2 case
     * and restores it from this value on each call.
     */
    private int                        configColumnCount;            //配置的列数
    private List<SimpleDraweeView> imageViews;//九宫格的View

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridSpacing = 3;
        maxImageSize = 9;
        columnCount = 3;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converted to pixels before the XML lookup, so an unset ngv_gridSpacing still yields 3dp
        // rather than 3 raw pixels.
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridSpacing, displayMetrics);
        singleImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, displayMetrics);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NineGridView);
        gridSpacing = (int) array.getDimension(R.styleable.NineGridView_ngv_gridSpacing, gridSpacing);
        singleImageSize = array.getDimensionPixelSize(R.styleable.NineGridView_ngv_singleImageSize, singleImageSize);
        singleImageRatio = array.getFloat(R.styleable.NineGridView_ngv_singleImageRatio, singleImageRatio);
        maxImageSize = array.getInt(R.styleable.NineGridView_ngv_maxSize, maxImageSize);
        columnCount = array.getInt(R.styleable.NineGridView_ngv_numColumns, columnCount);
        configColumnCount = columnCount;
        mode = array.getInt(R.styleable.NineGridView_ngv_mode, mode);
        array.recycle();

        imageViews = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (mImageInfo != null && mImageInfo.size() > 0) {
            if (mImageInfo.size() == 1) {
                // Padding is added back because match1PicSize subtracts it again itself.
                match1PicSize(width + getPaddingLeft() + getPaddingRight());
            } else {
                // Cells are square; for example an inner width of 300 with spacing 3 and 3 columns
                // gives (300 - 6) / 3 = 98 px per side.
                gridHeight = (width - gridSpacing * (columnCount - 1)) / columnCount;
                gridWidth = gridHeight;
            }
            // Rows of cells plus the gaps between them plus vertical padding, e.g. 2 rows of 98
            // with spacing 3 give 199 plus padding; with no images the height stays 0.
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthMeasureSpec, height);
    }

    /**
     * Picks the single image's cell size in three tiers: a size cached on the ImageInfo by an
     * earlier pass, else a scaling of its intrinsic width and height, else a fallback built from
     * singleImageSize and singleImageRatio. The result is written back to the ImageInfo, so later
     * measure passes return early with it.
     */
    private void match1PicSize(int width) {
        if (mImageInfo.get(0).viewHeight != 0 && mImageInfo.get(0).viewWidth != 0) {
            gridWidth = mImageInfo.get(0).viewWidth;
            gridHeight = mImageInfo.get(0).viewHeight;
            return;
        }

        if (mImageInfo.get(0).getHeight() != 0 && mImageInfo.get(0).getWidth() != 0) {
            gridWidth = mImageInfo.get(0).getWidth();
            gridHeight = mImageInfo.get(0).getHeight();
            //横图铺满宽度，竖图固定高度，按比例缩放
            if(gridWidth > gridHeight){
                // Landscape image: fill the inner width and scale the height by the same factor;
                // e.g. 800x400 into 600 px gives a height of 400 * 600 / 800 = 300.
                gridWidth = width;
                gridWidth = gridWidth - getPaddingLeft() - getPaddingRight();
                gridHeight = gridHeight * gridWidth / mImageInfo.get(0).getWidth();
            }else{
                // Portrait or square image: fix the height at 250dp minus vertical padding and
                // scale the width; e.g. 400x800 with a 500 px height gives a width of 500 * 400 /
                // 800 = 250.
                gridHeight = ScreenUtils.dip2px(getContext(), 250);
                gridHeight = gridHeight - getPaddingTop() - getPaddingBottom();
                gridWidth = gridHeight * gridWidth / mImageInfo.get(0).getHeight();
            }
        } else {

            // No size known: the width is singleImageSize clamped to the inner width and the
            // height follows the ratio. If that height exceeds singleImageSize, both sides shrink
            // so the height equals it; e.g. size 750 and ratio 0.5 give 750x1500, then 375x750.
            int screenWidth = width - getPaddingLeft() - getPaddingRight();
            gridWidth = singleImageSize <= screenWidth ? singleImageSize : screenWidth;
            gridHeight = (int) (gridWidth / singleImageRatio);
            if (gridHeight > singleImageSize) {
                gridWidth = (int) (gridWidth * ((singleImageSize * 1.0f) / gridHeight));
                gridHeight = singleImageSize;
            }
        }
        mImageInfo.get(0).viewWidth = gridWidth;
        mImageInfo.get(0).viewHeight = gridHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to place before setAdapter has stored a list.
        if (mImageInfo == null) {
            return;
        }
        int size = mImageInfo.size();
        if (size == 1) {                                             //单张图片的尺寸
            SimpleDraweeView mChildView = (SimpleDraweeView) getChildAt(0);
            // Decode hint for the image load: the info's width if positive, otherwise a third of
            // the cell width, used for both sides.
            int w = mImageInfo.get(0).width;
            if(w <= 0){
                w = gridWidth/3;
            }
            ResizeOptions resizeOptions = new ResizeOptions(w,w);
            // The load is started on every layout pass, so reused children pick up their new image
            // here.
            FrecoFactory.getInstance().disPlay(mChildView, mImageInfo.get(0).transUrl, resizeOptions);
            int cl = getPaddingLeft();
            int ct = getPaddingTop();
            int cr = cl + gridWidth;
            int cb = ct + gridHeight;
            mChildView.layout(cl, ct, cr, cb);
        } else {
            for (int i = 0; i < size; i++) {
                SimpleDraweeView mChildView = (SimpleDraweeView) getChildAt(i);
                int w = mImageInfo.get(i).width;
                if(w <= 0){
                    w = gridWidth/3;
                }
                ResizeOptions resizeOptions = new ResizeOptions(w,w);
                FrecoFactory.getInstance().disPlay(mChildView, mImageInfo.get(i).transUrl, resizeOptions);
                // Row-major placement: index 4 with 3 columns lands at row 1, column 1, offset one
                // cell plus one gap each way from the padding corner.
                int rowNum = i / columnCount;// 行数
                int columnNum = i % columnCount;// 列数
                int cl = (gridWidth + gridSpacing) * columnNum + getPaddingLeft();
                int ct = (gridHeight + gridSpacing) * rowNum + getPaddingTop();
                int cr = cl + gridWidth;
                int cb = ct + gridHeight;
                mChildView.layout(cl, ct, cr, cb);
            }
        }
    }

    /**
     * 设置适配器
     * @param adapter 适配器
     */
    public void setAdapter(@NonNull NineGridViewAdapter adapter) {
        mAdapter = adapter;

        // A null or empty list hides the view and returns, leaving the children and mImageInfo as
        // they were.
        List<ImageInfo> imageInfo = mAdapter.getImageInfo();
        if (imageInfo == null || imageInfo.isEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        int newSize = imageInfo.size();                   //全部图片的集合尺寸
        // A cap of 0 or less means no limit; e.g. 12 images with a cap of 9 keep the first 9.
        if (maxImageSize > 0 && newSize > maxImageSize) { // 图片数 大于 最大显示数
            imageInfo = imageInfo.subList(0, maxImageSize);   // 截取最大数的图片集合
            newSize = imageInfo.size();
        }

        columnCount = configColumnCount;
        // Ceiling division: 7 images in 3 columns give 2 + 1 = 3 rows.
        rowCount = newSize / columnCount + (newSize % columnCount == 0 ? 0 : 1);   //计算行数

        //判断模式,针对 2X2
        if(mode == MODE_GRID && newSize == 4){
            // In grid mode four images form 2x2 instead of 3 columns over 2 rows.
            rowCount = 2;
            // This changes the field until the next setAdapter call restores the configured
            // count.
            columnCount = 2;
        }

        // First bind: add a view for each index; a null view returns early, before mImageInfo is
        // stored and layout is requested.
        if (mImageInfo == null) {
            for (int i = 0; i < newSize; i++) {
                SimpleDraweeView iv = getImageView(i);
                if (iv != null) {
                    addView(iv, generateDefaultLayoutParams());
                } else {
                    return;
                }
            }
        } else {
            // Later binds only adjust the child count by removing trailing views or appending
            // missing ones; the children kept are bound to their new images in onLayout.
            int oldSize = mImageInfo.size();

            if (oldSize > newSize) {
                //删除多余的View
                removeViews(newSize, oldSize - newSize);
            } else if (oldSize < newSize) {
                for (int i = oldSize; i < newSize; i++) {
                    SimpleDraweeView iv = getImageView(i);
                    if (iv != null) {
                        addView(iv, generateDefaultLayoutParams());
                    } else {
                        return;
                    }
                }
            }
        }

        //判断是否还有更多
        if (mAdapter.getImageInfo().size() > maxImageSize) {
            // The last visible cell gets the hidden count, e.g. 12 images with a cap of 9 put 3 on
            // child 8, but only if that child is a NineGridViewWrapper.
            final int position = maxImageSize - 1;
            View child = getChildAt(position);
            if (child instanceof NineGridViewWrapper) {
                ((NineGridViewWrapper) child).setMoreNum(mAdapter.getImageInfo().size() - maxImageSize);
            }
        } else {
            // Otherwise the count is cleared on every cached view, attached or not.
            for (View view : imageViews) {
                if (view instanceof NineGridViewWrapper) {
                    ((NineGridViewWrapper) view).setMoreNum(0);
                }
            }
        }
        // Stored only after the child count matches, since onLayout casts and places one child per
        // entry of this list.
        mImageInfo = imageInfo;
        requestLayout();
    }

    /**
     * Returns the cached view for an index, or creates one through the adapter and caches it. The
     * click listener keeps the index it was created with, and because cached views are reused by
     * index, each cell always reports the same position.
     */
    private SimpleDraweeView getImageView(int index) {
        final int position = index;
        SimpleDraweeView imageView;
        if (index < imageViews.size()) {
            imageView = imageViews.get(index);
        } else {
            imageView = mAdapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Hands over the adapter's full list, not the trimmed one, with this cell's
                    // index.
                    mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mAdapter.getImageInfo());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            imageViews.add(imageView);
        }
        return imageView;
    }

    /**
     * 设置宫格间隙
     * @param gridSpacing 间隙
     */
    public void setGridSpacing(int gridSpacing) {
        // Takes pixels and requests no layout, so the change shows on the next measure.
        this.gridSpacing = gridSpacing;
    }

    /*
     * 设置单张图片大小
     * @param singleImageSize 图片大小
     */
    public void setSingleImageSize(int singleImageSize) {
        // Writes the static field, so the new size applies to every instance.
        this.singleImageSize = singleImageSize;
    }

    /**
     * 设置单张图的宽高比
     * @param singleImageRatio 比例
     */
    public void setSingleImageRatio(float singleImageRatio) {
        this.singleImageRatio = singleImageRatio;
    }

    /**
     * 设置最大显示数
     * @param maxSize 最大数目
     */
    public void setMaxSize(int maxSize) {
        // Takes effect on the next setAdapter call, which is where the list is trimmed.
        this.maxImageSize = maxSize;
    }

    /**
     * 获取最大显示数
     * @return 最大数目
     */
    public int getMaxSize() {
        return this.maxImageSize;
    }

}
