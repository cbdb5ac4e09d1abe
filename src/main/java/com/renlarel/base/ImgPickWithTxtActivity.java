/*
 * Base for compose screens that take free text, an optional title and up to maxImgCount pictures.
 * onCreate sets the subclass layout, then prepares the image picker, the widgets and the
 * camera/album popup. The text, the title and the image list, serialized to JSON, are kept in the
 * three slots of contents. Each change rewrites the whole draft into a database cache, keyed by a
 * hash of the page class, the user id and the class id, and initWidget restores that draft on the
 * next open. Picked, previewed or photographed images come back through onActivityResult. There
 * they replace or extend the picker's selected list, which the grid adapter displays.
 */
package com.renlarel.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.R;
import com.renlarel.adapter.ImagePickerAdapter;
import com.renlarel.common.view.MyPopWindow;
import com.renlarel.common.view.frescophotowall.frescohelper.utils.FileUtils;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.imagepicker.ui.ImagePreviewDelActivity;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.factory.cache.OpenCache;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.LightPermission;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TongjiUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Desc : 带有文字输入 ,带多图片选择
 */
public abstract class ImgPickWithTxtActivity<V extends MPresenter> extends BaseActivity<V>
		implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

	/**
	 * onActivityResult acts on gallery and preview results only when both these request codes and
	 * the picker's result codes match.
	 */
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;

	protected ImagePickerAdapter adapter;
	protected RecyclerView recyclerView;

	/**
	 * Both values are read during onCreate, so a subclass must set them in a field initializer for
	 * them to take effect. maxImgCount becomes the picker's selection limit and the adapter's cap.
	 */
	protected int maxImgCount = 9;// 允许选择的图片最大数
    protected int inputnum = 500;// 可以输入的最大字数
	protected ImagePicker imagePicker;

	protected TextView text_num;
	protected EditText edit_speak_content;

	/**
	 * The layout must contain text_num, edit_speak_content and recyclerView, because initWidget
	 * uses all three without null checks. send_work_title_edt is optional.
	 */
	protected abstract int getCotentViewId();

	// 是否保存文字输入记录到缓存中
	protected boolean saveContext2CacheOpen() {
		// An override returning false stops every cache write from the watchers and image
		// handlers. The cached draft is still read and restored in initWidget.
		return true;
	}

    @Override
	protected void onCreate(Bundle saveInstanceState) {
		// initImagePicker must run before initWidget, because the adapter is built on the picker's
		// selected-image list.
		super.onCreate(saveInstanceState);
		setContentView(getCotentViewId());
		initImagePicker();
		initWidget();
		initPopWindow();
	}

    /**
     * Call this only after onCreate, since it reads edit_speak_content and text_num. For example,
     * num 200 with 50 characters typed shows "150/200".
     */
    protected void setInputnum(int num){
        inputnum = num;
        int count = inputnum - edit_speak_content.getText().toString()
                .length();
        text_num.setText(count + "/" + inputnum);
    }

    /**
     * A subclass sets this to false to keep the image grid visible even when no image is selected.
     */
    protected boolean isGone = true;
	protected void initImagePicker() {
		imagePicker = ImagePicker.getInstance();
		imagePicker.setShowCamera(false);
		BaseApplication.getInstance().changePickerModeAndClear(true, maxImgCount);
	}

	public static final int IMAGE_ITEM_ADD = -1;

	@Override
	public void onItemClick(View view, int position) {
		// Position IMAGE_ITEM_ADD (-1) opens the camera/album popup under the tapped tile. Any
		// other position opens the preview on that image.
		if (position != IMAGE_ITEM_ADD) {
			Intent intent = new Intent(this, ImagePreviewDelActivity.class);
			// The cast requires the adapter's list to be an ArrayList, since the extra is stored
			// as a Serializable.
			intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
			intent.putExtra("selected_image_position", position);
			startActivityForResult(intent, REQUEST_CODE_PREVIEW);
		} else {
			pop.showAsDropDown(view);
		}
	}

	@Override
	public void onDeleteClick(View view, int position) {
		// Re-serializes the adapter's current list, so the cached draft no longer holds the
		// removed image.
		setImgViewVisible();
		contents[2] = appendImageUrl(adapter.getImages());
		if (saveContext2CacheOpen()) {
			saveInputInCache();
		}
	}

	private MyPopWindow pop;

	private void initPopWindow() {
		pop = new MyPopWindow(this, new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (v.getId() == R.id.pop_xi) {
					// The camera opens only after all three permissions are granted, with request
					// code 1001. The popup is dismissed right away, whatever the outcome.
					LightPermission.requestPermission(mContext, null, new GrantedListener<List<String>>() {
						@Override
						public void permissionSuccess(List<String> listData) {
							imagePicker.takePicture(ImgPickWithTxtActivity.this, 1001);
						}
					}, null, new String[]{Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE});
					pop.dismiss();
				} else if (v.getId() == R.id.pop_mu) {
					TongjiUtil.tongJiOnEvent(ImgPickWithTxtActivity.this, "id_post_photo", "");
					Intent intent = new Intent(ImgPickWithTxtActivity.this, ImageGridActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SELECT);
					pop.dismiss();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}, true);
		pop.setMessage("相机", "相册", "取消");
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's results are matched on the custom codes 1004 and 1005, not RESULT_OK, and
		// the request code is checked as well; the camera's (request 1001) come as RESULT_OK.
		if (resultCode == 1004) {
			//添加图片返回
			if (data != null && requestCode == REQUEST_CODE_SELECT) {
				ArrayList<ImageItem> images
						= (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				// The grid shows the picker's own selection, not the returned extra.
				adapter.setImages(imagePicker.getSelectedImages());
				contents[2] = appendImageUrl(imagePicker.getSelectedImages());
				if (saveContext2CacheOpen()) {
					saveInputInCache();
				}
			}
		} else if (resultCode == 1005) {
			//预览图片返回
			if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
				ArrayList<ImageItem> images
						= (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
				contents[2] = appendImageUrl(images);
				if (saveContext2CacheOpen()) {
					saveInputInCache();
				}
				// Clearing and then adding the returned list makes the picker's selection match
				// what remained after preview, so removals made there persist.
				imagePicker.clearSelectedImages();
				imagePicker.getSelectedImages().addAll(images);
				adapter.setImages(imagePicker.getSelectedImages());
			}
		} else if (resultCode == RESULT_OK && requestCode == 1001) {
			//拍照返回：拍下的照片加在已选图片之后
			File photo = imagePicker.getTakeImageFile();
			if (photo != null && photo.exists()) {
				ImagePicker.galleryAddPic(this, photo);
				ImageItem item = new ImageItem();
				item.path = photo.getAbsolutePath();
				item.name = photo.getName();
				// Inserting at getSelectImageCount() appends the new photo after every image
				// already selected.
				imagePicker.addSelectedImageItem(imagePicker.getSelectImageCount(), item, true);
				adapter.setImages(imagePicker.getSelectedImages());
				contents[2] = appendImageUrl(imagePicker.getSelectedImages());
				if (saveContext2CacheOpen()) {
					saveInputInCache();
				}
			}
		}
	}

	/**
	 * Each item becomes its JSON joined by SEPARATOR, and the trailing separator is cut off, so
	 * items A and B give "jsonA" + SEPARATOR + "jsonB". An empty or null list gives "".
	 */
	protected String appendImageUrl(List<ImageItem> images) {
		if (images != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < images.size(); i++) {
				sb.append(BaseApplication.gson.toJson(images.get(i)));
				sb.append(SEPARATOR);
			}
			String url = sb.toString();
			if (!TextUtils.isEmpty(url)) {
				url = url.substring(0, url.lastIndexOf(SEPARATOR));
			}
			return url;
		}
		return "";
	}

	private void initImageFromCache(String lastUrl) {
		if (!TextUtils.isEmpty(lastUrl)) {
			try {
				String[] array = lastUrl.split(SEPARATOR);
				// Walking backwards while inserting at index 0 keeps the saved order: for A,B,C, C
				// goes in first, then B before it, then A. Items whose file no longer exists are
				// skipped. A parse error stops the loop, but items added before it stay.
				for (int i = array.length - 1; i > -1; i--) {
					String url = array[i];
					ImageItem item = BaseApplication.gson.fromJson(url, ImageItem.class);
					if (FileUtils.exists(item.path)) {
						imagePicker.addSelectedImageItem(0, item, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A single restored video item limits the grid to one entry.
			if (imagePicker.getSelectedImages().size() == 1) {
				if (imagePicker.getSelectedImages().get(0).isVieoType) {
					adapter.setMaxImgCount(1);
				}
			}
			adapter.setImages(imagePicker.getSelectedImages());
		}
	}

	/**
	 * Splitting relies on this marker never appearing inside an item's JSON. If it did, an item
	 * would be cut apart and fail to parse.
	 */
	private final String SEPARATOR = "!xOPENx!";
	/**
	 * getClass() returns the runtime subclass, so each subclass gets its own cache slot.
	 * initCacheKey overwrites slots 1 and 2 before the first cache read.
	 */
	protected String[] cacheKey = new String[]{//页面名称|用户ID|班级ID
			StrUtils.string2md5(getClass().getName()), "key2", "key3"};

	/**
	 * Runs in initWidget before the cache lookup, so an override can change the key and still
	 * affect which draft is restored.
	 */
	protected void initCacheKey(String[] strings) {
		strings[1] = PreferencesUtils.getInstance().getUserId() + "";
		strings[2] = PreferencesUtils.getInstance().getClazzId() + "";
	}

	// 0-->输入框 1-->标题 2-->图片
	protected String contents[] = new String[]{"", "", ""};

	protected void saveInputInCache() {
		// All three slots are written together, so every single change rewrites the full draft.
		DBManager.saveCache(contents, cacheKey);
	}

	// 从缓存取出内容
	private OpenCache getCacheInput() {
		return DBManager.selectCache(cacheKey);
	}

	public void deleteCache() {
		DBManager.deleteCache(cacheKey);
	}

	@Override
	protected void initTitle(String text) {
		super.initTitle(text);
		// The save icon calls menuClick with a null item, so implementations must accept null.
		setTitleRightIcon(R.mipmap.save_icon, new Action1<View>() {
			@Override
			public void call(View view) {
				if (menuClick != null)
					menuClick.call(null);
			}
		});
	}

	protected Action1<MenuItem> menuClick = null;
	private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
		@Override
		@SensorsDataInstrumented
		public boolean onMenuItemClick(MenuItem item) {
			// Returning true tells the Toolbar the click was handled.
			if (menuClick != null) {
				menuClick.call(item);
			}
			SensorsDataAutoTrackHelper.trackMenuItem(item);
			return true;
		}
	};

	private void initWidget() {

		text_num = (TextView) findViewById(R.id.text_num);
		Drawable drawableRight = getResources().getDrawable(
				R.mipmap.icon_notice_delete);
		text_num.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawableRight, null);
		text_num.setCompoundDrawablePadding(10);

		text_num.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Confirming clears only the text. That fires textWatcher, which resets the
				// counter and caches the empty text, while the title and images stay.
				DialogManager.showNormalDialog(ImgPickWithTxtActivity.this,
						"提示", "是否清空已输入内容?", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@SensorsDataInstrumented
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								TongjiUtil.tongJiOnEvent(ImgPickWithTxtActivity.this,
										"id_empty_click");
								edit_speak_content.getText().clear();
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		edit_speak_content = (EditText) findViewById(R.id.edit_speak_content);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		adapter = new ImagePickerAdapter(this, imagePicker.getSelectedImages(),
				maxImgCount);
		adapter.setOnItemClickListener(this);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);

		edit_speak_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops a scrolling parent from taking the gesture, so a long text can scroll
				// inside the box. Returning false leaves normal editing intact.
				v.getParent().requestDisallowInterceptTouchEvent(true);// 通知父控件不要拦截我
				return false;
			}
		});

		// 添加缓存功能
		initCacheKey(cacheKey);
		OpenCache openCache = getCacheInput();
		EditText edit_title = (EditText) findViewById(R.id.send_work_title_edt);
		// The draft is restored before any watcher is attached, so these setText calls do not
		// write to the cache. contents is filled directly instead.
		if (openCache != null) {
			contents[0] = openCache.cachecontent;
			contents[1] = openCache.second_cache + "";
			contents[2] = openCache.thrid_cache;

			initImageFromCache(openCache.thrid_cache);
			edit_speak_content.setText(openCache.cachecontent);
			if (edit_title != null) {
				edit_title.setText(openCache.second_cache);
			}
		}
		if (edit_title != null) {
			edit_title.addTextChangedListener(titleWathcer);
		}
		edit_speak_content.addTextChangedListener(textWatcher);
	}

	protected void setImgViewVisible() {
		// The grid hides only when it is empty and isGone is true. It reappears as soon as an
		// image exists.
		if (adapter.getImages().size() == 0 && isGone) {
			if (recyclerView != null) {
				recyclerView.setVisibility(View.GONE);
			}
		} else {
			if (recyclerView != null) {
				recyclerView.setVisibility(View.VISIBLE);
			}
		}
	}

	protected TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// With inputnum 500 and 503 characters, count2 is -3 and the label reads "-3/500". The
			// span then covers the two characters "-3".
			int count2 = inputnum - s.length();
			StringBuilder sb = new StringBuilder(count2 + "").append("/")
					.append(inputnum);
			SpannableString spannableString = new SpannableString(sb);

			if (count2 < 0) {
				spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
						(count2 + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 超出字数时标红
			}
			text_num.setText(spannableString);
			// Every keystroke stores the full text in slot 0 and, unless caching is off, rewrites
			// the cached draft.
			contents[0] = s.toString();
			if (saveContext2CacheOpen()) {
				saveInputInCache();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	protected TextWatcher titleWathcer = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Mirrors the title into slot 1 on every change, the same way the text watcher fills
			// slot 0.
			contents[1] = s.toString();
			if (saveContext2CacheOpen()) {
				saveInputInCache();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
