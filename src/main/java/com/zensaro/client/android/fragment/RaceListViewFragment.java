/*
 * Lists every race mark, with the current leg marked, under a header with the bearing and distance
 * to the mark. onCreateView builds a FullRaceArrayAdaptor from the race's mark list, start and
 * finish lines and current leg. onAttach registers the fragment with the host activity for pushed
 * updates. onResume registers it for leg changes and scrolls to the current leg. Leg changes move
 * the selection and redraw the rows. refreshAllScreenElements reloads every mark list into the
 * adapter.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.adaptor.FullRaceArrayAdaptor;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.viewcontroller.RaceViewRaceMarkListLongPressListener;

public class RaceListViewFragment extends ApplicationAwareFragment implements RaceLegChangeListener, RaceViewFragmentActivity.RaceViewUpdateListener {

	/**
	 * The hosting activity, which must implement RaceViewUpdateNotifier; see onAttach.
	 */
	private RaceViewUpdateNotifier mListener;
	private ListView raceMarksListView;
	private FullRaceArrayAdaptor raceMarksAdaptor;
	
    private TextView markAbearing;
	private TextView markAdistance;
    private TextView markAdistanceUnit;
	
    private boolean showBlackBar;

    public static RaceListViewFragment newInstance(String param1) {
    	RaceListViewFragment fragment = new RaceListViewFragment();
        Bundle args = new Bundle();
        args.putString("title", param1);
        fragment.setArguments(args);
        return fragment;
    }
    
    public RaceListViewFragment() {
    	super();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
		app.getRaceManager().registerAsLegListener(this);
        // Selects row currentLeg - 1, so leg 1 selects the first row. raceMarksListView is only
        // set in onCreateView, which runs before onResume.
        raceMarksListView.setSelection(app.getRaceManager().getCurrentLeg()-1);

    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	mListener = (RaceViewUpdateNotifier) activity;
            mListener.registerAsNotifier(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RaceViewUpdateNotifier");
        }
    }
    
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        raceMarksListView = (ListView)view.findViewById(R.id.mark_list_view);  
        
    	// Long presses on a row are handled by RaceViewRaceMarkListLongPressListener.
    	raceMarksListView.setOnItemLongClickListener(new RaceViewRaceMarkListLongPressListener(app));
	
		raceMarksAdaptor = new FullRaceArrayAdaptor(getActivity(), R.layout.list_item_race_mark_full, app.getRaceManager().getCurrentRace().getMarkList(), null);
		raceMarksAdaptor.setStartLine(app.getRaceManager().getStartLineAsList());
		raceMarksAdaptor.setFinishLine(app.getRaceManager().getFinishLineAsList());
		// The start and finish lines go in separately from the mark list, and the current leg
		// tells the adapter which row to mark.
		raceMarksAdaptor.setCurrentLeg(app.getRaceManager().getCurrentRace().getCurrentLeg());
     
        
		raceMarksListView.setAdapter(raceMarksAdaptor);
		
		markAbearing = (TextView) view.findViewById(R.id.list_infoBTM);
		markAdistance = (TextView) view.findViewById(R.id.list_infoDTM);
		markAdistanceUnit = (TextView) view.findViewById(R.id.list_infoDTMunit);
        
        return view;
    }

	
	@Override
	public void raceLegChanged(int n) {
		// Puts row n 150 pixels below the top of the list.
		raceMarksListView.setSelectionFromTop(n,150);
        raceMarksAdaptor.setCurrentLeg(n);
        // notifyDataSetChanged makes the visible rows redraw with the new current leg.
        raceMarksAdaptor.notifyDataSetChanged();

	}

	@Override
	public void raceHasStarted() {
	}

	@Override
	public void raceHasFinished() {
	}

	@Override
	public void update(String[] data) {
		// Reads slots 0, 2 and 10, the same ones the map reads. An update that arrives before
		// onCreateView has set the text views throws NullPointerException and is dropped.
		try {
			markAbearing.setText(data[0]);
			markAdistance.setText(data[2]);
			markAdistanceUnit.setText(data[10]);
		} catch (NullPointerException ex) {
		}

	}

	@Override
	public void refreshAllScreenElements() {
		// Replaces the marks, the start and finish lines and the current leg in one call. The
		// notify that follows redraws the list.
		this.raceMarksAdaptor.resetMarks(app.getRaceManager().getCurrentRace().getMarkList(), app.getRaceManager().getStartLineAsList(), app.getRaceManager().getFinishLineAsList(), app.getRaceManager().getCurrentLeg());
		this.raceMarksAdaptor.notifyDataSetChanged();
    		
	}

	/**
	 * No location or next-mark view exists here, so both commands are ignored.
	 */
	@Override
	public void showLocation() {
	}

	@Override
	public void showNextMark() {
	}
}
