/*
 * Runs MPresenter's restartable requests against canned OpenResponse replies and records what each
 * NetCallBack method receives in seen, as view:data or view:error message. The request is
 * Observable.just, so it completes at once. The tests sleep and idle the Robolectric main looper
 * so that work queued there runs before the asserts. A status of 99999 is checked through
 * TestBaseApp, which stores the URL given to startWeiHu.
 */
package com.renlarel.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.renlarel.factory.bean.OpenResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * MPresenter's restartable requests: a result reaches the view only while one is attached, and the
 * reply's status decides which callback gets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApp.class)
public class MPresenterTest {

    private final List<String> seen = new ArrayList<>();

    private OpenResponse<String> reply(int status, String data) {
        // Builds the reply from JSON, so Gson fills it as a server reply would; status 210 with
        // data x gives message m210, which the error callback shows.
        String json = "{\"status\":" + status + ",\"message\":\"m" + status + "\",\"data\":\"" + data + "\"}";
        // The anonymous TypeToken keeps the String type argument, so data is parsed as a String.
        return new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<OpenResponse<String>>() {
        }.getType());
    }

    private MPresenter<String> presenterFor(final OpenResponse<String> response) {
        MPresenter<String> presenter = new MPresenter<>();
        // create(null) is a first start with no saved state, done before the restartable is
        // registered.
        presenter.create(null);
        // Id 1 is the key that start(1) uses; the factory emits the same response every time.
        presenter.restartableFirst(1, () -> Observable.just(response), new NetCallBack<String, String>() {
            @Override
            public void callBack(String view, String data) {
                seen.add(view + ":" + data);
            }

            @Override
            public void callBackServerError(String view, OpenResponse response) {
                seen.add(view + ":error " + response.getMessage());
            }
        });
        return presenter;
    }

    private void settle() throws InterruptedException {
        // Polls up to 50 times, 20 ms apart (about one second), and stops once any callback has
        // fired; each pass idles the main looper.
        for (int i = 0; i < 50 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultWaitsForTheView() throws InterruptedException {
        MPresenter<String> presenter = presenterFor(reply(200, "list"));
        presenter.start(1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // No view is attached yet, so the finished result is held back.
        assertEquals(0, seen.size());

        presenter.takeView("screen");
        // takeView hands the held result to the success callback at once, with no further idling.
        assertEquals("[screen:list]", seen.toString());
    }

    @Test
    public void statusRoutesTheReply() throws InterruptedException {
        MPresenter<String> presenter = presenterFor(reply(210, "x"));
        presenter.takeView("screen");
        presenter.start(1);
        settle();
        // Status 210 reaches callBackServerError with the reply's message.
        assertEquals("[screen:error m210]", seen.toString());

        TestBaseApp app = (TestBaseApp) BaseApplication.getInstance();
        seen.clear();
        // Status 99999 reaches neither callback; the app's startWeiHu gets the message instead,
        // which the loop below waits for.
        presenter = presenterFor(reply(99999, "x"));
        presenter.takeView("screen");
        presenter.start(1);
        for (int i = 0; i < 50 && app.weiHuUrl == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("m99999", app.weiHuUrl);
        assertEquals(0, seen.size());
    }

    @Test
    public void destroyedPresenterDeliversNothing() throws InterruptedException {
        MPresenter<String> presenter = presenterFor(reply(200, "late"));
        presenter.start(1);
        // The presenter is destroyed while its result is still pending and no view is attached, so
        // the later takeView must receive nothing.
        presenter.destroy();
        presenter.takeView("screen");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, seen.size());
    }
}
