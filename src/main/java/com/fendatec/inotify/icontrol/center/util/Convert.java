/*
 * Converts times between milliseconds, clock-style strings and percentages, truncating to whole
 * seconds each time.
 */
package com.fendatec.inotify.icontrol.center.util;

public class Convert {
    /**
     * Gives h:mm:ss, or m:ss when there is no hour. Example: 3,725,000 ms gives "1:02:05",
     * 185,000 ms gives "3:05".
     */
    public static String convertTime(long mili) {
        long sec = mili / 1000;
        String time = "";
        int min, hour, sed;
        if (sec >= 3600) {
            hour = (int) sec / 3600;
            time = hour + ":";
            sec = sec % 3600;
        }
        min = (int) sec / 60;
        // Minutes get a leading zero only after an hour part: with no hour 65 s gives "1:05", and
        // 3,665 s gives "1:01:05".
        time += (time.isEmpty() || min > 9 ? "" : "0") + min + ":";
        sed = (int) sec % 60;
        time += (sed > 9 ? "" : "0") + sed;

        return time;
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both durations drop to whole seconds first: 92,500 of 185,000 ms gives 92/185, about
        // 49.7, truncated to 49.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();
    }

    /**
     * Same format as convertTime. Example: 65,000 ms gives "1:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast applies before the division; 3,725,000 ms leaves 125,000 ms past the hour,
        // giving 2 minutes and then 5 seconds.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        finalTimerString = finalTimerString + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":"
                + (seconds < 10 ? "0" : "") + seconds;

        // return timer string
        return finalTimerString;
    }

    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // Works as the inverse of getProgressPercentage at one-second resolution: progress 50 of
        // 185,000 ms gives 92.5 s, truncated to 92 and returned as 92,000.
        currentDuration = (int) ((progress / 100.0) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
