import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * Test helper: runs a program as a user does (its main, its own static fields set first) and reads
 * trees in link notation from what it prints. As a main it is the child-JVM launcher: arguments
 * are the program's class name and field=value pairs; it runs main, waits for the Swing thread,
 * paints the showing frames, prints their titles and exits.
 */
public class Programs {

	/** Sets static fields: "name=value" strings, the value read by the field's type. */
	static void set(Class<?> c, String... assignments) throws Exception {
		for (String a : assignments) {
			int eq = a.indexOf('=');
			Field f = c.getDeclaredField(a.substring(0, eq));
			f.setAccessible(true);
			f.set(null, parse(f.getType(), a.substring(eq + 1)));
		}
	}

	/** int, double, boolean, String, or a matrix written as rows "0,5;5,0". */
	static Object parse(Class<?> type, String v) {
		if (type == int.class) return Integer.parseInt(v);
		if (type == double.class) return Double.parseDouble(v);
		if (type == boolean.class) return Boolean.parseBoolean(v);
		if (type == String.class) return v;
		String[] rows = v.split(";");
		Object m = Array.newInstance(type.getComponentType(), rows.length);
		for (int i = 0; i < rows.length; i++) {
			String[] cells = rows[i].split(",");
			Object row = Array.newInstance(type.getComponentType().getComponentType(), cells.length);
			for (int j = 0; j < cells.length; j++)
				Array.set(row, j, parse(type.getComponentType().getComponentType(), cells[j]));
			Array.set(m, i, row);
		}
		return m;
	}

	static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Calls a static method with the given argument types. */
	static Object call(Class<?> c, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = c.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(null, args);
	}

	/** A program's class loaded anew, with its static fields as they start, for one more run. */
	static Class<?> fresh(String name) throws Exception {
		java.net.URL classes = Class.forName(name).getProtectionDomain().getCodeSource().getLocation();
		return new java.net.URLClassLoader(new java.net.URL[] { classes }, ClassLoader.getPlatformClassLoader())
				.loadClass(name);
	}

	/** Runs main in this JVM after setting fields, waits for the Swing thread, returns System.out. */
	static String run(Class<?> c, String... assignments) throws Exception {
		set(c, assignments);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			SwingUtilities.invokeAndWait(() -> { });
			SwingUtilities.invokeAndWait(() -> { });
		} finally {
			System.setOut(old);
		}
		String s = out.toString(StandardCharsets.UTF_8);
		old.print(s);
		return s;
	}

	/** Runs a program in a child JVM through a launcher such as this class; returns its output and error streams. */
	static String runChild(String launcher, String className, String... assignments) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), launcher, className));
		cmd.addAll(Arrays.asList(assignments));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try { p.getInputStream().transferTo(out); } catch (Exception e) { }
		});
		reader.start();
		if (!p.waitFor(10, TimeUnit.MINUTES)) p.destroyForcibly();
		reader.join();
		String s = out.toString(StandardCharsets.UTF_8);
		System.out.print(s);
		return s;
	}

	/** In a child JVM: an uncaught exception, on any thread, ends it with its trace. */
	static void exitOnError() {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace(System.out);
			System.exit(1);
		});
	}

	public static void main(String[] args) throws Exception {
		exitOnError();
		Class<?> c = Class.forName(args[0]);
		set(c, Arrays.copyOfRange(args, 1, args.length));
		c.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f.isShowing()) {
					f.paintAll(new java.awt.image.BufferedImage(f.getWidth(), f.getHeight(),
							java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
					System.out.println("SHOWING FRAME: " + f.getTitle());
				}
		});
		System.out.println("PROGRAM ENDED");
		System.exit(0);
	}

	/** Titles of the frames on screen. */
	static List<String> showingFrames() throws Exception {
		List<String> titles = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f.isShowing()) titles.add(f.getTitle());
		});
		return titles;
	}

	/** The text after a heading line, up to the next line that is empty or the end. */
	static String lineAfter(String out, String heading) {
		int i = out.lastIndexOf(heading);
		if (i < 0) throw new AssertionError("no \"" + heading + "\" in output");
		String[] rest = out.substring(i + heading.length()).split("\\R");
		for (String line : rest)
			if (!line.isBlank()) return line.trim();
		throw new AssertionError("nothing after \"" + heading + "\"");
	}

	/** The two lines after the last occurrence of a heading. */
	static String[] twoLinesAfter(String out, String heading) {
		String[] rest = out.substring(out.lastIndexOf(heading) + heading.length()).trim().split("\\R");
		return new String[] { rest[0].trim(), rest[1].trim() };
	}

	/** Every bracketed subtree of a tree, outermost first. */
	static List<String> subtrees(String tree) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < tree.length(); i++) {
			if (tree.charAt(i) != '(') continue;
			int depth = 0, j = i;
			do {
				if (tree.charAt(j) == '(') depth++;
				if (tree.charAt(j) == ')') depth--;
				j++;
			} while (depth > 0);
			list.add(tree.substring(i, j));
		}
		return list;
	}

	/** The distinct letters of one case in a string, sorted. */
	static String letters(String s, boolean upper) {
		StringBuilder b = new StringBuilder();
		s.chars().filter(ch -> upper ? Character.isUpperCase(ch) : Character.isLowerCase(ch)).distinct().sorted()
				.forEach(b::appendCodePoint);
		return b.toString();
	}

	/** The leaf letters of a tree in order of appearance, duplicates kept. */
	static String leafSequence(String tree) {
		return tree.replaceAll("[^A-Z]", "");
	}

	/** Checks that a tree holds exactly the given leaves, each once. */
	static void assertLeavesOnce(String tree, String leaves) {
		char[] got = leafSequence(tree).toCharArray();
		char[] want = leaves.toCharArray();
		Arrays.sort(got);
		Arrays.sort(want);
		if (!Arrays.equals(got, want))
			throw new AssertionError("leaves of " + tree + " are " + new String(got) + ", not " + new String(want));
	}

	/** The topology of a tree: its lengths and node letters dropped. */
	static String topology(String tree) {
		return tree.replaceAll(":[0-9.]+", "").replaceAll("[a-z]", "");
	}

	/**
	 * The matrix of path sums between the leaves of a tree with lengths such as
	 * ((A:3.0b:1.0,D:2.0b:1.0)a:4.0,B:2.0a:4.0): a leaf's link has the leaf's length, and every
	 * subtree but the whole tree hangs by a link with the length of its own node, the letter after
	 * its first child. Rows and columns in alphabetical order of the leaves.
	 */
	static double[][] pathMatrix(String tree) {
		java.util.Map<Character, Double> length = new java.util.HashMap<>();
		Matcher m = Pattern.compile("([A-Za-z]):([0-9.]+)").matcher(tree);
		while (m.find()) length.put(m.group(1).charAt(0), Double.parseDouble(m.group(2)));
		List<String> subs = subtrees(tree);
		subs.remove(0);
		String leaves = letters(tree, true);
		int n = leaves.length();
		double[][] d = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				if (i == j) continue;
				d[i][j] = length.get(leaves.charAt(i)) + length.get(leaves.charAt(j));
				for (String sub : subs) {
					String first = sub.charAt(1) == '(' ? subtrees(sub).get(1) : sub.substring(1).replaceAll("[a-z].*", "");
					if (sub.indexOf(leaves.charAt(i)) < 0 != sub.indexOf(leaves.charAt(j)) < 0)
						d[i][j] += length.get(sub.charAt(first.length() + 1));
				}
			}
		return d;
	}
}
