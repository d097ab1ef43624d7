/*
 * Abstract phone-mode host for the waypoint list: it shows a single fragment container, reports
 * that it is not in tablet mode, and sends action-bar items to the AlphabetIndexerFragment in that
 * container. New waypoint opens the add screen, search shows or hides the fragment's search bar,
 * and home acts as back.
 */
package com.zensaro.client.android.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zensaro.client.android.R;
import com.zensaro.client.android.viewcontroller.ActionBarTitleOverrider;
import com.zensaro.client.android.viewcontroller.AddNewWaypointsActivity;

public abstract class AlphabetIndexerFragmentActivity extends ApplicationAwareFragmentActivity 
    implements InTabletMode, IsTabletModeResponder, WaypointListItemClickListener, ActionBarTitleOverrider {
  private AlphabetIndexerFragment fragment;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.single_fragment_activity_home);     
  }
  
  @Override
  public boolean isInTabletMode() {
    return false;
  }
  
  @Override
  public void showSelectWaypoints(Intent myIntent) {    
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {    
    // Looked up once and then kept; the container must hold an AlphabetIndexerFragment or the cast
    // fails.
    if (fragment == null) {
      fragment = (AlphabetIndexerFragment) getSupportFragmentManager().findFragmentById(R.id.single_fragment_container);
    } 
    switch (item.getItemId()) {
      case R.id.menu_new_waypoint:
          startActivity(new Intent(this, AddNewWaypointsActivity.class));
          return true;
      case R.id.menu_search_waypoints:
          fragment.toggleSearchView();
          return true;
      case android.R.id.home:
          super.onBackPressed();       
          return true;
      default:
          return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      // The title comes from getTitleResId, and the up arrow turns on the android.R.id.home item
      // handled above.
      getSupportActionBar().setTitle(getTitleResId());
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportMenuInflater().inflate(R.menu.top_bar, menu);
      SearchView searchView = new SearchView(this.getSupportActionBar().getThemedContext());
      searchView.setQueryHint(getString(R.string.search_waypoint_caption));
      return true;
  }
}
