/*
 * Shows the stored waypoints in an alphabetically indexed list and lets the user narrow it by
 * name, and optionally by distance from the previous mark, the current location or the start. A
 * tap then does what the INTENT_REASON extra of the host activity's intent asks for. onCreateView
 * wires up the list, the search bar and the spinners, and every search change goes through
 * runSearchFilter. runSearchFilter builds a query string for filterItems, which swaps a new cursor
 * into the adaptor. A tap starts another screen, hands the pick to the host activity, or opens the
 * rounding dialog, whose answer returns through onActivityResult to processMarkResult, which adds
 * the mark on a background task.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.client.android.R;
import com.zensaro.client.android.adaptor.AlphabetCursorAdaptor;
import com.zensaro.client.android.adaptor.WaypointFilterProvider;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.viewcontroller.AddNewWaypointsActivity;
import com.zensaro.client.android.viewcontroller.EditRacePopupRoundingDialogActivity;
import com.zensaro.client.android.viewcontroller.ListItemLayoutOverrider;
import com.zensaro.model.Waypoint;

public class AlphabetIndexerFragment extends ApplicationAwareFragment implements OnItemClickListener, 
    WaypointListFragment, ListItemLayoutOverrider {
  private static final String TAG = AlphabetIndexerFragment.class.getSimpleName();
  
  /**
   * Cursor shown by alphaAdaptor; each filterItems call replaces it, and onDestroyView releases
   * it.
   */
  Cursor myCursor;
  protected AlphabetCursorAdaptor alphaAdaptor; 
  ListView myListView;
  ListView emptyListView;
  ListView roundingListView;
  public DbUtility dbUtil;
  /**
   * The INTENT_REASON extra that picks what a tap does; it is read in onCreateView and read again
   * on each tap from myIntent, with INTENT_REASON_EDIT_RACE_MARKS as the default.
   */
  protected int intentReason;
  /**
   * Intent whose extras drive taps; it starts as the activity's intent and setNewIntent can
   * replace it.
   */
  private Intent myIntent;
  /**
   * Values of the INTENT_REASON extra; INTENT_REASON_EDIT_RACE_NEW_WAYPOINTS is also the request
   * code used for the add-waypoint screen.
   */
  public static final int INTENT_REASON_EDIT_WAYPOINTS   = 2000;
  public static final int INTENT_REASON_EDIT_RACE_MARKS  = 2001;
  public static final int INTENT_REASON_EDIT_RACE_START  = 2002;
  public static final int INTENT_REASON_EDIT_RACE_FINISH = 2003;
  public static final int INTENT_REASON_EDIT_RACE_NEW_WAYPOINTS = 2004;
  public static final int INTENT_REASON_EDIT_ROUNDING    = 2005;
  private IsTabletModeResponder isTabletModeResponder;
  public static final String MARK_TYPE = "MarkType";
  /**
   * Request code for the rounding dialog; only this code makes processMarkResult add a mark.
   */
  public static final int ROUNDING_CODE = 1000;
  public static final String LEG_ID = "LegId";
  public static final String MARK_ID = "MarkId";
  /**
   * Set when another screen is started from here; cleared after a rounding result or a result for
   * request code 1010.
   */
  boolean wasDialogOpen = false;
  /**
   * Whether the search table is shown; toggleSearchView decides which way to switch by this flag.
   */
  boolean wasSearchOpen = false;
  TableRow headerRow;
  TextView headerText;
  
  TableRow searchRow;
  View searchViewTable;
  EditText searchTextView;
  ImageButton searchClearButton;
  Spinner searchDistance;
  Spinner searchFromWhere;
  
  TextView waypointBlurb;
  
  WaypointFilterProvider filter;
  Waypoint filterHome;
  double filterLat=50.771833333;
  double filterLong=-1.295833333;
  double filterDistance=0;
  
  /**
   * Positions in the distance spinner; each one indexes SEARCH_DISTANCES.
   */
  final static int SEARCH_DISTANCE_EVERYWHERE = 0;
  final static int SEARCH_DISTANCE_FIVE = 1;
  final static int SEARCH_DISTANCE_TEN = 2;
  final static int SEARCH_DISTANCE_FIFTY = 3;
  final static int SEARCH_DISTANCE_HUNDRED = 4;
  final static int SEARCH_DISTANCE_THOUSAND = 5;
  /**
   * Radius for each spinner position; position 0 (everywhere) stays 0 and is never read, because
   * runSearchFilter takes the text-only query for it.
   */
  static final int[] SEARCH_DISTANCES = new int[6];
  static {
    SEARCH_DISTANCES[SEARCH_DISTANCE_FIVE] = 5; 
    SEARCH_DISTANCES[SEARCH_DISTANCE_TEN] = 10;
    SEARCH_DISTANCES[SEARCH_DISTANCE_FIFTY] = 50;
    SEARCH_DISTANCES[SEARCH_DISTANCE_HUNDRED] = 100;
    SEARCH_DISTANCES[SEARCH_DISTANCE_THOUSAND] = 1000;
  }
  
  /**
   * Positions in the from-where spinner, which name the centre of a distance search.
   */
  final static int SEARCH_FROMWHERE_PREVIOUS = 0;
  final static int SEARCH_FROMWHERE_LOCATION = 1;
  final static int SEARCH_FROMWHERE_START = 2;
  
  /**
   * Id of the last waypoint added through the rounding dialog; a tap on the same id shows a toast
   * instead. It starts at -1, which onItemClick treats as the add-new row before it compares.
   */
  private long previousMarkId = -1;
  
  public AlphabetIndexerFragment() {
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  

    final View view = inflater.inflate(R.layout.waypoint_list, container, false);
    myListView = (ListView)(view.findViewById(R.id.waypointListView1));
    myListView.setFastScrollEnabled(true);
    myListView.setOnItemClickListener(this);
    // The view with id empty takes the list's place while the adaptor has no rows.
    myListView.setEmptyView(view.findViewById(R.id.empty));
    
    /* Special listview which shows just one row "click to add new" when the list is empty. */
    emptyListView = (ListView)(view.findViewById(R.id.waypointListView2));
    String[] addWaypointString = new String[]{getString(R.string.waypoint_list_add_for_race)};
    emptyListView.setAdapter(new ArrayAdapter<String>
        (view.getContext(), R.layout.waypoint_list_empty_header, R.id.emptyListHeaderText, addWaypointString));
    emptyListView.setOnItemClickListener(new OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
          long arg3) {
        Intent myIntent;
        wasDialogOpen=true;
        myIntent = new Intent(view.getContext(), AddNewWaypointsActivity.class);
        startActivityForResult(myIntent, INTENT_REASON_EDIT_RACE_NEW_WAYPOINTS);
      }     
    });
    
    // Without this extra, taps open the rounding dialog for race marks.
    intentReason = (getActivity().getIntent()).getIntExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_MARKS);
    myIntent = getActivity().getIntent();
    // The cast throws ClassCastException unless the host activity implements
    // IsTabletModeResponder.
    isTabletModeResponder = (IsTabletModeResponder)getActivity();

    LayoutInflater li = inflater;
    ViewGroup headerGroup = (ViewGroup)li.inflate(R.layout.waypoint_list_empty_header, null);
    ViewGroup searchBarGroup = (ViewGroup)li.inflate(R.layout.search_bar, null);
    // Header and footer rows have id -1 in the wrapping adaptor, so tapping either one takes the
    // add-new branch of onItemClick. They are added before setAdapter, which older ListView
    // versions require.
    myListView.addHeaderView(headerGroup);
    myListView.addFooterView(li.inflate(R.layout.waypoint_list_empty_header, null));
    
    roundingListView = (ListView)(view.findViewById(R.id.list_rounding));

    
    // Filter for searching, uses it's own "query" method.
    filter = new WaypointFilterProvider();

    // app is set in ApplicationAwareFragment.onCreate, which runs before onCreateView.
    myCursor = app.getAllFilteredWayPoints();
    alphaAdaptor =  new AlphabetCursorAdaptor(view.getContext(), getListItemLayoutId(), myCursor, new String[] {"name", "lat_hms", "long_hms"}, 
        new int[] { R.id.name, R.id.waypoint_list_latitude, R.id.waypoint_list_longitude}, "name");
    
    
    // The provider answers the queries that runQueryOnBackgroundThread receives, and it needs the
    // database set on the next line before the first search.
    alphaAdaptor.setFilterQueryProvider(filter);
    filter.setDB(app.getDB());
    myListView.setAdapter(alphaAdaptor);    
    
    searchRow = (TableRow)(view.findViewById(R.id.waypoint_list_search_row));
    searchViewTable = view.findViewById(R.id.search_bar_table);      
    searchTextView = (EditText)(view.findViewById(R.id.search_box));
    searchClearButton = (ImageButton)(view.findViewById(R.id.search_clear_button));
    searchDistance = (Spinner)(view.findViewById(R.id.search_spinner_distance));
    searchFromWhere = (Spinner)(view.findViewById(R.id.search_spinner_from_where));
    
    waypointBlurb = (TextView)(view.findViewById(R.id.waypoint_list_blurb_text));
    
    searchTextView.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable arg0) {       
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
          int arg3) {
      }

      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Any edit, including clearing the box, reruns the whole search with the spinners' current
        // choices.
        runSearchFilter();
      }      
    });
    
    searchDistance.setOnItemSelectedListener(new OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
          long arg3) {
        // The centre spinner only matters for a limited distance, so it is shown only then; the
        // list is filtered again either way.
        if (pos != SEARCH_DISTANCE_EVERYWHERE) {
          searchFromWhere.setVisibility(View.VISIBLE);
          runSearchFilter();
      }
        else {
          searchFromWhere.setVisibility(View.GONE);
          runSearchFilter();          
        }
      }
      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
        searchFromWhere.setVisibility(View.GONE);
        runSearchFilter();
      }      
    });
    
    searchFromWhere.setOnItemSelectedListener(new OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
          long arg3) {
        runSearchFilter();
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
        searchFromWhere.setVisibility(View.GONE);
        runSearchFilter();        
      }      
    });
    
    searchClearButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Setting empty text fires onTextChanged, which filters again and shows all matching rows.
        searchTextView.setText("");   
      }      
    });
    
    return view;
  }

 
  @Override
  public void toggleSearchView() {
    if (wasSearchOpen) {
      hideSearchView();   
    }
      else {
        showSearchView();
      }    
  }
  
  protected void showSearchView() {
    searchRow.setVisibility(View.VISIBLE);
    searchViewTable.setVisibility(View.VISIBLE);
    searchDistance.setVisibility(View.VISIBLE);
    // Matches the distance listener: the centre spinner stays hidden while searching everywhere.
    if (searchDistance.getSelectedItemPosition() != SEARCH_DISTANCE_EVERYWHERE){
      searchFromWhere.setVisibility(View.VISIBLE);
    }
    else {
      searchFromWhere.setVisibility(View.GONE);
    }
    searchTextView.requestFocus();
    wasSearchOpen = true;
  }
  
  protected void hideSearchView() {   
    // Only the inner table is hidden; the row and the current filter stay as they are.
    searchViewTable.setVisibility(View.GONE);
    wasSearchOpen = false;
  }
  
  /**
   * Builds the query from the box text and both spinners. Searching everywhere uses the trimmed
   * text alone; otherwise a centre is found and the text, centre and radius are passed on.
   * Example: distance position 2, centre 50.5, -1.2 and text abc give the query
   * abc::50.5::-1.2::10. When no centre exists, the list is emptied and the blurb gives the
   * reason.
   */
  final void runSearchFilter() {
    switch (searchDistance.getSelectedItemPosition()) {
    case SEARCH_DISTANCE_EVERYWHERE:
      setEmptyListText();
      filterItems(searchTextView.getText().toString().trim());
      break;
      default: //not everywhere
        switch (searchFromWhere.getSelectedItemPosition()) {
          case SEARCH_FROMWHERE_PREVIOUS: // not the last, the previous.
            // The centre is the last mark in the current race's mark list.
            int size = app.getRaceManager().getCurrentRace().getMarkList().size();
            if (size > 0) {
              AndroidMark f = app.getRaceManager().getCurrentRace().getMarkList().get(size - 1);
              setEmptyListText();
              filterItems(searchTextView.getText().toString(), f.getWaypoint().getLatitude(), f.getWaypoint().getLongitude(), SEARCH_DISTANCES[searchDistance.getSelectedItemPosition()]);
            }
            else { // There is no previous Mark, so...
              filterItems("-----------------"); // Something that will never be found.
              // setEmptyListText is not called in this branch, so this message stays in the blurb.
              waypointBlurb.setText(R.string.search_error_no_previous);
            }
            break;
          case SEARCH_FROMWHERE_LOCATION:
            Location currentLoc = app.getRaceLocationManager().getAnyLocation();
            if (currentLoc != null) {
              setEmptyListText();
              filterItems(searchTextView.getText().toString().trim(), currentLoc.getLatitude(), currentLoc.getLongitude(), SEARCH_DISTANCES[searchDistance.getSelectedItemPosition()]);              
            }
            else { // No location, sorry!
              filterItems("-----------------");
              waypointBlurb.setText(R.string.search_error_no_current_loc);
            }
            break;
          case SEARCH_FROMWHERE_START:
            Waypoint startLoc = app.getRaceManager().getStartMidwayPoint();
            if (startLoc != null) {
              setEmptyListText();
              filterItems(searchTextView.getText().toString().trim(), startLoc.getLatitude(), startLoc.getLongitude(), SEARCH_DISTANCES[searchDistance.getSelectedItemPosition()]);
            }
            else {
              filterItems("-----------------");
              waypointBlurb.setText(R.string.search_error_no_start);
            }
            break;
        }
        break;      
    }
  }
  
  /**
   * CursorAdapter runs the provider's query on the calling thread despite the method name;
   * changeCursor then closes the previous cursor, and the new one also goes to resetIndex.
   */
  protected boolean filterItems(String filterText) {
    myCursor = alphaAdaptor.runQueryOnBackgroundThread(filterText);    
    alphaAdaptor.changeCursor(myCursor);
    alphaAdaptor.resetIndex(myCursor);
    return true;
  }
  
  /**
   * Joins text, centre and radius with :: into the single string the filter provider gets as its
   * query; the caller decides whether the text is trimmed.
   */
  private boolean filterItems(String filterText, double lat, double lon, int distance) {  
    myCursor = alphaAdaptor.runQueryOnBackgroundThread(filterText + "::" + lat + "::" + lon + "::" + distance);    
    alphaAdaptor.changeCursor(myCursor);
    alphaAdaptor.resetIndex(myCursor);
    return true;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {    
    // Read again on every tap, so an intent passed to setNewIntent takes effect.
    intentReason = (myIntent).getIntExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_MARKS);
    Log.d(TAG, ((myIntent).getIntExtra(MARK_TYPE, 0))+"");
    if (id == -1) { // Add new waypoint.
      wasDialogOpen=true;
      startActivityForResult( new Intent(v.getContext(), AddNewWaypointsActivity.class), INTENT_REASON_EDIT_RACE_NEW_WAYPOINTS);
    }
    else if (previousMarkId != id) {      
      switch(intentReason) {
        case INTENT_REASON_EDIT_RACE_START: case INTENT_REASON_EDIT_RACE_FINISH:
          // Sends the choice straight back to the host activity as RESULT_OK with the id in
          // MARK_ID, with no dialog.
          Intent i = myIntent.putExtras(myIntent);
          i.putExtra(MARK_ID, id);
          isTabletModeResponder.processMarkResult(intentReason, Activity.RESULT_OK, i);
          break;
        case INTENT_REASON_EDIT_WAYPOINTS: case INTENT_REASON_EDIT_ROUNDING:
          // The waypoint tool (it opens the waypoint for editing) and the chooser of a different
          // waypoint for a mark (it hands the pick back) handle the pick themselves.
          ((WaypointListItemClickListener) getActivity()).onItemClick(parent, v, position, id);
          break;
        default:
          // Race marks, and any reason not listed above, ask for a rounding first; the answer
          // arrives in onActivityResult under ROUNDING_CODE.
          Intent myIntent = new Intent(v.getContext(), EditRacePopupRoundingDialogActivity.class);
          myIntent.putExtra(MARK_ID, id);
          wasDialogOpen=true;
          startActivityForResult(myIntent, ROUNDING_CODE);
          break;
      }     
    }
    else if(previousMarkId == id){
      Toast.makeText(v.getContext(), this.getText(R.string.waypoint_list_same_mark_toast), Toast.LENGTH_SHORT).show();
    }      
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Mark results are used only for the three race-mark reasons; other reasons pass over them.
    switch(intentReason) {
      case INTENT_REASON_EDIT_RACE_MARKS:
        processMarkResult(requestCode, resultCode, data);
        break;
      case INTENT_REASON_EDIT_RACE_START:
        processMarkResult(requestCode, resultCode, data);
        break;
      case INTENT_REASON_EDIT_RACE_FINISH:
        processMarkResult(requestCode, resultCode, data);
        break;
    }
    
    // When the add-waypoint screen returns, the list is queried again by the current box text so
    // that new waypoints appear.
    switch (requestCode) {
      case 1010:
        filterItems(searchTextView.getText().toString());
        alphaAdaptor.notifyDataSetChanged();
        wasDialogOpen=false;
        break;
      case INTENT_REASON_EDIT_RACE_NEW_WAYPOINTS:
        Log.d(TAG, "RETURNing from new waypoint");
        Log.d(TAG, "Notifying dataset changed");
        filterItems(searchTextView.getText().toString());
        alphaAdaptor.notifyDataSetChanged();
        break;       
    }
  }
  
  private void processMarkResult(int requestCode, int resultCode, Intent data) {
    // Only ROUNDING_CODE with RESULT_OK does anything, and then data must be non-null. A missing
    // MARK_ID gives -1.
    switch (requestCode) {
      case ROUNDING_CODE:
        if (resultCode == Activity.RESULT_OK) {
          final long markListId = data.getLongExtra(MARK_ID, -1);
          final String rounding = data.getStringExtra("ROUNDING");
          // Runs addMark, addStartMark or addFinishMark off the main thread, as intentReason
          // picks, and then tells the host activity about the edit if it implements
          // EditRaceUpdateNotifier.
          AsyncTask<Long, String, Void>  task = new AsyncTask<Long, String, Void>() { 
            @Override
            protected Void doInBackground(Long... params) {
              
              for (Long result : params) {
                if (intentReason == INTENT_REASON_EDIT_RACE_MARKS) {
                  app.getRaceManager().addMark(markListId, rounding, 'M');                 
                }
                else if (intentReason == INTENT_REASON_EDIT_RACE_START) {
                  app.getRaceManager().addStartMark(markListId, rounding);                  
                }
                else if (intentReason == INTENT_REASON_EDIT_RACE_FINISH) {
                  app.getRaceManager().addFinishMark(markListId, rounding);                  
                }
              }
              return null;
            }
            @Override
            protected void onPostExecute(Void result) {
              super.onPostExecute(result);
              try {
                ((EditRaceUpdateNotifier)getActivity()).notifyListenersOfEdit();                
              }
              catch (ClassCastException e) {
                // The hosting activity does not listen for edits.
              }
            }
            
          };
          task.execute(markListId);
          // Set as soon as the task starts, not when it ends, so a quick second tap on the same
          // waypoint already gets the toast.
          previousMarkId = markListId;
          wasDialogOpen=false;
          }
        break;
    }
  }
  
  public void onResume() 
  {
      super.onResume();
      // Refreshes the blurb from the current total waypoint count.
      setEmptyListText();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Closes the cursor in use; onCreateView opens a new one.
    alphaAdaptor.changeCursor(null);
  }
  
  /**
   * A store with no waypoints at all gets the general blurb; otherwise the text for a search that
   * shows nothing is used.
   */
  protected void setEmptyListText() {
    if (app.getTotalWayPointCount() == 0) {
      waypointBlurb.setText(R.string.waypoint_list_blurb);
    }
    else {
      waypointBlurb.setText(R.string.waypoint_list_blurb_no_shows);
    }
  }
  
  /**
   * Row layout that onCreateView passes to the adaptor; a subclass can override it.
   */
  @Override
  public int getListItemLayoutId() {
    return R.layout.waypoint_list_indexed_line;
  }


  @Override
  public void setNewIntent(Intent intent) {
    // Later taps read their extras from this intent.
    myIntent = intent;
  } 
}
