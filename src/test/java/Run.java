import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Test helper: runs a program the way its users do, and returns what it printed.
 */
class Run {

	static final String[] MESHES = {"data/tetrahedron.off", "data/octahedron.off", "data/sphere.off", "data/bipyramid30.off"};

	/** Runs StorageBenchmark in a new JVM (it calls System.exit) and returns stdout and stderr. */
	static String storageBenchmark(String... args) throws IOException, InterruptedException {
		String[] command = new String[4 + args.length];
		command[0] = ProcessHandle.current().info().command().get();
		command[1] = "-cp";
		command[2] = "target/classes";
		command[3] = "StorageBenchmark";
		System.arraycopy(args, 0, command, 4, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/** Runs code in this JVM and returns what it printed. */
	static String capture(Runnable code) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			code.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}
}
