// Stand-in for the launch statistics reporter of the welcome screen, whose service is not part of
// this project: it records nothing.
package common;

public final class StatisticsReporter {

    private StatisticsReporter() {
    }

    public static void report(int launchType) {
    }
}
