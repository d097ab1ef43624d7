/*
 * Translates histogram leg numbers into race marks and mark numbers. The histogram keeps leg 0 for
 * the pre-race period and pins 1, 2, -1 and -2 to the start and finish line ends, while other legs
 * are offset by 4 into the race's zero-based mark list. For mark numbers, the legs just past the
 * last mark and the pinned legs come back as the negative LEG_NUMBER_IS_ codes.
 */
package com.zensaro.client.android.util;

import android.util.Log;

import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;

/**
 * Maps leg numbers from the histogram onto the marks and mark numbers of a race.
 */
public class MarkNumberResolver {
    public static final int LEG_NUMBER_IS_HEADER = -1;
    public static final int LEG_NUMBER_IS_PORT_START = -2;
    public static final int LEG_NUMBER_IS_STARBOARD_START = -3;
    public static final int LEG_NUMBER_IS_PORT_FINISH = -4;
    public static final int LEG_NUMBER_IS_STARBOARD_FINISH = -5;

    private static final String TAG = null;

	/**
	 * Example: leg 1 gives the port start end, leg 5 gives getMarkList().get(1), and legs -1 and
	 * -2 give the starboard and port finish ends.
	 */
	public static AndroidMark resolveActualMark(AndroidRace race, int legNumber) {


        AndroidMark returnMark = null;

        if (legNumber == 1) {
            returnMark = race.getStartLinePort();
        }
        else if (legNumber == 2) {
            returnMark = race.getStartLineStarboard();
        }
        else if (legNumber == -2) {
            returnMark = race.getFinishLinePort();
        }
        else if (legNumber == -1) {
            returnMark = race.getFinishLineStarboard();
        }
        else {
            returnMark = race.getMarkList().get(legNumber - 4); // 0 based but our histogram reserves leg 0 for pre race and legs 1-4 are pinned to start/finish
        }

        return returnMark;


	}

	/**
	 * With three marks, legs 7 and 8 (size + 4 and size + 5) are headers, 9 is port finish, 10 is
	 * starboard finish, and leg 6 maps to mark number 2 while leg 4 maps to 0.
	 */
	public static int resolveActualMarkNumber(AndroidRace race, int legNumberFromHistogram) {

        Log.d(TAG, "leg number is: " + legNumberFromHistogram);

        int returnNumber = Integer.MAX_VALUE;

        if (legNumberFromHistogram == 0) {
            returnNumber = LEG_NUMBER_IS_HEADER;
        }
        else if (legNumberFromHistogram == 1) {
            returnNumber = LEG_NUMBER_IS_PORT_START;
        }
        else if (legNumberFromHistogram == 2) {
            returnNumber = LEG_NUMBER_IS_STARBOARD_START;
        }
        else if (legNumberFromHistogram == -2) {
            returnNumber = LEG_NUMBER_IS_PORT_FINISH;
        }
        else if (legNumberFromHistogram == -1) {
            returnNumber = LEG_NUMBER_IS_STARBOARD_FINISH;
        }
        else if ((legNumberFromHistogram == (race.getMarkList().size() + 4)) || (legNumberFromHistogram == (race.getMarkList().size() + 4 + 1))) {
            returnNumber = LEG_NUMBER_IS_HEADER;
        }
        else if (legNumberFromHistogram == (race.getMarkList().size() + 4 + 2)) {
            returnNumber = LEG_NUMBER_IS_PORT_FINISH;
        }
        else if (legNumberFromHistogram == (race.getMarkList().size() + 4 + 3)) {
            returnNumber = LEG_NUMBER_IS_STARBOARD_FINISH;
        }
        else {
            returnNumber = legNumberFromHistogram - 4; // 0 based but our histogram reserves leg 0 for pre race and legs 1-4 are pinned to start/finish
        }
        return returnNumber;

	}

	
}
