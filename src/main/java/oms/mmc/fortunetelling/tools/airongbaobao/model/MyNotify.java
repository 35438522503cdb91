/*
 * Gson target for local reminders sent from a web page. The root holds a list of Notifications,
 * each with text fields and an Actiondata saying which reminder kind to add, delete or change.
 * Gson fills the fields by reflection, and code reads them only through getters.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

import java.util.List;

/**
 * 网页通过 MMCLocalNotification 传来的本地提醒（Gson 解析）：
 * {"notifications":[{"date":秒,"title":"","content":"","from":"","actiondata":{"type":1,"changeType":0,"n_id":1}}]}
 */
public class MyNotify {
    /**
     * Null when the JSON has no "notifications" key.
     */
    private List<Notifications> notifications;

    public List<Notifications> getNotifications() {
        return notifications;
    }

    public static class Notifications {
        /** 提醒时间，秒 */
        private String date;
        private String title;
        private String content;
        private String from;
        private Actiondata actiondata;

        public String getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getFrom() {
            return from;
        }

        public Actiondata getActiondata() {
            return actiondata;
        }
    }

    /**
     * type：1 身高，2 体重，3 疫苗，4 体检，5 清空；
     * changeType：0 添加，10 删除，11 修改（疫苗、体检），其他值为替换（身高、体重）；n_id：提醒的 id
     */
    public static class Actiondata {
        /**
         * Kind code, from 1 for height through 5 for clear, as listed above.
         */
        private int type;
        private int changeType;
        /**
         * The field name matches the JSON key "n_id", which Gson maps by field name by default.
         */
        private int n_id;

        public int getType() {
            return type;
        }

        public int getChangeType() {
            return changeType;
        }

        public int getN_id() {
            return n_id;
        }
    }
}
