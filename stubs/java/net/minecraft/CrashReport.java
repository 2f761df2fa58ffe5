// Plain stand-in for net.minecraft.CrashReport (Minecraft 1.20.1): a crash's title and cause, and the report text made from them.
package net.minecraft;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CompletionException;

public class CrashReport {
    private final String title;
    private final Throwable exception;

    public CrashReport(String title, Throwable exception) {
        this.title = title;
        this.exception = exception;
    }

    /** forThrowable: the report a ReportedException carries, else a new one (completion wrappers are unwrapped). */
    public static CrashReport m_127521_(Throwable exception, String title) {
        while (exception instanceof CompletionException && exception.getCause() != null) exception = exception.getCause();
        return exception instanceof ReportedException reported ? reported.m_134761_() : new CrashReport(title, exception);
    }

    /** getTitle */
    public String m_127511_() {
        return title;
    }

    /** getException */
    public Throwable m_127524_() {
        return exception;
    }

    /** getFriendlyReport: the text of the report. */
    public String m_127526_() {
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        // The game's report also has a quip line, the time, its detail sections and the system
        // details; here there are only the title and the stack trace.
        return "---- Minecraft Crash Report ----\n\nDescription: " + title + "\n\n" + trace;
    }
}
