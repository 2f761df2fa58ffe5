// Plain stand-in for net.minecraft.ReportedException (Minecraft 1.20.1): an unchecked exception that carries a crash report.
package net.minecraft;

public class ReportedException extends RuntimeException {
    private final CrashReport report;

    public ReportedException(CrashReport report) {
        super(report.m_127511_(), report.m_127524_());
        this.report = report;
    }

    /** getReport */
    public CrashReport m_134761_() {
        return report;
    }
}
