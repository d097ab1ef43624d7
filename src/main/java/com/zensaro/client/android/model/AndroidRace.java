/*
 * Models one race course on the device: an ordered list of ordinary marks between optional start
 * and finish lines, each line held as a port end and a starboard end with a derived midpoint.
 * Marks enter through addMark, which routes 'S' and 'F' types to the line setters and appends the
 * rest, measuring each new mark from the one before it. Removing and reordering marks reruns
 * recalculateMarkDistances, which remeasures the whole chain and may swap the ends of a line.
 * Setters raise marksChanged, and a successful database update clears it. currentLeg walks the
 * course: 0 is the start, 1 to the mark count are marks, and anything higher is the finish.
 */
package com.zensaro.client.android.model;

import android.os.AsyncTask;

import com.google.gson.annotations.Expose;
import com.zensaro.client.android.application.LineCrossingWatcher;
import com.zensaro.client.android.application.LineCrossingWatcherImpl;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.util.DistanceUtil;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.Race;
import com.zensaro.model.Waypoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class AndroidRace extends Race {  
	private static final String TAG = "Race";
	
	/**
	 * Database row id. Null means the race has not been inserted yet: persist uses this to choose
	 * insert over update, and makeRaceAsNew restores it.
	 */
	Long _id;
	
	long startTimeOffset = 0L;
	boolean raceHasStarted = false;
	boolean raceHasFinished = false;
	boolean marksChanged = false;
	/**
	 * 0 selects the start, 1 to marks.size() selects marks.get(leg - 1), and any larger value
	 * selects the finish; getCurrentLegWaypoint and getCurrentLegMark both follow this numbering.
	 */
	int currentLeg = 0;
	
   @Expose
	List<AndroidMark> marks = new LinkedList<AndroidMark>();
	
	AndroidMark startMidPoint;
	AndroidMark finishMidPoint;
	
	@Expose
	private AndroidMark startLinePort;
	@Expose
	private AndroidMark startLineStarboard;
	@Expose
	private AndroidMark finishLineStarboard;
	@Expose
	private AndroidMark finishLinePort;
	/**
	 * Holds a watcher only while recalculateMarkDistances checks a line's orientation, and is set
	 * back to null right after each check.
	 */
	private LineCrossingWatcher linecheck;
	private int status;

	private AndroidRace() {
			
		marks = Collections.synchronizedList(new LinkedList<AndroidMark>());
	}
	
	
	/**
	 * Helper to construct a race name from raw data
	 * @param prefix
	 * @param name
	 * @param suffix
	 * @return
	 */
	public static String NameBuilder(String prefix, String name, String suffix) {
		// An empty prefix or suffix adds neither itself nor its space: ("", "Cup", "Race 2") gives
		// "Cup Race 2".
		StringBuilder builder = new StringBuilder();
		if (prefix.length() > 0) {
			builder.append(prefix).append(" ");
		}
		builder.append(name);
		
		if (suffix.length() > 0) {
			builder.append(" ").append(suffix);
		}
		
		return builder.toString();
	}
	
	/**
	* Main race factory to create the race object
	* @param name - Race name
	* @return - Race object created with the supplied details
	*/
	public static AndroidRace create(final String name) {
		AndroidRace race = new AndroidRace();
		// Each race gets a fresh identifier with the prefix "ra__". makeRaceAsNew leaves it
		// unchanged, and regenerateUuid replaces it.
		race.setUuid(generateUuid());		
		race.setStartTime(Calendar.getInstance());

		race.setName(name);
		// Moves the start to the next whole hour. Created at 14:37:12, the Calendar becomes
		// 15:37:12, then 15:00:12, then 15:00:00; milliseconds are left as they were.
		race.getStartTime().add(Calendar.HOUR, 1);
		race.getStartTime().set(Calendar.MINUTE, 0);
		race.getStartTime().set(Calendar.SECOND, 0);
			
		// The finish time starts as the moment of creation, which gives setFinishTime a Calendar
		// to update.
		race.setFinishTime(Calendar.getInstance());
		

		return race;
	}
	

	public static String generateUuid() {
		return "ra__" + UUID.randomUUID().toString();
	}
	
	public void regenerateUuid() {
		setUuid(generateUuid());
	}
	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		this._id = id;
	}
	
	public long getStartTimeOffset() {
		return startTimeOffset;
	}

	public void setStartTimeOffset(long startTimeOffset) {
		this.startTimeOffset = startTimeOffset;
	}
	
	/**
	 * Returns the live list itself, so edits made through it neither set marksChanged nor trigger
	 * remeasuring.
	 */
	public List<AndroidMark> getMarkList() {
		return marks;
	}

	public boolean getMarksChanged() {
		return marksChanged;
	}
	
	/**
	 * With sync true the write runs on the calling thread. Otherwise an AsyncTask runs it in the
	 * background and drops its success result, so the caller cannot learn whether the save worked.
	 */
	public void persist(final DbUtility utility, boolean sync) {
		if (sync) {
			persist(utility, this);
		} else {		
			new AsyncTask<AndroidRace, String, Void>() {
	
				@Override
				protected Void doInBackground(AndroidRace... params) {
					persist(utility, params[0]);
					return null;
				}
	
	
			}.execute(this);
		}
	}
	
	/**
	 * persist this race (and associated marks) to the database
	 * @param utility
	 * @param race
	 */
	private boolean persist(final DbUtility utility, final AndroidRace race) {
		//Save the race first
		boolean success = false;
		// A new race is inserted first. After a positive id, the method calls itself and now takes
		// the update branch, so the returned flag reflects that follow-up update. An id of zero or
		// less leaves _id null and returns false.
		if (race._id == null) { //New
			final long raceId = utility.insertRace(race);
			if (raceId > 0) {
				race._id = raceId;
				success = persist(utility, race);
			}
		} else { //Updating
			success = utility.updateRace(race);
			if (success) {
				// The flag is cleared only after a successful update, so a failed save keeps the
				// race marked as changed.
				marksChanged = false;
			}
		} 
		return success;
	}				
			
	
	/**
	 * Copies the instant into the existing finish Calendar instead of replacing the object.
	 */
	public void setFinishTime(final Date time) {
		getFinishTime().setTime(time);
	}
	

	/**
	 * Add a marks to the race
	 * @param mark
	 * @return
	 */
	public Integer addMark(final AndroidMark mark) {
		//Add this mark into the current race
        if (mark != null) {
     	   
        	//Check to see if we're adding a line mark or a point
        	if (mark.getType() == 'S') {
     		   	// Start and finish marks go to the line end chosen by their rounding and never
     		   	// enter the mark list, so 0 is returned for them, the same as for null.
     		   	this.setStartLine(mark);
     		   	return 0;
     	   	} else if(mark.getType() == 'F') {
     		   	this.setFinishLine(mark);     		   
     		   	return 0;
     	   	} else {
     	
     		  //Calculate the bearing and distance to the previous thingie
     		  Integer noMarks = marks.size();
     		  // Measured from the current last mark. The first ordinary mark stays at -1 until
     		  // recalculateMarkDistances measures it from the start.
     		  if (noMarks > 0) {
     			  mark.calculateDistaneAndBearingFromPoint(marks.get(noMarks - 1).getWaypoint());
     		  }
     		  
     		  marks.add(mark);
     		  marksChanged = true;
     		  // The new size is the mark's 1-based number, which is the form setMarkDbId expects.
     		  return marks.size();
     	   	}
        }
        return 0;
	}
	
	/**
	 * Recacuate the distances and bearings for the race
	 */
	public void recalculateMarkDistances() {
		
		for (int i=0; i < marks.size(); i++) {
			final AndroidMark mark = marks.get(i);
			// The first mark is measured from getStartMidPoint, which falls back to a single start
			// end. With no start at all, its values go back to -1, so
			// getCalculatedDistanceAndBearing returns null for it.
			if (i == 0) {
				if (getStartMidPoint() != null) {
					mark.calculateDistaneAndBearingFromPoint(getStartMidPoint().getWaypoint());
				} else {
					//Clear it ready for calulation later
					mark.resetDistanceAndBearing();
				}
			} else {
				mark.calculateDistaneAndBearingFromPoint(marks.get(i - 1).getWaypoint());
			}
		}
		
		//Now check the start and finish lines
		if (this.startLinePort != null && startLineStarboard != null) {
			// Orientation is checked against the first mark: a watcher built from port to
			// starboard must report that mark as passed, otherwise the two ends are swapped. The
			// setters then re-tag the swapped marks as "pl" and "sl" and rebuild the midpoint.
			if (marks.size() > 0) {
				//Only need to worry if we have marks
				linecheck = LineCrossingWatcherImpl.create(
						startLinePort.getWaypoint().getLatitude(), startLinePort.getWaypoint().getLongitude(), 
						startLineStarboard.getWaypoint().getLatitude(), startLineStarboard.getWaypoint().getLongitude());
				
				if (!linecheck.hasPassedYet(marks.get(0).getWaypoint().getLatitude(), marks.get(0).getWaypoint().getLongitude())) {
					//Swap them
					final AndroidMark swap = getStartLinePort();
					setStartLinePort(getStartLineStarboard());
					setStartLineStarboard(swap);
					marksChanged = true;
				}
				linecheck = null;
			}
		}
		
		if (this.finishLinePort != null && finishLineStarboard != null) {
			if (marks.size() > 0) {
			//Only need to worry if we have marks
				linecheck = LineCrossingWatcherImpl.create(
						finishLinePort.getWaypoint().getLatitude(), finishLinePort.getWaypoint().getLongitude(), 
						finishLineStarboard.getWaypoint().getLatitude(), finishLineStarboard.getWaypoint().getLongitude());
				// The finish test is the reverse of the start test: the ends are swapped when the
				// last mark is reported as already passed for the port-to-starboard line.
				if (linecheck.hasPassedYet(marks.get(marks.size() - 1).getWaypoint().getLatitude(), marks.get(marks.size() - 1).getWaypoint().getLongitude())) {
					//Swap them
					final AndroidMark swap = getFinishLinePort();
					setFinishLinePort(getFinishLineStarboard());
					setFinishLineStarboard(swap);
					marksChanged = true;
				}
				linecheck = null;
			}
		}	
		
	}
	
	/**
	 * Remove a mark from the current race, and renumber the mark order
	 * @param markNumber - The mark to remove in the current race
	 * @return - The removed mark
	 */
	public AndroidMark removeMark(int markNumber) {
		// markNumber here is a 0-based list index, unlike in setMarkDbId. An index outside the
		// list makes remove throw, by which time marksChanged is already set.
		marksChanged = true;
		final AndroidMark removed = marks.remove(markNumber);
		// Recalculating makes the mark after the removed one measure from its new predecessor.
		recalculateMarkDistances();
		return removed;
	}

	/**
	 * Set the database id of a mark in the current race
	 * @param markNumber - The 1-based number of the mark in the current race
	 * @param id - The database id
	 */
	public void setMarkDbId(final Integer markNumber, final long id) {
		// markNumber is 1-based, as returned by addMark: number 1 updates marks.get(0).
		marks.get(markNumber - 1).setId(id);
	}
	
	//Start Line handling
	private void calculateStartLineMidPoint() {
		if (startLinePort != null && startLineStarboard != null) {
			final String nameExtension = "Start Line";
			try {
				// The midpoint mark has id 0 and an empty rounding and type. An empty type makes
				// AndroidMark.create assign type 'U'.
				startMidPoint = AndroidMark.create(0L, DistanceUtil.midPoint(nameExtension, startLinePort.getWaypoint().getLatitude(), 
						startLinePort.getWaypoint().getLongitude(), 
						startLineStarboard.getWaypoint().getLatitude(), 
						startLineStarboard.getWaypoint().getLongitude()), "", "");
			} catch (InvalidWaypointException e) {
				// If the computed waypoint is invalid, there is no midpoint, and getStartMidPoint
				// falls back to the port end.
				startMidPoint = null;
			}
		} else {
			startMidPoint = null;
		}
	}
	
	/**
	 * Sets the start line as the supplied Mark
	 * @param startLine  Mark object 
	 */
	public void setStartLine(final AndroidMark startLine) {
		// A rounding other than "pl" or "sl" matches neither branch, so the mark is not stored
		// anywhere.
		if (startLine.getRounding().equals("pl")) {
			setStartLinePort(startLine);
		} else if (startLine.getRounding().equals("sl")) {
			setStartLineStarboard(startLine);
		}
	}
	


	public void setStartLinePort(final AndroidMark startLine) {
		
		// Null clears this end. A non-null mark is re-tagged as a start port end whatever it held
		// before, which keeps the ends consistent after recalculateMarkDistances swaps them.
		if (startLine != null) {
			startLine.setType('S');
			startLine.setRounding("pl");
		}
		this.startLinePort = startLine;
		calculateStartLineMidPoint();
		marksChanged = true;
	}
	
	public boolean isStartlineAline() {
		return (getStartLinePort() != null && getStartLineStarboard() != null);		
	}

	public void setStartLineStarboard(final AndroidMark startLine) {
		
		if (startLine != null) {
			startLine.setType('S');
			startLine.setRounding("sl");
		}
		this.startLineStarboard = startLine;
		calculateStartLineMidPoint();
		marksChanged = true;
	}

	
	/**
	 * Falls back to whichever single end is set, so a start given as one mark still serves as the
	 * reference for measuring the first mark.
	 */
	public AndroidMark getStartMidPoint() {
		if (startMidPoint != null) {
			return startMidPoint;
		} else if (startLinePort != null) {
			return startLinePort;
		} else if (startLineStarboard != null) {
			return startLineStarboard;
		} else {
			return null;
		}
	}

	/**
	 * Sets the finish line as the supplied Mark
	 * @param finishLine Mark to use as the finish line. 
	 */
	public void setFinishLine(final AndroidMark finishLine) {
		if (finishLine.getRounding().equals("pl")) {
			setFinishLinePort(finishLine);
		} else if (finishLine.getRounding().equals("sl")) {
			setFinishLineStarboard(finishLine);
		}
	}
	
	private void calculateFinishLineMidPoint() {
		if (getFinishLinePort() == null || getFinishLineStarboard() == null) {
			finishMidPoint = null;
		} else if (getFinishLinePort() != null && getFinishLineStarboard() != null) {
			final String nameExtension = "Finish Line";
			try {
				finishMidPoint = AndroidMark.create(0L, DistanceUtil.midPoint(nameExtension, finishLinePort.getWaypoint().getLatitude(), 
						finishLinePort.getWaypoint().getLongitude(), 
						finishLineStarboard.getWaypoint().getLatitude(), 
						finishLineStarboard.getWaypoint().getLongitude()), "", "");
			} catch (InvalidWaypointException e) {
				finishMidPoint = null;
			}
		}
	}
	
	public boolean isFinishlineAline() {
		return (getFinishLinePort() != null && getFinishLineStarboard() != null);
	}

	/**
	 * True whenever at least one finish end is set, including when both are, so it gives the same
	 * result as hasFinishlineDefined.
	 */
	public boolean isFinishlineApoint() {
		return (getFinishLinePort() != null || getFinishLineStarboard() != null);
	}

	public void setFinishLinePort(final AndroidMark finishLine) {

		//Ensure we set the correct mark details
		if (finishLine != null) {
			finishLine.setType('F');
			finishLine.setRounding("pl");
		}
		this.finishLinePort = finishLine;
		calculateFinishLineMidPoint();
		marksChanged = true;
	}
	
	public void setFinishLineStarboard(final AndroidMark finishLine) {
		//Ensure we set the correct mark details
		if (finishLine != null) {
			finishLine.setType('F');
			finishLine.setRounding("sl");
		}
		this.finishLineStarboard = finishLine;
		calculateFinishLineMidPoint();
		marksChanged = true;
	}
	
	public AndroidMark getFinishMidPoint() {
		if (finishMidPoint != null) {
			return finishMidPoint;
		} else if (finishLinePort != null) {
			return finishLinePort;
		} else if(finishLineStarboard != null) {
			return finishLineStarboard;
		} else {
			return null;
		}
	}
	
	public int getCurrentLeg() {
		return currentLeg;
	}
	
	public void setCurrentLeg(final int leg) {
		currentLeg = leg;
	}
	
	public void setMarksUpdated() {
		marksChanged = true;
	}
	
	/**
	 * Return a Waypoint representing the current leg 
	 * @return
	 */
	public Waypoint[] getCurrentLegWaypoint() {
		//Return the requested marker
		if (currentLeg > 0 && currentLeg <= marks.size()) {
			//Race top			
			return new Waypoint[] { marks.get(currentLeg - 1).getWaypoint() };
		} else {
			//Start
			if (currentLeg == 0 && this.hasStartlineDefined()) {
				// A start line yields three waypoints in the order port, starboard, midpoint; a
				// single end yields just that end's waypoint.
				if (isStartlineAline()) {
					return new Waypoint[] {getStartLinePort().getWaypoint(), getStartLineStarboard().getWaypoint(), startMidPoint.getWaypoint()};
				} else {
					if (getStartLinePort() != null) {
						return new Waypoint[] {getStartLinePort().getWaypoint()};
					} else if (getStartLineStarboard() != null) {
						return new Waypoint[] {getStartLineStarboard().getWaypoint()};
					}
				}				
			} else if(currentLeg > marks.size() && this.hasFinishlineDefined()) { 
			//	Finish
				if (isFinishlineAline()) {					
					return new Waypoint[] {getFinishLinePort().getWaypoint(), getFinishLineStarboard().getWaypoint(), finishMidPoint.getWaypoint()};
				} else {
					if (getFinishLinePort() != null) {
						return new Waypoint[] {getFinishLinePort().getWaypoint()};
					} else if (getFinishLineStarboard() != null) {
						return new Waypoint[] {getFinishLineStarboard().getWaypoint()};
					}
				}
			}
			// Reached for a negative leg, for leg 0 with no start, or for a leg beyond the marks
			// with no finish. With three marks, leg 2 gives marks.get(1) and leg 4 gives the
			// finish.
			return null;
		}
	}
	public AndroidMark getCurrentLegMark() {
		//Return the requested marker
		if (currentLeg > 0 && currentLeg <= marks.size()) {
			//Race top			
			return marks.get(currentLeg - 1);
		} else {
			//Start
			if (currentLeg == 0 && this.hasStartlineDefined()) {
				if (isStartlineAline()) {
					// For a line, the computed midpoint mark stands for the whole line, matching
					// the third waypoint returned by getCurrentLegWaypoint.
					return startMidPoint;
				} else {
					if (getStartLinePort() != null) {
						return getStartLinePort();
					} else if (getStartLineStarboard() != null) {
						return getStartLineStarboard();
					}
				}				
			} else if(currentLeg > marks.size() && this.hasFinishlineDefined()) { 
			//	Finish
				if (isFinishlineAline()) {					
					return finishMidPoint;
				} else {
					if (getFinishLinePort() != null) {
						return getFinishLinePort();
					} else if (getFinishLineStarboard() != null) {
						return getFinishLineStarboard();
					}
				}
			}
			return null;
		}
	}
	

	public boolean hasStartlineDefined() {
		return (getStartLinePort() != null || getStartLineStarboard() != null);
	}
	
	public boolean hasFinishlineDefined() {
		return (getFinishLinePort() != null || getFinishLineStarboard() != null);
	}
	
	public boolean currentLegIsFinishLeg() {
		// With no marks, any leg from 1 upward counts as the finish.
		return (currentLeg > marks.size());
	}
	
	public boolean currentLegIsStartLeg() {
		return (currentLeg == 0);
	}

	public boolean isRaceHasStarted() {
		return raceHasStarted;
	}

	public void setRaceHasStarted(boolean raceHasStarted) {
		this.raceHasStarted = raceHasStarted;
	}

	public boolean isRaceHasFinished() {
		return raceHasFinished;
	}

	public void setRaceHasFinished(boolean raceHasFinished) {
		this.raceHasFinished = raceHasFinished;
	}

	
	public void reorderMarkPosition(final int oldPosition, final int newPosition) {

		// Both positions are 0-based, and newPosition indexes the list after the removal: moving 0
		// to 2 in [A, B, C] removes A to give [B, C], then inserts it to give [B, C, A].
		final AndroidMark drag = marks.remove(oldPosition);
		marks.add(newPosition, drag);
		
		//Now recalculate bearings and distances
		recalculateMarkDistances();
		
		marksChanged = true;
	}


	/**
	 * Prepares the race for reuse. Clearing _id makes the next persist insert a new row, timing
	 * and progress return to the values create gives, and every mark's arrival time is cleared.
	 * The uuid, marks and line ends are kept, and marksChanged is left as it was.
	 */
	public void makeRaceAsNew() {
		//Clear the race id so it is inserted as a new race
		_id = null;
		
		finishTime = null;

		
		setStartTimeOffset(0L);
		setRaceHasStarted(false);
		setRaceHasFinished(false);
		setCurrentLeg(0);			
		
		startTime = Calendar.getInstance();

		startTime.add(Calendar.HOUR, 1);
		startTime.set(Calendar.MINUTE, 0);
		startTime.set(Calendar.SECOND, 0);
			
		finishTime = Calendar.getInstance();
		
		//Now reset marks arrival times
		for (AndroidMark mark : marks) {
			mark.setTimeArrived(null);
		}
	}


	public void updateMarkRounding(final int markNo, final String roundDirection) {
		// markNo is a 0-based index. Negative values are ignored, while an index past the end
		// makes get throw. Only the rounding changes, so the mark keeps its type.
		if (markNo >= 0) {
			marks.get(markNo).setRounding(roundDirection);
			marksChanged = true;
		}
	}
	

	@Override
	public AndroidMark getStartLinePort() {
		return startLinePort;
	}


	@Override
	public AndroidMark getStartLineStarboard() {
		return startLineStarboard;
	}


	@Override
	public AndroidMark getFinishLinePort() {
		return finishLinePort;
	}


	@Override
	public AndroidMark getFinishLineStarboard() {
		return finishLineStarboard;
	}

	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}
   
   /**
    * Lists every role the selected mark's waypoint fills, in course order: start ends, marks, then
    * finish ends. Each entry is labelled "S", the mark's 1-based number or "F", together with that
    * entry's rounding text. A waypoint used twice yields two entries, and an unused one yields an
    * empty list; matching relies on Waypoint.equals.
    */
   public List<MapMark> getMatchingMarks(final AndroidMark selectedMark) {
      List<MapMark> matching = new ArrayList<MapMark>();
      final Waypoint point = selectedMark.getWaypoint();
 
      //Start line Port
      if (getStartLinePort() != null && getStartLinePort().getWaypoint() != null && getStartLinePort().getWaypoint().equals(point)) {
         matching.add(new MapMark(String.valueOf('S'), getStartLinePort().getRoundResId()));     
      }
      
      //Start line starboard
      if (getStartLineStarboard() != null && getStartLineStarboard().getWaypoint() != null && getStartLineStarboard().getWaypoint().equals(point)) {
         matching.add(new MapMark(String.valueOf('S'), getStartLineStarboard().getRoundResId()));     
      }
      
      //Useful marks
      for (int i = 0; i < marks.size(); i++) {
         if (point.equals(marks.get(i).getWaypoint())) {
            matching.add(new MapMark(String.valueOf(i + 1), marks.get(i).getRoundResId()));     
         }
      }

      //Finish Port
      if (getFinishLinePort() != null && getFinishLinePort().getWaypoint() != null && getFinishLinePort().getWaypoint().equals(point)) {
         matching.add(new MapMark(String.valueOf('F'), getFinishLinePort().getRoundResId()));     
      }
      
      //Finish starboard
      if (getFinishLineStarboard() != null && getFinishLineStarboard().getWaypoint() != null && getFinishLineStarboard().getWaypoint().equals(point)) {
         matching.add(new MapMark(String.valueOf('F'), getFinishLineStarboard().getRoundResId()));     
      }

      return matching;
   }   

}
