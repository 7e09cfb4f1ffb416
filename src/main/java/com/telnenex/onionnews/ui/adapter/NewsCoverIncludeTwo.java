/*
 * Pairs two news covers, first and second, as a single list element.
 */
package com.telnenex.onionnews.ui.adapter;

import com.telnenex.model.entity.NewsCover;

public class NewsCoverIncludeTwo {
    public NewsCover first;
    public NewsCover second;
    public NewsCoverIncludeTwo(NewsCover first,NewsCover second){
        this.first = first;
        this.second = second;
    }
}
