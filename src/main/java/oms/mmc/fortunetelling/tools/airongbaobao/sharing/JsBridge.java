/*
 * Receives calls from a web page's JavaScript and turns them into native actions: a market review,
 * a login hand-off, sharing, key-value storage and local reminders. Reminder payloads are JSON
 * lists parsed with Gson. Each entry is routed by its action type to insert, update, delete or
 * clear rows in NotifyDatabase, and then the matching ReminderHelper refresh is called. A static
 * language flag is set by each constructor and read by MMCShare to decide whether the share text
 * is converted. Login is handed to a listener set through setLoginListener, and the storage calls
 * pass straight through to BabyDataManager.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.sharing;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import oms.mmc.util.AppUtils;
import oms.mmc.util.ArbbLog;
import oms.mmc.util.ChineseConverter;
import oms.mmc.fortunetelling.tools.airongbaobao.database.NotifyDatabase;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ReminderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ShareHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.WebViewController;
import oms.mmc.fortunetelling.tools.airongbaobao.model.MyNotify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给js调用的接口
 */
public class JsBridge implements WebViewController.JsInterfaceCallBack {

    /**
     * Shared by all instances and overwritten by each constructor. A nonzero value makes MMCShare
     * run the share JSON through ChineseConverter before parsing it.
     */
    private static int isTraditional = 0; // 简繁体的判断

    public interface LoginListener {
        void onLogin();
    }

    private LoginListener loginListener;
    private Context context;

    public JsBridge(Context context) {
        // Keeps the application context rather than the Activity, so the bridge holds no reference
        // to a screen it may outlive.
        if (context instanceof Activity) {
            this.context = ((Activity) context).getApplicationContext();
        } else {
            this.context = context;
        }
        isTraditional = AppUtils.getLanguageType(this.context); // 用来获取是繁体还是简体
    }

    /**
     * comment for app
     */
    @Override
    public void MMCComment() {
        MobclickAgent.onEvent(context, "Review application"); // 统计
        AppUtils.goToMarket(context);
    }

    @Override
    public void MMCLogin() {
        // Without a listener, a login request from the page is ignored.
        if (loginListener != null) {
            loginListener.onLogin();
        }
    }

    @Override
    public void MMCAfterLogin(String p) {
    }

    /**
     * 本地通知
     */
    @Override
    public void MMCLocalNotification(String p) {
        if (com.velviria.core.util.DebugConfig.isDebug) {
            ArbbLog.print("本地提醒的data是：" + p);
        }
        //使用json转换
        Gson gson = new Gson();
        // The payload must be an object whose notifications list holds the entries; each entry's
        // actiondata supplies type, changeType and n_id.
        MyNotify myNotify = gson.fromJson(p, MyNotify.class);
        List<MyNotify.Notifications> data = myNotify.getNotifications();

        Gson identityGson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
        // 数据库操作
        NotifyDatabase dataBase = NotifyDatabase.getInstance(context);

        ArbbLog.print("当前的消息条数是：" + data.size());
        // Entries are handled in list order, so a clear only removes rows stored before it. For
        // example, [type 5, type 1 with changeType 0] first empties the table and then inserts the
        // new height row.
        for (int i = 0; i < data.size(); i++) {

            MyNotify.Notifications notification = data.get(i);
            // 清空数据库
            if (notification.getActiondata().getType() == 5) {
                dataBase.clearAll();
                ArbbLog.print("清空数据库转为JSON的结果");
            }
            // 身高体重疫苗的数据保存
            // 身高
            if (notification.getActiondata().getType() == 1) {
                if (com.velviria.core.util.DebugConfig.isDebug) {
                    ArbbLog.print("身高的通知转为JSON的结果：" + identityGson.toJson(notification));
                }
                // For height (and for weight below), changeType 0 inserts and any other value
                // updates with TYPE_1.
                int changeType = notification.getActiondata().getChangeType();
                if (changeType == 0) {
                    boolean insetSuc = dataBase.insertNotify(notification);
                    ArbbLog.print("身高的通知:添加是否成功" + insetSuc);
                } else {
                    int updateSucCount = dataBase.updateNotify(notification,
                            NotifyDatabase.TYPE_1);
                    ArbbLog.print("身高的通知:替换的消息数" + updateSucCount);
                }
                // 重新获取本地提醒
                ReminderHelper.refreshHeight(context);
            }
            // 体重
            else if (notification.getActiondata().getType() == 2) {
                if (com.velviria.core.util.DebugConfig.isDebug) {
                    ArbbLog.print("体重的通知转为JSON的结果：" + identityGson.toJson(notification));
                }
                int changeType = notification.getActiondata().getChangeType();
                if (changeType == 0) {
                    boolean insetSuc = dataBase.insertNotify(notification);
                    ArbbLog.print("体重的通知:添加是否成功" + changeType + insetSuc);
                } else {
                    int updateSucCount = dataBase.updateNotify(notification,
                            NotifyDatabase.TYPE_1);
                    ArbbLog.print("体重的通知:替换的消息数" + updateSucCount);
                }
                // 重新获取本地提醒
                ReminderHelper.refreshWeight(context);
            }
            // 疫苗
            else if (notification.getActiondata().getType() == 3) {
                if (com.velviria.core.util.DebugConfig.isDebug) {
                    ArbbLog.print("疫苗的通知转为JSON的结果：" + identityGson.toJson(notification));
                }
                // For vaccines, and for checkups below, changeType 0 inserts a new row, 10 deletes
                // rows by the entry's n_id, and 11 updates by ID or inserts. Any other changeType
                // stores nothing and refreshes nothing.
                int changeType = notification.getActiondata().getChangeType();
                if (changeType == 0) {
                    boolean insertSuc = dataBase.insertNotify(notification);
                    ArbbLog.print("疫苗的通知:添加是否成功" + changeType + insertSuc);
                    // Only new entries use refreshNewVaccine; deletes and case 11 use
                    // refreshVaccine.
                    ReminderHelper.refreshNewVaccine(context);
                } else if (changeType == 10) {
                    int deleteCount = dataBase.deleteByArbbid(notification
                            .getActiondata().getN_id());
                    ArbbLog.print("疫苗的通知:删除的信息数" + deleteCount + " ，changeType的值是："
                            + changeType);
                    ReminderHelper.refreshVaccine(context);

                } else if (changeType == 11) {
                    // A non-empty result from queryDate means a stored row matches, so case 11
                    // updates that row by ID; otherwise it inserts, which makes case 11 an upsert.
                    String updateMes = dataBase.queryDate(notification);
                    if (!StringUtils.isEmpty(updateMes)) {
                        int updateSucCount = dataBase.updateNotify(notification,
                                NotifyDatabase.UPDATE_BY_ID);
                        ArbbLog.print("疫苗的通知:替换的信息数" + updateSucCount + " ，changeType的值是："
                                + changeType);
                    } else {
                        boolean insertSuc = dataBase.insertNotify(notification);
                        ArbbLog.print("疫苗的通知:添加是否成功：" + insertSuc + " , changeType是：" + changeType);
                    }
                    ReminderHelper.refreshVaccine(context);
                }
            }
            // 体检
            else if (notification.getActiondata().getType() == 4) {
                if (com.velviria.core.util.DebugConfig.isDebug) {
                    ArbbLog.print("体检的通知转为JSON的结果：" + identityGson.toJson(notification));
                }
                int changeType = notification.getActiondata().getChangeType();
                // Same scheme as vaccines, with refreshNewCheckup after an insert and
                // refreshCheckup after a delete or case 11.
                if (changeType == 0) {
                    boolean insertSuc = dataBase.insertNotify(notification);
                    ArbbLog.print("體檢的通知:添加是否成功" + changeType + insertSuc);
                    ReminderHelper.refreshNewCheckup(context);

                } else if (changeType == 10) {
                    int deleteCount = dataBase.deleteByArbbid(notification
                            .getActiondata().getN_id());
                    ArbbLog.print("體檢的通知:替换的消息数" + deleteCount + " , changeType是：" + changeType);
                    ReminderHelper.refreshCheckup(context);
                } else if (changeType == 11) {
                    String updateMes = dataBase.queryDate(notification);
                    if (!StringUtils.isEmpty(updateMes)) {
                        int updateSucCount = dataBase.updateNotify(notification,
                                NotifyDatabase.UPDATE_BY_ID);
                        ArbbLog.print("體檢的通知:替换的消息数" + updateSucCount + ",changeType是："
                                + changeType);
                    } else {
                        boolean insertSuc = dataBase.insertNotify(notification);
                        ArbbLog.print("體檢的通知:添加是否成功：" + insertSuc + " , changeType是：" + changeType);
                    }
                    ReminderHelper.refreshCheckup(context);
                }
            }

        }

    }

    /**
     * 分享:
     */
    @Override
    public void MMCShare(String data) { // 参数是js传递过来的值
        if (com.velviria.core.util.DebugConfig.isDebug) {
            ArbbLog.print("JsCallBack.java | MMCShare() | data1 = " + data);
        }
        // The share event is counted before parsing, so it is recorded even when the JSON turns
        // out to be malformed.
        MobclickAgent.onEvent(context, "Share application");// 统计
        // 根据data 里的参数进行真正分享
        String data2;
        if (isTraditional != 0) { // 进行简繁切换
            if (com.velviria.core.util.DebugConfig.isDebug) {
                ArbbLog.print("进行简繁切换");
            }
            // Conversion runs on the raw text before parsing, so the title and description reach
            // ShareHelper already converted.
            data2 = ChineseConverter.convert(data);
        } else {
            data2 = data;
        }
        try {
            JSONObject json = new JSONObject(data2);
            if (com.velviria.core.util.DebugConfig.isDebug) {
                ArbbLog.print("JsCallBack.java | MMCShare() | data2 = " + data2);
            }
            // optString returns an empty string for a missing key, so a payload without a title
            // still shares, just with empty text.
            String title = json.optString("title");
            String description = json.optString("description");
            String shareLink = json.optString("shareLink");
            String imagePath = json.optString("thumb");
            if (com.velviria.core.util.DebugConfig.isDebug) {
                ArbbLog.print("JsCallBack.java | MMCShare() | fgsdafdsaf = " + title
                        + " ;;;  " + shareLink + " ;;; " + description);
            }
            // The app's launcher icon is passed as the share image resource.
            ShareHelper.share(context, title, description, shareLink,
                    R.drawable.ic_launcher);

        } catch (JSONException e) {
            // On malformed JSON, the stack trace is printed and nothing is shared.
            e.printStackTrace();
        }
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * The four storage calls from the page pass directly to BabyDataManager; their debug logging
     * runs only when ArbbLog.enabled is set.
     */
    @Override
    public boolean setItem(String key) {
        if (ArbbLog.enabled) {
            ArbbLog.debug((Object) "arbb", " setItem ;;;;;" + key);
        }

        return BabyDataManager.setItem(key);
    }

    @Override
    public String getItem(String key) {
        if (ArbbLog.enabled) {
            ArbbLog.debug((Object) "arbb", " getItem ;;;;;" + key);
        }

        String value = BabyDataManager.getItem(key);
        if (ArbbLog.enabled) {
            ArbbLog.debug((Object) "arbb", " getresult ;;;;;" + value);
        }
        return value;
    }

    @Override
    public boolean deleteItem(String id) {
        if (ArbbLog.enabled) {
            ArbbLog.debug((Object) "arbb", " deleteItem ;;;;;" + id);
        }
        return BabyDataManager.deleteItem(id);
    }

    @Override
    public String getAll() {
        if (ArbbLog.enabled) {
            ArbbLog.debug((Object) "arbb", " getAll ;;;;;");
        }

        return BabyDataManager.getAll();
    }

}
