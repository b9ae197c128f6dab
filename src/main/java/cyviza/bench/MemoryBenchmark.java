package cyviza.bench;

/**
 * Memory measures of the running JVM.
 */
public class MemoryBenchmark {

	/** The bytes in use on the heap. */
	public static long getUsedMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	public static long bytesToMegabytes(long bytes) {
		return bytes / (1024L * 1024L);
	}
}
