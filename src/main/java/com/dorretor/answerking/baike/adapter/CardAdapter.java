/*
 * Lets a pager expose card views by position, a page count and a base elevation.
 */
package com.dorretor.answerking.baike.adapter;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
