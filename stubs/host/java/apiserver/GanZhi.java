/*
 * Part of the stand-in for the app's API server (see ApiServer): the Chinese calendar reckoning
 * behind a baby's "rigan" (the year, month, day and hour pillars of its birth).
 */
package apiserver;

import java.util.Calendar;

/**
 * Stem-branch (干支) pillars of a date and hour. Months follow the twelve "jie" solar terms; their
 * start days are the usual ones (within a day of the real astronomical dates).
 */
final class GanZhi {
    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /** Five phases of the stems, two stems each. */
    static final String[] STEM_PHASE = {"木", "木", "火", "火", "土", "土", "金", "金", "水", "水"};
    /** Day of the month on which the month's "jie" term starts, January to December. */
    private static final int[] JIE_DAY = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};
    /** The "jie" term that opens each branch month, indexed by branch (子 month opens at 大雪). */
    static final String[] JIE_NAME = {"大雪", "小寒", "立春", "惊蛰", "清明", "立夏", "芒种", "小暑", "立秋",
            "白露", "寒露", "立冬"};
    /** Season of each branch month: 寅卯辰 spring ... 亥子丑 winter. */
    static final String[] BRANCH_SEASON = {"冬", "冬", "春", "春", "春", "夏", "夏", "夏", "秋", "秋", "秋", "冬"};

    /** Stem and branch indexes of the four pillars: year, month, day, hour. */
    final int[] stem = new int[4];
    final int[] branch = new int[4];
    /** Gregorian year the year pillar belongs to (before 立春 the previous one); 0 when parsed. */
    int year;

    private GanZhi() {
    }

    /** Pillars of a birth on year-month(1..12)-day at hour (0..23). */
    static GanZhi of(int year, int month, int day, int hour) {
        GanZhi g = new GanZhi();
        // The year turns at 立春 (about 4 February).
        int y = (month < 2 || (month == 2 && day < JIE_DAY[1])) ? year - 1 : year;
        g.year = y;
        g.stem[0] = mod(y - 4, 10);
        g.branch[0] = mod(y - 4, 12);
        // Month: the Gregorian month whose "jie" has passed; January after 小寒 is the 丑 month.
        int m = day >= JIE_DAY[month - 1] ? month : month - 1;
        g.branch[1] = mod(m, 12);
        int firstStem = (g.stem[0] % 5) * 2 + 2;
        g.stem[1] = mod(firstStem + mod(g.branch[1] - 2, 12), 10);
        // Day: 1900-01-01 was a 甲戌 day (index 10 of the sixty).
        int days = (int) daysSince1900(year, month, day);
        int dayIndex = mod(10 + days, 60);
        g.stem[2] = dayIndex % 10;
        g.branch[2] = dayIndex % 12;
        // Hour: two-hour periods, 子 from 23:00.
        g.branch[3] = ((hour + 1) / 2) % 12;
        g.stem[3] = mod((g.stem[2] % 5) * 2 + g.branch[3], 10);
        return g;
    }

    /** Parses "乙巳 己卯 丙午 甲午" back; null when it is not four stem-branch pairs. */
    static GanZhi parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 4) {
            return null;
        }
        GanZhi g = new GanZhi();
        for (int i = 0; i < 4; i++) {
            if (parts[i].length() != 2) {
                return null;
            }
            g.stem[i] = STEMS.indexOf(parts[i].charAt(0));
            g.branch[i] = BRANCHES.indexOf(parts[i].charAt(1));
            // A stem and a branch pair up only when both are even or both odd.
            if (g.stem[i] < 0 || g.branch[i] < 0 || g.stem[i] % 2 != g.branch[i] % 2) {
                return null;
            }
        }
        return g;
    }

    String pillar(int i) {
        return "" + STEMS.charAt(stem[i]) + BRANCHES.charAt(branch[i]);
    }

    @Override
    public String toString() {
        return pillar(0) + " " + pillar(1) + " " + pillar(2) + " " + pillar(3);
    }

    /** Five phase of the day stem (the "day master"). */
    String dayPhase() {
        return STEM_PHASE[stem[2]];
    }

    boolean dayYang() {
        return stem[2] % 2 == 0;
    }

    String season() {
        return BRANCH_SEASON[branch[1]];
    }

    String monthTerm() {
        return JIE_NAME[branch[1]];
    }

    String hourBranch() {
        return String.valueOf(BRANCHES.charAt(branch[3]));
    }

    private static long daysSince1900(int year, int month, int day) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        Calendar base = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, 0, 1);
        return (c.getTimeInMillis() - base.getTimeInMillis()) / 86400000L;
    }

    private static int mod(int a, int n) {
        return ((a % n) + n) % n;
    }
}
