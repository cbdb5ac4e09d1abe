package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.firststudent.R;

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

/** 张三's certificates from the mine menu; one is saved into the gallery folder. */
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
        RecyclerView list = phone.until(() -> phone.top() instanceof MyCertificateActivity
                && ((RecyclerView) phone.top().findViewById(R.id.res_recyclerview)).getAdapter().getItemCount() > 0)
                .findViewById(R.id.res_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        phone.tap("保存到相册");
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/open/certificate-7001.png");
        phone.until(() -> "已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(saved.toPath());
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }
}
