/*
 * Static helpers that build an Intent for one screen, attach the extras that screen reads by key,
 * and start it from the caller's context. Most take any Context. openSwitchInfo needs an Activity
 * because it waits for a result. openLogin refuses a non-Activity context because it also sets a
 * transition animation. openMainWithPush alone adds a new-task flag, so it can start from a
 * non-Activity context such as the one a push handler receives.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.f;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.AddBabyActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.BbInfoActivtiy;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ChangePwdActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.CreatePwdActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.FillInfoActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.FindPwdActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.FitAnalyActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.LoginActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MyBabyActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ParentingToolActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.PersonalInfoActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.SetInfoActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.SwitchInfoActivtiy;

/**
 * 管理activity 启动
 *
 */
public class ActivityLauncher {

    /**
     * The screen starts for a result with request code 10, so the caller's onActivityResult must
     * test for 10 to get the reply.
     */
    public static void openSwitchInfo(Activity context,String change){

        Intent intent = new Intent(context,SwitchInfoActivtiy.class);
        intent.putExtra("change",change);
        context.startActivityForResult(intent,10);

    }

    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }
    
    public static void openFillInfo(Context context,int type) {
        Intent intent = new Intent(context, FillInfoActivity.class);
        intent.putExtra("fillinfotype", type);
        context.startActivity(intent);
    }
    
    /**
     * requestType is stored under "openfitsign" and requestSign under "fitanalysign", the same key
     * ArLoadFragment reads from its arguments.
     */
    public static void openFitAnaly(Context context, int requestType, String requestSign) {
        Intent intent = new Intent(context, FitAnalyActivity.class);
        intent.putExtra("openfitsign", requestType);
        intent.putExtra("fitanalysign", requestSign);
        context.startActivity(intent);
    }

    /**
     * Android rejects startActivity from a non-Activity Context unless FLAG_ACTIVITY_NEW_TASK is
     * set, so the flag is added only in that case. The URL travels under "pushurl".
     */
    public static void openMainWithPush(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("pushurl", url);
        context.startActivity(intent);
    }

    public static void openChangePwd(Context context, String phone, String token, String yzm) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        intent.putExtra("yzm", yzm);
        context.startActivity(intent);
    }

    /**
     * The BabyData goes under "change", the key openSwitchInfo uses for a String, so each target
     * screen must read it with the matching type. This putExtra overload only compiles if BabyData
     * is Serializable or Parcelable.
     */
    public static void openBabyInfo(Context context, BabyData babyData){

        Intent intent = new Intent(context,BbInfoActivtiy.class);
        intent.putExtra("change",babyData);
        context.startActivity(intent);

    }

    /**
     * A non-Activity context fails at once with a named ClassCastException.
     * overridePendingTransition has to follow startActivity to apply the down-in/up-out animation
     * to this launch.
     */
    public static void openLogin(Context context, boolean haveAccount) {
        if (!(context instanceof Activity)) {
            throw new ClassCastException("content isn't activity");
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("haveaccsign", haveAccount);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.arbb_down_in, R.anim.arbb_up_out);
    }
    
    public static void openSetInfo(Context context) {
        context.startActivity(new Intent(context, SetInfoActivity.class));
    }
    
    public static void openCreatePwd(Context context) {
        context.startActivity(new Intent(context, CreatePwdActivity.class));
    }
    
    public static void openPersonalInfo(Context context) {
        context.startActivity(new Intent(context, PersonalInfoActivity.class));
    }
    
    /**
     * The target is named by a class-name string, not a class literal, so a missing or renamed
     * ViewPagerActivity only shows up at runtime, when startActivity throws
     * ActivityNotFoundException.
     */
    public static void openViewPager(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "oms.mmc.viewpaper.viewpager.ViewPagerActivity");
        context.startActivity(intent);
    }

    public static void openFindPwd(Context context) {
        context.startActivity(new Intent(context, FindPwdActivity.class));
    }

    public static void openParentingTool(Context context) {
        context.startActivity(new Intent(context, ParentingToolActivity.class));
    }

    public static void openMyBaby(Context context) {
        context.startActivity(new Intent(context, MyBabyActivity.class));
    }
    public static void openAddBaby(Context context) {
        context.startActivity(new Intent(context, AddBabyActivity.class));
    }
}
