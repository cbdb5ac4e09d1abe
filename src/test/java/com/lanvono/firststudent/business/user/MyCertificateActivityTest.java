/*
 * Opens 张三's certificate list from the mine menu and saves one certificate picture to the gallery
 * folder, checking that the file written is a PNG. It then opens the list's first picture in the
 * preview and compares the preview's file byte for byte with the saved one. Each step waits on
 * something visible first (the list filling, a toast, an image being set) rather than assuming the
 * work is done when the click returns.
 */
package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.piasy.biv.view.BigImageView;
import com.lanvono.firststudent.R;
import com.renlarel.common.view.ninegrid.preview.ImagePreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.Backend;
import server.Phone;
import server.SmsLogin;

/** 张三's certificates from the mine menu; one is saved into the gallery folder, one previewed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved picture
public class MyCertificateActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void certificatesListAndOneSavesToTheGallery() throws Exception {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.ll_fg_mine_info_student_certificate).performClick();
        // The wait ends once the adapter reports at least one item; the value it returns is then
        // searched for the recycler, and the exact count of two is checked next.
        RecyclerView list = phone.until(() -> phone.top() instanceof MyCertificateActivity
                && ((RecyclerView) phone.top().findViewById(R.id.res_recyclerview)).getAdapter().getItemCount() > 0)
                .findViewById(R.id.res_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        phone.tap("保存到相册");
        // The expected file sits in DCIM/open under external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/open/certificate-7001.png");
        phone.until(() -> "已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(saved.toPath());
        // A PNG file starts with one non-ASCII byte followed by the letters PNG, so bytes 1 to 3
        // confirm the format without decoding it; a length above 8 covers the whole signature.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');

        // the picture shows in the list and opens the preview, whose loader fetches its file
        SimpleDraweeView picture = (SimpleDraweeView) ((ViewGroup) list.getChildAt(0).findViewById(R.id.certificate_ngv)).getChildAt(0);
        phone.until(() -> picture.getHierarchy().hasImage());
        picture.performClick();
        phone.until(() -> phone.top() instanceof ImagePreviewActivity);
        BigImageView preview = phone.top().findViewById(R.id.mBigImage);
        phone.until(() -> preview.getCurrentImageFile() != null);
        // The preview's downloaded file must hold exactly the bytes that were saved to the
        // gallery.
        assertArrayEquals(png, Files.readAllBytes(preview.getCurrentImageFile().toPath()));
        phone.until(() -> preview.getSSIV() != null && preview.getSSIV().isReady());
    }
}
