/*
 * Shows one discussion-group activity record. onCreate binds the views, reads the activity id and
 * course id from the intent, shows a loading dialog and asks the presenter for the record. When
 * the presenter's request succeeds, it calls updateView with the bean, which fills the title, the
 * content and the picture grid. updateView relies on the ButterKnife binding done in onCreate.
 */
package com.lanvono.firststudent.business.question;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.factory.bean.ActiveInfoBean;

import java.util.List;

/**
 * Description :   讨论组内容
 */
@RequiresPresenter(ChatGroupPresenter.class)
public class ChatGroupNoteActivity extends BaseActivity<ChatGroupPresenter> {

    @BindView(R.id.send_work_title)
    TextView sendWorkTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.content_ngv)
    NineGridView content_ngv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupnote);
        ButterKnife.bind(this);
        initTitle("讨论组详情");
        // Both ids default to -1 when the extra is missing, and that value is passed to the
        // presenter unchanged.
        long intentCourseId = getIntent().getLongExtra("intentCourseId", -1);
        long params1 = getIntent().getLongExtra("params1", -1);
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getTheme(params1, intentCourseId);
    }

    public void updateView(ActiveInfoBean bean) {
        sendWorkTitle.setText(bean.getTitle());
        tvContent.setText(bean.getContent());
        List<ImageInfo> list = bean.getPictureList();
        // A null or empty picture list hides the grid with INVISIBLE, so the grid keeps its layout
        // space. Otherwise a new click adapter over the list is set on the grid.
        if (list == null || list.isEmpty()) {
            content_ngv.setVisibility(View.INVISIBLE);
        } else {
            content_ngv.setVisibility(View.VISIBLE);
            content_ngv.setAdapter(new NineGridViewClickAdapter(ChatGroupNoteActivity.this, list));
        }

    }

}
