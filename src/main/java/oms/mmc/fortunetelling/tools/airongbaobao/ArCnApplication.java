/*
 * Extends the base application's startup: after the parent's onCreate, it passes e.a to
 * com.velviria.core, hands the application context and package name to the com.velviria push
 * classes, registers a c callback with them, calls d.a with e.a, and finally runs the view-paper
 * setup.
 */
package oms.mmc.fortunetelling.tools.airongbaobao;

import com.velviria.push.core.d.d;

import oms.mmc.d.e;
import oms.mmc.fortunetelling.tools.airongbaobao.utils.c;
import oms.mmc.viewpaper.c.a_2;

public class ArCnApplication extends ArbbApplication{
	
    private void initViewPaper() {
        // All of the setup below is skipped when a_2.a(this) returns true; otherwise the object
        // from a_2.a() receives an icon, a string, two drawable arrays and a false flag.
        if (!a_2.a(this)) {
        	oms.mmc.viewpaper.b.a_2.a(this);
            a_2 icinfo = a_2.a();
            icinfo.a(R.drawable.oms_mmc_day_fanwen_main_icon);
            icinfo.a("MTgwOWMxMDMzYTM4YjAy");
            icinfo.a(new int[]{ R.drawable.lib_fan_ic_fan_wen_center, R.drawable.oms_mmc_day_fanwen_main_icon});
            icinfo.b(new int[]{ R.drawable.lib_day_small_app1, R.drawable.lib_day_small_app2});
            icinfo.a(false);
        }
    }

	@Override
	public void onCreate() {
		super.onCreate();
		com.velviria.core.a.a_2.a(e.a);
        com.velviria.push.core.a_2.a().a(getApplicationContext(), getPackageName());
        com.velviria.push.core.a_2.a().a(new c());
        d.a(getApplicationContext(), e.a);
        initViewPaper();
	}
}
