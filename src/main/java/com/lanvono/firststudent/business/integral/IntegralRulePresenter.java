/*
 * Loads the points task configuration and splits it into the two lists IntegralRuleActivity
 * displays. onCreate registers REQUEST_DATA, whose factory reads the body field, and getData signs
 * the form, stores it, then starts the request. On success it builds [systemTasks, clazzTasks] in
 * that fixed order, because the activity chooses each section by index. On failure it shows the
 * base error toast and dismisses the loading dialog.
 */
package com.lanvono.firststudent.business.integral;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.factory.integral.IntegralRuleBean;
import com.lanvono.face2facecommon.factory.integral.TaskBean;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class IntegralRulePresenter extends BasePresenter<IntegralRuleActivity> {
  public final int REQUEST_DATA = 1;
  private FormBody body;

  @Override protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    restartableFirst(REQUEST_DATA, new Func0<Observable<OpenResponse<IntegralRuleBean>>>() {
      @Override public Observable<OpenResponse<IntegralRuleBean>> call() {
        return TApplication.getServerAPI().getGeneral(body);
      }
    }, new NetCallBack<IntegralRuleActivity, IntegralRuleBean>() {
      @Override public void callBack(IntegralRuleActivity integralRuleActivity, IntegralRuleBean bean) {
        ArrayList<List<TaskBean>> lists = new ArrayList<>();
        // When the bean is null, showUI is not called, so the list keeps whatever it showed
        // before.
        if (null != bean) {
          lists.add(bean.systemTasks);
          lists.add(bean.clazzTasks);
          integralRuleActivity.showUI(lists);
        }
      }
    }, new BaseToastNetError<IntegralRuleActivity>() {
      @Override public void call(IntegralRuleActivity view, Throwable throwable) {
        super.call(view, throwable);
        // Closes the dialog the activity opened in onResume, since showUI, which normally closes
        // it, does not run on failure.
        DialogManager.getInstance().dismissNetLoadingView();
      }
    });
  }

  public void getData() {
    HashMap<String, String> map = new HashMap<>();
    // Signs an empty parameter map, so the request carries only what signForm adds. It must be
    // stored before start, because the registered factory reads this field.
    body = signForm(map);
    start(REQUEST_DATA);
  }
}
