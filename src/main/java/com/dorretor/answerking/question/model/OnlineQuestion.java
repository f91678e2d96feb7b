/*
 * Holds one online question with its options, the right letter, the user's answer, a comment count
 * and a collection flag. It also holds two lookup enums: Grade lists the subject ids each grade
 * offers, and Kemu maps a subject id to its name and icon. Ids from Grade.getKemus are looked up
 * with Kemu.getById. Neither lookup returns null for an id outside its table: each returns a
 * default, 八年级 for Grade and 语文 for Kemu, so a bad id shows a real grade or subject without any
 * error.
 */
package com.dorretor.answerking.question.model;

import com.dorretor.answerking.R;

import java.io.Serializable;

/**
 * 在线题目。Serializable，因为题目列表经 Intent 传给解析页面。
 * answerA..answerD 带选项字母（如 "A. 12"），rightAnswer 与 result 为 "A".."D"。
 */
public class OnlineQuestion implements Serializable {

    private String uuid;
    private String question;
    private String answerA;
    private String answerB;
    private String answerC;
    private String answerD;
    private String rightAnswer;
    /**
     * 用户选择的答案字母，未作答时为 null
     */
    private String result;
    private String explain;
    private String point;
    private int grade;
    private int keMu;
    private int school;
    /**
     * Has a setter, so the screen can change the count after a comment is added without reloading
     * the question.
     */
    private int commentSize;
    /**
     * Whether the current user has collected this question; it can be flipped locally through the
     * setter.
     */
    private boolean myCollection;

    public String getUuid() {
        return uuid;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswerA() {
        return answerA;
    }

    public String getAnswerB() {
        return answerB;
    }

    public String getAnswerC() {
        return answerC;
    }

    public String getAnswerD() {
        return answerD;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getExplain() {
        return explain;
    }

    public String getPoint() {
        return point;
    }

    public int getGrade() {
        return grade;
    }

    public int getKeMu() {
        return keMu;
    }

    public int getSchool() {
        return school;
    }

    public int getCommentSize() {
        return commentSize;
    }

    public void setCommentSize(int commentSize) {
        this.commentSize = commentSize;
    }

    public boolean isMyCollection() {
        return myCollection;
    }

    public void setMyCollection(boolean myCollection) {
        this.myCollection = myCollection;
    }

    /**
     * 年级：id 即年级数（4..12），kemus 为该年级开设的科目 id（见 Kemu）
     */
    public enum Grade {
        /**
         * Grades 4 to 6 offer only subjects 1, 2 and 3, which Kemu names 语文, 数学 and 英语.
         */
        GRADE4(4, "四年级", new int[]{1, 2, 3}),
        GRADE5(5, "五年级", new int[]{1, 2, 3}),
        GRADE6(6, "六年级", new int[]{1, 2, 3}),
        /**
         * Grade 7 adds subjects 6 to 9 (生物, 历史, 地理, 政治) but still has no 物理 or 化学.
         */
        GRADE7(7, "七年级", new int[]{1, 2, 3, 6, 7, 8, 9}),
        /**
         * Grade 8 adds subject 4, 物理.
         */
        GRADE8(8, "八年级", new int[]{1, 2, 3, 4, 6, 7, 8, 9}),
        /**
         * From grade 9 on, subject 5, 化学, is added, so all nine subjects are offered.
         */
        GRADE9(9, "九年级", new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}),
        GRADE10(10, "高一", new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}),
        GRADE11(11, "高二", new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}),
        GRADE12(12, "高三", new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});

        private int id;
        private String name;
        private int[] kemus;

        Grade(int id, String name, int[] kemus) {
            this.id = id;
            this.name = name;
            this.kemus = kemus;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the enum's own array, so a caller that writes into it changes that grade for
         * every later reader.
         */
        public int[] getKemus() {
            return kemus;
        }

        /**
         * 未知的 id 返回八年级，与 SelectGradeDialog.UserGrade.getById 的默认年级一致，从不返回 null。
         */
        public static Grade getById(int id) {
            // A linear scan over the nine grades; the id is matched exactly.
            for (Grade grade : Grade.values()) {
                if (id == grade.id) {
                    return grade;
                }
            }
            // For example getById(3) or getById(13) both return GRADE8.
            return Grade.GRADE8;
        }
    }

    /**
     * 科目：id、名称及图标
     */
    public enum Kemu {
        /**
         * The third value of each constant is a drawable resource id used as the subject icon.
         */
        YUWEN(1, "语文", R.drawable.icon_yuwen),
        SHUXUE(2, "数学", R.drawable.icon_shuxue),
        YINGYU(3, "英语", R.drawable.icon_yingyu),
        WULI(4, "物理", R.drawable.icon_wuli),
        HUAXUE(5, "化学", R.drawable.icon_huaxue),
        SHENGWU(6, "生物", R.drawable.icon_shengwu),
        LISHI(7, "历史", R.drawable.icon_lishi),
        DILI(8, "地理", R.drawable.icon_dili),
        ZHENGZHI(9, "政治", R.drawable.icon_zhengzhi);

        private int id;
        private String name;
        private int icon;

        Kemu(int id, String name, int icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }

        /**
         * 未知的 id 返回语文，从不返回 null。
         */
        public static Kemu getById(int id) {
            // A linear scan over the nine subjects, matching the id exactly.
            for (Kemu kemu : Kemu.values()) {
                if (id == kemu.id) {
                    return kemu;
                }
            }
            // For example getById(0) or getById(10) returns YUWEN.
            return Kemu.YUWEN;
        }
    }
}
