package util.dateutils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date conversions for SQL parameters.
 */
public class DateConverter {

	/**
	 * Formats the date with the pattern and parses it back, so whatever the pattern leaves out
	 * (the time of day for "dd-MM-yyyy") is dropped.
	 */
	public static Timestamp dateToTimestamp(Date _date, String _pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(_pattern);
		return new Timestamp(format.parse(format.format(_date)).getTime());
	}
}
