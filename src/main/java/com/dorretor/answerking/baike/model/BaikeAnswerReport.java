/*
 * Holds right and total answer counts for eight categories and derives overall figures from them.
 * getTotalRight and getTotalAnswer each add up their eight counters, and getRightRate turns the
 * two sums into a percentage string. The other accessors read or set a single counter; each
 * counter starts at zero.
 */
package com.dorretor.answerking.baike.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BaikeAnswerReport {

    /**
     * Each category has a Right and a Total counter; they are summed separately, and nothing here
     * enforces right not exceeding total.
     */
    private int diLiRight;
    private int diLiTotal;
    private int keXueRight;
    private int keXueTotal;
    private int liShiRight;
    private int liShiTotal;
    private int shengHuoRight;
    private int shengHuoTotal;
    private int tiYuRight;
    private int tiYuTotal;
    private int wenXueRight;
    private int wenXueTotal;
    private int changShiRight;
    private int changShiTotal;
    private int ziRanRight;
    private int ziRanTotal;

    /**
     * A plain int sum with no overflow check; getRightRate divides this by getTotalAnswer.
     */
    public int getTotalRight() {
        return diLiRight + keXueRight + liShiRight
                + shengHuoRight + tiYuRight + wenXueRight + changShiRight + ziRanRight;
    }

    public int getTotalAnswer() {
        return diLiTotal + keXueTotal + liShiTotal
                + shengHuoTotal + tiYuTotal + wenXueTotal + changShiTotal + ziRanTotal;
    }

    /**
     * Returns the bare string "0", with no percent sign, when the total is zero or negative.
     * Otherwise it returns right × 100 / total, rounded half-up to one decimal, with "%" appended.
     * For example, 7 right of 9 gives 700 / 9 = 77.77…, shown as "77.8%", and 3 of 3 gives
     * "100.0%".
     */
    public String getRightRate() {
        if (getTotalAnswer() <= 0) {
            return "0";
        }

        // Multiplying by 100 before dividing leaves the division as the single rounding step, at
        // scale 1.
        BigDecimal rate = BigDecimal.valueOf(getTotalRight())
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(getTotalAnswer()), 1, RoundingMode.HALF_UP);
        return rate.toString() + "%";
    }

    public int getDiLiRight() {
        return diLiRight;
    }

    public void setDiLiRight(int diLiRight) {
        this.diLiRight = diLiRight;
    }

    public int getDiLiTotal() {
        return diLiTotal;
    }

    public void setDiLiTotal(int diLiTotal) {
        this.diLiTotal = diLiTotal;
    }

    public int getKeXueRight() {
        return keXueRight;
    }

    public void setKeXueRight(int keXueRight) {
        this.keXueRight = keXueRight;
    }

    public int getKeXueTotal() {
        return keXueTotal;
    }

    public void setKeXueTotal(int keXueTotal) {
        this.keXueTotal = keXueTotal;
    }

    public int getLiShiRight() {
        return liShiRight;
    }

    public void setLiShiRight(int liShiRight) {
        this.liShiRight = liShiRight;
    }

    public int getLiShiTotal() {
        return liShiTotal;
    }

    public void setLiShiTotal(int liShiTotal) {
        this.liShiTotal = liShiTotal;
    }

    public int getShengHuoRight() {
        return shengHuoRight;
    }

    public void setShengHuoRight(int shengHuoRight) {
        this.shengHuoRight = shengHuoRight;
    }

    public int getShengHuoTotal() {
        return shengHuoTotal;
    }

    public void setShengHuoTotal(int shengHuoTotal) {
        this.shengHuoTotal = shengHuoTotal;
    }

    public int getTiYuRight() {
        return tiYuRight;
    }

    public void setTiYuRight(int tiYuRight) {
        this.tiYuRight = tiYuRight;
    }

    public int getTiYuTotal() {
        return tiYuTotal;
    }

    public void setTiYuTotal(int tiYuTotal) {
        this.tiYuTotal = tiYuTotal;
    }

    public int getWenXueRight() {
        return wenXueRight;
    }

    public void setWenXueRight(int wenXueRight) {
        this.wenXueRight = wenXueRight;
    }

    public int getWenXueTotal() {
        return wenXueTotal;
    }

    public void setWenXueTotal(int wenXueTotal) {
        this.wenXueTotal = wenXueTotal;
    }

    public int getChangShiRight() {
        return changShiRight;
    }

    public void setChangShiRight(int changShiRight) {
        this.changShiRight = changShiRight;
    }

    public int getChangShiTotal() {
        return changShiTotal;
    }

    public void setChangShiTotal(int changShiTotal) {
        this.changShiTotal = changShiTotal;
    }

    public int getZiRanRight() {
        return ziRanRight;
    }

    public void setZiRanRight(int ziRanRight) {
        this.ziRanRight = ziRanRight;
    }

    public int getZiRanTotal() {
        return ziRanTotal;
    }

    public void setZiRanTotal(int ziRanTotal) {
        this.ziRanTotal = ziRanTotal;
    }
}
