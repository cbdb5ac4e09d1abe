/*
 * Binds rows for any ContentCommonBean. convert fills the author block, then the optional title,
 * the text and a nine-picture grid. The title view may be absent from the layout, and the grid is
 * shown only when the item has pictures.
 */
package com.lanvono.firststudent.business.question;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ContentCommonBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.CommityUtils;

import java.util.List;

/**
 * Rows of user content: author (avatar, name, role, date), then title, text and pictures. The row
 * layout uses the ids of the question head (top_pic, top_name_tv ... content_ngv); a layout
 * without content_title_tv shows no title.
 */
public class UserInfoCommonAdapter<T extends ContentCommonBean> extends BaseQuickAdapter<T> {

    /**
     * One helper is shared by every row this adapter binds.
     */
    private final AvatarHelper avatarHelper = new AvatarHelper();

    public UserInfoCommonAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The avatar gets the author id and the current class id as strings, plus the role.
        avatarHelper.initAvatar((SimpleDraweeView) helper.getView(R.id.top_pic), item.getAvatar(), item.getUserId(),
                String.valueOf(TApplication.getInstance().getClazzId()), item.getRole());
        helper.setText(R.id.top_name_tv, item.getUserName());
        CommityUtils.setRole((TextView) helper.getView(R.id.top_role_tv), item.getRole());
        helper.setText(R.id.top_date_tv, item.getDate());
        // getView gives null for a layout without this id, hence the null check.
        TextView title = helper.getView(R.id.content_title_tv);
        if (title != null) {
            // An empty or null title hides the view, but the text is still set.
            title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
            title.setText(item.getTitle());
        }
        helper.setText(R.id.content_content_tv, item.getContent());
        NineGridView grid = helper.getView(R.id.content_ngv);
        List<ImageInfo> images = item.getImageList();
        // Rows are reused, so the grid's visibility and adapter are set on every bind; a null or
        // empty picture list hides it, and otherwise a new click adapter is built for this item's
        // pictures.
        if (images == null || images.isEmpty()) {
            grid.setVisibility(View.GONE);
        } else {
            grid.setVisibility(View.VISIBLE);
            grid.setAdapter(new NineGridViewClickAdapter(mContext, images));
        }
    }
}
