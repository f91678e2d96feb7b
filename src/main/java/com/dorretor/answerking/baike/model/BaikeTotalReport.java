/*
 * Holds an overall answer count and right count, and formats their ratio as a percentage.
 */
package com.dorretor.answerking.baike.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BaikeTotalReport {

    private int totalNum;
    private int totalRight;

    /**
     * Returns "0", with no percent sign, when totalNum is zero or negative. Otherwise it returns
     * totalRight × 100 / totalNum, rounded half-up to one decimal, with "%" appended; 3 right of 4
     * gives "75.0%".
     */
    public String getRightRate() {
        if (totalNum <= 0) {
            return "0";
        }

        BigDecimal rate = BigDecimal.valueOf(getTotalRight())
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(totalNum), 1, RoundingMode.HALF_UP);
        return rate.toString() + "%";
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalRight() {
        return totalRight;
    }

    public void setTotalRight(int totalRight) {
        this.totalRight = totalRight;
    }
}
