/*
 * Hosts a ResourceFolderFragment for one folder, passing it the parent id and title from the
 * params1 and params2 extras. Each onCreate replaces the content of res_folder_fragment with a new
 * instance.
 */
package com.lanvono.firststudent.business.resource;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chenenyu.router.annotation.Route;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

@Route(value = "resourceFolderActivity")
public class ResourceFolderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_folder);
        initView();
    }

    public void initView() {
        String parentId = getIntent().getStringExtra("params1");
        String resTitle = getIntent().getStringExtra("params2");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.res_folder_fragment, ResourceFolderFragment.newInstance(parentId, resTitle));
        transaction.commit();
    }

    /**
     * Opts out of the base class's fit-system setting; the fragment pads its own title bar through
     * ImmersionBar.
     */
    @Override
    protected boolean isFitSystemEnabled() {return false;}
}
