package org.ellebex.sdk.core;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.ellebex.sdk.core.types.Tool;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * One instance for all servlets; it holds the services and runs the local tools.
 */
public class Workbench {

	private static final Workbench instance = new Workbench();

	// seconds a tool may run
	private static final long TIME_LIMIT = 300;

	private final ServiceFactory serviceFactory = new ServiceFactory();

	public static Workbench getInstance() {
		return instance;
	}

	public ServiceFactory getServiceFactory() {
		return serviceFactory;
	}

	// writes the input files to a fresh folder, runs the command there through the shell
	// with the tool's executable as its first word, and returns those outputs that exist
	public Map<String, byte[]> runCommand(Tool tool, String[] command, Map<String, byte[]> inputFiles, List<String> outputFiles)
			throws IOException, InterruptedException {
		Path dir = Files.createTempDirectory("workbench");
		try {
			for (Map.Entry<String, byte[]> input : inputFiles.entrySet()) {
				// the names reach the shell as they are
				if (!input.getKey().matches("[A-Za-z0-9_][A-Za-z0-9._-]*")) {
					throw new IOException("invalid input file name: " + input.getKey());
				}
				Files.write(dir.resolve(input.getKey()), input.getValue());
			}
			String[] words = command.clone();
			words[0] = tool.executable;
			Process process = new ProcessBuilder("/bin/sh", "-c", String.join(" ", words)).directory(dir.toFile())
					.redirectOutput(Redirect.INHERIT).redirectError(Redirect.INHERIT).start();
			process.getOutputStream().close();
			if (!process.waitFor(TIME_LIMIT, TimeUnit.SECONDS)) {
				process.descendants().forEach(ProcessHandle::destroyForcibly);
				process.destroyForcibly();
				throw new IOException(tool + " ran longer than " + TIME_LIMIT + " s");
			}
			Map<String, byte[]> outputs = new HashMap<String, byte[]>();
			for (String name : outputFiles) {
				Path file = dir.resolve(name);
				if (Files.isRegularFile(file)) {
					outputs.put(name, Files.readAllBytes(file));
				}
			}
			return outputs;
		}
		finally {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
	}
}
