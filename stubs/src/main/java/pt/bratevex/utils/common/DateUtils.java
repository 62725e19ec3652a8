// Stand-in for the maker's utility library's date helpers: dates as the texts the dataset filters read.
package pt.bratevex.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** yyyy-MM-dd HH:mm:ss */
	public static String dateToTimestampString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** yyyy-MM-dd */
	public static String simpleDateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
