/*
 * Looks up child views by id in either an Activity or a View and casts each result to a specific
 * widget type. Each constructor rejects null and sets only its own field, so t being null means
 * the View form is in use.
 */
package com.telnenex.onionnews.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FindViewById<T extends Activity,S extends View> {
    /**
     * Set only by the Activity constructor.
     */
    private T t;
    private S s;

    public FindViewById(T t) {
        if (t==null){
            throw new NullPointerException("t must not be null");
        }
        this.t = t;
    }

    public FindViewById(S s){
        if (s==null){
            throw new NullPointerException("s must not be null");
        }
        this.s = s;
    }

    /**
     * A wrong widget type for the id throws ClassCastException; an id that is not found yields
     * null, which casts without error.
     */
    public Button fb(int id){
        return t==null?(Button)s.findViewById(id):(Button)t.findViewById(id);
    }
    public TextView ft(int id){
        return t==null?(TextView)s.findViewById(id):(TextView)t.findViewById(id);
    }
    public EditText fe(int id){
        return t==null?(EditText) s.findViewById(id):(EditText)t.findViewById(id);
    }
    public ImageView fi(int id){
        return t==null?(ImageView) s.findViewById(id):(ImageView)t.findViewById(id);
    }
    public LinearLayout fl(int id){
        return t==null?(LinearLayout)s.findViewById(id):(LinearLayout)t.findViewById(id);
    }
    public RelativeLayout fr(int id){
        return t==null?(RelativeLayout)s.findViewById(id):(RelativeLayout)t.findViewById(id);
    }

}
