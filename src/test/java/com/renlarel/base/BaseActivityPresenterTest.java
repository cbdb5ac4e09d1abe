/*
 * Drives a bare activity through Robolectric's lifecycle and checks the presenter the framework
 * gives it. The tests check that one presenter is made and kept across a configuration change,
 * that it is detached on pause, that it is torn down on a finishing destroy, and that it is
 * rebuilt from its saved Bundle once the old instance is gone. CountingPresenter records its
 * callbacks in plain fields, so each test reads them back after stepping the controller.
 */
package com.renlarel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.renlarel.presenter.Presenter;
import com.renlarel.presenter.RequiresPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * BaseActivity and the presenter framework: the presenter that @RequiresPresenter names is made for
 * the activity, has it as its view while it is resumed, comes back from the saved state and is
 * destroyed when the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestBaseApp.class)
public class BaseActivityPresenterTest {

    /**
     * Counts lifecycle calls, so a test can tell a reused presenter (created stays 1) from a fresh
     * one.
     */
    public static class CountingPresenter extends Presenter<CountingActivity> {
        int created;
        boolean destroyed;
        String restored;

        @Override
        protected void onCreate(Bundle savedState) {
            created++;
            // A null savedState means a first start; only a presenter rebuilt from a saved Bundle
            // reads back what onSave put there.
            restored = savedState == null ? null : savedState.getString("query");
        }

        @Override
        protected void onSave(Bundle state) {
            // Writes the fixed marker that the lost-process test expects to find in the new
            // presenter's restored field.
            state.putString("query", "kept");
        }

        @Override
        protected void onDestroy() {
            destroyed = true;
        }
    }

    /**
     * The annotation names the presenter class that BaseActivity makes; the activity adds nothing
     * of its own.
     */
    @RequiresPresenter(CountingPresenter.class)
    public static class CountingActivity extends BaseActivity<CountingPresenter> {
    }

    @Test
    public void presenterFollowsTheActivityLifecycle() {
        // setup() runs create, start, postCreate, resume and visible, so the presenter is already
        // made and attached when the asserts run.
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class).setup();
        CountingActivity activity = controller.get();
        CountingPresenter presenter = activity.getPresenter();
        assertNotNull(presenter);
        assertEquals(1, presenter.created);
        assertSame(activity, presenter.getView());
        // The resumed activity is the application's top activity; after the finishing destroy
        // below it must be null again.
        assertSame(activity, BaseApplication.getInstance().getTopActivity());

        // Pause detaches the view but keeps the presenter alive, since the activity is not
        // finishing.
        controller.pause();
        assertNull(presenter.getView());
        assertTrue(!presenter.destroyed);
        controller.resume();
        assertSame(activity, presenter.getView());

        // Calling finish() first makes the destroy below a finishing one, the case in which the
        // presenter is expected to be destroyed.
        activity.finish();
        controller.pause().stop().destroy();
        assertTrue(presenter.destroyed);
        assertNull(BaseApplication.getInstance().getTopActivity());
    }

    @Test
    public void recreatedActivityGetsItsPresenterBack() {
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class).setup();
        CountingPresenter presenter = controller.get().getPresenter();
        // recreate() saves state, destroys without finishing and builds a new activity instance;
        // the presenter must be the same object, reattached to the new activity.
        controller.recreate();
        CountingActivity recreated = controller.get();
        assertSame(presenter, recreated.getPresenter());
        assertSame(recreated, presenter.getView());
        // created is still 1, so the old presenter was handed over, not made again from the saved
        // Bundle.
        assertEquals(1, presenter.created);
    }

    @Test
    public void presenterStateSurvivesALostProcess() {
        ActivityController<CountingActivity> first = Robolectric.buildActivity(CountingActivity.class).setup();
        Bundle saved = new Bundle();
        // Captures the Bundle, including what onSave wrote, before the activity goes away.
        first.saveInstanceState(saved);
        CountingPresenter old = first.get().getPresenter();
        // the process is gone: the presenter table no longer holds the old one
        first.get().finish();
        // The finishing destroy drops the old presenter, so the second activity has to build a new
        // one from saved.
        first.pause().stop().destroy();

        // setup(saved) passes the Bundle to onCreate, as happens after the process was lost.
        CountingActivity second = Robolectric.buildActivity(CountingActivity.class).setup(saved).get();
        CountingPresenter presenter = second.getPresenter();
        // A different object shows it was rebuilt; restored being kept shows the saved state
        // reached its onCreate.
        assertTrue(presenter != old);
        assertEquals("kept", presenter.restored);
    }
}
