package oms.mmc.viewpaper.viewpager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import oms.mmc.R;
import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.viewpaper.model.GuideModel;
import oms.mmc.viewpaper.model.GuideSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ViewPagerActivityTest extends AppTestBase {

    /** Job 2: the guide shows the images the Application set in GuideSettings; 跳过 / 立即体验 close it. */
    @Test
    public void guideShowsItsImagesAndCloses() throws Exception {
        ViewPagerActivity guide = start(ViewPagerActivity.class, new Intent());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide_pager);
        TextView enter = (TextView) guide.findViewById(R.id.viewpager_guide_enter);
        assertEquals(3, GuideSettings.getInstance().getImages().length);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("跳过", enter.getText().toString());

        pager.setCurrentItem(2, false);
        run(100);
        assertEquals("立即体验", enter.getText().toString());
        assertFalse(guide.isFinishing());
        click(guide, R.id.viewpager_guide_enter);
        assertTrue(guide.isFinishing());
    }

    /** A guide model reads a list's first item or an object; an empty list or other type gives none;
     *  one with its logo set still serializes. */
    @Test
    public void guideModelReadsWhatItCan() throws Exception {
        assertNull(GuideModel.newIntance("[]", 1));
        assertNull(GuideModel.newIntance("{\"appname\":\"宝宝健康\"}", 3));
        GuideModel model = GuideModel.newIntance("[{\"appname\":\"宝宝健康\",\"isenable\":1}]", 1);
        assertEquals("宝宝健康", model.getAppName());
        model.setDrawableLogo(new ColorDrawable(Color.RED));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(model);
    }
}
