/*
 * Turns the current system time plus a minute offset into two-digit hour and minute text; update
 * must be called to refresh the fields.
 */
import java.util.Calendar;
import java.util.Date;

public final class TimeOfDay {

	public long hours, minutes;
	private static String padTwoDigits(long value) {
		
		String result;
		
		result = String.valueOf(value);
		if (result.length() < 2) {
			result = "0" + result;
		}
		
		return result;
	}

	public int offsetMinutes;
	public final void update() {
		
		Date current;

		current = Calendar.getInstance().getTime();
		minutes = (current.getTime() + 1000 * 60 * offsetMinutes) / 1000; 
		hours = minutes / 60;
		// At first minutes holds seconds and hours holds total minutes, so the hour is UTC shifted
		// by offsetMinutes. Example: 90,000 s gives 1,500 minutes, so minutes becomes 0 and hours
		// becomes 25 % 24 = 1.
		minutes = hours % 60;
		hours /= 60;
		hours %= 24;
	}
	
	public final String getHoursText() {
		
		return padTwoDigits(hours);
	}
	
	public final String getMinutesText() {
	
		return padTwoDigits(minutes);
	}
	
	public TimeOfDay(int offset) {
		
		offsetMinutes = offset;
	}
}
