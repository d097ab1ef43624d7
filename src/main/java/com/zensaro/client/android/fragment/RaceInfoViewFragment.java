/*
 * Dashboard of race figures: bearing, distance and time to the mark, the mark name, and SOG, COG
 * and VMG with their units. onAttach registers the fragment with the hosting activity, which must
 * implement RaceViewUpdateNotifier. The activity then pushes string arrays that update copies into
 * the text views by fixed slot. On each resume the fragment records the race manager's current leg
 * and registers as a leg listener. On layouts where the tablet bool is true, a shadow view is
 * shown. The other listener callbacks do nothing.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.util.RemainingTimeUtil;

public class RaceInfoViewFragment extends ApplicationAwareFragment implements RaceLegChangeListener, RaceViewFragmentActivity.RaceViewUpdateListener {
	
	/**
	 * The hosting activity, cast and registered with in onAttach.
	 */
	private RaceViewUpdateNotifier mListener;

    private TextView infoBTM;
    private TextView infoBTMunit;
    private TextView infoDTM;
    private TextView infoDTMunit;
    private TextView infoTTM;
    private TextView markName;

    private TextView infoSOG;
    private TextView infoSOGunit;
    private TextView infoCOG;
    private TextView infoCOGunit;
    private TextView infoVMG;
    private TextView infoVMGunit;

    /**
     * Set to the race manager's current leg each time the fragment resumes.
     */
    private int markToDisplay;
	
    private boolean showBlackBar;

    /**
     * Static factory that stores param1 under the key "title", so the system can recreate the
     * fragment with the same arguments.
     */
    public static RaceInfoViewFragment newInstance(String param1) {
    	RaceInfoViewFragment fragment = new RaceInfoViewFragment();
        Bundle args = new Bundle();
        args.putString("title", param1);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * A public no-argument constructor is needed for fragment recreation.
     */
    public RaceInfoViewFragment() {
    	super();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement RaceViewUpdateNotifier fails at attach time with a clear
        // message, not later on the first update.
        try {
        	mListener = (RaceViewUpdateNotifier) activity;
            mListener.registerAsNotifier(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RaceViewUpdateNotifier");
        }
    }
    

    @Override
    public void onResume() {
        super.onResume();

        markToDisplay = app.getRaceManager().getCurrentLeg();
        
        // Registering on each resume means leg changes reach this fragment whenever it is visible.
        app.getRaceManager().registerAsLegListener(this);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_raceinfo_view, container, false);

            // The mark name is written into the view with id infoTTM_BTM.
            markName = (TextView) view.findViewById(R.id.infoTTM_BTM);

            infoSOG = (TextView) view.findViewById(R.id.infoSOG);
            infoSOGunit = (TextView) view.findViewById(R.id.infoSOGunit);
            infoCOG = (TextView) view.findViewById(R.id.infoCOG);
            infoCOGunit = (TextView) view.findViewById(R.id.infoCOGunit);

            infoVMG = (TextView) view.findViewById(R.id.infoVMG);
            infoVMGunit = (TextView) view.findViewById(R.id.infoVMGunit);
            infoTTM = (TextView) view.findViewById(R.id.infoTTM);

        	infoBTM = (TextView) view.findViewById(R.id.infoBTM);
        	infoBTMunit = (TextView) view.findViewById(R.id.infoBTMunit);
        	infoDTM = (TextView) view.findViewById(R.id.infoDTM);
        	infoDTMunit = (TextView) view.findViewById(R.id.infoDTMunit);
          
        	// Comes from resources, so it changes with the device configuration. When it is false,
        	// the shadow keeps the visibility the layout gives it.
        	showBlackBar = getResources().getBoolean(R.bool.tablet);
        	if (showBlackBar) {
                view.findViewById(R.id.quad_cell_dashbord_mark_shadow).setVisibility(View.VISIBLE);
        	}
        return view;
    }
    
	/**
	 * Race start, finish, leg, refresh and navigation callbacks leave the dashboard unchanged. It
	 * changes only through update.
	 */
	@Override
	public void raceHasStarted() {
	}

	@Override
	public void raceHasFinished() {
	}

	/**
	 * Slots read: 0/1 BTM and unit, 2/3 DTM and unit, 4 mark name, 6 VMG, 7 TTM, 8 SOG, 9 COG, 11
	 * VMG unit, 12 SOG unit, 13 COG unit. The array needs at least 14 entries. Updates that arrive
	 * before onCreateView has assigned the text views are dropped.
	 */
	@Override
	public void update(String[] data) {
		if (infoBTM == null) return;
		infoBTM.setText(data[0]);
		infoBTMunit.setText(data[1]);
		infoDTM.setText(data[2]);
		infoDTMunit.setText(data[3]);

        infoSOG.setText(data[8]);
        infoCOG.setText(data[9]);
        infoCOGunit.setText(data[13]);

        infoVMG.setText(data[6]);
        infoVMGunit.setText(data[11]);
        infoSOGunit.setText(data[12]);

        // data[7] holds the remaining seconds, or a plain text when not numeric
        try {
			// For example, "125" is parsed and formatted. Text such as "--" fails parsing and is
			// shown unchanged. A null slot also throws NumberFormatException from Integer.valueOf.
			infoTTM.setText(RemainingTimeUtil.getFormatttedRemaingTime(Integer.valueOf(data[7])));
        } catch (NumberFormatException e) {
			infoTTM.setText(data[7]);
        }
		markName.setText(data[4]);
	}

	@Override
	public void raceLegChanged(int n) {
	}

	@Override
	public void refreshAllScreenElements() {
	}

	@Override
	public void showLocation() {
	}

	@Override
	public void showNextMark() {
	}
}
