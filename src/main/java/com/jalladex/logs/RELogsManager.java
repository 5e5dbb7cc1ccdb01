package com.jalladex.logs;

/**
 * App-wide debug log. Each line goes to LOGS_PRINTER (set by the activity to print to the system
 * log) and to LOGS_RECEIVER (set while the dev console collects logs). LOGS_VERBOSE_LEVEL is 0 for
 * off, 1 for normal and 2 for full detail; at 0 only warnings are kept.
 */
public final class RELogsManager
{
	/**
	 * The log categories, which the dev console can filter on; the console lists them in this
	 * order.
	 */
	public enum LogCategory
	{
		MISC,
		WS_API_CALLS,
		WS_API_SESSION_CALLS,
		ANALYTICS,
		ANALYTICS_ADVANCED,
		SCHEDULE_SYNC
	}
	
	/**
	 * One logged line with its category, the time it was logged (epoch millis) and whether it is a
	 * warning.
	 */
	public static final class LogEntry
	{
		public final LogCategory logCategory;
		public final String logStr;
		public final long logTime;
		public final boolean isWarning;
		
		public LogEntry(LogCategory logCategory, String logStr, long logTime, boolean isWarning)
		{
			this.logCategory = logCategory;
			this.logStr = logStr;
			this.logTime = logTime;
			this.isWarning = isWarning;
		}
	}
	
	/**
	 * Where entries are printed. Called on the thread that logs.
	 */
	public interface RELogsPrinter
	{
		public void printLog(LogEntry entry);
	}
	
	/**
	 * Gets a copy of every entry. Called on the thread that logs, so it must be thread-safe.
	 */
	public interface RELogsReceiver
	{
		public void logReceived(LogEntry log);
	}
	
	public static volatile int LOGS_VERBOSE_LEVEL = 0;
	
	public static volatile RELogsPrinter LOGS_PRINTER = null;
	
	public static volatile RELogsReceiver LOGS_RECEIVER = null;
	
	private RELogsManager() {}
	
	public static void logPrintln(LogCategory logCategory, String logStr)
	{
		logPrintln(logCategory, logStr, false);
	}
	
	/**
	 * A warning is logged even when LOGS_VERBOSE_LEVEL is 0; other entries only when it is above 0.
	 */
	public static void logPrintln(LogCategory logCategory, String logStr, boolean isWarning)
	{
		if (LOGS_VERBOSE_LEVEL == 0 && !isWarning)
			return;
		
		LogEntry entry = new LogEntry(logCategory, logStr, System.currentTimeMillis(), isWarning);
		
		// Each target is read once, so another thread clearing it meanwhile cannot cause a null call.
		RELogsPrinter printer = LOGS_PRINTER;
		if (printer != null)
			printer.printLog(entry);
		
		RELogsReceiver receiver = LOGS_RECEIVER;
		if (receiver != null)
			receiver.logReceived(entry);
	}
}
