/*
 * Holds a month's correct and total answer counts and formats the correct rate as a percentage
 * string.
 */
package com.dorretor.answerking.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MonthlyAnswerAmount {
    private int totalRight;
    private int totalAnswer;

    public int getTotalRight() {
        return totalRight;
    }

    public void setTotalRight(int totalRight) {
        this.totalRight = totalRight;
    }

    public int getTotalAnswer() {
        return totalAnswer;
    }

    public void setTotalAnswer(int totalAnswer) {
        this.totalAnswer = totalAnswer;
    }

    /**
     * Rounds to one decimal, half up: 7 right of 9 gives 700/9 = 77.78, shown as "77.8%"; a zero
     * or negative total gives "0" with no percent sign.
     */
    public String getRightRate(){
        if(totalAnswer<=0) return "0";
        BigDecimal rate = BigDecimal.valueOf(totalRight)
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(totalAnswer),1, RoundingMode.HALF_UP);
        return rate.toString()+"%";
    }
}
