package cyviza.bench;

import java.util.Arrays;

import cyviza.util.Util;

/**
 * Shared state and statistics of the timing benchmarks (EvaluateDegree, EvaluateListing,
 * EvaluateAdjacent): each timed run makes repeat rounds after repeatWarmingPhase untimed ones.
 */
public class EvaluateTimings {

	public static int repeat = 5;
	public static int repeatWarmingPhase = 2;

	static long startTime, endTime, endTimeCCW;
	static double duration, durationCCW;

	/** Truncates x toward zero to prec decimals. */
	public static double approx(double x, int prec) {
		return Util.approx(x, prec);
	}

	public static double mean(double[] values) {
		double sum = 0;
		for (double value : values)
			sum += value;
		return sum / values.length;
	}

	/** The middle value, or the mean of the two middle values for an even count. */
	public static double median(double[] values) {
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		int m = sorted.length / 2;
		return sorted.length % 2 == 1 ? sorted[m] : (sorted[m - 1] + sorted[m]) / 2;
	}
}
