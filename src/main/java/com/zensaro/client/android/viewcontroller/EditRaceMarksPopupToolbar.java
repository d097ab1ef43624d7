/*
 * A popup toolbar anchored to a view that offers reorder, edit and delete actions for one leg and
 * reports the tapped action to a callback. Each of the three buttons dismisses the popup, then
 * passes the leg number and the button's view id to IntBasedCallback.callback, so the receiver
 * tells the actions apart by id.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensaro.client.android.viewcallback.IntBasedCallback;

import org.example.qberticus.quickactions.BetterPopupWindow;

public class EditRaceMarksPopupToolbar extends BetterPopupWindow implements View.OnClickListener {

    private IntBasedCallback callback;
    private int legNumber;

    public EditRaceMarksPopupToolbar(View anchor, int legNumber, IntBasedCallback callback) {
        super(anchor);
        this.legNumber = legNumber;
        this.callback = callback;
    }

    @Override
    protected void onCreate() {
        LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.edit_mark_pop_toolbar, null);

        Button reorder = (Button) root.findViewById(R.id.editraceitem_button_action_dragorder);
        Button edit = (Button) root.findViewById(R.id.editraceitem_button_action_whichedit);
        Button delete = (Button) root.findViewById(R.id.editraceitem_button_action_remove);

        reorder.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);

        // The anonymous listener set just below replaces this one, because a view keeps a single
        // click listener. As a result, tapping the background only dismisses the popup, without a
        // callback.
        root.setOnClickListener(this);
        setContentView(root);
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
    }


    @Override
    public void onClick(View v) {
        dismiss();
        // Dismisses first, then calls back. The delete button, for example, sends the
        // editraceitem_button_action_remove id.
        callback.callback(legNumber, v.getId());
    }
}
