/*
 * Marks a news cover that NewsCoverAdapter renders with the plain row layout.
 */
package com.telnenex.onionnews.ui.adapter;

import com.telnenex.model.entity.NewsCover;

public class NewsCoverPlant {
    public NewsCover newsCover;
    public NewsCoverPlant(NewsCover newsCover){
        this.newsCover = newsCover;
    }
}
