/*
 * Drives one student through the picture wall and checks both the screens and the server's
 * records. One Backend, started seeded before the class, is kept so assertions can read likes and
 * posted photos back by id or field. The steps must run in this order. The wall list opened first
 * is kept as `wall`. Later, identity checks against it prove that sending opened a second wall
 * list, and that finishing that list returns to the first one. The discovery tab view captured at
 * login is read again only after every activity above it is finished.
 */
package com.lanvono.firststudent.business.picturewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanvono.face2facecommon.picwall.PicWallCommPcitureActivity;
import com.lanvono.face2facecommon.picwall.PicWallDirectoryActivity;
import com.lanvono.firststudent.R;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.imagepicker.ImagePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.Phone;
import server.SmsLogin;


/** The picture wall from the discovery tab: the walls, a wall's photos, a like, a photo posted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PictureWallTest {

    /**
     * Kept static so the test body can query the same seeded server the app talks to.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    @Test
    public void wallsPhotosLikeAndAPostedPhotoShowOnTheWallAndTheDiscoveryTop() {
        Phone phone = SmsLogin.fromStart("13800000003");
        View tab = SmsLogin.openDiscovery(phone);
        tab.findViewById(R.id.picWallLayout).performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof PicWallDirectoryActivity);
        assertTrue(phone.screen(), phone.shown().containsAll(List.of("开班合影", "课堂风采")));

        // Phone.row finds the directory row showing the wall's title; clicking it opens that
        // wall's photo list.
        Phone.row(phone.top().findViewById(R.id.rv_record_list), "开班合影").performClick();
        phone.settle(2);
        assertTrue(phone.screen(), phone.top() instanceof PictureWallListActivity);
        PictureWallListActivity wall = (PictureWallListActivity) phone.top();
        assertTrue(phone.screen(), phone.shown().containsAll(List.of("开班典礼全体合影", "我们小组的合影", "和老师的合影")));
        // A photo seeded on the other wall must be absent, so the list holds only the chosen
        // wall's photos.
        assertTrue(phone.screen(), !phone.shown().contains("课堂上的小组展示"));

        // one photo full screen: a like counts on the server and on the wall
        Phone.row(wall.findViewById(R.id.rv_record_list), "开班典礼全体合影").performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof PicWallCommPcitureActivity);
        ViewGroup pager = phone.top().findViewById(R.id.pic_wall_pager);
        // The like is tapped only after the first pager page's drawee holds an image, so the
        // full-screen view is loaded first.
        phone.until(() -> ((SimpleDraweeView) pager.getChildAt(0)).getHierarchy().hasImage());
        // The photo starts at 2 likes. One tap must show 赞 3 and add user 102 to photo 5001's
        // likedBy array on the server.
        phone.tap("赞 2");
        phone.settle(1);
        assertTrue(phone.screen(), phone.shown().contains("赞 3"));
        assertTrue(backend.byId("photos", 5001).getAsJsonArray("likedBy").contains(new JsonPrimitive(102)));
        phone.top().finish();
        phone.settle(1);
        // After the viewer closes, the wall list itself must show the new count too, not only the
        // viewer.
        assertTrue(phone.screen(), phone.shown().contains("赞 3"));

        // a picture from the gallery, described and sent to this wall
        Phone.addPicture("class-photo", Color.rgb(70, 130, 180));
        phone.tap("上传");
        phone.settle(1);
        RecyclerView grid = phone.top().findViewById(com.renlarel.R.id.grid_recycler);
        // With the camera tile shown first, the added gallery picture is child 1; without it,
        // child 0.
        grid.getChildAt(ImagePicker.getInstance().isShowCamera() ? 1 : 0).performClick();
        // a single picture is cropped as the picker does
        phone.settle(1);
        phone.top().findViewById(com.renlarel.R.id.grid_crop_ok).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof SendPicWallActivity);
        ((EditText) phone.top().findViewById(R.id.et_desc)).setText("结业前的合影");
        // a failed upload closes the loading view and says so; the form stays to send again
        SmsLogin.withUploadsFailing(phone, () -> phone.top().findViewById(R.id.right_tv).performClick());
        phone.settle(1);
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        // After the failure no dialog remains and the send form stays on top, so clicking the same
        // button again retries.
        assertTrue(phone.screen(), phone.top() instanceof SendPicWallActivity && phone.dialog() == null);
        phone.top().findViewById(R.id.right_tv).performClick();
        // A successful send opens a fresh wall list, so the wait requires an instance other than
        // the saved `wall`.
        phone.until(() -> phone.top() instanceof PictureWallListActivity && phone.top() != wall);
        phone.settle(1);
        assertTrue(phone.screen(), phone.shown().contains("结业前的合影"));
        JsonObject posted = null;
        // The loop keeps the last photo with this content. If none matches, `posted` stays null
        // and the next line throws.
        for (JsonElement photo : backend.where("photos", "content", "结业前的合影")) {
            posted = photo.getAsJsonObject();
        }
        assertEquals(5001, posted.get("activityId").getAsLong());
        // The stored url is parsed as a URI and must name an existing file; the url is the failure
        // message.
        assertTrue(posted.get("url").getAsString(), new java.io.File(java.net.URI.create(posted.get("url").getAsString())).isFile());

        // back on the wall and on the discovery tab's top
        phone.top().finish();
        phone.settle(1);
        // Identity with `wall` proves the new list sat above the original, and the original also
        // shows the new photo.
        assertTrue(phone.screen(), phone.top() == wall && phone.shown().contains("结业前的合影"));
        wall.finish();
        phone.settle(1);
        // This closes the directory, leaving the discovery tab, whose top list is read below.
        phone.top().finish();
        phone.settle(2);
        RecyclerView top = tab.findViewById(R.id.recyclerView);
        boolean found = false;
        // The top list's adapter data is scanned for a PhotoWallBean with the new content. `found`
        // ORs each match, so any position passes.
        for (Object photo : ((OnionRecycleAdapter<?>) top.getAdapter()).getData()) {
            found |= "结业前的合影".equals(((com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean) photo).getContent());
        }
        assertTrue(found);
    }
}
