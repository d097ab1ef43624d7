/*
 * Demo screen for BetterPopupWindow with two buttons, each opening a new DemoPopupWindow anchored
 * to the button that was pressed. One shows it as a pop-down menu and the other as a quick action
 * with offsets 0 and 30. The popup inflates a button-grid layout, attaches itself as the click
 * listener to each Button cell found in its TableRows, and on a click toasts that button's label
 * and dismisses itself.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.Toast;

import org.example.qberticus.quickactions.BetterPopupWindow;

public class LikeQuickActionsDemo extends Activity {
	
	private Button likemenuButton;
	private Button likequickactionButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
        setContentView(R.layout.demo_layout);
        
        likemenuButton = (Button)findViewById(R.id.demo_like_popdown_menu_button);
        likemenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh popup is built on every click, so no popup state is carried over between
				// presses.
				new DemoPopupWindow(v).showLikePopDownMenu();
			}
		});
        
        likequickactionButton = (Button)findViewById(R.id.demo_like_quickaction_button);
        likequickactionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two arguments are offsets passed straight to BetterPopupWindow; 0 and 30 are
				// this demo's chosen values.
				new DemoPopupWindow(v).showLikeQuickAction(0, 30);
			}
		});
	}
	
	
	
	/**
	 * Example code for the BetterPopupWindow class.
	 *
	 */
	static class DemoPopupWindow extends BetterPopupWindow implements View.OnClickListener {

		public DemoPopupWindow(View anchor) {
			super(anchor);
		}
		
		/**
		 * Inflates the grid and wires every button before setContentView, so all cells respond as
		 * soon as the popup shows.
		 */
		@Override
		protected void onCreate() {
			// LayoutInflater from the system
			LayoutInflater inflater = (LayoutInflater)anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The root layout
			ViewGroup rootElement = (ViewGroup)inflater.inflate(R.layout.like_quick_actions_button_grid_layout, null);
			int nChildren = rootElement.getChildCount();
			
			// Set our behavior here for the buttons
			for (int i=0; i < nChildren; ++i) {
				// our children _should_ always be rows
				View v = rootElement.getChildAt(i);
				// Only direct TableRow children are searched; any other child of the root is
				// skipped, and its buttons get no listener.
				if (v instanceof TableRow) {
					TableRow row = (TableRow)v;
					int nCells = row.getChildCount();
					
					// Iterate through all of the cells of the row
					for (int j=0; j < nCells; ++j) {
						// the cells _should_ always be buttons
						View cell = row.getChildAt(j);
						// Non-Button cells inside a row are skipped silently.
						if (cell instanceof Button) {
							Button b = (Button)cell;
							b.setOnClickListener(this);
						}
					}
				}
			}

			// Set the root element, that's it!
			setContentView(rootElement);
		}

		@Override
		public void onClick(View v) {
			// The cast holds because this listener is only attached to Button cells in onCreate.
			Button b = (Button)v;
			Toast.makeText(anchor.getContext(), b.getText(), Toast.LENGTH_SHORT).show();
			this.dismiss();
		}
		
	}
}
