/*
 * Shows one text resource passed in the launching intent under the extra "params1". Its name goes
 * in the title bar and its content is rendered from HTML. If the extra is missing, the screen
 * shows a "failed to load resource" toast and finishes. The left title icon becomes a back arrow
 * that closes the screen.
 */
package com.lanvono.firststudent.business.resource;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

@RequiresPresenter(TxResPresenter.class)
public class TxResActivity extends BaseActivity<TxResPresenter> {
    private ResourceBean mResBean;
    @BindView(R.id.title_tv)
    TextView mTitle;
    @BindView(R.id.toggle_iv)
    ImageView mTitleLeft;
    @BindView(R.id.tx_res)
    TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so the field is already set while the base
        // class's onCreate runs.
        mResBean = (ResourceBean) getIntent().getSerializableExtra("params1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_res);
        // Binding must follow setContentView so the bound views exist.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Returning right after finish keeps the later lines from dereferencing the null bean.
        if (mResBean == null) {
            showToast("加载资源失败");
            finish();
            return;
        }
        mTitleLeft.setImageResource(R.mipmap.icon_back_allclass);
        mTitle.setText(mResBean.getName());
        mContent.setText(Html.fromHtml(mResBean.getContent()));
    }

    @OnClick(R.id.toggle_iv)
    public void doBack() {
        finish();
    }
}
