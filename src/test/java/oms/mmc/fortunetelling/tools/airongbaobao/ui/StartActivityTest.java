package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.content.Intent;

import org.junit.Test;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartActivityTest extends AppTestBase {

    /** Job 1 and 2: on the first run the splash opens the profile entry, then the guide above it. */
    @Test
    public void firstRunOpensProfileEntryThenGuide() throws Exception {
        StartActivity start = start(StartActivity.class, new Intent());
        run(2200);
        // the last started comes first
        Intent guide = nextStarted(start);
        assertNotNull(guide);
        assertEquals("oms.mmc.viewpaper.viewpager.ViewPagerActivity", guide.getComponent().getClassName());
        Intent first = nextStarted(start);
        assertNotNull(first);
        assertEquals(FillInfoActivity.class.getName(), first.getComponent().getClassName());
    }
}
