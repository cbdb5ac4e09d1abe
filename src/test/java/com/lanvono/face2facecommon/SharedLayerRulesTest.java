/*
 * Robolectric tests on TestBaseApp. The first installs a proxy user, signs two parameter maps with
 * CommonPresenter.signForm and compares the flattened form text. The second subclasses
 * CommonSearchFilter with a substring match and collects each result list it delivers. After every
 * query it drives the main looper until the expected count appears, then checks the list, the
 * empty view and the hint.
 */
package com.lanvono.face2facecommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.TestBaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * Rules of the shared layer that its screens rest on: how a presenter's form body is signed, and how
 * the search filter narrows a list and words its no-match hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApp.class)
public class SharedLayerRulesTest {

    /**
     * A dynamic proxy answers only the three getters with the given values; any other method
     * returns false if it returns boolean, else null.
     */
    private static BaseApplication.AppSettingOption user(final String uid, final String token, final String classId) {
        return (BaseApplication.AppSettingOption) java.lang.reflect.Proxy.newProxyInstance(
                SharedLayerRulesTest.class.getClassLoader(), new Class[]{BaseApplication.AppSettingOption.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUid":
                            return uid;
                        case "getToken":
                            return token;
                        case "getClassId":
                            return classId;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * Flattens the body in order, so one string checks names, values and their sequence.
     */
    private static String form(FormBody body) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < body.size(); i++) {
            text.append(body.name(i)).append('=').append(body.value(i)).append(';');
        }
        return text.toString();
    }

    @Test
    public void formBodyDropsNullsAndSignsWithTheUser() {
        BaseApplication.getInstance().setAppSettingOption(user("7", "tk", "3"));
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", "math");
        params.put("page", null);
        // The null "page" is dropped and the user fields follow the caller's parameter; with only
        // one parameter left, HashMap order can't affect the result.
        assertEquals("keyword=math;uid=7;token=tk;clazzId=3;", form(new CommonPresenter<Object>().signForm(params)));

        // no class chosen yet: clazzId is left out; a null map still carries the user
        BaseApplication.getInstance().setAppSettingOption(user("7", "tk", ""));
        assertEquals("uid=7;token=tk;", form(new CommonPresenter<Object>().signForm(null)));
    }

    @Test
    public void searchFilterNarrowsAndExplainsNoMatch() {
        // A set-up Activity supplies the context the two views need.
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        View empty = new View(activity);
        TextView hint = new TextView(activity);
        final List<String> shown = new ArrayList<>();
        CommonSearchFilter<String> filter = new CommonSearchFilter<String>(empty, hint) {
            @Override
            public boolean accept(String targetStr, String item) {
                return item.contains(targetStr);
            }

            @Override
            public void filterResult(List<String> filteredData, String targetStr) {
                shown.clear();
                shown.addAll(filteredData);
            }

            @Override
            protected String dataDescription() {
                return "课程";
            }
        };
        filter.setDataSource(Arrays.asList("高等数学", "线性代数", "数学分析"));

        filter.filter("数学");
        // Runs the results the filter has posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(shown, 2);
        assertEquals("[高等数学, 数学分析]", shown.toString());
        assertEquals(View.GONE, empty.getVisibility());

        filter.filter("概率论与数理统计");
        waitFor(shown, 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The hint shortens the eight-character query to its first five characters plus "..."
        // before the data description.
        assertEquals("没有搜索到概率论与数...的课程", hint.getText().toString());

        filter.filter("");
        // An empty query brings back all three items.
        waitFor(shown, 3);
        assertEquals(3, shown.size());
    }

    private static void waitFor(List<String> shown, int size) {
        // Polls up to 100 times about 10 ms apart, idling the main looper each time, since
        // filtering may finish on another thread. A timeout or interrupt just returns, leaving the
        // assertion to report the mismatch.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.size() == size) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
