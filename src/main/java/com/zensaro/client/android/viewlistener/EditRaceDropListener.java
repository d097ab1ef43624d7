/*
 * Applies the drop at the end of a drag in the race-editing list by turning list positions into
 * mark numbers and changing the current race to match. Both positions go through
 * MarkNumberResolver against the current race. A non-negative result is an ordinary course mark,
 * and -2 to -5 name the four start and finish line slots. Depending on the pair, drop reorders
 * course marks through the race manager, moves a course mark into a line slot, or has one of four
 * private helpers exchange the contents of two line slots. The supplied callback then tells the
 * owner to refresh.
 */
package com.zensaro.client.android.viewlistener;

import android.util.Log;

import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.util.MarkNumberResolver;

public class EditRaceDropListener implements DropListener {

    /**
     * Source of the race manager. The current race is looked up through it on each drop rather
     * than held here, so every edit goes to whichever race is current at that moment.
     */
    RaceManagerApplication app;
    /**
     * Notified after a drop is handled; drop decides which of its two methods runs.
     */
    private updateCallBack callback;
    
    
    /**
     * Log tag for the debug lines written by drop.
     */
    private static final String TAG = "EditRaceDropListener";
    
    /**
     * Lets the owner react to a drop: update follows a change to the race or a drop back in place,
     * and updateWithError follows a target position that resolves to -1.
     */
    public interface updateCallBack 
    {
        void update();
        void updateWithError();
    }
    
    /**
     * Both arguments are stored as given, and drop dereferences each without a null check, so
     * neither may be null.
     */
    public EditRaceDropListener(RaceManagerApplication m_app, updateCallBack m_callback) {
        this.callback = m_callback;
        app = m_app;
    }

    // Special positions: -5 finish starboard, -4 finish port, -3 start starboard, -2 start port
    @Override
    public void drop(int from, int to) 
    {
        
        // Both positions are resolved before anything is modified, so the mapping matches the list
        // as it was shown when the drag ended.
        int resolvedFrom    = MarkNumberResolver.resolveActualMarkNumber(app.getRaceManager().getCurrentRace(), from);
        int resolvedTo      = MarkNumberResolver.resolveActualMarkNumber(app.getRaceManager().getCurrentRace(), to);

        // Raw and resolved positions are logged together so a wrong mapping can be traced.
        Log.d(TAG, "from: "+from+" :: to: "+to);
        Log.d(TAG, "resolvedFrom: "+resolvedFrom+" :: resolvedTo: "+resolvedTo);
        
        // Checked first so that -1 is reported as an error and never reaches the slot switches,
        // which handle only -2 to -5.
        if (resolvedTo == -1)
            callback.updateWithError();
        
        else if (from == to)
            callback.update();
        
        else if (resolvedTo < 0 && resolvedFrom < 0)
        {
            // A target outside -2 to -5 matches no case, so the race stays as it was, but update
            // still runs below.
            switch (resolvedTo)
            {
                case(-5):
                    moveFromSpecialtoStarboardFinish(resolvedFrom);
                    break;
                    
                case(-4):
                    moveFromSpecialtoPortFinish(resolvedFrom);
                    break;
                    
                case(-3):
                    moveFromSpecialtoStarboardStart(resolvedFrom);
                    break;
                    
                case(-2):
                    moveFromSpecialToPortStart(resolvedFrom);
                    break;
            }
            callback.update();
        }
        
        else if (resolvedTo < 0)
        {
            // Fetched once so that removeMark and the setter in each case act on the same race
            // object.
            AndroidRace race = app.getRaceManager().getCurrentRace();
            switch (resolvedTo)
            {
                case(-5):
                    race.setFinishLineStarboard(race.removeMark(resolvedFrom));
                    break;
                    
                case(-4):
                    race.setFinishLinePort(race.removeMark(resolvedFrom));
                    break;
                    
                case(-3):
                    race.setStartLineStarboard(race.removeMark(resolvedFrom));
                    break;
                    
                case(-2):
                    race.setStartLinePort(race.removeMark(resolvedFrom));
                    break;
            }
            callback.update();
        }    
        
        else if (resolvedFrom >= 0)
        {
            app.getRaceManager().reorderMarkPosition(resolvedFrom, resolvedTo);
            callback.update();
        }
        
        
 
    }
    
    /**
     * Puts the mark from the slot named by resolvedFrom (-5, -4 or -3) into start port. When start
     * port is occupied, the two slots trade marks. When it is empty, the source slot is set to
     * null. In both cases the source ends up holding whatever start port held before.
     */
    private void moveFromSpecialToPortStart(int resolvedFrom) {

        switch (resolvedFrom)
        {
            case (-5):

                if (app.getRaceManager().getCurrentRace().getStartLinePort() != null)
                {
                    // temp keeps the old start port mark, because the next setter overwrites it
                    // before finish starboard can receive it.
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getStartLinePort();
                    app.getRaceManager().getCurrentRace().setStartLinePort(app.getRaceManager().getCurrentRace().getFinishLineStarboard());
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(temp);
                }
                else
                {
                    // Start port is empty here, so finish starboard's mark moves across and finish
                    // starboard is left with null.
                    app.getRaceManager().getCurrentRace().setStartLinePort(app.getRaceManager().getCurrentRace().getFinishLineStarboard());
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(null);
                }
                break;
            case (-4):
                if (app.getRaceManager().getCurrentRace().getStartLinePort() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getStartLinePort();
                    app.getRaceManager().getCurrentRace().setStartLinePort(app.getRaceManager().getCurrentRace().getFinishLinePort());
                    app.getRaceManager().getCurrentRace().setFinishLinePort(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setStartLinePort(app.getRaceManager().getCurrentRace().getFinishLinePort());
                    app.getRaceManager().getCurrentRace().setFinishLinePort(null);
                }
                break;
            // A value of -2, which is start port itself, matches no case, so the race is left
            // unchanged.
            case (-3):
                if (app.getRaceManager().getCurrentRace().getStartLinePort() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getStartLinePort();
                    app.getRaceManager().getCurrentRace().setStartLinePort(app.getRaceManager().getCurrentRace().getStartLineStarboard());
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setStartLinePort(app.getRaceManager().getCurrentRace().getStartLineStarboard());
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(null);
                }
                break;
              
            }        
    }

    /**
     * Follows the same pattern as moveFromSpecialToPortStart, with start starboard as the target.
     * It accepts -5, -4 and -2, and any other value, including -3, leaves the race unchanged.
     */
    private void moveFromSpecialtoStarboardStart(int resolvedFrom) {

        switch (resolvedFrom)
        {
            case (-5):

                if (app.getRaceManager().getCurrentRace().getStartLineStarboard() != null)
                {
                    // Saved first, because setStartLineStarboard replaces it on the next line.
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getStartLineStarboard();
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(app.getRaceManager().getCurrentRace().getFinishLineStarboard());
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(app.getRaceManager().getCurrentRace().getFinishLineStarboard());
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(null);
                }

                break;
            case (-4):
                if (app.getRaceManager().getCurrentRace().getStartLineStarboard() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getStartLineStarboard();
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(app.getRaceManager().getCurrentRace().getFinishLinePort());
                    app.getRaceManager().getCurrentRace().setFinishLinePort(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(app.getRaceManager().getCurrentRace().getFinishLinePort());
                    app.getRaceManager().getCurrentRace().setFinishLinePort(null);
                }
                break;
            case (-2):
                if (app.getRaceManager().getCurrentRace().getStartLineStarboard() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getStartLineStarboard();
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(app.getRaceManager().getCurrentRace().getStartLinePort());
                    app.getRaceManager().getCurrentRace().setStartLinePort(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(app.getRaceManager().getCurrentRace().getStartLinePort());
                    app.getRaceManager().getCurrentRace().setStartLinePort(null);
                }
                break;
            }    
        
    }

    /**
     * Follows the same pattern with finish port as the target. It accepts -5, -3 and -2, trading
     * marks when finish port is occupied and otherwise moving the source mark in and setting the
     * source slot to null.
     */
    private void moveFromSpecialtoPortFinish(int resolvedFrom) {
        
        switch (resolvedFrom)
        {
            case (-5):
                
                if (app.getRaceManager().getCurrentRace().getFinishLinePort() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getFinishLinePort();
                    app.getRaceManager().getCurrentRace().setFinishLinePort(app.getRaceManager().getCurrentRace().getFinishLineStarboard());
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setFinishLinePort(app.getRaceManager().getCurrentRace().getFinishLineStarboard());
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(null);
                }
                
                break;
            case (-3):
                if (app.getRaceManager().getCurrentRace().getFinishLinePort() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getFinishLinePort();
                    app.getRaceManager().getCurrentRace().setFinishLinePort(app.getRaceManager().getCurrentRace().getStartLineStarboard());
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(temp);
                }
                else
                {
                    // Finish port is empty, so start starboard's mark moves over and start
                    // starboard becomes null.
                    app.getRaceManager().getCurrentRace().setFinishLinePort(app.getRaceManager().getCurrentRace().getStartLineStarboard());
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(null);
                }
                break;
            case (-2):
                if (app.getRaceManager().getCurrentRace().getFinishLinePort() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getFinishLinePort();
                    app.getRaceManager().getCurrentRace().setFinishLinePort(app.getRaceManager().getCurrentRace().getStartLinePort());
                    app.getRaceManager().getCurrentRace().setStartLinePort(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setFinishLinePort(app.getRaceManager().getCurrentRace().getStartLinePort());
                    app.getRaceManager().getCurrentRace().setStartLinePort(null);
                }
                break;
            }

    }
    
    /**
     * Follows the same pattern with finish starboard as the target. It accepts -4, -3 and -2.
     * There is no case for -5, so a value of -5 changes nothing.
     */
    private void moveFromSpecialtoStarboardFinish(int resolvedFrom) {
        
        switch (resolvedFrom)
        {
            case (-4):
                if (app.getRaceManager().getCurrentRace().getFinishLineStarboard() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getFinishLineStarboard();
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(app.getRaceManager().getCurrentRace().getFinishLinePort());
                    app.getRaceManager().getCurrentRace().setFinishLinePort(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(app.getRaceManager().getCurrentRace().getFinishLinePort());
                    app.getRaceManager().getCurrentRace().setFinishLinePort(null);
                }
                break;
            case (-3):
                if (app.getRaceManager().getCurrentRace().getFinishLineStarboard() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getFinishLineStarboard();
                    // Finish starboard takes start starboard's mark, and start starboard takes the
                    // saved old finish starboard mark.
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(app.getRaceManager().getCurrentRace().getStartLineStarboard());
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(app.getRaceManager().getCurrentRace().getStartLineStarboard());
                    app.getRaceManager().getCurrentRace().setStartLineStarboard(null);
                }
                break;
            case (-2):
                if (app.getRaceManager().getCurrentRace().getFinishLineStarboard() != null)
                {
                    AndroidMark temp = app.getRaceManager().getCurrentRace().getFinishLineStarboard();
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(app.getRaceManager().getCurrentRace().getStartLinePort());
                    app.getRaceManager().getCurrentRace().setStartLinePort(temp);
                }
                else
                {
                    app.getRaceManager().getCurrentRace().setFinishLineStarboard(app.getRaceManager().getCurrentRace().getStartLinePort());
                    app.getRaceManager().getCurrentRace().setStartLinePort(null);
                }
                break;
            }

    }

    
}
