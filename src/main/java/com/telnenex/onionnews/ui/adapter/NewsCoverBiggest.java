/*
 * Marks a news cover that NewsCoverAdapter renders with the large layout.
 */
package com.telnenex.onionnews.ui.adapter;

import com.telnenex.model.entity.NewsCover;

public class NewsCoverBiggest {
    public NewsCover newsCover;
    public NewsCoverBiggest(NewsCover newsCover){
        this.newsCover = newsCover;
    }
}
